/*
 * Saves and reads strings in one private preferences file. apply writes to disk in the background,
 * but getSpValue sees the new value at once.
 */
package com.zalbezo.gp.utils

import android.content.Context

/**
 * The SDK's one preferences file. Every value is kept as a string.
 */
object SpUtils {
    private const val FILE = "eyou_sdk"

    @JvmStatic
    fun putSpValue(context: Context, key: String, value: String) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /**
     * A key that was never set, or that holds null, gives default.
     */
    @JvmStatic
    fun getSpValue(context: Context, key: String, default: String): String =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, default) ?: default
}
