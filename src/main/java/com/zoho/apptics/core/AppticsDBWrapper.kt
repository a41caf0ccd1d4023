/*
 * Provides the shared AppticsDB, opening it lazily on the IO dispatcher while holding this
 * wrapper's mutex. On the first open, if encryption is enabled, an existing plain database file is
 * first rewritten as an SQLCipher-encrypted copy under the same name. Room then builds the
 * database with migrations one through five, plus an SQLCipher open-helper factory when encryption
 * is on. The built instance lives in the companion object, so later calls return it without
 * rebuilding.
 */
package com.zoho.apptics.core

import database.AppticsDbProvider
import database.DbKeyProvider
import database.DbMigrations
import engine.AppticsEngine
import logging.AppticsLogger
import android.content.Context
import androidx.room.Room
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SupportFactory
import java.io.File

internal class AppticsDBWrapper(private val dbKey: DbKeyProvider, private val context: Context): AppticsDbProvider {

    /**
     * This mutex belongs to the instance, so it serializes openDatabase calls on this wrapper
     * only.
     */
    private val mutex = Mutex()

    companion object {
        private var database: AppticsDB? = null
        fun getDatabase() = database
        fun setDatabase(db: AppticsDB?) {
            database = db
        }
    }

    override suspend fun openDatabase():AppticsDB = withContext(Dispatchers.IO) {
        mutex.withLock {
            if(getDatabase() == null) {
                migrateLegacyDb()

                val engine = AppticsEngine
                val builder = Room.databaseBuilder(
                    engine.context, AppticsDB::class.java, "apptics-core.db")
                    .addMigrations(DbMigrations.migration1())
                    .addMigrations(DbMigrations.migration2())
                    .addMigrations(DbMigrations.migration3())
                    .addMigrations(DbMigrations.migration4())
                    .addMigrations(DbMigrations.migration5())

                if(AppticsConfig.isEncryptionEnabled()){
                    // The Room passphrase comes from the engine settings key. The legacy migration
                    // uses dbKey's passphrase instead.
                    val hash = SQLiteDatabase.getBytes(engine.settings.key.toCharArray())
                    builder.openHelperFactory(SupportFactory(hash))
                }
                val db = builder.build()
                setDatabase(db)
            }
            // Non-null here, because the branch above assigns it whenever it was missing.
            getDatabase()!!
        }
    }

    private suspend fun migrateLegacyDb() = withContext(Dispatchers.IO) {
        // Migration only makes sense when the Room database will be opened through SQLCipher.
        if(!AppticsConfig.isEncryptionEnabled()) return@withContext
        // SQLCipher's native libraries must be loaded before any SQLiteDatabase call below.
        SQLiteDatabase.loadLibs(context)
        var tempFile:File? = null
        var legacyDb: SQLiteDatabase? = null
        var migratedDb: SQLiteDatabase? = null
        try {
            val oldDB = context.getDatabasePath("apptics-core.db")
            if(!oldDB.exists()) {
                return@withContext
            }
            val database = try {
                // If the existing file cannot be opened, the error is logged and the file is left
                // as it is.
                SQLiteDatabase.openDatabase(oldDB.absolutePath, "", null, 0)
            } catch (ex: Exception) {
                AppticsLogger.error("AppticsDBWrapper",ex)
                return@withContext
            }
            legacyDb = database
            delay(800)

            //create temporary encrypted db and attach to old db
            tempFile = File.createTempFile("temp", ".db", context.cacheDir)
            val passphrase = dbKey.getPassphrase()
            // The temporary file is attached under the alias "encrypted" with dbKey's passphrase.
            // sqlcipher_export then copies the whole schema and data into it.
            database.rawExecSQL("ATTACH DATABASE '${tempFile.path}' AS encrypted KEY '$passphrase';")
            database.rawExecSQL("SELECT sqlcipher_export('encrypted');")
            database.rawExecSQL("DETACH DATABASE encrypted;")
            //Open the exported migrated database
            val migratedDatabase = SQLiteDatabase.openDatabase(tempFile.path, passphrase, null, 0)
            migratedDb = migratedDatabase
            // Carries over the schema version (user_version) so that Room applies only the
            // migrations the old file still needs.
            migratedDatabase.version = database.version
            migratedDatabase.close()

            //closing resources and replacing database files
            database.close()
            // Swaps the encrypted copy into the original path that Room opens.
            oldDB.delete()
            tempFile.renameTo(oldDB)
        } catch (ex: Exception) {
            // On any failure, open handles are closed, the temporary file is removed and the
            // database file is deleted, so Room then creates a new empty database.
            AppticsLogger.error("AppticsDBWrapper",ex)
            migratedDb?.takeIf { it.isOpen }?.close()
            legacyDb?.takeIf { it.isOpen }?.close()
            tempFile?.delete()
            try {
                context.getDatabasePath("apptics-core.db")?.delete()
            } catch (ex: Exception) {
                AppticsLogger.error("AppticsDBWrapper",ex)
            }
        }
    }

}
