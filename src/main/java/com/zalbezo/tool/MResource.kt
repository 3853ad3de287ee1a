package com.zalbezo.tool

import android.content.Context

/**
 * Looks up the app's resources by type and name, for code that has no R to hand.
 */
object MResource {

    // 0 when the app holds no resource of that type and name.
    @JvmStatic
    fun getIdByName(context: Context, type: String, name: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
