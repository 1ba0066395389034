package com.belderex.core.data.local.room

import android.content.Context
import dao.CompetitionHighlightsDao
import dao.CompetitionNewsDao
import dao.NotificationCacheDao
import f4.v_2
import f4.w_2

abstract class AppDatabase : w_2() {

    abstract fun notificationCacheDao(): NotificationCacheDao


    abstract fun getDaoTwo(): CompetitionNewsDao
    abstract fun getDaoThree(): CompetitionHighlightsDao

    companion object {
        /**
         * Volatile so a thread reading outside the lock sees the instance once assigned.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Provides the singleton instance of the AppDatabase.
         */
        fun getDatabase(context: Context): AppDatabase {
            // Later calls return the cached instance; the context passed then is ignored.
            return instance ?: synchronized(this) {
                val newInstance =
                    v_2.a(context, AppDatabase::class.java, "app_database").e().d()
                instance = newInstance
                newInstance
            }
        }
    }
}
