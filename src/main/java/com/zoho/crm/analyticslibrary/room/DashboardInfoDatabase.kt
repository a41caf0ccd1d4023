/*
 * Builds the Room database file named configurations, which holds card_table, and exposes its DAO.
 */
package com.zoho.crm.analyticslibrary.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = arrayOf(DashboardInfo::class), version = 2, exportSchema = false)
abstract class DashboardInfoDatabase : RoomDatabase() {
    abstract fun dashboardInfoDao(): DashboardInfoDao

    companion object {
        /**
         * Synchronized only serializes callers, and every call builds a new database object;
         * queries may run on the main thread, and a version change drops stored rows instead of
         * migrating them.
         */
        @Synchronized
        fun getInstance(context: Context): DashboardInfoDatabase {
            return Room.databaseBuilder(context, DashboardInfoDatabase::class.java, DATABASE_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }

        const val DATABASE_NAME = "configurations"
    }
}
