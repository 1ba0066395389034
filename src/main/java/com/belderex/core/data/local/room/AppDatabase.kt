/*
 * Room database with notification cache, competition news and competition highlights tables. Gson
 * converters store the NotificationData and UniversalDataResponse columns as JSON text. Callers
 * get the DAOs from the single shared instance that getDatabase builds on first use.
 */
package com.belderex.core.data.local.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.belderex.core.data.local.room.model.CompetitionHighlightsEntity
import com.belderex.core.data.local.room.model.CompetitionNewsEntity
import com.belderex.core.data.local.room.model.NotificationCacheEntity
import com.belderex.core.data.local.room.model.NotificationDataTypeConverter
import com.belderex.core.data.local.room.model.UniversalDataResponseTypeConverter
import dao.CompetitionHighlightsDao
import dao.CompetitionNewsDao
import dao.NotificationCacheDao

/**
 * Schema version 1 with no exported schema. Because the builder falls back to destructive
 * migration, raising the version without a migration drops and recreates every table, and their
 * rows are lost.
 */
@Database(
    entities = [NotificationCacheEntity::class, CompetitionNewsEntity::class, CompetitionHighlightsEntity::class],
    version = 1,
    exportSchema = false,
)
@TypeConverters(NotificationDataTypeConverter::class, UniversalDataResponseTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun notificationCacheDao(): NotificationCacheDao


    abstract fun competitionNewsDao(): CompetitionNewsDao
    abstract fun competitionHighlightsDao(): CompetitionHighlightsDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Provides the singleton instance of the AppDatabase.
         */
        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking: the volatile read avoids the lock once the database exists,
            // and the second null check inside synchronized stops two threads that both saw null
            // from each building a database.
            return instance ?: synchronized(this) {
                val newInstance = instance ?:
                    Room.databaseBuilder(context, AppDatabase::class.java, "app_database").fallbackToDestructiveMigration().build()
                instance = newInstance
                newInstance
            }
        }
    }
}
