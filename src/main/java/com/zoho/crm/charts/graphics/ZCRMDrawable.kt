package com.zoho.crm.charts.graphics

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * Drawable that fills a background color and draws borders and box shadows
 * on its edges.
 */
class ZCRMDrawable : Drawable() {

    /**
     *  It holds the color for the background drawable.
     */
    private var mColor: Int? = null

    /**
     * It holds the canvas of the drawable.
     */
    private lateinit var mCanvas: Canvas

    /**
     *  It holds the border information.
     */
    private val mBorders = hashMapOf<Border, BorderInfo>()

    /**
     * One shadow per edge, like mBorders. Adding a shadow to the same edge again replaces the old
     * one.
     */
    private val mBoxShadows = hashMapOf<Border, BorderInfo>()

    /**
     * It holds the paint reference.
     */
    private val mPaint = Paint()

    /**
     * Adds a border at the bottom.
     * @param width It is the width of the border.
     * @param color It is the color of the border.
     */
    fun addBottomBorder(width: Float, color: Int) {
        // Replacing the entry also resets x1 to 0, the full-width default.
        mBorders[Border.BOTTOM] = BorderInfo(width = width, color = color)
    }

    /**
     * Adds a border at the bottom that stops [x1] before the right end.
     */
    fun addBottomBorder(width: Float, color: Int, x1: Float) {
        // x1 is not a constructor parameter, so it is set after construction and run returns the
        // same instance.
        mBorders[Border.BOTTOM] = BorderInfo(width = width, color = color).run {
            this.x1 = x1
            this
        }
    }

    /**
     * Each border is a filled strip of info.width along its edge. Where two strips meet at a
     * corner they overlap. HashMap iteration order is unspecified, so which color ends up on top
     * there is not fixed.
     */
    private fun addBorders() {
        val height = bounds.height().toFloat()
        val width = bounds.width().toFloat()
        mBorders.forEach { (key, info) ->
            mPaint.shader = null
            mPaint.color = info.color

            when (key) {
                // For width 100 and x1 10, the strip covers x 0..90.
                Border.BOTTOM -> drawRect(
                    left = 0f,
                    top = (height - info.width) ,
                    right = (width - info.x1),
                    bottom = height
                )
                Border.TOP -> drawRect(
                    left = 0f,
                    top = 0f,
                    right = width,
                    bottom = info.width
                )
                Border.LEFT -> drawRect(
                    left = 0f,
                    top = 0f,
                    right = info.width,
                    bottom = height
                )
                Border.RIGHT -> drawRect(
                    left = (width - info.width),
                    top = 0f,
                    right = width,
                    bottom = height
                )
                else -> Unit
            }
        }
    }

    private fun addBoxShadows() {
        val height = bounds.height().toFloat()
        val width = bounds.width().toFloat()
        mBoxShadows.forEach { (key, shadow) ->
            val color = shadow.secondaryColor ?: mColor ?: Color.WHITE

            when (key) {
                Border.BOTTOM -> {
                    // The gradient runs from color at the inner edge of the strip to shadow.color
                    // at the bottom edge.
                    mPaint.shader = LinearGradient(
                        0f, height - shadow.width, 0f, height, color, shadow.color, Shader.TileMode.MIRROR
                    )
                    drawRect(
                        left = 0f,
                        top = (height - shadow.width),
                        right = width,
                        bottom = height
                    )
                }
                Border.TOP -> {
                    // Starts with color at the top edge and ends with shadow.color at a depth of
                    // shadow.width. CLAMP holds the end colors beyond that.
                    mPaint.shader = LinearGradient(
                        0f, 0f, 0f, shadow.width, color, shadow.color, Shader.TileMode.CLAMP
                    )
                    drawRect(
                        left = 0f,
                        top = 0f,
                        right = width,
                        bottom = shadow.width
                    )
                }
                Border.LEFT -> {
                    // Starts with color at x = 0 and ends with shadow.color at x = shadow.width.
                    mPaint.shader = LinearGradient(
                        0f, 0f, shadow.width, 0f, color, shadow.color, Shader.TileMode.MIRROR
                    )
                    drawRect(
                        left = 0f,
                        top = 0f,
                        right = shadow.width,
                        bottom = height
                    )
                }
                Border.RIGHT -> {
                    // Starts with color at the inner edge of the strip and ends with shadow.color
                    // at the right edge.
                    mPaint.shader = LinearGradient(
                        width - shadow.width, 0f, width, 0f, color, shadow.color, Shader.TileMode.CLAMP
                    )
                    drawRect(
                        left = (width - shadow.width),
                        top = 0f,
                        right = width,
                        bottom = height
                    )
                }
                else -> Unit
            }
        }
    }

    /**
     * mCanvas is assigned only in draw, so calling this before the first draw throws
     * UninitializedPropertyAccessException.
     */
    private fun drawRect(left: Float, top: Float, right: Float, bottom: Float) {
        mCanvas.drawRect(left, top, right, bottom, mPaint)
    }

    fun addBottomBoxShadow(width: Float, color: Int, color2: Int) {
        mBoxShadows[Border.BOTTOM] = BorderInfo(width, color, color2)
    }

    fun addLeftBorder(width: Float, color: Int) {
        mBorders[Border.LEFT] = BorderInfo(width = width, color = color)
    }

    fun addLeftBoxShadow(width: Float, color: Int, color2: Int) {
        mBoxShadows[Border.LEFT] = BorderInfo(width, color, color2)
    }

    fun addRightBorder(width: Float, color: Int) {
        mBorders[Border.RIGHT] = BorderInfo(width = width, color = color)
    }

    fun addRightBoxShadow(width: Float, color: Int, color2: Int) {
        mBoxShadows[Border.RIGHT] = BorderInfo(width, color, color2)
    }

    fun addTopBorder(width: Float, color: Int) {
        mBorders[Border.TOP] = BorderInfo(width = width, color = color)
    }

    fun addTopBoxShadow(width: Float, color: Int, color2: Int) {
        mBoxShadows[Border.TOP] = BorderInfo(width, color, color2)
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

    override fun draw(canvas: Canvas) {
        mCanvas = canvas
        // Nothing is filled until setColor is called. Shadows are drawn after borders, so they
        // paint over any border on the same edge.
        mColor?.let { mCanvas.drawColor(it) }

        if (mBorders.isNotEmpty()) {
            addBorders()
        }

        if (mBoxShadows.isNotEmpty()) {
            addBoxShadows()
        }
    }

    /**
     * Sets the fill color to be used to draw based on the background.
     * @param color The color.
     */
    fun setColor(color: Int) {
        // Also used as the shadow start color when a shadow has no secondary color.
        mColor = color
    }
}
