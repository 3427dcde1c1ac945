/*
 * Defines the Room database over avatars, avatar items and accessory packs, and hands out one
 * shared instance per process.
 */
package com.ralravex.avatarforge.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.ralravex.avatarforge.model.AccessoryPack
import com.ralravex.avatarforge.model.Avatar
import com.ralravex.avatarforge.model.AvatarItem

/**
 * With version 1 and no migrations, changing any entity needs a version bump and a migration, or
 * Room fails when opening an existing database.
 */
@Database(
    entities = [
        Avatar::class,
        AvatarItem::class,
        AccessoryPack::class
    ],
    version = 1,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun avatarDao(): AvatarDao
    abstract fun avatarItemDao(): AvatarItemDao
    abstract fun accessoryPackDao(): AccessoryPackDao

    companion object {
        private const val DATABASE_NAME = "avatarforge_db"

        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // The volatile read skips the lock once the database is built, and the second check
            // stops two threads from each building one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DATABASE_NAME
                )
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
