/*
 * Paints a layered onboarding backdrop onto the canvas on every draw, taking each gradient's
 * colors from theme attributes. draw stores the canvas it receives in mCanvas and then calls
 * drawRect. drawRect paints in a fixed order: a full-canvas radial background, a bottom strip, an
 * oval straddling the strip's top edge, faint stripes rising above the oval, and two strokes along
 * the oval's lower half. Later layers cover earlier ones, so this order decides what stays
 * visible.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.CommonUtils

class OnBoardingSubstrate : View {
    private var drawPaint: Paint? = null
    /**
     * Assigned in draw just before drawRect reads it; calling drawRect any earlier would throw
     * because the lateinit is still unset.
     */
    private lateinit var mCanvas: Canvas

    constructor(context: Context) : super(context) {
        setupPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupPaint()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupPaint()
    }

    private fun drawRect() {
        val width = mCanvas.width.toFloat()
        val height = mCanvas.height.toFloat()
        // The strip is 120dp tall and the oval spans from 160dp to 80dp above the bottom, so the
        // oval's middle lies at 120dp, on the strip's top edge; padding pushes both shapes 20dp
        // past each side.
        val padding = CommonUtils.dpToPx(20f).toFloat()
        val baseHeight = CommonUtils.dpToPx(120f).toFloat()
        val arcHeight = CommonUtils.dpToPx(160f).toFloat()
        val arcHeight2 = CommonUtils.dpToPx(80f).toFloat()

        val bgRect = Paint().apply { style = Paint.Style.FILL_AND_STROKE }
        val centerX = width / 2
        val centerY = height / 2
        val colorOnBoardingBgStart = context.getAttributeColor(R.attr.on_boarding_bg_start_color)
        val colorOnBoardingBgEnd = context.getAttributeColor(R.attr.on_boarding_bg_end_color)
        // Centered on the canvas with a radius of half the height; MIRROR reflects the colors
        // beyond that radius instead of holding the end color, which reaches the corners of wide
        // canvases.
        bgRect.setShader(
            RadialGradient(
                centerX,
                centerY,
                centerY,
                colorOnBoardingBgStart,
                colorOnBoardingBgEnd,
                Shader.TileMode.MIRROR
            )
        )
        mCanvas.drawPaint(bgRect)

        val baseRect = RectF(-padding, height - baseHeight, width + padding, height)
        val basePaint = Paint().apply {
            this.style = Paint.Style.FILL_AND_STROKE
            color = Color.LTGRAY
        }
        val baseStart = -padding
        val colorOnBoardingBaseRectStart = context.getAttributeColor(R.attr.on_boarding_base_rect_start_color)
        val colorOnBoardingBaseRectEnd = context.getAttributeColor(R.attr.on_boarding_base_rect_end_color)
        // Centered on the bottom edge at 20% of the width, with a radius equal to the full width.
        basePaint.setShader(
            RadialGradient(
                (0.2 * width).toFloat(),
                height,
                width,
                colorOnBoardingBaseRectStart,
                colorOnBoardingBaseRectEnd,
                Shader.TileMode.MIRROR
            )
        )
        mCanvas.drawRect(baseRect, basePaint)

        val arcRectStart = height - arcHeight
        val arcRectEnd = height - arcHeight2
        val arcRect = RectF(baseStart, arcRectStart, width + padding, arcRectEnd)
        val arcRectPaint = Paint().apply {
            strokeWidth = 5F
            this.style = Paint.Style.FILL_AND_STROKE
        }
        val centerX2 = width / 2
        val centerY2 = height - arcHeight / 2
        val colorOnBoardingBaseOVStart = context.getAttributeColor(R.attr.on_boarding_base_oval_start_color)
        val colorOnBoardingBaseOVEnd = context.getAttributeColor(R.attr.on_boarding_base_oval_end_color)
        arcRectPaint.setShader(
            RadialGradient(
                centerX2,
                centerY2,
                centerX2,
                colorOnBoardingBaseOVStart,
                colorOnBoardingBaseOVEnd,
                Shader.TileMode.MIRROR
            )
        )
        mCanvas.drawOval(arcRect, arcRectPaint)

        val linePaint = Paint().apply {
            strokeWidth = 8F
            alpha = 10
            this.style = Paint.Style.FILL_AND_STROKE
            color = context.getAttributeColor(R.attr.on_boarding_stripe_color)
        }
        // Stripes start 4dp above the oval and step up 40 raw pixels. The count is the remaining
        // height in 20dp units plus 10, and the starting alpha is three quarters of that count.
        // Example: drawY 1000px with 20dp = 60px gives 26 lines and a starting alpha of 20.
        var drawY = arcRectStart - CommonUtils.dpToPx(4).toFloat()
        val lineCount = (drawY / CommonUtils.dpToPx(20).toFloat()).toInt() + 10

        var transp = lineCount - (lineCount / 4)
        for (i in 0 until lineCount) {
            // Replaces the alpha set in the apply block on every line; it drops by one per line
            // and then stays at 0, so the upper lines vanish.
            linePaint.alpha = transp
            mCanvas.drawLine(0F, drawY, mCanvas.width.toFloat(), drawY, linePaint)
            drawY -= 40F
            if (transp >= 1) {
                transp--
            }
        }


        val arcStroke = Path()
        // Angles run clockwise from the right end, so 90 (the bottom) plus a 90 sweep traces the
        // bottom-left quarter; forceMoveTo starts a new contour so no line joins it from the path
        // origin.
        arcStroke.arcTo(arcRect, 90F, 90F, true)
        val strokePaint = Paint().apply {
            strokeWidth = 3F
            this.style = Paint.Style.STROKE
            color = Color.YELLOW
        }
        val colorOnBoardingBorderStart = context.getAttributeColor(R.attr.on_boarding_border_start_color)
        val colorOnBoardingBorderEnd = context.getAttributeColor(R.attr.on_boarding_border_end_color)
        strokePaint.setShader(
            LinearGradient(
                width + padding,
                arcRectStart,
                centerX2,
                arcRectEnd,
                colorOnBoardingBorderStart,
                colorOnBoardingBorderEnd,
                Shader.TileMode.MIRROR
            )
        )
        mCanvas.drawPath(arcStroke, strokePaint)

        val arcStroke2 = Path()
        // The negative sweep runs from the bottom to the right end, so the two arcs together
        // outline the oval's lower half.
        arcStroke2.arcTo(arcRect, 90F, -90F, true)
        val strokePaint2 = Paint().apply {
            strokeWidth = 3F
            this.style = Paint.Style.STROKE
        }
        strokePaint2.setShader(
            LinearGradient(
                baseStart,
                arcRectStart,
                centerX2,
                arcRectEnd,
                colorOnBoardingBorderStart,
                colorOnBoardingBorderEnd,
                Shader.TileMode.MIRROR
            )
        )
        mCanvas.drawPath(arcStroke2, strokePaint2)

    }

    private fun setupPaint() {
        drawPaint = Paint().apply {
            color = Color.BLUE
        }
        drawPaint?.isAntiAlias = true
        drawPaint?.strokeWidth = 5F
        drawPaint?.style = Paint.Style.FILL_AND_STROKE
        drawPaint?.strokeJoin = Paint.Join.ROUND
        drawPaint?.strokeCap = Paint.Cap.ROUND
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // super.draw runs first, so drawRect's full-canvas background covers whatever View drew,
        // including any background drawable.
        mCanvas = canvas
        drawRect()
    }
}
