package com.zoho.crm.ziaprediction.di

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.core.content.res.ResourcesCompat

import java.io.InputStream

/**
 * Class is implementation of <code>ResourceProvider</code>
 *
 * @param context Reference to the method passing context object
 *
 * @constructor Initializes an instance of <code>ResourceProviderImpl</code>
 */
class ResourceProviderImpl(private val context: Context): ResourceProvider {

    /**
     * The stream is decoded but never closed here, so the caller still owns it and must close it.
     */
    override fun getBitmap(inputStream: InputStream) = BitmapDrawable(context.resources, inputStream)

    /**
     * A null theme means theme attributes referenced by the drawable are not resolved.
     */
    override fun getBitmap(resourceId: Int): Drawable? = ResourcesCompat.getDrawable(context.resources, resourceId, null)

}
