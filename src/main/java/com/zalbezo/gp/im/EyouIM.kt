/*
 * Opens customer service in two steps: a customerToken request for the role, then a WebDialog for
 * the "im" page.
 */
package com.zalbezo.gp.im

import android.app.Activity
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.network.request
import com.zalbezo.gp.widget.WebDialog

/**
 * Customer service: the server's token for the role, then its chat page.
 */
class EyouIM private constructor(private val activity: Activity) {

    fun getCustomerToken(serverId: String, roleId: String, sdkUid: String) {
        val params = mapOf("serverId" to serverId, "roleId" to roleId, "sdkUid" to sdkUid)
        activity.request("customerToken", params, { activity.toastShort(it) }) {
            // The page gets the same three values plus the token, or "" when the answer has none;
            // a failed request only toasts.
            WebDialog(activity, "im", params + ("token" to it.optString("token")))
        }
    }

    companion object {
        fun getInstance(activity: Activity) = EyouIM(activity)
    }
}
