/*
 * Fetches the server's display flags for a role with the "activeInfo" request and passes them to
 * the listener as an ActiveInfoConfig.
 */
package com.zalbezo.gp.service

import android.app.Activity
import com.zalbezo.gp.config.ActiveInfoConfig
import com.zalbezo.gp.listener.OnActiveInfoListener
import com.zalbezo.gp.network.request
import com.zalbezo.gp.utils.LogUtil

class EyouService private constructor(private val activity: Activity) {

    // A failure is only logged; the listener hears of success alone.
    fun getActiveInfo(serverId: String, roleId: String, sdkUid: String, listener: OnActiveInfoListener) {
        val params = mapOf("serverId" to serverId, "roleId" to roleId, "sdkUid" to sdkUid)
        activity.request("activeInfo", params, { LogUtil.d("activeInfo failed:$it") }) {
            // Each flag is true only for the text "1". Any other text, such as "0" or "true",
            // gives false.
            listener.onSuccess(
                ActiveInfoConfig(
                    it.optString("fbShow") == "1",
                    it.optString("fbEffectShow") == "1",
                    it.optString("morePayShow") == "1",
                    it.optString("evalShow") == "1"
                )
            )
        }
    }

    companion object {
        /**
         * Every call builds a new service around the given activity. No instance is kept between
         * calls.
         */
        fun getInstance(activity: Activity) = EyouService(activity)
    }
}
