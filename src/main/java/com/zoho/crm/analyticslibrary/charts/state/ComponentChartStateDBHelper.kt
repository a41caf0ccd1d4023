/*
 * Keeps one SQLite table keyed by chart id that stores each chart's colour start index and its
 * data-label flag. A reserved row, keyed by NEXT_START_INDEX_ID, holds a shared counter: the start
 * index the next new chart will get. Callers first make sure the counter row exists, then either
 * read a chart's stored start or insert a new row with the counter value, then raise the counter.
 * Reads fetch columns by position (1 is startIndex, 2 is isDataLabelsEnabled), so they depend on
 * the column order that onCreate sets.
 */
package com.zoho.crm.analyticslibrary.charts.state

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 * Provides access to the local table which maintains the color start index and the data label
 * state of each chart.
 */
class ComponentChartStateDBHelper private constructor(context: Context)
    : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "analytics_db"
        private const val DB_VERSION = 2
        private const val TABLE_NAME = "zchart_colors"
        private const val SQL_DELETE = "DROP TABLE IF EXISTS $TABLE_NAME"
        private const val SQL_DELETE_ALL_ROWS = "DELETE from $TABLE_NAME"
        /**
         * Reserved zchartId for the counter row; it lives in the same key column as real chart
         * ids.
         */
        private const val NEXT_START_INDEX_ID = -555L
        private var instance: ComponentChartStateDBHelper? = null

        /**
         * Lazily creates one helper on the first call; later calls return that helper and ignore
         * the context passed in.
         */
        fun getInstance(context: Context): ComponentChartStateDBHelper {
            if(instance == null)
                instance = ComponentChartStateDBHelper(context)
            return instance!!
        }
    }

    /**
     * Deletes every row, including the counter row, so the next palette request re-seeds the
     * counter at 0 and every chart is given a new start.
     */
    fun clearData() {
        writableDatabase.execSQL(SQL_DELETE_ALL_ROWS)
    }

    @Throws(ZCRMException::class)
    fun getDataLabelState(componentId: Long,
                          defaultValue: DataLabelsState = DataLabelsState.NOT_APPLICABLE): DataLabelsState {
        val cursor: Cursor = writableDatabase.rawQuery("SELECT * FROM $TABLE_NAME WHERE zchartId = '${componentId}'", arrayOf())
        // Column 2 holds isDataLabelsEnabled
        val value = if (cursor.moveToFirst()) {
            cursor.getInt(2)
        } else {
            defaultValue.value
        }
        if (!cursor.isClosed) {
            cursor.close()
        }
        // A missing row yields the caller's default; a stored value other than -1, 0 or 1 makes
        // getState throw ZCRMException.
        return DataLabelsState.getState(value)
    }

    /**
     * Returns 0 when the counter row is missing.
     */
    fun getNextStartIndex(): Int {
        val index = getStartIndex(NEXT_START_INDEX_ID)
        return index ?: 0
    }

    /**
     * Returns null only when the chart has no row; a row created by setDataLabelState reads as
     * start 0.
     */
    fun getStartIndex(id: Long): Int? {
        val cursor: Cursor = readableDatabase.rawQuery("SELECT * FROM $TABLE_NAME WHERE zchartId = '$id'", arrayOf())
        val startIndex = if (cursor.moveToFirst()) {
            cursor.getInt(1)
        } else {
            null
        }
        if (!cursor.isClosed) {
            cursor.close()
        }
        return startIndex
    }

    fun insertNextStartIndex(startIndex: Int) {
        insertZChart(NEXT_START_INDEX_ID, startIndex)
    }

    /**
     * A plain INSERT leaves isDataLabelsEnabled at its column default of -1. Because zchartId is
     * the primary key, inserting an id that already exists fails, so callers check
     * isStartIndexAvailable first.
     */
    fun insertZChart(id: Long, startIndex: Int) {
        val values = "(\"$id\",\"$startIndex\")"
        writableDatabase.execSQL("INSERT INTO $TABLE_NAME " +
                "(zchartId , startIndex ) VALUES $values")
    }

    fun isNextIndexAvailable(): Boolean {
        val cursor: Cursor = readableDatabase.rawQuery("SELECT * FROM $TABLE_NAME WHERE zchartId = '$NEXT_START_INDEX_ID'", arrayOf())
        val available = cursor.moveToFirst()
        if (!cursor.isClosed) {
            cursor.close()
        }
        return available
    }

    fun isStartIndexAvailable(id: Long): Boolean {
        val cursor: Cursor = readableDatabase.rawQuery("SELECT * FROM $TABLE_NAME WHERE zchartId = '$id'", arrayOf())
        val available = cursor.moveToFirst()
        if (!cursor.isClosed) {
            cursor.close()
        }
        return available
    }

    /**
     * Column order is zchartId, startIndex, isDataLabelsEnabled, and the positional getInt calls
     * depend on it. A failure here is printed rather than rethrown.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val query = "CREATE TABLE $TABLE_NAME (zchartId varchar(20) PRIMARY KEY, " +
                " startIndex INTEGER, " +
                "isDataLabelsEnabled INTEGER NOT NULL DEFAULT ${DataLabelsState.NOT_APPLICABLE.value})"

        try {
            db.execSQL(query)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds the data-label column with the same default that onCreate uses, so rows from version 1
     * read as NOT_APPLICABLE.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (newVersion >= 2) {
            db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN " +
                    "isDataLabelsEnabled INTEGER NOT NULL DEFAULT " +
                    "${DataLabelsState.NOT_APPLICABLE.value}")
        }
    }

    /**
     * INSERT OR REPLACE writes the whole row; the component's existing startIndex is kept, or 0 when it has no row.
     */
    fun setDataLabelState(componentId: Long, state: DataLabelsState) {
        // Example: the row (5, 3, -1) with ENABLED becomes (5, 3, 1); a chart with no row gets (5,
        // 0, 1).
        writableDatabase.execSQL("INSERT OR REPLACE INTO $TABLE_NAME " +
                "VALUES($componentId, COALESCE((SELECT startIndex FROM $TABLE_NAME " +
                "WHERE zchartId = ?), 0), ${state.value});", arrayOf(componentId.toString())
        )
    }

    /**
     * This changes only an existing counter row and is a no-op when that row is missing, so
     * callers insert the row first.
     */
    fun updateNextStartIndex(startIndex: Int) {
        writableDatabase.execSQL("UPDATE $TABLE_NAME SET startIndex = $startIndex " +
                "WHERE zchartId = '$NEXT_START_INDEX_ID'")
    }
}
