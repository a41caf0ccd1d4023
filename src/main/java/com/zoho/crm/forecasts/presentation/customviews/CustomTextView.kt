/*
 * Shows text in a font chosen from the style attribute and decides how touches are handled. Text
 * with clickable spans always gets the default touch handling. When the text can show a tooltip or
 * has a click listener, a gesture detector turns a long press into a tooltip and a single tap into
 * performClick. Otherwise touches are not consumed, so the parent can take them. setText
 * recomputes the span flag on every change.
 */
package com.zoho.crm.forecasts.presentation.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.zoho.crm.analytics.utils.presentation.customviews.showToolTip
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.charts.commons.isEllipzed
import java.lang.ref.WeakReference

internal class CustomTextView : AppCompatTextView {

    enum class TypefaceStyle {
        REGULAR,
        SEMI_BOLD,
        BOLD,
    }

    var showTooltip = false

    /**
     * The gesture listener reaches the view only through this reference.
     */
    private val weakRef = WeakReference(this)
    private val gestureDetectorListener = object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on down lets the detector keep tracking the gesture and later report a
        // long press or a confirmed tap.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            weakRef.get()?.apply {
                // Passing this check doesn't guarantee a popup: showPopup also needs showTooltip
                // and ellipsized text, so a clickable but fully visible label shows nothing.
                if (showTooltip || isEllipzed() || hasOnClickListeners()) {
                    showPopup()
                } else
                    parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        // Without a click listener the tap is not consumed, and the parent may intercept again.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = if (hasOnClickListeners())
            performClick()
        else {
            parent.requestDisallowInterceptTouchEvent(false)
            false
        }
    }
    private val gestureDetector = GestureDetector(context, gestureDetectorListener)

    private var hasClickableSpans = false

    /**
     * Built in code, the view gets the regular font and the tooltip stays off.
     */
    constructor(context: Context) : super(context) {
        setTypeface(TypefaceStyle.REGULAR)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributeValues(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setAttributeValues(attrs, defStyleAttr)
    }

    private fun setAttributeValues(attrs: AttributeSet, defStyleAttr: Int = 0) {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.CustomTextView,
            defStyleAttr,
            0
        ).apply {
            // The stored int is used as the enum ordinal: 0 regular, 1 semi bold, 2 bold, and a
            // value outside 0..2 throws.
            val typefaceStyle = getInt(R.styleable.CustomTextView_typefaceStyle, 0)
            setTypeface(TypefaceStyle.values()[typefaceStyle])

            showTooltip = getBoolean(R.styleable.CustomTextView_showTooltip, false)
            // The typed array must be recycled after its last read.
            recycle()
        }
    }

    private fun showPopup() {
        if (showTooltip && isEllipzed()) {
            val location: IntArray = intArrayOf(0, 0)
            // Fills index 0 with the window x and index 1 with the window y, which place the
            // tooltip.
            this.getLocationInWindow(location)
            showToolTip(text, this, location[0], location[1], FontManager.getFont(context, FontManager.Style.Regular)) {
                textSize = 14f
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Span text goes first so its links stay tappable even when the tooltip or click rules
        // would also apply.
        return if (hasClickableSpans)
            super.onTouchEvent(event)
        else if (showTooltip && isEllipzed() || hasOnClickListeners())
            // The view's own handling runs only when the detector did not consume the event.
            gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
        else false
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // The flag is recomputed for every text. Only Spanned text can hold ClickableSpans.
        hasClickableSpans = text is Spanned && text.getSpans(0, text.length, ClickableSpan::class.java).isNotEmpty()
    }

    fun setTypeface(style: TypefaceStyle) {
        val typeface = when (style) {
            TypefaceStyle.SEMI_BOLD -> FontManager.getFont(context, FontManager.Style.SemiBold)
            TypefaceStyle.BOLD -> FontManager.getFont(context, FontManager.Style.Bold)
            TypefaceStyle.REGULAR -> FontManager.getFont(context, FontManager.Style.Regular)
        }
        setTypeface(typeface)
    }
}
