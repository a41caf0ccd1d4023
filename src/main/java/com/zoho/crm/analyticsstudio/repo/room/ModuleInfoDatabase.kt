/*
 * Room database at schema version 3 whose only table is module_info. Migrations to version 3 are
 * defined in ModuleInfoDatabaseKt.
 */
package com.zoho.crm.analyticsstudio.repo.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ModuleInfo::class], version = 3)
abstract class ModuleInfoDatabase : RoomDatabase() {
    abstract fun moduleInfoDao(): ModuleInfoDao

    companion object {
        const val DATABASE_NAME = "zcrmanalytics_app_configurations"
    }
}
