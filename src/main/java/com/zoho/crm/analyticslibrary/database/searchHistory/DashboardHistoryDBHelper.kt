/*
 * Keeps a SQLite history of dashboards in a single table. Each row stores an id, a name, a
 * favourite flag and one CacheState column per dashboard filter. insertDashboard replaces a row
 * and then trims the filter's visible entries to five. markDashboardsAsExist checks unresolved
 * rows against a fetched list. removeDashboards and clearData(filter) mark a filter's rows as
 * cleared. After these changes, deleteUnUsedDashboards drops rows that no filter still needs.
 * getAllDashboards returns the DATA_EXIST rows of one filter in reversed cursor order, and the
 * trimming step depends on that order.
 */
package com.zoho.crm.analyticslibrary.database.searchHistory

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.zoho.crm.analyticslibrary.database.DBUtils.getColumnName
import com.zoho.crm.analyticslibrary.model.Dashboard
import com.zoho.crm.analyticslibrary.model.ZCRMBaseDashboard
import com.zoho.crm.sdk.android.common.CommonUtil

/**
 * Callers cannot use the private constructor, so instances come only through getInstance, which
 * reuses a single cached helper.
 */
internal class DashboardHistoryDBHelper private constructor( context: Context): SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION){

    companion object {
        /**
         * The static field only ever holds the application context that getInstance passes in,
         * never the caller's own context.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: DashboardHistoryDBHelper? = null

        private const val DB_NAME = "dashboard_history"
        /**
         * When a database file on the device has a lower stored version, SQLiteOpenHelper calls
         * onUpgrade before the database is first used.
         */
        private const val DB_VERSION = 2
        private val SQL_DELETE = "DROP TABLE IF EXISTS $TABLE_NAME"

        private const val TABLE_NAME = "dashboard_history_table"
        /**
         * Removes every row but keeps the table and its columns.
         */
        private const val SQL_DELETE_ALL_ROWS = "DELETE from $TABLE_NAME"

        /**
         * Creates the helper lazily on the first call and returns the same object on every later
         * call, whatever context is passed then.
         */
        fun getInstance(context: Context): DashboardHistoryDBHelper {
            if (instance == null) {
                instance = DashboardHistoryDBHelper(context.applicationContext)
            }
            return instance!!
        }
    }

    /**
     * Holds the context given to the constructor, which is the application context when the helper
     * is built through getInstance.
     */
    val context = context
    /**
     * The per-filter state of a row: DEFAULT means not yet resolved, DATA_EXIST means shown under
     * the filter, DATA_NOT_EXIST means checked and absent, and CLEARED means removed from the
     * filter. deleteUnUsedDashboards relies on the ordering of these numbers.
     */
    internal enum class CacheState(val value: Int) {

        DEFAULT(2),
        DATA_EXIST(1),
        DATA_NOT_EXIST(0),
        CLEARED(-1);

        companion object {
            /**
             * Maps a stored integer back to its state and throws IllegalArgumentException for any
             * value outside 2, 1, 0 and -1, which also makes getDashboard throw.
             */
            fun getCacheState(value: Int): CacheState {
                return when(value) {
                    2 -> DEFAULT
                    1 -> DATA_EXIST
                    0 -> DATA_NOT_EXIST
                    -1 -> CLEARED
                    else -> throw IllegalArgumentException("$value is not a correct argument")
                }
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        // dashboardId is varchar, so SQLite gives it text affinity, and a Long id is stored as
        // text. Each filter column starts at DEFAULT (2).
        val sqlQuery = ("CREATE TABLE $TABLE_NAME (" +
                "dashboardId varchar(20) PRIMARY KEY," +
                "name varchar(200), " +
                "isFavorite INTEGER, " +
                "isInCreatedByMe INTEGER NOT NULL DEFAULT ${CacheState.DEFAULT.value}, " +
                "isInSharedWithMe INTEGER NOT NULL DEFAULT ${CacheState.DEFAULT.value}, " +
                "isInPublic INTEGER NOT NULL DEFAULT ${CacheState.DEFAULT.value}, " +
                "isInPrivate INTEGER NOT NULL DEFAULT ${CacheState.DEFAULT.value}," +
                "isInAll INTEGER NOT NULL DEFAULT ${CacheState.DEFAULT.value}," +
                "isInFavourite INTEGER NOT NULL DEFAULT ${CacheState.DEFAULT.value})")
        // A failure here is only printed, so the helper can go on without the table, and later
        // queries would then fail.
        try {
            db.execSQL(sqlQuery)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The six filter columns are added with DEFAULT (2) so that rows already present pass
        // CacheState.getCacheState when they are read back.
        if (newVersion >= 2) {
            db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN isInCreatedByMe INTEGER NOT NULL DEFAULT ${CacheState.DEFAULT.value}")
            db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN isInSharedWithMe INTEGER NOT NULL DEFAULT ${CacheState.DEFAULT.value}")
            db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN isInPublic INTEGER NOT NULL DEFAULT ${CacheState.DEFAULT.value}")
            db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN isInPrivate INTEGER NOT NULL DEFAULT ${CacheState.DEFAULT.value}")
            db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN isInAll INTEGER NOT NULL DEFAULT ${CacheState.DEFAULT.value}")
            db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN isInFavourite INTEGER NOT NULL DEFAULT ${CacheState.DEFAULT.value}")
            // Must run after the ALTER statements, because getDashboard reads every filter column.
            reverseEntries(db)
        }
    }

    /**
     * Deletes the history of every filter at once, unlike clearData(dashboardFilter).
     */
    fun clearData() {
        val db = this.writableDatabase
        db.execSQL(SQL_DELETE_ALL_ROWS)
    }

    @SuppressLint("Range")
    private fun getDashboard(cursor: Cursor): Dashboard {
        // The id is stored as text and parsed back to Long, so a non-numeric value would throw
        // NumberFormatException.
        val id = cursor.getString(cursor.getColumnIndex("dashboardId")).toLong()
        val name = cursor.getString(cursor.getColumnIndex("name"))
        val isFavorite = (cursor.getInt(cursor.getColumnIndex("isFavorite")) == 1)
        val dashboard = Dashboard(id, name)
        dashboard.isFavorite = isFavorite
        // The map keys match the column names, which lets insertDashboard and insertDashboards
        // write the values back under the same keys.
        dashboard.filterMap["isInFavourite"] = CacheState.getCacheState(cursor.getInt(cursor.getColumnIndex("isInFavourite")))
        dashboard.filterMap["isInCreatedByMe"] = CacheState.getCacheState(cursor.getInt(cursor.getColumnIndex("isInCreatedByMe")))
        dashboard.filterMap["isInPrivate"] = CacheState.getCacheState(cursor.getInt(cursor.getColumnIndex("isInPrivate")))
        dashboard.filterMap["isInPublic"] = CacheState.getCacheState(cursor.getInt(cursor.getColumnIndex("isInPublic")))
        dashboard.filterMap["isInSharedWithMe"] = CacheState.getCacheState(cursor.getInt(cursor.getColumnIndex("isInSharedWithMe")))
        dashboard.filterMap["isInAll"] = CacheState.getCacheState(cursor.getInt(cursor.getColumnIndex("isInAll")))

        return dashboard
    }

    /**
     * Resolves the rows that are DEFAULT or DATA_NOT_EXIST for the filter. Rows whose id appears
     * in dashboards become DATA_EXIST, and the rest become DATA_NOT_EXIST. Rows that are already
     * DATA_EXIST or CLEARED are left as they are. Example: A=2, B=0, C=-1 with dashboards {A, C}
     * gives A=1, B=0, C=-1.
     */
    fun markDashboardsAsExist(dashboards: List<ZCRMBaseDashboard>, dashboardFilter: CommonUtil.DashboardFilter) {
        val db = this.writableDatabase
        val selectQuery = "SELECT dashboardId FROM $TABLE_NAME WHERE ${getColumnName(dashboardFilter)} = ${CacheState.DATA_NOT_EXIST.value} OR ${getColumnName(dashboardFilter)} = ${CacheState.DEFAULT.value} "
        val cursor = db.rawQuery(selectQuery, null)
        var updateExist = ""
        var updateNotExist = ""
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast) {
                @SuppressLint("Range")
                val id = cursor.getString(cursor.getColumnIndex("dashboardId"))

                // Matching is by numeric id only, and names are not compared.
                val dashboard = dashboards.find { it.id == id.toLong()}
                if (dashboard != null)
                    updateExist += "dashboardId = \"$id\" OR "
                else
                    updateNotExist += "dashboardId = \"$id\" OR "

                cursor.moveToNext()
            }

        if (updateExist != "") {
            // Drops the trailing " OR " added after the last id, so the WHERE clause ends on a
            // condition.
            updateExist = updateExist.removeSuffix(" OR ")
            db.execSQL("UPDATE $TABLE_NAME SET ${getColumnName(dashboardFilter)} = ${CacheState.DATA_EXIST.value} WHERE $updateExist")
        }
        if (updateNotExist != "") {
            updateNotExist = updateNotExist.removeSuffix(" OR ")
            db.execSQL("UPDATE $TABLE_NAME SET ${getColumnName(dashboardFilter)} = ${CacheState.DATA_NOT_EXIST.value} WHERE $updateNotExist")
        }
        // Runs after both updates, so rows that have just become DATA_NOT_EXIST in their last
        // relevant column are removed.
        deleteUnUsedDashboards()
        cursor.close()
    }

    /**
     * Deletes a row only when all six filter columns are below DATA_EXIST (1), that is 0 or -1. A
     * value of DEFAULT (2) in any column keeps the row, so rows not yet resolved for some filter
     * survive.
     */
    private fun deleteUnUsedDashboards() {
        val db = this.writableDatabase
        val cacheVal = CacheState.DATA_EXIST.value
        db.execSQL("DELETE FROM $TABLE_NAME " +
                "WHERE isInCreatedByMe < $cacheVal " +
                "AND isInFavourite < $cacheVal " +
                "AND isInSharedWithMe < $cacheVal " +
                "AND isInPublic < $cacheVal " +
                "AND isInPrivate < $cacheVal " +
                "AND isInAll < $cacheVal")
    }

    /**
     * Delegates to removeDashboards, so only this filter's DATA_EXIST rows change.
     */
    fun clearData(dashboardFilter: CommonUtil.DashboardFilter) {
        // Marks entries of this filter as cleared; rows that other filters still use are kept.
        removeDashboards(dashboardFilter)
    }

    fun getAllDashboards(dashboardFilter: CommonUtil.DashboardFilter): ArrayList<ZCRMBaseDashboard> {
        // Only rows currently shown under the filter are returned, and DEFAULT, DATA_NOT_EXIST and
        // CLEARED rows are skipped.
        val selectQuery = "SELECT * from $TABLE_NAME WHERE ${getColumnName(dashboardFilter)} = ${CacheState.DATA_EXIST.value}"
        val db = this.readableDatabase
        val dashBoardList = ArrayList<ZCRMBaseDashboard>()
        val cursor = db.rawQuery(selectQuery, null)
        if (cursor.moveToFirst())
            while(!cursor.isAfterLast) {
                dashBoardList.add(getDashboard(cursor))
                cursor.moveToNext()
            }
        cursor.close()
        // The cursor order is reversed. markDashboardsAsCleared keeps the first five entries of
        // this reversed list.
        dashBoardList.reverse()
        return dashBoardList
    }

    fun insertDashboard(historyDashboard: Dashboard, dashboardFilter: CommonUtil.DashboardFilter) {
        // Deleting the old row first avoids a primary-key clash and lets the re-inserted row take
        // a new position in the table.
        removeDashboard(historyDashboard.id.toString())
        insertDashboard(historyDashboard)
        // Trimming runs after the insert so the new entry is counted among the filter's entries.
        markDashboardsAsCleared(dashboardFilter)
    }

    /**
     * Every one of the six filterMap keys must be present, because a missing key makes !! throw
     * NullPointerException before anything is written.
     */
    private fun insertDashboard(historyDashboard: Dashboard) {
        val db = this.writableDatabase
        val contentValues = ContentValues(9)
        contentValues.put("dashboardId", historyDashboard.id)
        contentValues.put("name", historyDashboard.name)
        contentValues.put("isFavorite", if (historyDashboard.isFavorite) 1 else 0)
        contentValues.put("isInCreatedByMe", historyDashboard.filterMap["isInCreatedByMe"]!!.value)
        contentValues.put("isInSharedWithMe", historyDashboard.filterMap["isInSharedWithMe"]!!.value)
        contentValues.put("isInPublic", historyDashboard.filterMap["isInPublic"]!!.value)
        contentValues.put("isInPrivate", historyDashboard.filterMap["isInPrivate"]!!.value)
        contentValues.put("isInAll", historyDashboard.filterMap["isInAll"]!!.value)
        contentValues.put("isInFavourite", historyDashboard.filterMap["isInFavourite"]!!.value)
        db.insert(TABLE_NAME, null, contentValues)
    }

    /**
     * Deletes at most one row, since dashboardId is the primary key.
     */
    private fun removeDashboard(id: String) {
        val db = this.writableDatabase
        val deleteQuery = "DELETE FROM $TABLE_NAME WHERE dashboardId = \"$id\""
        db.execSQL(deleteQuery)
    }

    /**
     * Reads all rows, empties the table, and writes the rows back in reverse order in one
     * statement, which flips the stored order.
     */
    private fun reverseEntries(db: SQLiteDatabase) {
        val selectQuery = "SELECT * FROM $TABLE_NAME"
        val cursor = db.rawQuery(selectQuery, null)
        val historyList = arrayListOf<Dashboard>()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                historyList.add(getDashboard(cursor))
                cursor.moveToNext()
            }
        }
        db.execSQL(SQL_DELETE_ALL_ROWS)
        // The guard keeps insertDashboards from being called with an empty list, which would leave
        // an INSERT with no VALUES tuples.
        if (historyList.size > 0) {
            historyList.reverse()
            insertDashboards(db, historyList)
        }
        cursor.close()
    }

    /**
     * Builds a single multi-row INSERT, one parenthesised tuple per dashboard in list order. Every
     * filterMap key must be present, as in insertDashboard.
     */
    internal fun insertDashboards(db: SQLiteDatabase, list: List<Dashboard>) {
        var insertQuery    : String    = ""
        insertQuery   += ("INSERT INTO $TABLE_NAME (dashboardId , name , isFavorite, "
                + "isInCreatedByMe, isInSharedWithMe, isInPublic, isInPrivate, isInAll, isInFavourite) VALUES ")

        for(index in list.indices){
            val historyDashboard = list[index]
            val id          : Long = historyDashboard.id
            // Quotes inside the name are doubled so the quoted value stays intact
            val name           : String = historyDashboard.name.replace("\"", "\"\"")
            val isFavorite = if (historyDashboard.isFavorite) 1 else 0
            val isInCreatedByMe = historyDashboard.filterMap["isInCreatedByMe"]!!.value
            val isInSharedWithMe = historyDashboard.filterMap["isInSharedWithMe"]!!.value
            val isInPublic = historyDashboard.filterMap["isInPublic"]!!.value
            val isInPrivate = historyDashboard.filterMap["isInPrivate"]!!.value
            val isInAll = historyDashboard.filterMap["isInAll"]!!.value
            val isInFavourite = historyDashboard.filterMap["isInFavourite"]!!.value
            // The id and the escaped name are double-quoted, and the flag and state values are
            // written as bare integers.
            insertQuery += "(\"" + id + "\",\"" + name + "\"," + isFavorite + ", " + isInCreatedByMe + ", " + isInSharedWithMe + ", " + isInPublic + ", " + isInPrivate + ", " + isInAll + ", " + isInFavourite + ")"
            // A comma separates the tuples. Example: with three dashboards, commas follow the
            // first and second tuples only.
            if (index < list.size - 1)
                insertQuery += ","
        }
        db.execSQL(insertQuery)
    }

    // Keeps the five most recent entries for the filter and marks the older ones as cleared
    private fun markDashboardsAsCleared(dashboardFilter: CommonUtil.DashboardFilter) {
        val db = this.writableDatabase
        var query   = "UPDATE $TABLE_NAME SET ${getColumnName(dashboardFilter)} = ${CacheState.CLEARED.value} WHERE "
        var isExtra = false
        val dashboards = getAllDashboards(dashboardFilter)
        // Example: seven DATA_EXIST entries give subList(5, 7), so the two at indices 5 and 6
        // become CLEARED. With exactly five, subList(5, 5) is empty and no update runs.
        if (dashboards.size >= 5) {
            val dashboardsList = dashboards.subList(5, dashboards.size)
            for (dashboard in dashboardsList) {
                query += "dashboardId = \"${dashboard.id}\" OR "
                isExtra = true
            }
        }
        // Removes the trailing " OR ". isExtra then stops a statement whose WHERE clause is empty
        // from running.
        query = query.removeSuffix(" OR ")
        if (isExtra) {
            db.execSQL(query)
        }
    }

    /**
     * Only DATA_EXIST rows of this filter become CLEARED. The cleanup then deletes rows that no
     * other filter holds as DATA_EXIST or DEFAULT.
     */
    fun removeDashboards(dashboardFilter: CommonUtil.DashboardFilter) {
        val column = getColumnName(dashboardFilter)
        val updateQuery = "UPDATE $TABLE_NAME SET $column = ${CacheState.CLEARED.value} WHERE $column = ${CacheState.DATA_EXIST.value}"
        val db = this.writableDatabase
        db.execSQL(updateQuery)
        deleteUnUsedDashboards()
    }
}
