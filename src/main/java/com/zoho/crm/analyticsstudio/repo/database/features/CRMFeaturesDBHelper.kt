/*
 * Keeps a single-column SQLite table of feature-name strings as a local cache, reached through one
 * lazily created helper returned by getInstance. insertFeatures replaces the whole table contents,
 * isFeatureAvailable reads every row and checks for an exact match, and isFeaturesCached reports
 * whether any row exists. Errors in these three methods are logged as non-fatals and end in a
 * no-op or a false result; clearData has no such guard. A schema version change drops and
 * recreates the table, discarding the cached features.
 */
package com.zoho.crm.analyticsstudio.repo.database.features

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zoho.apptics.crash.AppticsNonFatals

private const val DB_NAME = "zoho_crm_analytics_db"
private const val SQL_CREATE = "CREATE TABLE crm_features (features varchar(50))"
private const val SQL_DELETE = "DROP TABLE IF EXISTS crm_features"
private const val SQL_DELETE_ALL_ROWS = "DELETE from crm_features"
private const val TABLE_NAME = "crm_features"
private const val DB_VERSION = 1

/**
 * The constructor is private, so instances come only from getInstance in the companion.
 */
class CRMFeaturesDBHelper private constructor(mContext: Context) : SQLiteOpenHelper(mContext, DB_NAME, null, DB_VERSION) {

    fun clearData() {
        writableDatabase.execSQL(SQL_DELETE_ALL_ROWS)
    }

    fun insertFeatures(list: List<String>) {
        try {
            // Clearing first makes each call a full replacement, so an empty list leaves the table
            // empty.
            clearData()
            if (list.isNotEmpty()) {
                val db = writableDatabase
                val entries = StringBuilder()
                // Builds one multi-row VALUES clause; for example, ["a","b"] becomes ('a'),('b')
                // and is inserted in a single statement.
                for ((i, feature) in list.withIndex()) {
                    // Single quotes are doubled so the value stays a SQL string literal
                    entries.append("('${feature.replace("'", "''")}')")
                    if (i < list.size - 1) {
                        entries.append(",")
                    }
                }
                val sql = "INSERT INTO $TABLE_NAME (features) VALUES $entries"
                db.execSQL(sql)
            }
        }
        catch (e : Throwable){
            AppticsNonFatals.logNonFatal(e)
        }
    }

    fun isFeatureAvailable(requiredFeature : String): Boolean {
        try {
            val db = readableDatabase
            val entries = mutableListOf<String>()
            val query = "select * from $TABLE_NAME"
            val cursor: Cursor = db.rawQuery(query, null)
            // On an empty table moveToFirst is false, entries stays empty and the result is false.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val model = cursor.getString(cursor.getColumnIndex("features"))
                    entries.add(model)
                    cursor.moveToNext()
                }
            }
            cursor.close()
            // The match is exact and case-sensitive, because it uses List.contains on the stored
            // strings.
            return entries.contains(requiredFeature)
        }
        catch (e : Throwable){
            AppticsNonFatals.logNonFatal(e)
        }
        return false
    }

    fun isFeaturesCached() : Boolean {
        try {
            val db = readableDatabase
            val query = "select * from $TABLE_NAME"
            val cursor: Cursor = db.rawQuery(query, null)
            val count = cursor.count
            cursor.close()
            // Any row at all counts as cached, even if the list was stored with a single entry.
            if (count > 0){
                return true
            }
        }
        catch (e : Throwable){
            AppticsNonFatals.logNonFatal(e)
        }
        return false
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE)
    }

    /**
     * The old table and its rows are dropped, so callers see an uncached state until
     * insertFeatures runs again.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(SQL_DELETE)
        onCreate(db)
    }

    companion object{
        private var instance : CRMFeaturesDBHelper? = null

        /**
         * Once an instance exists, the context passed on later calls is ignored.
         */
        fun getInstance(context: Context) : CRMFeaturesDBHelper{
            return if(instance != null){
                instance!!
            }else{
                instance = CRMFeaturesDBHelper(context)
                instance!!
            }
        }

        /**
         * Only drops the reference; the next getInstance call builds a new helper from the context
         * it is given.
         */
        fun clearInstance(){
            instance = null
        }
    }
}
