package com.zoho.crm.analyticsstudio.repo.database.photoProvider

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zoho.crm.sdk.android.common.CommonUtil

/**
 * Single-table cache of raw photo bytes, looked up by user id and photo size.
 */
class ProfilePhotoDBHelper private constructor(private val mContext: Context) : SQLiteOpenHelper(mContext, DB_NAME, null, DB_VERSION) {

	companion object {

		private const val DB_NAME = "user_image_db"

		private const val DB_VERSION = 1

		private const val TABLE_NAME = "user_image_table1"

		/**
		 * User individual photos table creation SQL.
		 */
		private const val SQL_CREATE = "CREATE TABLE $TABLE_NAME (user_id varchar(20) , photo_size varchar(10) , image BLOB)"

		/**
		 * User individual-photo table deletion SQL.
		 */
		private const val SQL_DELETE = "DROP TABLE IF EXISTS $TABLE_NAME"

		/**
		 * User individual-photo table truncation SQL.
		 */
		private const val SQL_DELETE_ALL_ROWS = "DELETE from $TABLE_NAME"

		private var instance: ProfilePhotoDBHelper? = null

		/**
		 * Keeps the helper built from the first context passed; contexts given on later calls are
		 * not used.
		 */
		fun getInstance(context: Context): ProfilePhotoDBHelper {
			if (instance == null) {
				instance = ProfilePhotoDBHelper(context)
			}
			return instance!!
		}

	}

	/**
	 * Empties the table but keeps it, so no onCreate is needed before the next insert.
	 */
	fun clearData() {
		val db = writableDatabase
		db.execSQL(SQL_DELETE_ALL_ROWS)
		db.close()
	}

	/**
	 * Gives the availability status of user photo in local DB.
	 *
	 * @param userId    -  User's id.
	 * @param size      -  Size of the photo.
	 * @return Photo availability status. true if available, else false.
	 */
	fun isPhotoAvailable(userId: Long, size: CommonUtil.PhotoSize): Boolean {
		val db = this.readableDatabase
		val result = db.rawQuery("SELECT * FROM $TABLE_NAME WHERE user_id = '$userId' and photo_size = '$size'", arrayOf())
		if (result.moveToFirst()) {
			result.close()
			return true
		}
		if (!result.isClosed) {
			result.close()
		}
		db.close()
		return false
	}

	/**
	 * To get user photo from local database if it exists.
	 *
	 * @param userId    -  User's id.
	 * @param size      -  Size of the photo.
	 * @return Decoded image if available, null otherwise.
	 */
	fun getImageOf(userId: Long, size: CommonUtil.PhotoSize): Bitmap? {
		val db = this.readableDatabase
		var photo: ByteArray? = null
		val result = db.rawQuery("SELECT * FROM $TABLE_NAME WHERE user_id = '$userId' and photo_size = '$size'", arrayOf())
		if (result.moveToFirst()) {
			// Index 2 is the image column, the third column in SQL_CREATE.
			photo = result.getBlob(2)
			result.close()
			return BitmapFactory.decodeByteArray(photo, 0, photo.size)
		}
		if (!result.isClosed) {
			result.close()
		}
		db.close()
		return null
	}

	/**
	 * To insert user photo in local DB.
	 *
	 * @param userId    -  User's id.
	 * @param size      -  Size of the photo.
	 * @param image     -  Byte array of the image to be inserted.
	 */
	fun insertImage(userId: Long, size: CommonUtil.PhotoSize, image: ByteArray) {
		try {
			val db = writableDatabase
			// The table has no unique key, so inserting the same id and size again adds another
			// row; reads only look at the first match.
			val sql = "INSERT INTO $TABLE_NAME (user_id,photo_size,image) VALUES (?,?,?)"
			val statement = db.compileStatement(sql)
			statement.clearBindings()
			// user_id is a text column, so the id is stored as its decimal string, the same form
			// the quoted values in the lookups use.
			statement.bindString(1, userId.toString())
			statement.bindString(2, size.toString())
			statement.bindBlob(3, image)
			statement.executeInsert()
			db.close()
		}
		catch (ex: Exception) {
			ex.printStackTrace()
		}
	}

	override fun onCreate(db: SQLiteDatabase) {
		db.execSQL(SQL_CREATE)
	}

	/**
	 * Any version change drops every cached photo; they are fetched from the server again on
	 * demand.
	 */
	override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
		db.execSQL(SQL_DELETE)
		onCreate(db)
	}

	/**
	 * To remove particular user photo from local DB
	 *
	 * @param userId    -  User's id.
	 * @param size      -  Size of the photo.
	 */
	fun removeImage(userId: Long, size: CommonUtil.PhotoSize) {
		try {
			val db = writableDatabase
			val sql = "DELETE FROM $TABLE_NAME WHERE user_id = '$userId' AND photo_size = '$size'"
			db.execSQL(sql)
			db.close()
		}
		catch (ex: Exception) {
			ex.printStackTrace()
		}
	}

}
