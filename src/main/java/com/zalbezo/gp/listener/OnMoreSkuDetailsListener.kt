/*
 * Answers a price query for several skus, or gives the failure message.
 */
package com.zalbezo.gp.listener

// prices: each sku with its price.
interface OnMoreSkuDetailsListener {
    fun onSuccess(prices: Map<String, String>)
    fun onFailed(msg: String)
}
