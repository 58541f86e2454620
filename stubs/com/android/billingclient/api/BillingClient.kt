// Stand-in for Play billing (billing-ktx, not rebuilt here). It answers unpaid: the account holds
// no purchase and so no subscription, and the purchase sheet ends as if the user closed it
// (USER_CANCELED). Products are served as asked, each with one subscription offer. Only a test's
// own call sets a purchase: purchasesForTest.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    var isReady = false
        private set

    /**
     * In this stub, setup finishes before startConnection returns and the disconnect callback
     * never runs. The real client reports setup later, asynchronously.
     */
    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, responseListener: ProductDetailsResponseListener) =
        responseListener.onProductDetailsResponse(
            BillingResult(BillingResponseCode.OK),
            params.productList.map { ProductDetails(it.productId, listOf(ProductDetails.SubscriptionOfferDetails("stub-offer:${it.productId}"))) }
        )

    fun queryPurchasesAsync(params: QueryPurchasesParams, responseListener: PurchasesResponseListener) =
        responseListener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), purchasesForTest)

    /**
     * Here the listener runs before launchBillingFlow returns, unlike the real client.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, responseListener: AcknowledgePurchaseResponseListener) =
        responseListener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.OK))

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener)
    }

    object ProductType {
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    companion object {
        /** Test hook: the purchases the account holds. Empty unless a test sets it. */
        @JvmStatic
        var purchasesForTest: List<Purchase> = emptyList()

        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
