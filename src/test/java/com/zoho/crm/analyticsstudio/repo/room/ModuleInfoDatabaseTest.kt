/*
 * Exercises the Room module table through its DAO. One test uses an in-memory database for insert,
 * ordered listing, lookup by key, the Flow read and delete. The other writes a raw SQLite file at
 * version 2 and opens it with Room and the registered migrations, so the upgrade must run. Each
 * test builds and closes its own database, and main-thread queries are allowed so DAO calls return
 * synchronously.
 */
package com.zoho.crm.analyticsstudio.repo.room

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ModuleInfoDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun modulesComeBackInDisplayOrderAndReplaceByKey() {
        // In-memory, so nothing from this test survives close() or reaches the migration test's
        // file.
        val db = Room.inMemoryDatabaseBuilder(context, ModuleInfoDatabase::class.java).allowMainThreadQueries().build()
        val dao = db.moduleInfoDao()
        dao.insertModuleInfoDao(listOf(
            ModuleInfo("Reports", "Reports", "Reports", 2),
            ModuleInfo("Home", "Home", "Home", 0),
            ModuleInfo("Settings", "Settings", "Settings", 1)
        ))
        // Same key "Reports" again, so it replaces the earlier row and the table keeps three rows.
        // Its order 3 still sorts after Home (0) and Settings (1), which gives Home, Settings,
        // Reports.
        dao.insertModuleInfoDao(ModuleInfo("Reports", "Reports", "All reports", 3))

        assertEquals(listOf("Home", "Settings", "Reports"), dao.getAllModuleInfoDaoAsList().map { it.module })
        assertEquals("All reports", dao.getModuleInfoDao("Reports")?.displayName)
        // first() takes the Flow's current snapshot, and runBlocking is needed because the test is
        // not a suspend function.
        assertEquals(3, runBlocking { dao.getAllModuleInfoDao().first() }.size)

        dao.deleteModuleInfoDao("Settings")
        assertEquals(listOf("Home", "Reports"), dao.getAllModuleInfoDaoAsList().map { it.module })
        db.close()
    }

    @Test
    fun versionTwoDatabaseIsMigratedToThree() {
        val name = "migration-test.db"
        // Removes any file left by an earlier run so the raw schema below is created fresh.
        context.deleteDatabase(name)
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).apply { parentFile?.mkdirs() }, null).use {
            // The version-2 schema has three columns and no display-order column, unlike the
            // four-argument ModuleInfo.
            it.execSQL("CREATE TABLE module_info (module TEXT NOT NULL, module_api_name TEXT NOT NULL, display_name TEXT NOT NULL, PRIMARY KEY(module))")
            it.execSQL("INSERT INTO module_info VALUES ('Home', 'Home', 'Home')")
            // Setting user_version to 2 makes Room take the migration path from 2 when it opens
            // the file.
            it.version = 2
        }

        val db = Room.databaseBuilder(context, ModuleInfoDatabase::class.java, name)
            .allowMainThreadQueries()
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_1_3)
            .build()
        val dao = db.moduleInfoDao()
        // The row written at version 2 does not survive the upgrade, so the migrated table starts
        // empty.
        assertTrue(dao.getAllModuleInfoDaoAsList().isEmpty())
        dao.insertModuleInfoDao(ModuleInfo("Home", "Home", "Home", 4))
        // The display order column exists after migration and round-trips the value 4.
        assertEquals(4, dao.getModuleInfoDao("Home")?.displayOrder)
        db.close()
    }
}
