/*
 * Writes debug messages to the platform log under the one SDK tag.
 */
package com.zalbezo.gp.utils

import android.util.Log

object LogUtil {
    private const val TAG = "EyouSDK"

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}
