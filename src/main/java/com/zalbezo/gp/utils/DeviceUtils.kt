/*
 * Reads two device ids: the advertising id saved in the SDK's preferences, and the system's
 * ANDROID_ID setting, which may be null.
 */
package com.zalbezo.gp.utils

import android.app.Activity
import android.provider.Settings

object DeviceUtils {

    // The id GoogleServiceManager stored at init; "" before it has one.
    fun getGoogleAdvertId(activity: Activity): String = SpUtils.getSpValue(activity, "advertId", "")

    fun getSettingId(activity: Activity): String? =
        Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
}
