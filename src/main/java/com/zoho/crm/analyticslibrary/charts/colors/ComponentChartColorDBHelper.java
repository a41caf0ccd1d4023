/*
 * Keeps each chart's color start index in one SQLite table, plus a row keyed -555 that holds the
 * shared index the next new chart will get. Each method opens the database, runs one statement
 * built by string concatenation and closes it again. The -555 row must be inserted once, through
 * initStartIndex, before updateStartIndex has any effect. Ids are stored in a varchar column and
 * matched as quoted text.
 */
package com.zoho.crm.analyticslibrary.charts.colors;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class ComponentChartColorDBHelper extends SQLiteOpenHelper {
    public ComponentChartColorDBHelper(Context context) {
        // Opens the database named analytics_db at schema version 1, with the default cursor
        // factory.
        super(context, "analytics_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The catch swallows any creation error, so calling this again while the table exists
            // leaves its rows in place.
            db.execSQL("CREATE TABLE zchart_colors (zchartId varchar(20) PRIMARY KEY,  startIndex INTEGER" +
                    ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change reruns table creation, and because that error is caught, the existing
        // data is kept.
        onCreate(db);
    }

    // The row with id -555 holds the shared start index for the next chart.
    public final void initStartIndex(int startIndex) {
        // This is a plain insert, so a second call hits the primary key and throws; callers check
        // hasDefaultColors first.
        insertStartIndex(-555, startIndex);

    }

    /**
     * Builds a values tuple such as ("42","7") for chartId 42 and startIndex 7; the INTEGER column
     * stores 7 as a number, and a repeated chartId fails on the primary key.
     */
    public final void insertStartIndex(long chartId, int startIndex) {
        SQLiteDatabase db = getWritableDatabase();
        StringBuilder valueBuilder = new StringBuilder();
        valueBuilder.append("(\"");
        valueBuilder.append(chartId);
        valueBuilder.append("\",\"");
        valueBuilder.append(startIndex);
        valueBuilder.append("\")");
        String valueString = valueBuilder.toString();
        String query = "INSERT INTO zchart_colors (zchartId , startIndex ) VALUES " + valueString;
        db.execSQL(query);
        db.close();
    }

    /**
     * Returns true when any row matches; the cursor is closed before the database.
     */
    public final boolean hasChartColors(long chartid) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM zchart_colors WHERE zchartId = '" + chartid + "'";
        String[] selectionArgs = new String[0];
        Cursor cursor = db.rawQuery(query, selectionArgs);
        boolean found = cursor.moveToFirst();
        if (!cursor.isClosed()) {
            cursor.close();
        }

        db.close();
        return found;
    }

    /**
     * Only the -555 row changes, and if it is absent no row is updated.
     */
    public final void updateStartIndex(int startIndex) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "UPDATE zchart_colors SET startIndex = " + startIndex + " WHERE zchartId = '" + -555 + "'";
        db.execSQL(sql);
        db.close();
    }

    /**
     * Also removes the -555 row, so the next allocation recreates it at 0.
     */
    public final void clearColors() {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "DELETE from zchart_colors";
        db.execSQL(sql);
        db.close();
    }


    /**
     * Falls back to 0 when the -555 row is missing.
     */
    public final int getStartIndex() {
        Integer index = queryStartIndex(-555);
        return index != null ? index : 0;
    }

    public final Integer queryStartIndex(long chartId) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM zchart_colors WHERE zchartId = '" + chartId +
                "'";
        String[] selectionArgs = new String[0];

        Integer result;
        Cursor cursor = db.rawQuery(query, selectionArgs);
        boolean found = cursor.moveToFirst();
        // Column 1 is startIndex, because SELECT * returns zchartId first; a missing row gives
        // null.
        result = found ? cursor.getInt(1) : null;
        if (!cursor.isClosed()) {
            cursor.close();
        }

        db.close();
        return result;
    }

    public final boolean hasDefaultColors() {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM zchart_colors WHERE zchartId = '-555'";
        String[] selectionArgs = new String[0];
        Cursor cursor = db.rawQuery(query, selectionArgs);
        boolean found = cursor.moveToFirst();
        if (!cursor.isClosed()) {
            cursor.close();
        }

        db.close();
        return found;
    }


    /**
     * Has no members; the static block creates one and discards it.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    static {
        new Companion();
    }
}
