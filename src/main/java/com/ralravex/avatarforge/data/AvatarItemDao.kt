/*
 * Room queries for the item catalog. Full lists are grouped by category and ordered by sortOrder
 * within each group, while category and pack filters order by sortOrder alone. LiveData variants
 * follow table changes, and suspend ones return a snapshot.
 */
package com.ralravex.avatarforge.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralravex.avatarforge.model.AvatarItem

@Dao
interface AvatarItemDao {

    @Query("SELECT * FROM avatar_items ORDER BY category, sortOrder")
    fun getAll(): LiveData<List<AvatarItem>>

    @Query("SELECT * FROM avatar_items ORDER BY category, sortOrder")
    suspend fun getAllList(): List<AvatarItem>

    @Query("SELECT * FROM avatar_items WHERE category = :category ORDER BY sortOrder")
    fun getByCategory(category: String): LiveData<List<AvatarItem>>

    @Query("SELECT * FROM avatar_items WHERE category = :category ORDER BY sortOrder")
    suspend fun getByCategoryList(category: String): List<AvatarItem>

    @Query("SELECT * FROM avatar_items WHERE packId = :packId ORDER BY sortOrder")
    fun getByPack(packId: String): LiveData<List<AvatarItem>>

    @Query("SELECT * FROM avatar_items WHERE isPremium = 1")
    fun getPremium(): LiveData<List<AvatarItem>>

    /**
     * Substring match: the query "hat" becomes '%hat%', which matches "Top Hat" and also
     * "Hatband", since SQLite LIKE ignores ASCII case. An empty query matches every non-null name.
     */
    @Query("SELECT * FROM avatar_items WHERE name LIKE '%' || :query || '%'")
    fun search(query: String): LiveData<List<AvatarItem>>

    @Query("SELECT COUNT(*) FROM avatar_items")
    suspend fun getItemCount(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<AvatarItem>)
}
