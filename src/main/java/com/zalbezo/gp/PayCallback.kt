/*
 * Only logs each outcome, the order id on success and the message on failure, and tells no one
 * else.
 */
package com.zalbezo.gp

import com.zalbezo.gp.listener.OnGooglePayListener
import com.zalbezo.gp.utils.LogUtil

// The SDK's own record of each Google Play purchase outcome.
class PayCallback : OnGooglePayListener {
    override fun onPaySuccess(orderId: String) {
        LogUtil.d("google pay success:$orderId")
    }

    override fun onPayFailed(msg: String) {
        LogUtil.d("google pay failed:$msg")
    }
}
