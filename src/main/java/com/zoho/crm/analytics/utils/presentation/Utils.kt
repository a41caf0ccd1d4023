/*
 * Provides a network connectivity check and a drawable that paints a checkerboard-filled circle.
 * The Context version of isConnected looks up the ConnectivityManager and delegates to the
 * nullable-receiver version. That version returns true only when the active network has the
 * validated capability. getTransparentBackground builds a 200 by 200 checkerboard bitmap once for
 * each drawable and uses it as a repeating shader. It then draws the largest circle that fits the
 * bounds, with an optional gray outline.
 */
package com.zoho.crm.analytics.utils.presentation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import com.zoho.crm.analyticslibrary.R
import kotlin.math.min

/**
 * Checks whether the active network has validated connectivity.
 */
fun ConnectivityManager?.isConnected(): Boolean {
    if (this == null) {
        return false
    }
    try {
        val nw = activeNetwork
        // A null active network yields null capabilities, which counts as not connected.
        val actNw = getNetworkCapabilities(nw)
        return actNw != null && actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    } catch (e: Exception) {
        // Any exception is printed and then treated as not connected.
        e.printStackTrace()
    }
    return false
}

fun Context.isConnected(): Boolean {
    return getSystemService<ConnectivityManager>().isConnected()
}

fun getTransparentBackground(context: Context, addBorder: Boolean = false): Drawable {
    return object : Drawable() {

        private val grayPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.color = ContextCompat.getColor(context, R.color.transparentSquareColor)
        }
        private val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).also { it.color = Color.WHITE }
        /**
         * Side length of one checker cell.
         */
        private val space = 3.dp

        // Checkerboard pattern tile used as the shader of the drawn circle
        private val bitmap =
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply {
                // Property initialisers run in declaration order, so grayPaint, whitePaint and
                // space must stay above this bitmap for drawOnCanvas to use them.
                drawOnCanvas(Canvas(this))
            }

        /**
         * Walks rows and columns in steps of space, clipping the last ones to the bitmap edge. A
         * cell is white when row and column share parity, so (0,0) is white and (0,1) and (1,0)
         * are gray. The loops end only through the breaks, not their Int.MAX_VALUE bound.
         */
        private fun drawOnCanvas(canvas: Canvas) {
            val rect = RectF(canvas.clipBounds)
            for (i in 0 until Int.MAX_VALUE) {
                val top = rect.top + i * space
                if (top >= rect.bottom) {
                    break
                }
                val topNormal = min(top + space, rect.bottom)
                for (j in 0 until Int.MAX_VALUE) {
                    val left = rect.left + j * space
                    if (left >= rect.right) {
                        break
                    }
                    canvas.drawRect(
                        left,
                        top,
                        min(left + space, rect.right),
                        topNormal,
                        when {
                            (j % 2) == (i % 2) -> whitePaint
                            else -> grayPaint
                        }
                    )
                    // Stops the row once this cell reaches the right edge.
                    if (left + space >= rect.right) {
                        break
                    }
                }
            }
        }

        private val paint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // REPEAT tiling continues the pattern for circles larger than the 200 px tile.
                shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            }

        /**
         * Created on first use; it copies grayPaint's colour at that moment, alpha included.
         */
        private val borderPaint by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = grayPaint.color
                style = Paint.Style.STROKE
                strokeWidth = 1.dpInF
            }
        }

        override fun draw(canvas: Canvas) {
            val rect = RectF(bounds)
            // The radius is half the smaller side, e.g. 40 × 30 bounds give 15.
            val radius = min(rect.right - rect.left, rect.bottom - rect.top) / 2
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint)
            if (addBorder) {
                // The outline is inset by half its stroke width so it lies within the filled
                // circle.
                canvas.drawCircle(rect.centerX(), rect.centerY(), radius - (borderPaint.strokeWidth / 2f), borderPaint)
            }
        }

        @Suppress("OVERRIDE_DEPRECATION")
        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }

        override fun setAlpha(alpha: Int) {
            // The bitmap is already drawn, so of these three paints only paint's alpha changes the
            // drawn circle.
            grayPaint.alpha = alpha
            whitePaint.alpha = alpha
            paint.alpha = alpha
            invalidateSelf()
        }

        /**
         * Colour filters are ignored.
         */
        override fun setColorFilter(colorFilter: ColorFilter?) = Unit
    }
}
