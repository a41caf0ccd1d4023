/*
 * Base helper for the SDK's SQLCipher cache databases. Each subclass gives a file name, a version
 * and an encryption flag, and the constructor hands SQLiteOpenHelper the passphrase CommonUtil
 * returns for that flag. Subclasses override onCreate and onUpgrade to build their tables. Every
 * read and write goes through getDatabase, which opens the writable database and recovers from an
 * unreadable file before retrying. encryptDB and decryptDB convert an existing file by exporting
 * it into a temporary database that then takes the original file name.
 */
package com.zoho.crm.sdk.android.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException

import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

import java.io.File

import net.zetetic.database.DefaultDatabaseErrorHandler
import net.zetetic.database.sqlcipher.SQLiteDatabase
import net.zetetic.database.sqlcipher.SQLiteOpenHelper
import net.zetetic.database.sqlcipher.SQLiteStatement

/**
 * DBName is both the helper's database name and the file that encryptDB, decryptDB and
 * deleteAllCache work on.
 */
internal open class DBDataHandler(val isEncryptionApplicable: Boolean, val DBName: String,
                                  DBVersion:Int): SQLiteOpenHelper(ZCRMSDKClient.getInstance().applicationContext,
        DBName, CommonUtil.getCurrentPassphrase(isEncryptionApplicable).toString(), null, DBVersion, 1,
        DefaultDatabaseErrorHandler(),null, false) {
    /**
     * Empty here, so a subclass that does not override it gets no tables.
     */
    override fun onCreate(db: SQLiteDatabase) {

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    // An unreadable database file is first re-encrypted and, failing that, deleted and recreated.
    @Throws(ZCRMSDKException::class)
    private fun getDatabase(): SQLiteDatabase {
        try{
            // SQLiteOpenHelper runs onCreate or onUpgrade during this open when the file is new or
            // has an older version.
            return writableDatabase
        }
        catch (ex: SQLException){
            ex.message?.let {
                // Recovery starts only when the message contains "file is not a database". Any
                // other SQL error, or one with a null message, is wrapped and thrown.
                return if(it.contains("file is not a database")){
                    try{
                        encryptDB()
                        writableDatabase
                    }
                    catch (e: SQLException){
                        e.message?.let {
                            if(it.contains("file is not a database")){
                                // The same error after re-encryption drops the file, so
                                // writableDatabase builds a fresh empty database through onCreate
                                // and the cached data is lost.
                                CommonUtil.deleteDatabase(DBName)
                                writableDatabase
                            }
                            else{
                                throw ZCRMSDKException(e)
                            }
                        }?: throw ZCRMSDKException(e)
                    }
                } else{
                    throw ZCRMSDKException(ex)
                }
            }?: throw ZCRMSDKException(ex)
        }
    }

    @Throws(ZCRMSDKException::class)
    fun rawQuery(query: String, selectionArgs: Array<String>?): Cursor {
        // The caller owns the returned cursor and must close it.
        return getDatabase().rawQuery(query, selectionArgs)
    }

    // Existing rows with the same key are replaced.
    @Throws(ZCRMSDKException::class)
    fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long {
        return getDatabase().insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    @Throws(ZCRMSDKException::class)
    open fun deleteAllCache() {
        ZCRMLogger.logDebug("Deleting ${DBName} Data.")
        // The connection is closed before the file is removed. A later call through getDatabase
        // then opens a new file, which runs onCreate.
        getDatabase().close()
        CommonUtil.deleteDatabase(DBName)
    }

    @Throws(ZCRMSDKException::class)
    fun delete(table: String, whereClause: String?, whereArgs: Array<String>?): Int {
        return getDatabase().delete(table, whereClause, whereArgs)
    }

    @Throws(ZCRMSDKException::class)
    fun update(table: String, values: ContentValues, whereClause: String, whereArgs: Array<String>?): Int {
        return getDatabase().update(table, values, whereClause, whereArgs)
    }

    @Throws(ZCRMSDKException::class)
    fun execSQL(query: String) {
        return getDatabase().execSQL(query)
    }

    // Copies the plaintext database into an encrypted temp database, which then replaces it.
    fun encryptDB() {
        var encryptedDb: SQLiteDatabase
        val oldDbPath = ZCRMSDKClient.getInstance().applicationContext.getDatabasePath(DBName).path
        var oldFile = File(oldDbPath)
        if (!oldFile.exists()) {
            oldFile.getParentFile().mkdirs()
        }
        // The original is opened here only to read its version number. Copying that number into
        // the encrypted file later keeps SQLiteOpenHelper from rerunning onCreate or onUpgrade.
        var decrpytedDb = SQLiteDatabase.openOrCreateDatabase(oldFile.getAbsolutePath(), "", null, DefaultDatabaseErrorHandler())
        val oldVersion = decrpytedDb.version
        decrpytedDb.close()
        // The encrypted copy is built in temp.db. On any failure it is closed and deleted and the
        // exception is rethrown, leaving the original file untouched.
        val encryptedDbPath = ZCRMSDKClient.getInstance().applicationContext.getDatabasePath("temp.db").path
        var newFile = File(encryptedDbPath)
        if (!newFile.exists()) {
            newFile.getParentFile().mkdirs()
        }
        encryptedDb = SQLiteDatabase.openOrCreateDatabase(newFile.getAbsolutePath(), CommonUtil.getCurrentPassphrase(true), null, DefaultDatabaseErrorHandler())
        try {
            // Attaches the original file under the alias plaintext and copies its schema and data
            // into main, the temp database, with sqlcipher_export. It then detaches the original.
            val statement: SQLiteStatement = encryptedDb.compileStatement("ATTACH DATABASE ? AS plaintext KEY ''")
            try {
                statement.bindString(1, decrpytedDb.path!!)
                statement.execute()
                encryptedDb.rawExecSQL("SELECT sqlcipher_export('main', 'plaintext')")
                encryptedDb.rawExecSQL("DETACH DATABASE plaintext")
                encryptedDb.version = oldVersion
            } finally {
                statement.close()
            }
        } catch (e: Exception) {
            encryptedDb.close()
            newFile.delete()
            throw e
        }
        encryptedDb.close()
        // temp.db replaces DBName only after the export has succeeded.
        CommonUtil.checkAndRenameDatabase("temp.db", DBName)
        if (!oldFile.exists()) {
            oldFile.getParentFile().mkdirs()
        }
    }

    // If the database cannot be opened without a key, it is exported into a plaintext copy that replaces it.
    @Throws(ZCRMSDKException::class)
    fun decryptDB() {
        var decryptedDb: SQLiteDatabase

        val encryptedDbPath = ZCRMSDKClient.getInstance().applicationContext.getDatabasePath(DBName)

        try{
            if(encryptedDbPath.exists()) {
                // A file that opens here without a key needs no conversion, so the method ends; a
                // missing file is also left alone.
                decryptedDb = SQLiteDatabase.openDatabase(encryptedDbPath.absolutePath, null as ByteArray?, null, 0, null)
                decryptedDb.close()
            }
        }
        catch (ex: SQLiteException){
            ex.message?.let {
                if(it.contains("file is not a database")){
                    try{
                        if(encryptedDbPath.exists()) {
                            // The copy is built in plaintext.db, and the conversion is skipped
                            // when that file already exists.
                            val oldDbPath = ZCRMSDKClient.getInstance().applicationContext.getDatabasePath("plaintext.db")
                            if(!oldDbPath.exists()) {
                                // The file must open with CommonUtil.getPassphrase(). If it does
                                // not, the same "file is not a database" error reaches the inner
                                // catch, which deletes the database.
                                decryptedDb = SQLiteDatabase.openOrCreateDatabase(encryptedDbPath.absolutePath, CommonUtil.getPassphrase(), null, DefaultDatabaseErrorHandler())
                                var dbVersion = 1
                                if(decryptedDb.isOpen) {
                                    val statement: SQLiteStatement = decryptedDb.compileStatement("ATTACH DATABASE ? AS plaintext KEY ''")
                                    statement.bindString(1, oldDbPath.path)
                                    statement.execute()
                                    statement.close()
                                    // With one argument, sqlcipher_export writes main into the
                                    // attached database.
                                    decryptedDb.rawExecSQL("SELECT sqlcipher_export('plaintext')")
                                    decryptedDb.rawExecSQL("DETACH DATABASE plaintext")
                                    // Carries the version into the copy so SQLiteOpenHelper sees
                                    // no change. It stays 1 if the database did not open.
                                    dbVersion = decryptedDb.version
                                    decryptedDb.close()
                                }
                                if (oldDbPath.exists()) {
                                    decryptedDb = SQLiteDatabase.openOrCreateDatabase(oldDbPath.path, "", null, DefaultDatabaseErrorHandler())
                                    decryptedDb.version = dbVersion
                                    decryptedDb.close()
                                    // The encrypted original is deleted only once the copy exists;
                                    // plaintext.db is then renamed to DBName.
                                    encryptedDbPath.delete()
                                }
                                CommonUtil.checkAndRenameDatabase("plaintext.db", DBName)
                                oldDbPath.delete()
                            }
                        }
                    }
                    catch (e: SQLiteException){
                        e.message?.let {
                            if(it.contains("file is not a database")){
                                CommonUtil.deleteDatabase(DBName)
                            }
                            else{
                                ZCRMLogger.logError(ZCRMSDKException(e))
                            }
                        }?: ZCRMLogger.logError(ZCRMSDKException(e))
                    }
                    catch (e: Exception){
                        ZCRMLogger.logError(ZCRMSDKException(e))
                    }
                }
                else{
                    ZCRMLogger.logError(ZCRMSDKException(ex))
                }
            }?: ZCRMLogger.logError(ZCRMSDKException(ex))
        }
        catch (e: Exception){
            // Failures on these paths are logged and not thrown, so callers of decryptDB never see
            // an exception from it.
            ZCRMLogger.logError(ZCRMSDKException(e))
        }
    }
}
