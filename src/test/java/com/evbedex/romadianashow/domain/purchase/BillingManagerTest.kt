/*
 * Checks BillingManager's subscription state against the purchases in
 * BillingClient.purchasesForTest. queryPurchases sets isSubscribed only for a purchase in the
 * PURCHASED state, and an opened purchase flow ends cancelled without subscribing. The static list
 * is reset after every test so one test's purchases do not leak into the next.
 */
package com.evbedex.romadianashow.domain.purchase

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {

    private val billingManager = BillingManager(ApplicationProvider.getApplicationContext())

    /**
     * Builds a Purchase from its JSON form, holding only a token and the given purchaseState; the
     * second argument is the signature, left empty.
     */
    private fun purchase(state: Int) = Purchase("""{"purchaseToken":"token","purchaseState":$state}""", "")

    @After
    fun tearDown() {
        BillingClient.purchasesForTest = emptyList()
    }

    @Test
    fun withoutPurchaseTheUserIsNotSubscribed() = runBlocking {
        billingManager.queryPurchases()
        assertFalse(billingManager.isSubscribed.value)
    }

    @Test
    fun aTestsOwnPurchaseSubscribes() = runBlocking {
        BillingClient.purchasesForTest = listOf(purchase(Purchase.PurchaseState.PURCHASED))
        billingManager.queryPurchases()
        assertTrue(billingManager.isSubscribed.value)
    }

    @Test
    fun aPendingPurchaseDoesNotSubscribe() = runBlocking {
        BillingClient.purchasesForTest = listOf(purchase(Purchase.PurchaseState.PENDING))
        billingManager.queryPurchases()
        assertFalse(billingManager.isSubscribed.value)
    }

    @Test
    fun theOpenedPurchaseSheetEndsUnpaid() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // launchPurchase returns false until queryProduct has loaded a product, and true once the
        // sheet for premium has opened.
        assertFalse(billingManager.launchPurchase(activity))

        billingManager.queryProduct("premium")
        assertTrue(billingManager.launchPurchase(activity))
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, billingManager.purchaseResult.value?.responseCode)
        assertFalse(billingManager.isSubscribed.value)
    }
}
