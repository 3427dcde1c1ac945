/*
 * Room access to saved avatars, newest updatedAt first in both list queries. Lookups by id return
 * null, or a LiveData emitting null, when no row matches.
 */
package com.ralravex.avatarforge.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ralravex.avatarforge.model.Avatar

@Dao
interface AvatarDao {

    @Query("SELECT * FROM avatars ORDER BY updatedAt DESC")
    fun getAllAvatars(): LiveData<List<Avatar>>

    @Query("SELECT * FROM avatars ORDER BY updatedAt DESC")
    suspend fun getAllAvatarsList(): List<Avatar>

    @Query("SELECT * FROM avatars WHERE id = :id")
    suspend fun getAvatarById(id: Long): Avatar?

    @Query("SELECT * FROM avatars WHERE id = :id")
    fun getAvatarByIdLive(id: Long): LiveData<Avatar?>

    @Query("SELECT COUNT(*) FROM avatars")
    suspend fun getAvatarCount(): Int

    /**
     * Returns the inserted row id. With REPLACE, an avatar whose key already exists is deleted and
     * reinserted instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAvatar(avatar: Avatar): Long

    @Update
    suspend fun updateAvatar(avatar: Avatar)

    @Delete
    suspend fun deleteAvatar(avatar: Avatar)
}
