/*
 * Declares the Room database that stores report and report-folder rows for search history and
 * hands out the two DAOs that read and write them; callers open it through getInstance.
 */
package com.zoho.crm.analyticslibrary.room.reportSearch

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [ReportMetaInfo::class, ReportFolderInfo::class], version = 1,exportSchema = false)
abstract class ReportDatabase : RoomDatabase() {

    companion object {
        @Synchronized
        fun getInstance(context: Context): ReportDatabase {
            // No migrations are registered, so a version change drops and recreates both tables;
            // main-thread queries are allowed, so DAO calls need no background thread.
            return Room.databaseBuilder(
                context, ReportDatabase::class.java,
                DATABASE_NAME
            ).fallbackToDestructiveMigration().allowMainThreadQueries().build()
        }

        const val DATABASE_NAME = "AnalyticsSDK-Reports"
    }

    abstract fun reportMetaInfoDao(): ReportMetaInfoDao
    abstract fun reportFolderInfoDao(): ReportFolderInfoDao
}
