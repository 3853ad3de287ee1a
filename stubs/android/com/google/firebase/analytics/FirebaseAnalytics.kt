// Stand-in for Firebase Analytics: the logged events are kept in order, with nothing sent.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }

    companion object {
        private val instance = FirebaseAnalytics()
        @JvmField
        val events = mutableListOf<Pair<String, Bundle?>>()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
