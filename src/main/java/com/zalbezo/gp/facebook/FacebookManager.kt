/*
 * Keeps the Facebook SDK calls in one object: initialization with the application context, a
 * key-hash logger, logout, and passing activity results to a CallbackManager. That CallbackManager
 * is created once, when the object is first used.
 */
package com.zalbezo.gp.facebook

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Base64
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.zalbezo.gp.utils.LogUtil
import java.security.MessageDigest

object FacebookManager {
    private val callbackManager = CallbackManager.Factory.create()

    fun initFacebook(activity: Activity) {
        FacebookSdk.sdkInitialize(activity.applicationContext)
    }

    // Logs the key hash that the Facebook app settings must list: base64 of the SHA-1 of each
    // signature the app is signed with.
    fun hashKey(activity: Activity) {
        try {
            @Suppress("DEPRECATION")
            val info = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES)
            @Suppress("DEPRECATION")
            info.signatures?.forEach {
                // "SHA" names SHA-1 in the Java security providers, and NO_WRAP keeps a line break
                // out of the logged hash.
                val md = MessageDigest.getInstance("SHA")
                md.update(it.toByteArray())
                LogUtil.d("KeyHash:" + Base64.encodeToString(md.digest(), Base64.NO_WRAP))
            }
        } catch (e: Exception) {
            // Any failure is only printed, and the app carries on.
            e.printStackTrace()
        }
    }

    fun facebookLogout() {
        LoginManager.getInstance().logOut()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
