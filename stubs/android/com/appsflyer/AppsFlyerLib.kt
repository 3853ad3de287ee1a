// Stand-in for the AppsFlyer SDK: logged events are kept in order, with nothing sent.
package com.appsflyer

import android.content.Context

class AppsFlyerLib private constructor() {
    var currencyCode = ""
        private set
    var started = false
        private set
    val events = mutableListOf<Pair<String, Map<String, Any>>>()

    fun setCurrencyCode(code: String) {
        currencyCode = code
    }

    fun start(context: Context) {
        started = true
    }

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any>) {
        events.add(eventName to eventValues)
    }

    companion object {
        private val instance = AppsFlyerLib()

        fun getInstance() = instance
    }
}
