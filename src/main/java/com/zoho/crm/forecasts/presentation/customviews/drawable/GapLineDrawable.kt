/*
 * A drawable that draws one vertical line with a round cap down the full height of its bounds.
 * Setting color or width updates the shared paint and redraws.
 */
package com.zoho.crm.forecasts.presentation.customviews.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.zoho.crm.analytics.utils.presentation.dpInF

@Suppress("SameParameterValue")
class GapLineDrawable : Drawable() {

    /**
     * Created on first use, taking the current color at that moment. Its first stroke is 2dp
     * converted to pixels, not the raw 2f default of width.
     */
    private val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = 2.dpInF
            color = this@GapLineDrawable.color
            strokeCap = Paint.Cap.ROUND
            isDither = true
        }
    }

    override fun draw(canvas: Canvas) {
        val newBounds = RectF(bounds)
        // The line always sits at canvas x = 0 and runs from the top of the bounds to the bottom,
        // whatever the left edge of the bounds is.
        canvas.drawLine(0f, newBounds.top, 0f, newBounds.bottom, paint)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    var radius = 0f
        set(value) {
            field = value
            invalidateSelf()
        }

    var color: Int = Color.WHITE
        set(value) {
            field = value
            // Setting color touches the lazy paint, so the paint gets created here if it has not
            // been drawn yet.
            paint.color = value
            invalidateSelf()
        }

    var width: Float = 2f
        set(value) {
            field = value
            // The value is used as pixels as given, replacing the dp-based default stroke.
            paint.strokeWidth = value
            invalidateSelf()
        }
}
