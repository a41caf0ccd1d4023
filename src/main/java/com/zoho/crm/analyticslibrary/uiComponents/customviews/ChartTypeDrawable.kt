/*
 * Draws four rounded rectangles over the drawable's bounds, one for each edge: bottom, right, top
 * and left. Each is filled with a linear gradient running from transparent to the given colour.
 * The four constructor fractions set how far each gradient reaches into the bounds, and the
 * shaders are rebuilt whenever onBoundsChange assigns new bounds to r.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

class ChartTypeDrawable(val top: Float, val bottom: Float, val left: Float, val right: Float, val color: Int) : Drawable() {

    private val mPaint1 = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPaint2 = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPaint3 = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPaint4 = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Corner radius in pixels shared by all four layers; changing it redraws the drawable.
     */
    var radius = 40f
        set(value) {
            field = value
            invalidateSelf()
        }

    /**
     * The setter does not run for the initial copyBounds() value, so the paints have no shader
     * until onBoundsChange fires. For example, with bounds 0,0,100,200 and bottom 0.25, the bottom
     * gradient runs from y 150 to y 200 and fades into the colour.
     */
    private var r = copyBounds()
        set(value) {
            field = value
            mPaint1.setShader(LinearGradient(0f, r.bottom * (1 - bottom), 0f, r.bottom.toFloat(), 0, color, Shader.TileMode.CLAMP))
            mPaint2.setShader(LinearGradient(r.right * (1 - right), 0f, r.right.toFloat(), 0f, 0, color, Shader.TileMode.CLAMP))
            mPaint3.setShader(LinearGradient(0f, r.bottom * top, 0f, 0f, 0, color, Shader.TileMode.CLAMP))
            mPaint4.setShader(LinearGradient(r.right * left, 0f, 0f, 0f, 0, color, Shader.TileMode.CLAMP))
        }

    /**
     * CLAMP keeps each layer transparent beyond its start point, so the stacked layers tint only
     * the edges they reach.
     */
    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(RectF(r), radius, radius, mPaint1);
        canvas.drawRoundRect(RectF(r), radius, radius, mPaint2);
        canvas.drawRoundRect(RectF(r), radius, radius, mPaint3);
        canvas.drawRoundRect(RectF(r), radius, radius, mPaint4);
    }

    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.OPAQUE", "android.graphics.PixelFormat"))
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // A new Rect is assigned so the setter runs and the shaders match the new size.
        r = Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
}
