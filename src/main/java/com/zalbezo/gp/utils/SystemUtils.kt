/*
 * Reads one string from the app manifest's meta-data.
 */
package com.zalbezo.gp.utils

import android.content.Context
import android.content.pm.PackageManager

object SystemUtils {

    // The application's <meta-data> string for key, "" when it has none.
    fun getDataInfo(context: Context, key: String): String {
        // GET_META_DATA is needed here, or metaData comes back null.
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString(key) ?: ""
    }
}
