/*
 * Draws a card-like background behind its children in two layers: an elevation shadow from a
 * transparent MaterialShapeDrawable, then a filled path. The path is a rounded rectangle whose top
 * edge dips into a small curved notch at the horizontal centre. It is rebuilt in onMeasure and
 * whenever the radius changes, and dispatchDraw paints the shadow, the path and then the children
 * on every frame. The fill color lives in paint and is changed through setCardBackgroundColor.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.privacyAlert

import com.google.android.material.shape.MaterialShapeDrawable

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.zoho.crm.charts.commons.dp
import com.zoho.crm.charts.commons.dpInF

class CustomConstraintLayout : ConstraintLayout {
    private var cardBackgroundColor : Int = Color.GRAY
    /**
     * Declared after cardBackgroundColor so the paint starts with that gray value.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = cardBackgroundColor
    }
    private val path: Path = Path()
    private val drawableInsetFactor = 28.dp
    private val cardElevation = 28.dpInF
    private val depth = 18.dpInF
    private val diff = 40.dp
    private var radius : Float = 16.dpInF
    
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attributeSet,
        defStyleAttr,
        defStyleRes
    )

    private fun computePath() {

        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        // The shape's top edge sits at controlY1 = height - startY, which is 30% of the height
        // minus 4.dp. For example, with height 500 and 4.dp equal to 8 px, startY is 358 and the
        // top edge is at y 142.
        val startY = height * 0.7f + 4.dp
        val startX = 0f
        val endX = width
        val controlX1 = width / 2f
        val controlY1 = height - startY

        path.apply {
            reset()
            moveTo(radius, controlY1)
            lineTo(controlX1 - diff, controlY1)
            // Two cubic curves form the notch, running from controlX1 - diff down to depth below
            // the top edge at the centre and back up to controlX1 + diff. Using diff - diff / 2
            // keeps the two halves summing to diff when integer division drops a remainder.
            cubicTo(
                controlX1 - diff / 2,
                controlY1,
                controlX1 - (diff - diff / 2),
                controlY1 + depth,
                controlX1,
                controlY1 + depth
            )
            cubicTo(
                controlX1 + (diff - diff / 2),
                controlY1 + depth,
                controlX1 + diff / 2,
                controlY1,
                controlX1 + diff,
                controlY1
            )
            lineTo(endX - radius, controlY1)
            // Each corner is a quadratic curve whose control point is the sharp corner, which
            // rounds it over radius pixels.
            quadTo(endX, controlY1, endX, controlY1 + radius)
            lineTo(endX, height - radius)
            quadTo(endX, height, endX - radius, height)
            lineTo(radius, height)
            quadTo(startX, height, startX, height - radius)
            lineTo(startX, controlY1 + radius)
            quadTo(startX, controlY1, startX + radius, controlY1)
            close()
        }
    }

    private fun getDrawable(): Drawable {
        return MaterialShapeDrawable.createWithElevationOverlay(context, cardElevation).apply {
            setFillColor(ColorStateList.valueOf(Color.TRANSPARENT))
            setCornerSize(radius)
            shadowCompatibilityMode = MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        getDrawable().apply {
            setBounds(
                0,
                drawableInsetFactor + 8.dp,
                width,
                height - drawableInsetFactor
            )
            draw(canvas)
        }

        // Drawing the path after the shadow and before super keeps the fill above the shadow and
        // the children above the fill.
        canvas.drawPath(path, paint)
        super.dispatchDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        computePath()
    }

    fun getCardBackgroundColor(): Int = cardBackgroundColor

    fun setCardBackgroundColor(value: Int) {
        cardBackgroundColor = value
        paint.color = value
        invalidate()
    }

    fun setRadius(value : Float) {
        radius = value
        computePath()
        invalidate()
    }

    fun getRadius() : Float {
        return radius
    }
}
