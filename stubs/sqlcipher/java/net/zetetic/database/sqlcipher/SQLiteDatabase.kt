// Stand-in for SQLCipher for Android's database: hands on to Android's own SQLite; keys are accepted and not applied.
package net.zetetic.database.sqlcipher

import android.content.ContentValues
import android.database.Cursor
import net.zetetic.database.DefaultDatabaseErrorHandler

class SQLiteDatabase internal constructor(private val db: android.database.sqlite.SQLiteDatabase) {

    companion object {
        const val CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE

        private val EXPORT = Regex("""sqlcipher_export\(\s*'(\w+)'\s*(?:,\s*'(\w+)'\s*)?\)""", RegexOption.IGNORE_CASE)
        private val KEY_CLAUSE = Regex("""\s+KEY\s+'[^']*'\s*$""", RegexOption.IGNORE_CASE)

        /**
         * Here and in openDatabase the password is ignored, so the file stays plain SQLite, unlike
         * SQLCipher, which encrypts the database with that key.
         */
        @JvmStatic
        fun openOrCreateDatabase(path: String, password: String?, factory: Any?, errorHandler: DefaultDatabaseErrorHandler?): SQLiteDatabase =
            SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null,
                android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY, errorHandler?.delegate))

        @JvmStatic
        fun openDatabase(path: String, password: ByteArray?, factory: Any?, flags: Int, errorHandler: DefaultDatabaseErrorHandler?): SQLiteDatabase =
            SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags, errorHandler?.delegate))
    }

    val path: String? get() = db.path
    val isOpen: Boolean get() = db.isOpen
    var version: Int
        get() = db.version
        set(value) { db.version = value }

    fun rawQuery(sql: String, selectionArgs: Array<String>?): Cursor = db.rawQuery(sql, selectionArgs)
    fun insertWithOnConflict(table: String, nullColumnHack: String?, values: ContentValues, conflictAlgorithm: Int): Long =
        db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm)
    fun delete(table: String, whereClause: String?, whereArgs: Array<String>?): Int = db.delete(table, whereClause, whereArgs)
    fun update(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<String>?): Int =
        db.update(table, values, whereClause, whereArgs)
    fun execSQL(sql: String) = db.execSQL(sql)
    fun close() = db.close()

    /** ATTACH ... KEY '' is run without its key clause, as no file here is encrypted. */
    fun compileStatement(sql: String): SQLiteStatement = SQLiteStatement(db.compileStatement(sql.replace(KEY_CLAUSE, "")))

    /** sqlcipher_export(target[, source]) copies every table of source (default main) into target. */
    fun rawExecSQL(sql: String) {
        val match = EXPORT.find(sql)
        if (match == null) {
            db.execSQL(sql)
            return
        }
        val target = match.groupValues[1]
        val source = match.groupValues[2].ifEmpty { "main" }
        val tables = ArrayList<Pair<String, String>>()
        db.rawQuery("SELECT name, sql FROM $source.sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%'", null).use {
            while (it.moveToNext()) tables.add(it.getString(0) to it.getString(1))
        }
        // Only tables and their rows are copied, without indexes, views or triggers, unlike
        // SQLCipher's sqlcipher_export, which copies the whole schema.
        for ((name, createSql) in tables) {
            db.execSQL(createSql.replaceFirst(Regex("""(?i)CREATE TABLE\s+(IF NOT EXISTS\s+)?"""), "CREATE TABLE IF NOT EXISTS $target."))
            db.execSQL("INSERT OR REPLACE INTO $target.$name SELECT * FROM $source.$name")
        }
    }
}
