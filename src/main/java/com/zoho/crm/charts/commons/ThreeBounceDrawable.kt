package com.zoho.crm.charts.commons

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Three dots that grow and shrink one after another: the loading indicator of tables and lists
 * (set as a ProgressBar's indeterminateDrawable). Tint it with a colour filter.
 */
class ThreeBounceDrawable : Drawable(), Animatable {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF888888.toInt() }
    private var phase = 0f
    private var paddingHorizontal = 0

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1400L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { phase = it.animatedValue as Float; invalidateSelf() }
    }

    /** Space kept free on the left and right of the dots. */
    fun setPaddingHorizontal(padding: Int) {
        paddingHorizontal = padding
        invalidateSelf()
    }

    /** The scale (0..1) of dot [index] at the current phase; dots lag each other by a sixth. */
    internal fun scaleOf(index: Int): Float {
        val t = ((phase - index / 6f) % 1f + 1f) % 1f
        return if (t < 0.8f) sin(t / 0.8f * PI).toFloat().coerceAtLeast(0f) else 0f
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val width = max(0, b.width() - 2 * paddingHorizontal)
        val radius = min(width / 6f, b.height() / 2f)
        if (radius <= 0f) return
        val cy = b.exactCenterY()
        val step = width / 3f
        for (i in 0 until 3) {
            val cx = b.left + paddingHorizontal + step * (i + 0.5f)
            canvas.drawCircle(cx, cy, radius * scaleOf(i), paint)
        }
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha; invalidateSelf() }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter; invalidateSelf() }
    override fun getColorFilter(): ColorFilter? = paint.colorFilter
    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun start() { if (!animator.isStarted) animator.start() }
    override fun stop() { animator.cancel() }
    override fun isRunning(): Boolean = animator.isRunning

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val changed = super.setVisible(visible, restart)
        if (visible) start() else stop()
        return changed
    }
}
