/*
 * Answers one sku's price as the store formats it, or a failure message.
 */
package com.zalbezo.gp.listener

interface OnSkuDetailsListener {
    fun onSuccess(price: String)
    fun onFailed(msg: String)
}
