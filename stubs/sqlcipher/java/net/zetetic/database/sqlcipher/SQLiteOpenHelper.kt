// Stand-in for SQLCipher for Android's open helper: hands on to Android's own SQLite (no encryption).
package net.zetetic.database.sqlcipher

import android.content.Context
import net.zetetic.database.DefaultDatabaseErrorHandler

abstract class SQLiteOpenHelper(
    context: Context, name: String?, @Suppress("UNUSED_PARAMETER") password: String?,
    @Suppress("UNUSED_PARAMETER") factory: Any?, version: Int, minimumSupportedVersion: Int,
    errorHandler: DefaultDatabaseErrorHandler?, @Suppress("UNUSED_PARAMETER") databaseHook: Any?,
    enableWriteAheadLogging: Boolean
) {
    /**
     * The password, factory and database hook are never passed on, so no hook runs; SQLCipher, by
     * contrast, calls the hook as it keys each connection.
     */
    private val helper = object : android.database.sqlite.SQLiteOpenHelper(
        context, name, null, version, minimumSupportedVersion, errorHandler?.delegate) {
        override fun onCreate(db: android.database.sqlite.SQLiteDatabase) = this@SQLiteOpenHelper.onCreate(SQLiteDatabase(db))
        override fun onUpgrade(db: android.database.sqlite.SQLiteDatabase, oldVersion: Int, newVersion: Int) =
            this@SQLiteOpenHelper.onUpgrade(SQLiteDatabase(db), oldVersion, newVersion)
    }

    init {
        helper.setWriteAheadLoggingEnabled(enableWriteAheadLogging)
    }

    abstract fun onCreate(db: SQLiteDatabase)

    abstract fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)

    val writableDatabase: SQLiteDatabase
        get() = SQLiteDatabase(helper.writableDatabase)

    val readableDatabase: SQLiteDatabase
        get() = SQLiteDatabase(helper.readableDatabase)

    fun close() = helper.close()
}
