/*
 * Room converters that store Date as epoch milliseconds and read it back, passing null through
 * unchanged.
 */
package com.ralravex.avatarforge.data

import androidx.room.TypeConverter
import java.util.Date

class Converters {

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
