/*
 * Resolves drawables through the held Context's resources: an icon is mapped to a resource id by
 * getIcon and then loaded, while a stream is decoded straight into a bitmap drawable.
 */
package com.zoho.crm.besttimeanalytics.di

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.zoho.crm.besttimeanalytics.client.IconResource
import com.zoho.crm.besttimeanalytics.util.getIcon
import java.io.InputStream

class ResourceProviderImpl(private val context: Context) : ResourceProvider {

    override fun getBitmap(iconResource: IconResource): Drawable? {
        val drawableId = getIcon(context, iconResource)
        // Passing null as the theme loads the drawable with no theme attributes applied.
        return ResourcesCompat.getDrawable(context.resources, drawableId, null)
    }

    override fun getBitmap(inputStream: InputStream): BitmapDrawable {
        return BitmapDrawable(context.resources, inputStream)
    }
}
