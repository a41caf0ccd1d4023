package com.zoho.crm.charts.graphics

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * [ZCRMSentimentDrawable] represents a custom-made drawable with a rounded rectangular background and a curve shape at the start
 * with the provided [Bitmap] icon inserted in it.
 *
 * @param bgColor color to be set for the background.
 * @param valueBgColor color to be set for the inner curve drawable.
 * @param bitMap Bitmap to be set in the curved area.
 */
class ZCRMSentimentDrawable(@ColorInt bgColor: Int, @ColorInt valueBgColor: Int, private var bitMap : Bitmap?): Drawable() {

    /**
     * [Path] reference to set the curve shape.
     */
    private val mPath = Path()

    /**
     * [Paint] reference set for the background.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bgColor }

    /**
     * [Paint] reference set for the inner curved shape.
     */
    private val curveBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = valueBgColor }

    /**
     * [Float] value that is used to provide the rounded corner.
     */
    private val roundedCorner = 12.0f

    /**
     * Equals height·√3/4 using integer height/2. For height 40: √(1600−400)/2 ≈ 17.32. For an odd
     * height such as 41, half rounds down to 20.
     */
    private fun getCenterX(height: Int) = sqrt((height.toFloat().pow(2) - (height/2).toFloat().pow(2)))/2

    override fun draw(canvas: Canvas) {
        val bgRect = RectF(bounds)
        canvas.drawRoundRect(bgRect, roundedCorner, roundedCorner, backgroundPaint)

        // The first 13% of the width, with rounded corners. For width 200 this spans x 0..26.
        val curveBgRect = RectF(0.0f, 0.0f, bounds.width() * 0.13f, bounds.height().toFloat())
        canvas.drawRoundRect(curveBgRect, roundedCorner, roundedCorner, curveBackgroundPaint)

        // Square strip from 10% to 13.95% of the width. It covers the rounded right corners of
        // curveBgRect so the bulge joins a flat edge. For width 200 this spans x 20..27.9.
        val rectangularToCurveTransRect = RectF(bounds.width() * 0.1f, 0f, bounds.width() * 0.1395f, bounds.height().toFloat())
        canvas.drawRect(rectangularToCurveTransRect, curveBackgroundPaint)

        mPath.reset()
        mPath.moveTo(
            bounds.width() * 0.139f, 0f
        )
        // The control point at half height pushes the curve right by getCenterX. It starts and
        // ends on the same vertical line at 13.9% of the width.
        mPath.cubicTo(
            bounds.width() * 0.139f,
            0f,
            bounds.width() * 0.139f + getCenterX(bounds.height()),
            bounds.height() * 0.5f,
            bounds.width() * 0.139f,
            bounds.height().toFloat()
        )
        mPath.lineTo(
            bounds.width() * 0.139f, bounds.height().toFloat()
        )
        mPath.close()
        canvas.drawPath(mPath, curveBackgroundPaint)

        bitMap?.let {
            // Centers the bitmap vertically and horizontally within 13.95% of the width plus half
            // of getCenterX. For width 200, height 40 and a 24-pixel bitmap: (27.9 + 8.66 − 24)/2
            // ≈ 6.28.
            canvas.drawBitmap(
                it, bounds.left + (((bounds.width() * 0.1395f + getCenterX(bounds.height())/2) - it.width)/2),
                bounds.top + (bounds.height() - it.height)/2.0f, Paint()
            )
        }
    }

    override fun setAlpha(alpha: Int) {
        // Unsupported as a custom drawable
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Unsupported as a custom drawable
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
