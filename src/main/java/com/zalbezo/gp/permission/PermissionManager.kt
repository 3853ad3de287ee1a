/*
 * Turns the platform's permission request into a single true-or-false answer for a
 * RequestPermissionCallback. The answer is true at once when every permission is already held.
 * Otherwise a PermissionFragment without a view carries the callback, makes the request and
 * answers once before removing itself.
 */
package com.zalbezo.gp.permission

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import com.zalbezo.gp.RequestPermissionCallback

object PermissionManager {
    private const val FRAGMENT_TAG = "eyou_permission"
    private const val REQUEST_CODE = 0x4559

    /**
     * Asks for the permissions not yet granted. The system's answer reaches the callback through a
     * fragment of the activity's own, so the host activity need not forward it. Any thread may call.
     */
    fun requestPermission(activity: Activity, permissions: Array<String>, callback: RequestPermissionCallback) {
        activity.runOnUiThread {
            val missing = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
            if (missing.isEmpty()) {
                callback.onResult(true)
            } else {
                val fragment = PermissionFragment()
                fragment.callback = callback
                // commitNow attaches the fragment before requestPermissions runs on the next line,
                // since a fragment not yet added to an activity cannot make the request.
                activity.fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow()
                fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
            }
        }
    }

    @Suppress("DEPRECATION")
    class PermissionFragment : Fragment() {
        var callback: RequestPermissionCallback? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            // Results for any other request code are not this fragment's request, so they are
            // ignored.
            if (requestCode != REQUEST_CODE) return
            // commitAllowingStateLoss lets the removal go through even if the activity's state has
            // already been saved.
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            // Example: results [GRANTED, DENIED] give false, and an empty results array also gives
            // false.
            callback?.onResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }
}
