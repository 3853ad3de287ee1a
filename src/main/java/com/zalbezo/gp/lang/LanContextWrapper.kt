/*
 * Resolves the SDK's language tag from saved preferences.
 */
package com.zalbezo.gp.lang

import android.content.Context
import com.zalbezo.gp.utils.SpUtils
import java.util.Locale

object LanContextWrapper {

    // The language tag the SDK uses: the saved "lang", or the device's own when that is "def".
    fun getCountry(context: Context): String {
        // With nothing saved the tag is "es-MX", while "def" defers to the device, for example
        // "en-US".
        val lang = SpUtils.getSpValue(context, "lang", "es-MX")
        return if (lang == "def") Locale.getDefault().toLanguageTag() else lang
    }
}
