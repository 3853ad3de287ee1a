/*
 * Wraps the AppsFlyer singleton for one activity; init sets the currency code and starts the
 * library with the application context.
 */
package com.zalbezo.gp.af

import android.app.Activity
import com.appsflyer.AppsFlyerLib

/**
 * Sends the game's launch and pay events to AppsFlyer.
 */
class LaunchMonitor private constructor(private val activity: Activity) {

    fun init(currencyCode: String) {
        AppsFlyerLib.getInstance().setCurrencyCode(currencyCode)
        AppsFlyerLib.getInstance().start(activity.applicationContext)
    }

    /**
     * The price goes as the string given, under af_price, together with af_currency; nothing is
     * converted.
     */
    fun payPreTrack(currency: String, amount: String) {
        AppsFlyerLib.getInstance().logEvent(
            activity, "af_initiated_checkout", mapOf("af_currency" to currency, "af_price" to amount)
        )
    }

    /**
     * The event name comes from the caller, and the role's ids and level travel as the event's
     * values.
     */
    fun track(serverId: String, roleId: String, sdkUid: String, level: String, event: String) {
        AppsFlyerLib.getInstance().logEvent(
            activity, event, mapOf("serverId" to serverId, "roleId" to roleId, "sdkUid" to sdkUid, "level" to level)
        )
    }

    companion object {
        fun getInstance(activity: Activity) = LaunchMonitor(activity)
    }
}
