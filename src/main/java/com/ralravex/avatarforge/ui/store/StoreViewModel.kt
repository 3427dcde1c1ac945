package com.ralravex.avatarforge.ui.store

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.android.billingclient.api.ProductDetails
import com.ralravex.avatarforge.util.BillingManager

/**
 * ViewModel for the Store fragment.
 *
 * Combines billing manager data into a single StoreState for the UI.
 */
class StoreViewModel(application: Application) : AndroidViewModel(application) {

    val billingManager = BillingManager(application.applicationContext)

    val products: LiveData<List<ProductDetails>> = billingManager.products
    val ownedSkus: LiveData<Set<String>> = billingManager.ownedSkus
    val billingError: LiveData<String?> = billingManager.billingError
    val purchaseSuccess: LiveData<String?> = billingManager.purchaseSuccess

    // Combined state for the UI
    val storeState: LiveData<StoreState> = MediatorLiveData<StoreState>().apply {
        // Either source firing rebuilds the whole state. Until both have emitted, the missing side
        // is read as empty through orEmpty, so an early products list shows as not owned.
        addSource(products) { updateStoreState() }
        addSource(ownedSkus) { updateStoreState() }
    }

    /**
     * This is an extension on the mediator so that value is set on storeState itself, not on a
     * separate object.
     */
    private fun MediatorLiveData<StoreState>.updateStoreState() {
        value = StoreState(
            products = products.value.orEmpty(),
            ownedSkus = ownedSkus.value.orEmpty()
        )
    }

    /**
     * Data class representing the complete store state.
     */
    data class StoreState(
        val products: List<ProductDetails>,
        val ownedSkus: Set<String>
    )

    /**
     * Initialize billing connection.
     */
    fun connectBilling() {
        billingManager.startConnection()
    }

    /**
     * Launch purchase flow for a product.
     */
    fun purchase(activity: Activity, productDetails: ProductDetails) {
        billingManager.launchPurchaseFlow(activity, productDetails)
    }

    /**
     * Restore purchases from Google Play.
     */
    fun restorePurchases() {
        billingManager.restorePurchases()
    }

    /**
     * Check if a product is owned.
     */
    fun isOwned(productId: String): Boolean = billingManager.isOwned(productId)

    /**
     * Clear error state.
     */
    fun clearError() {
        billingManager.clearError()
    }

    /**
     * Clear success message.
     */
    fun clearPurchaseSuccess() {
        billingManager.clearPurchaseSuccess()
    }

    override fun onCleared() {
        super.onCleared()
        // The billing connection lives exactly as long as this ViewModel. It is opened through
        // connectBilling and ended here when the owner is cleared.
        billingManager.endConnection()
    }
}
