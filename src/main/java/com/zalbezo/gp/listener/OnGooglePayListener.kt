/*
 * Receives a pay outcome: the order id on success, or a message on failure.
 */
package com.zalbezo.gp.listener

interface OnGooglePayListener {
    fun onPaySuccess(orderId: String)
    fun onPayFailed(msg: String)
}
