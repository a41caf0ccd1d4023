/*
 * Turns an icon identifier or a raw byte stream into a drawable; only the icon version may return
 * null.
 */
package com.zoho.crm.besttimeanalytics.di

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.zoho.crm.besttimeanalytics.client.IconResource
import java.io.InputStream

interface ResourceProvider {
    fun getBitmap(iconResource: IconResource): Drawable?
    fun getBitmap(inputStream: InputStream): BitmapDrawable
}
