package com.ralravex.avatarforge.ui.store

import com.android.billingclient.api.ProductDetails

/**
 * Wrapper class for displaying products in the store.
 */
data class StoreItem(
    val id: String,
    val name: String,
    val description: String,
    val price: String,
    val itemCount: Int,
    val purchased: Boolean,
    val productDetails: ProductDetails? = null
)
