/*
 * Room entity for the accessory_packs table, keyed by a caller-supplied string id; a new pack is
 * unpurchased unless isPurchased is passed.
 */
package com.ralravex.avatarforge.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "accessory_packs")
data class AccessoryPack(
    @PrimaryKey
    val id: String,
    val name: String,
    val description: String,
    val category: String,
    val itemCount: Int,
    val price: String,
    val isPurchased: Boolean = false,
)
