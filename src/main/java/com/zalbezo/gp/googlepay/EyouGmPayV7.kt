/*
 * Runs Google Play Billing through one shared instance, whose activity getInstance replaces on
 * each call. init opens the BillingClient. googlePay asks the server for an order, looks up the
 * sku and launches the store's flow. Store results arrive in onPurchasesUpdated, and each purchase
 * is verified by the server, then consumed. success or fail reports to both the per-call callback
 * and payListener.
 */
package com.zalbezo.gp.googlepay

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.zalbezo.gp.listener.OnGooglePayListener
import com.zalbezo.gp.listener.OnMoreSkuDetailsListener
import com.zalbezo.gp.listener.OnSkuDetailsListener
import com.zalbezo.gp.model.PayParam
import com.zalbezo.gp.network.request
import com.zalbezo.gp.utils.LogUtil

/**
 * Google Play purchases: the server's order, the store's purchase, the server's verification, then
 * the purchase is consumed. Every outcome reaches the pay call's callback and the listener set
 * with setOnGooglePayListener.
 */
class EyouGmPayV7 private constructor() {
    /**
     * Set by getInstance before any other call, and a call made earlier throws.
     */
    private lateinit var activity: Activity
    private var billingClient: BillingClient? = null
    private var payListener: OnGooglePayListener? = null
    /**
     * Replaced by each googlePay, so only the latest pay call's callback hears the outcome.
     */
    private var callback: OnGooglePayListener? = null
    /**
     * Holds the latest server order id, which verify reads when a purchase arrives, so overlapping
     * pay calls share one value.
     */
    private var orderId = ""

    fun init() {
        // A ready client is kept, while one still connecting or disconnected is replaced by a new
        // client.
        if (billingClient?.isReady == true) return
        val client = BillingClient.newBuilder(activity)
            .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
            .enablePendingPurchases()
            .build()
        billingClient = client
        // Setup results are only logged; a query made before setup finishes gets the store's error
        // message through onFail.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                LogUtil.d("billing setup:${billingResult.responseCode}")
            }

            override fun onBillingServiceDisconnected() {
                LogUtil.d("billing disconnected")
            }
        })
    }

    fun googlePay(payParam: PayParam, callback: OnGooglePayListener) {
        this.callback = callback
        // Step one is the server's order, and a failure there ends the pay call through fail.
        activity.request("order", orderParams(payParam), { fail(it) }) { json ->
            orderId = json.optString("orderId")
            querySkus(listOf(payParam.googleSku), { fail(it) }) { details ->
                val client = billingClient
                // No details for the sku, or a client that onDestroy has closed meanwhile, both
                // end the call with a message.
                if (details.isEmpty() || client == null) {
                    fail("unknown sku ${payParam.googleSku}")
                } else {
                    val params = BillingFlowParams.newBuilder().setSkuDetails(details[0]).setObfuscatedProfileId(orderId).build()
                    val result = client.launchBillingFlow(activity, params)
                    // An OK launch only means the store's screen opened; the outcome arrives later
                    // in onPurchasesUpdated.
                    if (result.responseCode != BillingClient.BillingResponseCode.OK) fail(result.debugMessage)
                }
            }
        }
    }

    // Creates the server's order only.
    fun googlePrePay(payParam: PayParam) {
        activity.request("order", orderParams(payParam), { LogUtil.d("pre order failed:$it") }) {
            LogUtil.d("pre order:${it.optString("orderId")}")
        }
    }

    fun querySkuDetailsAsync(sku: String, listener: OnSkuDetailsListener) {
        querySkus(listOf(sku), { listener.onFailed(it) }) { details ->
            if (details.isEmpty()) listener.onFailed("unknown sku $sku") else listener.onSuccess(details[0].price)
        }
    }

    fun queryMoreSkuDetailsAsync(skuList: ArrayList<*>, listener: OnMoreSkuDetailsListener) =
        queryMoreSkuDetailsAsync(skuList, null, listener)

    // With a currencyCode, only the skus priced in that currency are answered.
    fun queryMoreSkuDetailsAsync(skuList: ArrayList<*>, currencyCode: String?, listener: OnMoreSkuDetailsListener) {
        // For skus [a, b] with currency "USD", where only a is priced in USD, the listener gets {a
        // to its price}. Skus the store does not know are left out.
        querySkus(skuList.map { it.toString() }, { listener.onFailed(it) }) { details ->
            listener.onSuccess(
                details.filter { currencyCode == null || it.priceCurrencyCode == currencyCode }.associate { it.sku to it.price }
            )
        }
    }

    fun setOnGooglePayListener(listener: OnGooglePayListener) {
        payListener = listener
    }

    fun onDestroy() {
        billingClient?.endConnection()
        billingClient = null
    }

    private fun querySkus(skus: List<String>, onFail: (String) -> Unit, onSuccess: (List<SkuDetails>) -> Unit) {
        // With no client, onFail gets "billing not ready" and nothing is queried.
        val client = billingClient ?: return onFail("billing not ready")
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build()
        client.querySkuDetailsAsync(params) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) onSuccess(list.orEmpty()) else onFail(result.debugMessage)
        }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        when {
            // An OK result without purchases falls through to fail with the store's message, and a
            // cancel reports "cancel".
            result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> purchases.forEach { verify(it) }
            result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> fail("cancel")
            else -> fail(result.debugMessage)
        }
    }

    private fun verify(purchase: Purchase) {
        // Read now, so success names the order this purchase was made for even if another order
        // starts meanwhile.
        val order = orderId
        activity.request("verify", mapOf("orderId" to order, "purchaseToken" to purchase.purchaseToken), { fail(it) }) {
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            val client = billingClient ?: return@request fail("billing not ready")
            // Consuming lets the same in-app product be bought again; success is reported only
            // after the purchase is consumed.
            client.consumeAsync(params) { result, _ ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) success(order) else fail(result.debugMessage)
            }
        }
    }

    private fun success(orderId: String) {
        callback?.onPaySuccess(orderId)
        payListener?.onPaySuccess(orderId)
    }

    private fun fail(msg: String) {
        callback?.onPayFailed(msg)
        payListener?.onPayFailed(msg)
    }

    companion object {
        /**
         * Created once, so the billing client and listeners outlive any one activity.
         */
        private val instance = EyouGmPayV7()

        // One billing connection for the app, working for the latest activity.
        fun getInstance(activity: Activity) = instance.also { it.activity = activity }

        /**
         * Renames fields for the server: roleid goes as "roleId", sdkuid as "sdkUid" and ctext as
         * "cText".
         */
        fun orderParams(payParam: PayParam) = mapOf(
            "serverId" to payParam.serverId, "roleId" to payParam.roleid, "sdkUid" to payParam.sdkuid,
            "product" to payParam.product, "amount" to payParam.amount, "googleSku" to payParam.googleSku,
            "cpOrderId" to payParam.cpOrderId, "cpNotifyUrl" to payParam.cpNotifyUrl, "cText" to payParam.ctext
        )
    }
}
