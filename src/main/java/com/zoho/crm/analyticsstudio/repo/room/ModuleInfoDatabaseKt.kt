/*
 * Room migrations that bring the configuration database up to version 3. The step from 2 to 3
 * empties module_info before adding display_order, so stored modules are lost and must be written
 * again. MIGRATION_1_3 runs both steps in order as a single jump.
 */
@file:JvmName("ModuleInfoDatabaseKt")

package com.zoho.crm.analyticsstudio.repo.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF EXISTS keeps this step from failing when the table was never created.
        database.execSQL("DROP TABLE IF EXISTS `currency_format_info`")
    }

}

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Clearing first means no existing row is left holding the default order.
        database.execSQL("DELETE FROM module_info")
        // SQLite needs a default to add a NOT NULL column, so 0 is given here.
        database.execSQL("ALTER TABLE module_info ADD COLUMN display_order INTEGER NOT NULL DEFAULT 0")
    }
}

val MIGRATION_1_3 = object : Migration(1, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The order matters: the table is dropped first, then module_info is changed.
        MIGRATION_1_2.migrate(database)
        MIGRATION_2_3.migrate(database)
    }
}
