/*
 * Room entity for the avatar_items table; category, layerIndex and packId are plain columns, so
 * the entity itself ties them to no AvatarCategory or AccessoryPack.
 */
package com.ralravex.avatarforge.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "avatar_items")
data class AvatarItem(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val name: String,
    val category: String,
    val layerIndex: Int,
    val assetPath: String,
    val isPremium: Boolean = false,
    val packId: String? = null,
    val sortOrder: Int = 0,
)
