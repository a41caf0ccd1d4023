package com.zoho.crm.ziaprediction.di

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import java.io.InputStream

/**
 * Class provides data related to resource files
 */
interface ResourceProvider {

    /**
     * Creates a BitmapDrawable
     *
     * @param inputStream Given input stream containing data
     * @return A BitmapDrawable with data of the input stream
     */
    fun getBitmap(inputStream: InputStream): BitmapDrawable

    /**
     * Loads a Drawable
     *
     * @param resourceId A resource identifier
     * @return A Drawable with data of the given resource identifier, or null
     */
    fun getBitmap(resourceId: Int): Drawable?

}
