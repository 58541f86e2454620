// Stand-in for Play billing (billing-ktx, not rebuilt here): a purchase, read from its JSON
// (purchaseToken, purchaseState, acknowledged). Only tests build one (BillingClient.purchasesForTest).
package com.android.billingclient.api

import org.json.JSONObject

/**
 * The signature is dropped here. The library's Purchase keeps it for getSignature.
 */
class Purchase(originalJson: String, signature: String) {
    private val json = JSONObject(originalJson)

    val purchaseToken: String get() = json.optString("purchaseToken")
    val purchaseState: Int get() = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE)
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged")

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
