/*
 * Stores and reads currency display formats in the SQLite table currency_format_info through Room,
 * mapping each row to a CurrencyFormatInfo. The three write paths (upsert, delete by ISO code,
 * delete all) each run in their own transaction; the two delete statements are compiled once in
 * the constructor and reused through acquire/release. The two reads build a pooled query on each
 * call and walk a cursor, keeping null text columns as null. Every method first asserts that the
 * caller is not inside a suspending transaction, so these blocking calls throw if used from one.
 */
package com.zoho.crm.analyticsstudio.repo.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CurrencyFormatDao_Impl implements CurrencyFormatDao {
    private final RoomDatabase db;
    /**
     * Binds the five CurrencyFormatInfo properties, in column order, to the placeholders of the
     * INSERT OR REPLACE query below.
     */
    private final EntityInsertionAdapter<CurrencyFormatInfo> insertionAdapterOfCurrencyFormatInfo;
    /**
     * Shared across calls; each use must pair acquire with release so the single compiled
     * statement is handed back for the next caller.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteDashboardInfo;
    private final SharedSQLiteStatement preparedStmtOfCurrencyClearData;

    public CurrencyFormatDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfCurrencyFormatInfo = new EntityInsertionAdapter<CurrencyFormatInfo>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with an existing unique or primary key
                // replaces the old row instead of failing, so inserting the same key twice leaves
                // one row holding the newer values.
                return "INSERT OR REPLACE INTO `currency_format_info` (`iso_code`,`currency_symbol`,`decimal_places`,`decimal_separator`,`thousand_separator`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CurrencyFormatInfo value) {
                // bindString is only reached with a non-null value; a null property is stored as
                // SQL NULL instead.
                if (value.getIsoCode() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getIsoCode());
                }
                if (value.getCurrencySymbol() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getCurrencySymbol());
                }
                // Decimal places is a primitive int, so it has no null branch and is widened to
                // long for binding.
                statement.bindLong(3, value.getDecimalPlaces());
                if (value.getDecimalSeparator() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDecimalSeparator());
                }
                if (value.getThousandSeparator() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getThousandSeparator());
                }
            }
        };
        this.preparedStmtOfDeleteDashboardInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM currency_format_info WHERE iso_code = ?";
                return _query;
            }
        };
        this.preparedStmtOfCurrencyClearData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM currency_format_info";
                return _query;
            }
        };
    }

    @Override
    public void insertCurrencyFormatInfo(final CurrencyFormatInfo currencyFormatInfo) {
        this.db.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the write back.
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfCurrencyFormatInfo.insert(currencyFormatInfo);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteDashboardInfo(final String currencyIsoCode) {
        this.db.assertNotSuspendingTransaction();
        // The argument is bound after acquire and before the transaction, so the same statement
        // object is both executed and released.
        final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteDashboardInfo.acquire();
        int _argIndex = 1;
        // A null code binds NULL, and iso_code = NULL is never true in SQL, so the call deletes
        // nothing rather than failing.
        if (currencyIsoCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, currencyIsoCode);
        }
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // Release sits in finally after endTransaction so the shared statement is returned
            // even when the delete throws.
            this.preparedStmtOfDeleteDashboardInfo.release(_stmt);
        }
    }

    @Override
    public void currencyClearData() {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.preparedStmtOfCurrencyClearData.acquire();
        this.db.beginTransaction();
        try {
            // With no WHERE clause this removes every row in the table; the table itself stays.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfCurrencyClearData.release(_stmt);
        }
    }

    @Override
    public CurrencyFormatInfo getCurrencyFormatInfo(final String currencyIsoCode) {
        final String _sql = "SELECT * FROM currency_format_info WHERE iso_code = ?";
        // Takes a pooled query object sized for one bound argument; it must be released once the
        // cursor is done with it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As with the delete, a null code matches no row, so the method then returns null.
        if (currencyIsoCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currencyIsoCode);
        }
        this.db.assertNotSuspendingTransaction();
        // The false flag asks for no copied cursor and null passes no cancellation signal, so the
        // live cursor is read and closed here.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name once before reading; a missing column throws
            // instead of yielding wrong data.
            final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_code");
            final int _cursorIndexOfCurrencySymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_symbol");
            final int _cursorIndexOfDecimalPlaces = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_places");
            final int _cursorIndexOfDecimalSeparator = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_separator");
            final int _cursorIndexOfThousandSeparator = CursorUtil.getColumnIndexOrThrow(_cursor, "thousand_separator");
            final CurrencyFormatInfo _result;
            // Only the first row is mapped; further matches are ignored, and no match gives a null
            // result.
            if (_cursor.moveToFirst()) {
                final String _tmpIsoCode;
                if (_cursor.isNull(_cursorIndexOfIsoCode)) {
                    _tmpIsoCode = null;
                } else {
                    _tmpIsoCode = _cursor.getString(_cursorIndexOfIsoCode);
                }
                final String _tmpCurrencySymbol;
                if (_cursor.isNull(_cursorIndexOfCurrencySymbol)) {
                    _tmpCurrencySymbol = null;
                } else {
                    _tmpCurrencySymbol = _cursor.getString(_cursorIndexOfCurrencySymbol);
                }
                final int _tmpDecimalPlaces;
                // A NULL decimal_places is read by getInt as 0, since the int field cannot hold
                // null.
                _tmpDecimalPlaces = _cursor.getInt(_cursorIndexOfDecimalPlaces);
                final String _tmpDecimalSeparator;
                if (_cursor.isNull(_cursorIndexOfDecimalSeparator)) {
                    _tmpDecimalSeparator = null;
                } else {
                    _tmpDecimalSeparator = _cursor.getString(_cursorIndexOfDecimalSeparator);
                }
                final String _tmpThousandSeparator;
                if (_cursor.isNull(_cursorIndexOfThousandSeparator)) {
                    _tmpThousandSeparator = null;
                } else {
                    _tmpThousandSeparator = _cursor.getString(_cursorIndexOfThousandSeparator);
                }
                _result = new CurrencyFormatInfo(_tmpIsoCode,_tmpCurrencySymbol,_tmpDecimalPlaces,_tmpDecimalSeparator,_tmpThousandSeparator);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released back to the pool, on both the
            // normal and the exception path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CurrencyFormatInfo> getAllCurrencyFormatInfo() {
        final String _sql = "SELECT * FROM currency_format_info";
        // Zero argument slots, since this query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_code");
            final int _cursorIndexOfCurrencySymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_symbol");
            final int _cursorIndexOfDecimalPlaces = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_places");
            final int _cursorIndexOfDecimalSeparator = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_separator");
            final int _cursorIndexOfThousandSeparator = CursorUtil.getColumnIndexOrThrow(_cursor, "thousand_separator");
            // Presized to the row count so the list does not grow while rows are added.
            final List<CurrencyFormatInfo> _result = new ArrayList<CurrencyFormatInfo>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once; an empty
            // table returns an empty list, never null.
            while (_cursor.moveToNext()) {
                final CurrencyFormatInfo _item;
                final String _tmpIsoCode;
                if (_cursor.isNull(_cursorIndexOfIsoCode)) {
                    _tmpIsoCode = null;
                } else {
                    _tmpIsoCode = _cursor.getString(_cursorIndexOfIsoCode);
                }
                final String _tmpCurrencySymbol;
                if (_cursor.isNull(_cursorIndexOfCurrencySymbol)) {
                    _tmpCurrencySymbol = null;
                } else {
                    _tmpCurrencySymbol = _cursor.getString(_cursorIndexOfCurrencySymbol);
                }
                final int _tmpDecimalPlaces;
                _tmpDecimalPlaces = _cursor.getInt(_cursorIndexOfDecimalPlaces);
                final String _tmpDecimalSeparator;
                if (_cursor.isNull(_cursorIndexOfDecimalSeparator)) {
                    _tmpDecimalSeparator = null;
                } else {
                    _tmpDecimalSeparator = _cursor.getString(_cursorIndexOfDecimalSeparator);
                }
                final String _tmpThousandSeparator;
                if (_cursor.isNull(_cursorIndexOfThousandSeparator)) {
                    _tmpThousandSeparator = null;
                } else {
                    _tmpThousandSeparator = _cursor.getString(_cursorIndexOfThousandSeparator);
                }
                // Values go to the constructor in the same order as the columns, for example a row
                // with decimal_places 2 becomes an object with 2 decimal places.
                _item = new CurrencyFormatInfo(_tmpIsoCode,_tmpCurrencySymbol,_tmpDecimalPlaces,_tmpDecimalSeparator,_tmpThousandSeparator);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No type converters are needed because every column maps directly to a String or int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
