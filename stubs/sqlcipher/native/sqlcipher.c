/* Stand-in for SQLCipher's native library: an empty libsqlcipher so System.loadLibrary("sqlcipher") succeeds; the Java stand-in hands on to Android's SQLite. */
