/*
 * Room queries for accessory packs. LiveData methods re-emit whenever the table changes, and the
 * suspend List variant returns a one-time snapshot, both sorted by name.
 */
package com.ralravex.avatarforge.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralravex.avatarforge.model.AccessoryPack

@Dao
interface AccessoryPackDao {

    @Query("SELECT * FROM accessory_packs ORDER BY name ASC")
    fun getAll(): LiveData<List<AccessoryPack>>

    @Query("SELECT * FROM accessory_packs ORDER BY name ASC")
    suspend fun getAllList(): List<AccessoryPack>

    @Query("SELECT * FROM accessory_packs WHERE category = :category ORDER BY name ASC")
    fun getByCategory(category: String): LiveData<List<AccessoryPack>>

    @Query("SELECT * FROM accessory_packs WHERE isPurchased = 1 ORDER BY name ASC")
    fun getPurchased(): LiveData<List<AccessoryPack>>

    /**
     * REPLACE deletes and rewrites a conflicting row, so a re-inserted pack takes the new object's
     * isPurchased value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(packs: List<AccessoryPack>)

    /**
     * An unknown id updates no row and raises no error.
     */
    @Query("UPDATE accessory_packs SET isPurchased = 1 WHERE id = :packId")
    suspend fun markPurchased(packId: String)

    /** Sets ALL packs as purchased */
    @Query("UPDATE accessory_packs SET isPurchased = 1")
    suspend fun markAllPurchased()

    @Query("SELECT COUNT(*) FROM accessory_packs")
    suspend fun getPackCount(): Int
}
