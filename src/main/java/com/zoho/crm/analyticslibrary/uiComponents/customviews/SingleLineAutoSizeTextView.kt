/*
 * Shrinks a single-line text view's font at draw time until the text is no longer cut off with an
 * ellipsis or the minimum size is reached. Each setText resets the size to maxTextSize. After
 * that, every onDraw that finds the line ellipsized lowers the size by stepGranularity and
 * requests another draw instead of drawing, so the size settles over several passes. All three
 * sizes are pixel values.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.zoho.crm.analyticslibrary.R

class SingleLineAutoSizeTextView : AppCompatTextView {

    companion object {
        private const val TAG = "SingleLineAutoSize"
    }

    /**
     * Changing any of the three sizes only invalidates. The current text size stays as it is until
     * the next setText or shrink step.
     */
    var minTextSize: Float = 40f
        set(value) {
            field = value
            invalidate()
        }

    var maxTextSize: Float = 66f
        set(value) {
            field = value
            invalidate()
        }

    var stepGranularity: Float = 1f
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
    }

    /**
     * Attribute dimensions are read in pixels, matching the pixel defaults. maxLines 1 plus an end
     * ellipsis is what lets isEllipsized detect overflow. An ellipsize mode already set in XML is
     * kept.
     */
    private fun init(attrs: AttributeSet?, defStyleAttr: Int = 0) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.SingleLineAutoSizeTextView, defStyleAttr, 0)
            maxTextSize = typedArray.getDimension(R.styleable.SingleLineAutoSizeTextView_maxTextSize, maxTextSize)
            minTextSize = typedArray.getDimension(R.styleable.SingleLineAutoSizeTextView_minTextSize, minTextSize)
            stepGranularity = typedArray.getDimension(R.styleable.SingleLineAutoSizeTextView_stepGranularity, stepGranularity)
            typedArray.recycle()
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize)
        maxLines = 1
        if (ellipsize == null) ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * Returns true if the text in the last line is ellipsized
     */
    private fun isEllipsized(): Boolean {
        val layout = layout
        return if (layout != null) {
            val linesCount = layout.lineCount
            // Only the last line is checked; with maxLines 1 it is the only line. A null layout,
            // before the first layout pass, counts as not ellipsized.
            val ellipsisCount = if (linesCount > 0) layout.getEllipsisCount(linesCount - 1) else 0
            ellipsisCount > 0
        } else {
            false
        }
    }

    override fun onDraw(canvas: Canvas) {
        // With max 66, min 40 and step 1, the size goes 66, 65, …, 40. At 40 the check 40 >= 41
        // fails, so the text is drawn, still ellipsized if it does not fit. No frame is drawn
        // while shrinking.
        if (isEllipsized() && textSize >= minTextSize + stepGranularity) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - stepGranularity)
            invalidate()
        } else  super.onDraw(canvas)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize)
        super.setText(text, type)
    }
}
