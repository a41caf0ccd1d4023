/*
 * Rewrites a named app database through SQLCipher, and separately reports a file's state by trying
 * to open it. encryptDatabase resolves a key with getDbKey, turns it into bytes and passes the
 * file from getDatabasePath to encryptFile. encryptFile opens the database with that key, exports
 * everything into temp.db in the cache directory, carries the version number over, then puts the
 * copy in place of the original. getEncryptionState shares no state with the other methods and
 * only opens a file read-only.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import net.sqlcipher.database.SQLiteDatabase
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID

class DBEncryptionUtil {
    enum class State {
        DOES_NOT_EXIST, UNENCRYPTED, ENCRYPTED
    }

    /**
     * Precondition: databaseFile must exist, or a FileNotFoundException is thrown. Every exception
     * is rethrown from the catch at the end, so callers see each failure.
     */
    private fun encryptFile(context: Context,databaseFile: File, key: ByteArray) {
        try {
            if (!databaseFile.exists()) {
                val e = FileNotFoundException(databaseFile.absolutePath + " not found")
                LogUtil.d(e,context)
                throw e
            }

            val tempFile = File(context.cacheDir, "temp.db")
            // A temp.db left in the cache directory by an earlier run is removed first, because
            // createNewFile returns false when the file already exists.
            if (tempFile.exists()) {
                tempFile.delete()
            }
            if (!tempFile.createNewFile()) {
                throw FileNotFoundException(tempFile.absolutePath + " not created")
            }

            if (!tempFile.exists()) {
                val e = FileNotFoundException(tempFile.absolutePath + " not found")
                LogUtil.d(e,context)
                throw e
            }

            val database = SQLiteDatabase.openDatabase(
                databaseFile.absolutePath,
                key,
                null,
                SQLiteDatabase.OPEN_READWRITE,
                null,
                null
            )
            // The version is read before the export and written onto the copy below, so the
            // replacement keeps the same version number as the file it replaces.
            val version = database.version
            // The temp file is attached as the schema named encrypted, with the key written in
            // this statement. sqlcipher_export then copies the main database's schema and data
            // into it, and the temp file is detached before the source is closed.
            database.rawExecSQL("ATTACH DATABASE '" + tempFile.path + "' AS encrypted KEY '';")
            database.rawExecSQL("SELECT sqlcipher_export('encrypted');")
            database.rawExecSQL("DETACH DATABASE encrypted;")
            database.close()

            // The copy is reopened on its own, with the same key that was written in the ATTACH
            // statement, only so its version can be set.
            val encryptedDatabase = SQLiteDatabase.openDatabase(
                tempFile.path,
                "",
                null,
                SQLiteDatabase.OPEN_READWRITE
            )
            encryptedDatabase.version = version
            encryptedDatabase.close()


            // The original is deleted before the rename, so afterwards getDatabasePath(dbName)
            // resolves to the exported copy.
            databaseFile.delete()
            tempFile.renameTo(databaseFile)
            Util.K(context, false)
        } catch (e: Exception) {
            LogUtil.d(e,context)
            throw e
        }
    }





    /**
     * Returns the key for dbName, seeding a random UUID string when both lookups come back null.
     * In the normal path the result is whatever PreferenceHelper.d returns after the optional
     * PreferenceHelper.o call. If anything throws, the fallback uses PreferenceHelper.g and
     * PreferenceHelper.l instead and again seeds a UUID only when g returns null.
     */
    @Throws(IllegalAccessException::class)
    private fun getDbKey(context: Context,dbName: String): String {
        return try {
            //get from unencrypted preferences
            val existingKey = PreferenceHelper.g(context, dbName, null)
            if(PreferenceHelper.d(context,dbName)==null && existingKey==null) {
                PreferenceHelper.o(context, dbName, UUID.randomUUID().toString())
            }
            else if(existingKey!=null) {
                PreferenceHelper.g(context, dbName, null)
            }
            PreferenceHelper.d(context,dbName)
        } catch (e: Exception) {
            if(PreferenceHelper.g(context,dbName,null)==null)
                PreferenceHelper.l(context,dbName, UUID.randomUUID().toString())
            PreferenceHelper.g(context,dbName,null)
        }
    }

    /**
     * Only the database file for dbName is touched. The key string goes through a char array and
     * SQLiteDatabase.getBytes before it reaches encryptFile.
     */
    @Throws(IllegalAccessException::class)
    fun encryptDatabase(context: Context, dbName: String) {
        val password = getDbKey(context,dbName)
        val chars = password.toCharArray()
        val byteKey = SQLiteDatabase.getBytes(chars)
        val databaseFile = context.getDatabasePath(dbName)
        encryptFile(context,databaseFile, byteKey)
    }

    /**
     * Returns DOES_NOT_EXIST for a missing file; otherwise it opens the file read-only with the
     * passphrase given here and reads version to force access. Any exception, including one from a
     * damaged file, is reported as ENCRYPTED. The finally block closes the handle when the open
     * succeeded and skips it when db is still null.
     */
    fun getEncryptionState(dbPath: File): State {
        if (!dbPath.exists()) return State.DOES_NOT_EXIST
        var db: SQLiteDatabase? = null
        return try {
            db = SQLiteDatabase.openDatabase(
                dbPath.absolutePath,
                "",
                null,
                SQLiteDatabase.OPEN_READONLY
            )
            db.version
            State.UNENCRYPTED
        } catch (e: Exception) {
            State.ENCRYPTED
        } finally {
            db?.close()
        }
    }
}
