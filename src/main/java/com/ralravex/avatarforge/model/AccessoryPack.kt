package com.ralravex.avatarforge.model

/**
 * Price is kept as display text, and isPurchased defaults to false.
 */
data class AccessoryPack(
    val id: String,
    val name: String,
    val description: String,
    val category: String,
    val itemCount: Int,
    val price: String,
    val isPurchased: Boolean = false,
)
