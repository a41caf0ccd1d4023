/*
 * Draws a gray or colored right-pointing arrow behind a single text label, used to show a rate
 * between funnel stages. The text lives in a child TextView, while the arrow is painted in onDraw:
 * drawCell builds the polygon in renderPath, sets the color in renderPaint, then fills it on the
 * canvas captured by onDraw.
 */
package com.zoho.crm.charts.funnel.basic

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.crm.charts.commons.dpToPx

@SuppressLint("ViewConstructor")
internal class CompactFunnelRateView(context: Context) : LinearLayout(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Assigned only in onDraw, so drawCell must run from onDraw; earlier use throws.
     */
    private lateinit var mCanvas: Canvas
    private val mPath = Path()

    private val rateTextView : TextView

    var arrowColor : Int = Color.GRAY
        set(value) {
            field = value
            invalidate()
        }

    var rateText : String = ""
        set(value) {
            field = value
            // The two trailing spaces add a small gap between the text and the arrow tip.
            rateTextView.text = value + "  "
            invalidate()
        }

    /**
     * The size, typeface and color fields below reach the TextView only in onMeasure, so a change
     * shows at the next measure pass.
     */
    var rateTextSize : Float = 12f


    var rateTypeface : Typeface? = Typeface.DEFAULT


    var rateTextColor : Int = Color.BLACK

    init {
        rateTextView = TextView(context).apply {
            id = View.generateViewId()
            text = ""
            gravity = Gravity.NO_GRAVITY
            setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }

        id = View.generateViewId()
        gravity = Gravity.NO_GRAVITY
        addView(rateTextView)

        // A ViewGroup skips onDraw by default; without this the arrow is never painted.
        setWillNotDraw(false)
        invalidate()
    }

    private fun drawCell() {
        renderPath()
        renderPaint()
        mCanvas.drawPath(mPath, paint)
    }

    private fun renderPaint() {
        setBackgroundColor(Color.TRANSPARENT)
        paint.color = arrowColor
    }

    private fun renderPath() {
        // RENDER THE PATH POLYGON OF THE CELL
        mPath.reset()

        // For height 50 and width 200, the shoulders sit at x=170 and the tip at (200, 25).
        val arrowPosition = (0.6 * height).toFloat()

        val height = height.toFloat()

        val startY = 0f
        val endY = height / 2
        val finalY = height


        val startX = 0f
        val endX = width.toFloat()

        mPath.moveTo(startX, startY)
        mPath.lineTo(startX, finalY)
        mPath.lineTo(endX - arrowPosition, finalY)
        mPath.lineTo(endX, endY)
        mPath.lineTo(endX - arrowPosition, startY)
        mPath.lineTo(startX, startY)
        mPath.close()

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mCanvas = canvas
        drawCell()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        rateTextView.textSize = rateTextSize
        rateTextView.setTextColor(rateTextColor)
        rateTextView.typeface = rateTypeface
        // The right padding equals the text view's measured height, which keeps the text clear of
        // the arrow tip.
        rateTextView.setPadding(dpToPx(4), dpToPx(8), rateTextView.measuredHeight, dpToPx(8))
    }
}
