/*
 * Glide transformation that turns an avatar into a circle with a themed ring and a star badge in
 * its bottom-right corner. transform themes the context, sets the ring color, and draws the source
 * through a bitmap shader as a circle on a pooled bitmap. It then cuts a hole and draws the star
 * over it. The disk cache key comes only from a fixed id string, so changing VERSION changes the
 * key for every cached result.
 */
package com.zoho.crm.forecasts.presentation.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource

import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.presentation.theme.getAsThemedContext

import java.nio.charset.Charset
import java.security.MessageDigest

import kotlin.math.min

@Suppress("UndocumentedPublicClass")
class StarPerformer : Transformation<Bitmap> {

    private val starPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * DST_OUT erases whatever is already drawn under the shape, which clears a round gap around
     * the star.
     */
    private val starBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2.dpInF
    }

    private fun drawStarWithBackground(context: Context, canvas: Canvas) {
        // The star fills a 10 dp square in the bottom-right corner. The erased circle is centered
        // on that square with an 8 dp radius, so it reaches past the star.
        10.dpInF.let {

            val x = canvas.width - it
            val y = canvas.height - it

            canvas.drawCircle(x + it / 2, y + it / 2, 8.dpInF, starBackgroundPaint)

            val starDrawable =
                ContextCompat.getDrawable(context, R.drawable.ic_star_performer)
            canvas.drawBitmap(starDrawable!!.toBitmap(), x, y, starPaint)
        }
    }

    private fun setPaintColors(context: Context) {
        strokePaint.color = context.getAttributeColor(R.attr.starPerformerStrokeColor)
    }

    override fun transform(
        glideContext: Context,
        resource: Resource<Bitmap>,
        outWidth: Int,
        outHeight: Int
    ): Resource<Bitmap> {
        val context = glideContext.getAsThemedContext()

        setPaintColors(context)

        val sourceBitmap = resource.get()

        val width = sourceBitmap.width
        val height = sourceBitmap.height

        val bitmapPool = Glide.get(glideContext).bitmapPool
        // The output keeps the source bitmap's size rather than outWidth and outHeight.
        val outputBitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outputBitmap)

        // Half the shorter side fits the circle inside the bitmap: 120 by 80 gives a radius of 40,
        // centered at 60, 40.
        val radius = min(width, height) / 2f

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

        val x = width / 2f
        val y = height / 2f
        canvas.drawCircle(x, y, radius, paint)
        // Shrinking the radius by half the stroke width keeps the whole ring inside the avatar
        // circle.
        canvas.drawCircle(x, y, radius - (strokePaint.strokeWidth / 2), strokePaint)

        drawStarWithBackground(context, canvas)

        return BitmapResource.obtain(outputBitmap, bitmapPool)!!
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    companion object {

        private const val STRING_CHARSET_NAME = "UTF-8"

        private const val VERSION = 1

        private const val ID = "com.zoho.crm.forecasts.presentation.utils.StartPerformer.$VERSION"

        private var CHARSET = Charset.forName(STRING_CHARSET_NAME)

        private val ID_BYTES = ID.toByteArray(CHARSET)
    }
}
