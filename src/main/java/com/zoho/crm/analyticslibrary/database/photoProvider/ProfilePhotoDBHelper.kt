/*
 * Caches profile photos as raw image bytes in a local SQLite table keyed by user id and photo
 * size, and decodes them back into bitmaps on read. One shared helper is built through
 * getInstance, and each read, write or delete call opens the database itself, so callers need no
 * setup step. Ids and sizes are stored as their toString forms, and every lookup matches on those
 * same strings.
 */
package com.zoho.crm.analyticslibrary.database.photoProvider

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zoho.crm.sdk.android.common.CommonUtil

internal class ProfilePhotoDBHelper private constructor(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "user_image_db"
        private const val TABLE_NAME = "user_image_table1"
        private const val SQL_CREATE = "CREATE TABLE $TABLE_NAME (user_id varchar(20) , photo_size varchar(10) , image BLOB)"
        private const val SQL_DELETE = "DROP TABLE IF EXISTS $TABLE_NAME"
        private const val SQL_DELETE_ALL_ROWS = "DELETE from $TABLE_NAME"
        private const val DB_VERSION = 1
        /**
         * Kept until clearInstance runs; the next getInstance call then builds a fresh helper from
         * whatever context it is given.
         */
        private var instance: ProfilePhotoDBHelper? = null
        fun clearInstance() {
            instance = null
        }

        /**
         * The first context passed is the one the helper keeps; contexts on later calls are
         * ignored while an instance exists.
         */
        fun getInstance(context : Context): ProfilePhotoDBHelper {
            if (instance == null) {
                instance = ProfilePhotoDBHelper(context)
            }
            return instance!!
        }
    }

    fun clearData(){
        val db = writableDatabase
        db.execSQL(SQL_DELETE_ALL_ROWS)
        db.close()
    }

    fun getImageOf(userId: Long, size: CommonUtil.PhotoSize): Bitmap? {
        val db = readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_NAME WHERE user_id = '$userId' and photo_size = '$size'", arrayOf())
        if (cursor.moveToFirst()) {
            // Column index 2 is the image BLOB, the third column in the create statement.
            val imgByte = cursor.getBlob(2)
            cursor.close()
            return BitmapFactory.decodeByteArray(imgByte, 0, imgByte.size)
        }
        if (!cursor.isClosed) {
            cursor.close()
        }
        db.close()
        return null
    }

    /**
     * Adds a new row without checking for an existing one, so repeated inserts for the same pair
     * leave several rows and getImageOf decodes whichever the cursor returns first. Failures are
     * printed and swallowed, so callers are not told.
     */
    fun insertImage(userId: Long, size: CommonUtil.PhotoSize, image: ByteArray) {
        try {
            val db = writableDatabase
            val insertStmt: SQLiteStatement = db.compileStatement("INSERT INTO $TABLE_NAME (user_id,photo_size,image) VALUES (?,?,?)")
            insertStmt.clearBindings()
            insertStmt.bindString(1, userId.toString())
            insertStmt.bindString(2, size.toString())
            insertStmt.bindBlob(3, image)
            insertStmt.executeInsert()
            db.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun isPhotoAvailable(userId: Long,size: CommonUtil.PhotoSize): Boolean {
        val db = readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_NAME WHERE user_id = '$userId' and photo_size = '$size'", arrayOf())
        if (cursor.moveToFirst()) {
            cursor.close()
            return true
        }
        if (!cursor.isClosed) {
            cursor.close()
        }
        db.close()
        return false
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE)
    }

    /**
     * Upgrading drops the table and recreates it empty, discarding every cached photo.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(SQL_DELETE)
        onCreate(db)
    }

    fun removeImage(userId: Long, size: CommonUtil.PhotoSize) {
        try {
            val db = writableDatabase
            val removeStmt = "DELETE FROM $TABLE_NAME WHERE user_id = '$userId' AND photo_size = '$size'"
                    db.execSQL(removeStmt)
            db.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
