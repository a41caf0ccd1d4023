/*
 * A TextView that, when tapped while its last line is ellipsized, shows its full text in a popup
 * placed near the view's position in the window. The styling properties write straight into one
 * shared popup TextView and its GradientDrawable background, both built once in setupView.
 * showTooltip copies the current text, typeface and colour into that TextView, then opens a new
 * PopupWindow around the shared container. Tapping the popup content, or detaching this view,
 * dismisses the popup.
 */
package com.zoho.crm.charts.tooltiptextview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.charts.commons.second

class ToolTipTextView(context: Context) : TextView(context) {

    /**
     * Built once and reused for every popup, so it must be detached from an earlier PopupWindow
     * before a new one takes it.
     */
    private val popupContainer = ConstraintLayout(context)
    private val popupTextView = TextView(context)
    /**
     * Set by showTooltip and cleared by close; the container's click listener only dismisses while
     * this is true.
     */
    private var isOpened = false

    private var popupWindow: PopupWindow? = null

    var tooltipBackgroundColor: Int? = null
        set(value) {
            field = value
            value?.let {
                // The cast holds because setupView, run from init, installs a GradientDrawable as
                // the popup background; assigning null keeps the current colour.
                val shape = popupTextView.background as GradientDrawable
                shape.setColor(it)
            }
        }

    var tooltipBorderColor: Int? = null
        set(value) {
            field = value
            value?.let {
                val shape = popupTextView.background as GradientDrawable
                // Reads tooltipStrokeWidth at this moment, so set the width before the border
                // colour; changing the width afterwards does not redraw the stroke.
                shape.setStroke(tooltipStrokeWidth, it)
            }
        }

    var tooltipStrokeWidth: Int = 4

    var tooltipTextColor: Int? = null
        set(value) {
            field = value
            value?.let { popupTextView.setTextColor(it) }
        }

    var tooltipTextSize: Float? = null
        set(value) {
            field = value
            value?.let { popupTextView.textSize = it }
        }

    var tooltipTypeface: Typeface? = null
        set(value) {
            field = value
            value?.let { popupTextView.typeface = it }
        }

    init {
        setupView()
        setListener()
    }

    /**
     * Leaves the window untouched when nothing was shown, since popupWindow stays null until
     * showTooltip.
     */
    private fun close() {
        isOpened = false
        popupWindow?.dismiss()
    }

    /**
     * Dismisses an open popup so it does not stay on screen after its anchor view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        close()
        super.onDetachedFromWindow()
    }

    private fun isEllipsized(): Boolean {
        return layout.text.toString().equals(text.toString(), ignoreCase = true)
    }

    private fun isTextTruncated(): Boolean {
        // Before the first layout pass there is no layout, so a tap then never opens the popup.
        // Only the last line is checked: with maxLines = 1 and end ellipsizing, text too wide for
        // the view gives an ellipsis count above 0 and returns true.
        val layout = layout ?: return false
        val lines = layout.lineCount
        if (lines == 0) return false

        val ellipsisCount = layout.getEllipsisCount(lines - 1)
        return ellipsisCount > 0
    }

    private fun setListener() {
        this.setOnClickListener {
            if (isTextTruncated()) showTooltip()
        }
    }

    private fun setupPopupTextView() {
        // Runs on every show so the popup matches this view's current text, typeface and colour.
        popupTextView.text = text
        popupTextView.typeface = typeface
        popupTextView.setTextColor(currentTextColor)
    }

    private fun setupView() {
        popupContainer.id = View.generateViewId()
        popupContainer.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Tapping anywhere on the popup content closes it.
        popupContainer.setOnClickListener { if (isOpened) close() }

        popupTextView.id = View.generateViewId()
        popupTextView.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupTextView.setPadding(40, 40, 40, 40)
        popupTextView.textSize = 15f

        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(Color.WHITE)
        gradientDrawable.cornerRadius = 10f
        gradientDrawable.setStroke(2, Color.BLACK)
        popupTextView.background = gradientDrawable

        popupContainer.addView(popupTextView)
    }

    private fun showTooltip() {
        setupPopupTextView()

        val location = IntArray(2)
        getLocationInWindow(location)

        // A view can have only one parent, and the container may still sit inside the previous
        // PopupWindow after a dismiss, so it is removed first.
        if (popupContainer.parent != null) (popupContainer.parent as ViewGroup).removeView(
            popupContainer
        )
        popupWindow = PopupWindow(
            popupContainer,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            isOutsideTouchable = true
        }
        // With focus and outside touches enabled, a touch outside the popup or the back key
        // dismisses it.
        popupWindow?.isFocusable = true
        // Positioned in window coordinates, 60 px to the left of this view's left edge.
        popupWindow?.showAtLocation(rootView, Gravity.NO_GRAVITY, location[0] - 60, location.second())
        isOpened = true
    }
}
