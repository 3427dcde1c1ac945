/*
 * Wraps a Play Billing client for the ids in PRODUCT_IDS and publishes their details, the set of
 * owned product ids, errors and the latest purchase as LiveData. startConnection comes first: once
 * setup reports OK it queries product details and restores owned purchases. New purchases come
 * back through onPurchasesUpdated, since this class is registered as the client's listener. That
 * callback adds them to the owned set, acknowledges the unacknowledged ones and reports the last
 * one. Observers reset the one-shot error and success values with clearError and
 * clearPurchaseSuccess after handling them.
 */
package com.ralravex.avatarforge.util

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Google Play Billing for the store's in-app products: their details, what is owned, purchases and
 * restores. Results arrive on the library's threads, so LiveData is posted.
 */
class BillingManager(context: Context) : PurchasesUpdatedListener {

    private val _products = MutableLiveData<List<ProductDetails>>(emptyList())
    val products: LiveData<List<ProductDetails>> = _products

    /**
     * Holds the product ids owned in the PURCHASED state. A restore replaces the whole set, and
     * each new purchase adds to it.
     */
    private val _ownedSkus = MutableLiveData<Set<String>>(emptySet())
    val ownedSkus: LiveData<Set<String>> = _ownedSkus

    /**
     * Holds a debug message for the UI. LiveData replays its last value, so an observer that
     * attaches later still sees the message until clearError runs.
     */
    private val _billingError = MutableLiveData<String?>()
    val billingError: LiveData<String?> = _billingError

    /**
     * Holds the product id of the last completed purchase, or null once it has been cleared.
     */
    private val _purchaseSuccess = MutableLiveData<String?>()
    val purchaseSuccess: LiveData<String?> = _purchaseSuccess

    /**
     * Built with this object as the purchase listener. Pending one-time purchases are enabled, and
     * isPurchased keeps them out of the owned set until they reach PURCHASED.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingResponseCode.OK) {
                    queryProducts()
                    restorePurchases()
                } else {
                    _billingError.postValue(result.debugMessage)
                }
            }

            // A lost connection is not retried here; only another startConnection call reconnects.
            override fun onBillingServiceDisconnected() = Unit
        })
    }

    private fun queryProducts() {
        // All ids go into one request, each typed INAPP.
        val products = PRODUCT_IDS.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(ProductType.INAPP).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        billingClient.queryProductDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingResponseCode.OK) _products.postValue(details)
            else _billingError.postValue(result.debugMessage)
        }
    }

    fun launchPurchaseFlow(activity: Activity, productDetails: ProductDetails) {
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())
            )
            .build()
        // This only opens the purchase screen. The outcome arrives later in onPurchasesUpdated, so
        // only a failure to launch is reported here.
        val result = billingClient.launchBillingFlow(activity, params)
        if (result.responseCode != BillingResponseCode.OK) _billingError.postValue(result.debugMessage)
    }

    /** Asks Google Play again for the purchases already owned. */
    fun restorePurchases() {
        val params = QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build()
        billingClient.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingResponseCode.OK) {
                // Replaces the owned set with the products of the PURCHASED entries, so a pending
                // purchase is not counted. A purchase carrying several products adds each of them,
                // and a failed query leaves the old set as it was.
                _ownedSkus.postValue(purchases.filter(::isPurchased).flatMap { it.products }.toSet())
            }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        when (result.responseCode) {
            BillingResponseCode.OK -> {
                val purchased = purchases.orEmpty().filter(::isPurchased)
                if (purchased.isEmpty()) return
                // Merges rather than replaces. For example, owned {"avatarforge_hd_export"} plus a
                // purchase of "avatarforge_full_unlock" posts a set with both ids.
                _ownedSkus.postValue(_ownedSkus.value.orEmpty() + purchased.flatMap { it.products })
                // Only purchases not yet acknowledged are sent for acknowledgement, each with an
                // empty callback.
                purchased.filterNot { it.isAcknowledged }.forEach { purchase ->
                    val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    billingClient.acknowledgePurchase(params) { }
                }
                // When several purchases arrive together, only the first product of the last one
                // is reported as the success.
                _purchaseSuccess.postValue(purchased.last().products.first())
            }
            // A user cancel is not an error, so nothing is posted.
            BillingResponseCode.USER_CANCELED -> Unit
            else -> _billingError.postValue(result.debugMessage)
        }
    }

    private fun isPurchased(purchase: Purchase) = purchase.purchaseState == Purchase.PurchaseState.PURCHASED

    /**
     * Reads the last delivered value, so this returns false until a restore or purchase result has
     * reached the main thread.
     */
    fun isOwned(productId: String): Boolean = _ownedSkus.value.orEmpty().contains(productId)

    fun clearError() {
        // Sets the value directly instead of posting it, which LiveData allows only on the main
        // thread.
        _billingError.value = null
    }

    fun clearPurchaseSuccess() {
        // Sets the value directly instead of posting it, which LiveData allows only on the main
        // thread.
        _purchaseSuccess.value = null
    }

    fun endConnection() {
        billingClient.endConnection()
    }

    companion object {
        /** The in-app products that the store lists. */
        val PRODUCT_IDS = listOf(
            "avatarforge_premium_parts",
            "avatarforge_animation_pack",
            "avatarforge_hd_export",
            "avatarforge_full_unlock"
        )
    }
}
