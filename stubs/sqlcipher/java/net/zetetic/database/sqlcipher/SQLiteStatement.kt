// Stand-in for SQLCipher for Android's statement: hands on to Android's own SQLite statement.
package net.zetetic.database.sqlcipher

class SQLiteStatement internal constructor(private val statement: android.database.sqlite.SQLiteStatement) {
    fun bindString(index: Int, value: String) = statement.bindString(index, value)
    fun execute() = statement.execute()
    fun close() = statement.close()
}
