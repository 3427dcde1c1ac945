/*
 * Room entity for the avatars table; leaving id at its default 0 lets Room generate the key on
 * insert.
 */
package com.ralravex.avatarforge.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * createdAt and updatedAt each call the clock separately at construction, so they can differ
 * slightly, and copy() keeps both unless they are passed.
 */
@Entity(tableName = "avatars")
data class Avatar(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val name: String,
    val thumbnailPath: String? = null,
    val layers: String = "{}", // JSON object
    val isAnimated: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
)
