/*
 * Robolectric UI tests for the store screen: each test starts the app, opens the store tab and
 * waits until both the four-item product list and the startup billing snackbar have appeared. The
 * tests then feed billing results straight into the fragment's billing manager through
 * onPurchasesUpdated. They check buy-button text and enabled state, snackbar messages and the
 * manager's LiveData. Snackbars are found by scanning the window's view tree, so the checks
 * compare message strings in the order the views are found.
 */
package com.ralravex.avatarforge.ui.store

import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.ralravex.avatarforge.AppTestSupport
import com.ralravex.avatarforge.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The tall screen qualifier gives room to lay out all four rows, since row() asserts that a view
 * holder exists for each position.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class StoreTest : AppTestSupport() {

    private val recycler get() = activity.findViewById<RecyclerView>(R.id.store_recycler)
    private fun row(position: Int) = recycler.findViewHolderForAdapterPosition(position)!!.itemView
    private fun buyButton(position: Int) = row(position).findViewById<Button>(R.id.btn_buy)
    /**
     * ViewModelProvider returns the instance the fragment already owns, so calls made here reach
     * the same manager that drives the list.
     */
    private val billing get() = ViewModelProvider(currentFragment<StoreFragment>())[StoreViewModel::class.java].billingManager

    /**
     * Every snackbar text view in the window is collected, and the tests treat the last one as the
     * newest message.
     */
    private fun snackbars() = descendants(activity.window.decorView)
        .filter { it.id == com.google.android.material.R.id.snackbar_text }
        .map { (it as TextView).text.toString() }

    /**
     * The debug message carries the code, so the failure test can match the error snackbar against
     * it.
     */
    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).setDebugMessage("code $code").build()
    private fun purchase(productId: String, state: Int) =
        Purchase("""{"productId":"$productId","purchaseToken":"token-$productId","purchaseState":$state,"acknowledged":false}""", "")

    private fun openStore() {
        start()
        openTab(R.id.nav_store)
        // Both conditions are needed because the list and the billing-unavailable snackbar appear
        // independently, and the first test asserts on that snackbar.
        waitUntil { recycler.adapter!!.itemCount == 4 && snackbars().isNotEmpty() }
    }

    @Test
    fun showsItsItemsAndTheUnavailableBillingOnce() {
        openStore()
        assertEquals(listOf("Fantasy Pack", "Streetwear Pack", "Sci-Fi Pack", "All Access"),
            (0..3).map { row(it).findViewById<TextView>(R.id.product_name).text.toString() })
        assertEquals("Crowns, capes, and magical items", row(0).findViewById<TextView>(R.id.product_description).text.toString())
        assertEquals("60 items", row(3).findViewById<TextView>(R.id.product_item_count).text.toString())
        assertEquals(listOf("$1.99", "$1.99", "$1.99", "$4.99"), (0..3).map { buyButton(it).text.toString() })
        assertEquals(listOf("Billing service unavailable on device."), snackbars())
        // Unavailable billing is reported only through the snackbar here, and billingError stays
        // unset.
        assertNull(billing.billingError.value)

        buyButton(0).performClick()
        idle()
        assertEquals("Billing is not available on this device", snackbars().last())

        activity.findViewById<Button>(R.id.btn_restore).performClick()
        idle()
        assertEquals("Restoring purchases…", snackbars().last())
        assertTrue(billing.ownedSkus.value!!.isEmpty())
    }

    @Test
    fun aPurchaseUpdateMarksItsItemPurchased() {
        openStore()
        billing.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase("avatarforge_hd_export", 0)))
        // The hd_export purchase should flip only row 2's button, while row 0 stays buyable.
        waitUntil { buyButton(2).text.toString() == "Purchased" }
        assertFalse(buyButton(2).isEnabled)
        assertTrue(buyButton(0).isEnabled)
        assertEquals("Purchase complete", snackbars().last())
        assertTrue(billing.isOwned("avatarforge_hd_export"))
    }

    @Test
    fun cancelsSayNothingFailuresAreErrorsAndPendingPurchasesAreNotOwned() {
        openStore()
        // A user cancel must not set billingError.
        billing.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
        idle()
        assertNull(billing.billingError.value)

        // State 4 is the pending case, which must neither grant ownership nor report success.
        billing.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase("avatarforge_full_unlock", 4)))
        idle()
        assertFalse(billing.isOwned("avatarforge_full_unlock"))
        assertNull(billing.purchaseSuccess.value)

        billing.onPurchasesUpdated(result(BillingResponseCode.ITEM_UNAVAILABLE), null)
        // The failure snackbar shows the debug message that result() built.
        waitUntil { snackbars().last() == "code ${BillingResponseCode.ITEM_UNAVAILABLE}" }
    }
}
