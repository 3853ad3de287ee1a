/*
 * Sends Adjust events, either with a token given by the caller or with one looked up from the
 * app's string resources.
 */
package com.zalbezo.gp.adjust

import android.app.Activity
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.tool.MResource

class AdjustMonitor private constructor(private val activity: Activity) {

    fun track(eventName: String, token: String) {
        LogUtil.d("adjust $eventName:$token")
        Adjust.trackEvent(AdjustEvent(token))
    }

    // The event's token is the string resource "adjust_<event>"; an event without one is not tracked.
    fun trackV2(event: String) {
        // For event "login" the name looked up is "adjust_login".
        val id = MResource.getIdByName(activity, "string", "adjust_$event")
        if (id != 0) track(event, activity.getString(id))
    }

    companion object {
        /**
         * Makes a new monitor on every call; nothing is cached.
         */
        fun getInstance(activity: Activity) = AdjustMonitor(activity)
    }
}
