/*
 * Sends a free purchase as one server request and only toasts the outcome; no listener hears of
 * it.
 */
package com.zalbezo.gp.freepurchase

import android.app.Activity
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.googlepay.EyouGmPayV7
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.network.request

/**
 * Special items that need no pay screen: the server takes the order and says how it went.
 */
class EyouFreePurchase private constructor(private val activity: Activity) {

    fun getFreePurchaseInfo(payParam: PayParam) {
        // The server gets the same fields as a paid order, built by EyouGmPayV7.orderParams.
        activity.request("freePurchase", EyouGmPayV7.orderParams(payParam), { activity.toastShort(it) }) {
            activity.toastShort(it.optString("msg"))
        }
    }

    companion object {
        fun getInstance(activity: Activity) = EyouFreePurchase(activity)
    }
}
