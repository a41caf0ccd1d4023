// Stand-in for SQLCipher for Android's error handler: hands on to Android's own handler.
package net.zetetic.database

open class DefaultDatabaseErrorHandler {
    internal val delegate = android.database.DefaultDatabaseErrorHandler()
}
