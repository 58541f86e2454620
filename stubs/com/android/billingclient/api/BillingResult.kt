// Stand-in for Play billing (billing-ktx, not rebuilt here): the answer code of a billing call.
package com.android.billingclient.api

/**
 * Unlike the library's BillingResult, this one has no debug message.
 */
class BillingResult internal constructor(val responseCode: Int)
