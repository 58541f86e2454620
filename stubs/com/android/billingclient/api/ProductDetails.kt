// Stand-in for Play billing (billing-ktx, not rebuilt here): a subscription product and its offers.
package com.android.billingclient.api

class ProductDetails internal constructor(
    val productId: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
) {
    /**
     * Only the offer token is kept. The library's offer also has pricing phases.
     */
    class SubscriptionOfferDetails internal constructor(val offerToken: String)
}
