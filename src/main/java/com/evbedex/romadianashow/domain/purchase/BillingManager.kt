/*
 * Wraps the Play BillingClient behind suspend calls and StateFlows. connect starts the client on
 * first use, and queryProduct fetches the subscription product into product, which launchPurchase
 * needs before it can open the purchase sheet. Purchases reach setPurchases on two paths,
 * queryPurchases and the onPurchasesUpdated callback. setPurchases then updates isSubscribed and
 * acknowledges new purchases, so callers observe the flows rather than call results.
 */
package com.evbedex.romadianashow.domain.purchase

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The premium subscription through Play billing: the product, the account's purchases and
 * whether a subscription is active. Only a purchase in the PURCHASED state counts; a pending one
 * does not.
 */
class BillingManager(context: Context) : PurchasesUpdatedListener {
    /**
     * The builder registers this class as the purchases listener, so every purchase-sheet outcome
     * arrives at onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(context).setListener(this).build()

    /**
     * Stays null until queryProduct runs; launchPurchase reads it and never queries by itself.
     */
    private val _product = MutableStateFlow<ProductDetails?>(null)
    val product: StateFlow<ProductDetails?> = _product.asStateFlow()

    /**
     * Starts false and is written only in setPurchases, so it stays false until a query or a
     * purchase reports purchases.
     */
    private val _isSubscribed = MutableStateFlow(false)
    val isSubscribed: StateFlow<Boolean> = _isSubscribed.asStateFlow()

    /** The answer of the last purchase sheet (a BillingResponseCode), null before the first. */
    private val _purchaseResult = MutableStateFlow<BillingResult?>(null)
    val purchaseResult: StateFlow<BillingResult?> = _purchaseResult.asStateFlow()

    private suspend fun connect(): Boolean {
        // Skips the handshake when the client is already connected, so every public call can
        // safely call connect first.
        if (billingClient.isReady) return true
        return suspendCancellableCoroutine { continuation ->
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // The isActive check matters because the listener can fire after the caller
                    // was cancelled, or again later, and resuming a continuation twice throws.
                    if (continuation.isActive) continuation.resume(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                }

                override fun onBillingServiceDisconnected() {
                    // A disconnect before setup finishes counts as no connection. A later
                    // disconnect finds the continuation already done and is ignored, and isReady
                    // then turns false, so the next connect tries again.
                    if (continuation.isActive) continuation.resume(false)
                }
            })
        }
    }

    /** Null when billing is unavailable or Play does not serve the product. */
    suspend fun queryProduct(productId: String): ProductDetails? {
        // Returns before touching product when billing cannot connect, so an earlier product stays
        // in place.
        if (!connect()) return null
        // Asks for a single subscription product by id, which is why the answer is read with
        // firstOrNull.
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            )
            .build()
        val details = suspendCancellableCoroutine { continuation ->
            billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                val ok = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                // Any non-OK code, or an empty list for an id Play does not know, yields null.
                if (continuation.isActive) continuation.resume(if (ok) productDetailsList.firstOrNull() else null)
            }
        }
        // Stored even when null, so a failed query clears a product fetched earlier.
        _product.value = details
        return details
    }

    /** Reads the account's subscriptions again (syncPurchases); null when billing is unavailable. */
    suspend fun queryPurchases(): List<Purchase>? {
        // A failed connect returns null and leaves isSubscribed as it was.
        if (!connect()) return null
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        val purchases = suspendCancellableCoroutine { continuation ->
            billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
                val ok = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                // A non-OK code resumes with null rather than an empty list, so a failed query is
                // not read as having no subscription.
                if (continuation.isActive) continuation.resume(if (ok) purchases else null)
            }
        }
        // Only an OK answer reaches setPurchases, so an OK empty list turns isSubscribed false.
        purchases?.let { setPurchases(it) }
        return purchases
    }

    /**
     * Opens Play's purchase sheet for the queried product, on the main thread. False when there
     * is no product to buy or the sheet cannot open; the outcome comes to purchaseResult.
     */
    fun launchPurchase(activity: Activity): Boolean {
        // Needs a successful queryProduct first; without one, nothing opens.
        val productDetails = _product.value ?: return false
        // Uses the first offer Play lists, so a product without offers cannot be bought here.
        val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: return false
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                )
            )
            .build()
        // An OK code only means the sheet opened, not that anything was bought.
        return billingClient.launchBillingFlow(activity, params).responseCode == BillingClient.BillingResponseCode.OK
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Published for every answer first, USER_CANCELED included, so observers learn the outcome
        // even when nothing is bought.
        _purchaseResult.value = billingResult
        // Only OK with a list changes the subscription state; a cancelled or failed sheet leaves
        // isSubscribed alone.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            setPurchases(purchases)
        }
    }

    /** Play refunds a purchase that is not acknowledged, so each new one is acknowledged here. */
    private fun setPurchases(purchases: List<Purchase>) {
        // One PENDING and one PURCHASED purchase give true, while PENDING alone or an empty list
        // gives false.
        _isSubscribed.value = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        // Purchases Play already reports as acknowledged are skipped, and a pending one is
        // acknowledged only when a later list shows it as PURCHASED.
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }.forEach {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()
            // The empty callback drops the result; a purchase still unacknowledged is sent again
            // the next time setPurchases sees it.
            billingClient.acknowledgePurchase(params) { }
        }
    }
}
