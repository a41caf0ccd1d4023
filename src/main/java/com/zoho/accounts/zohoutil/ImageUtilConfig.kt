/*
 * Keeps one shared settings object whose three cache policy fields all hold a_2.ENABLED and whose
 * header map and bitmap are replaced wholesale by the setters.
 */
package com.zoho.accounts.zohoutil

import android.graphics.Bitmap
import o2.a_2

class ImageUtilConfig {

    private var headers = HashMap<String, String>()
    private var bitmap: Bitmap? = null
    fun setHeaders(map: HashMap<String, String>) {
        this.headers = map
    }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
    }

    val cachePolicy: a_2 = a_2.ENABLED
    /**
     * Each policy is copied from the one before it, so changing cachePolicy's initializer changes
     * all three.
     */
    val memoryCachePolicy: a_2 = cachePolicy
    val diskCachePolicy: a_2 = memoryCachePolicy

    fun createBuilder(): r2.a_2 {
        return r2.a_2()
    }

    companion object {

        private val instance: ImageUtilConfig = ImageUtilConfig()
        @JvmStatic
        fun getInstance(): ImageUtilConfig {
            return instance
        }
    }
}
