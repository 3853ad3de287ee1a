// Stand-in for Firebase Remote Config: there is no config server here, so a fetch fails and each
// value is the default read from the app's defaults XML.
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import com.google.android.gms.tasks.Task
import org.xmlpull.v1.XmlPullParser
import java.io.IOException

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 43200L
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }
        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}

class FirebaseRemoteConfig private constructor() {
    private val defaults = mutableMapOf<String, String>()
    private var settings: FirebaseRemoteConfigSettings? = null

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Task()
    }

    // Reads <entry><key/><value/></entry> pairs; the app reaches Firebase as the running application.
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = ActivityThread.currentApplication().resources.getXml(resourceId)
        var key = ""
        var tag = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value") defaults[key] = parser.text.trim()
                XmlPullParser.END_TAG -> tag = ""
            }
        }
        parser.close()
        return Task()
    }

    fun fetchAndActivate(): Task<Boolean> = Task(IOException("no remote config server"))

    fun getBoolean(key: String): Boolean = defaults[key].equals("true", ignoreCase = true)

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
