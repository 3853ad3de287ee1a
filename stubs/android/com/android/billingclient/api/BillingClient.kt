// Stand-in for Google Play Billing. Its store knows no product and answers every purchase as
// cancelled (unpaid) until a test's own call adds products or approves purchases through the
// companion's store side.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class SkuDetails(val sku: String, val price: String, val priceCurrencyCode: String)

class Purchase(val purchaseToken: String, val skus: List<String>)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

class SkuDetailsParams private constructor(val skusList: List<String>) {
    class Builder {
        private var skus = listOf<String>()
        fun setSkusList(skusList: List<String>) = apply { skus = skusList }
        fun setType(type: String) = this
        fun build() = SkuDetailsParams(skus)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder {
        private var details: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { details = skuDetails }
        fun setObfuscatedProfileId(id: String) = this
        fun build() = BillingFlowParams(details)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        fun build() = ConsumeParams(token)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        if (!isReady) connections++
        isReady = true
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        if (isReady) connections--
        isReady = false
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, responseListener: SkuDetailsResponseListener) {
        if (!isReady) return responseListener.onSkuDetailsResponse(disconnected(), null)
        responseListener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), params.skusList.mapNotNull { products[it] })
    }

    // The store's purchase screen answers later, on the main thread, through the PurchasesUpdatedListener.
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return disconnected()
        val sku = params.skuDetails?.sku
        if (sku == null || sku !in products) return BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "unknown sku $sku")
        Handler(Looper.getMainLooper()).post {
            if (approvedPurchases > 0) {
                approvedPurchases--
                listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(Purchase(UUID.randomUUID().toString(), listOf(sku))))
            } else {
                listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "cancelled"), null)
            }
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun consumeAsync(params: ConsumeParams, consumeListener: ConsumeResponseListener) {
        if (!isReady) return consumeListener.onConsumeResponse(disconnected(), params.purchaseToken)
        consumedTokens.add(params.purchaseToken)
        consumeListener.onConsumeResponse(BillingResult(BillingResponseCode.OK), params.purchaseToken)
    }

    private fun disconnected() = BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "billing service disconnected")

    class Builder(context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(purchasesUpdatedListener: PurchasesUpdatedListener) = apply { listener = purchasesUpdatedListener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener!!)
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_UNAVAILABLE = 4
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    companion object {
        fun newBuilder(context: Context) = Builder(context)

        // The store's side, which only a test sets: its products by sku, how many purchases go
        // through, the open connections and the consumed purchase tokens.
        val products = mutableMapOf<String, SkuDetails>()
        var approvedPurchases = 0
        var connections = 0
            private set
        val consumedTokens = mutableListOf<String>()
    }
}
