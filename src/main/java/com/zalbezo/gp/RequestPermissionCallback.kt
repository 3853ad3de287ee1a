/*
 * Whatever thread calls onResult, the listener runs on the activity's UI thread: true calls
 * onSuccess and false calls onFail, once per call.
 */
package com.zalbezo.gp

import android.app.Activity
import com.zalbezo.gp.listener.OnPermissionListener

/**
 * Hands a permission request's outcome to the listener on the UI thread.
 */
class RequestPermissionCallback(private val activity: Activity, private val listener: OnPermissionListener) {

    fun onResult(granted: Boolean) {
        activity.runOnUiThread { if (granted) listener.onSuccess() else listener.onFail() }
    }
}
