/*
 * Shows a ZTableView with a popup strip constrained below it, where the strip holds two
 * label-and-value columns split by a divider. Assigning non-null data adds the table and the strip
 * as children, hands the data to the table and applies the outer constraints. The strip's columns
 * are built once, on the first global layout, because their width cap needs the measured width.
 * Selecting a table cell forwards four of its values to the data callback and deselecting calls
 * the tap callback; the caller then pushes text with updateValues and moves the strip with
 * togglePopup. The popUpVisible flag decides whether new values slide in or are set directly;
 * togglePopup, the auto-hide runnable and setPopUpVisible all write it.
 */
package com.zoho.crm.analyticslibrary.uiComponents.slideTable

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.charts.table.ZTableTheme
import com.zoho.crm.charts.table.view.ZTableData
import com.zoho.crm.charts.table.view.ZTableView

class SlideTableView1(context: Context) : ConstraintLayout(context) {
    private var popUpVisible: Boolean = false
    /**
     * Receives the section title, section value and two cell values taken from the table's
     * six-argument selection listener; while null, selections are dropped by the safe call.
     */
    private var dataCallback: ((String, String, String?, String?) -> Unit)? = null
    /**
     * Called from the table's deselection listener; while null, deselections are ignored.
     */
    private var tapCallback: (() -> Unit)? = null
    /**
     * Built on first access with the theme value at that moment, so theme must be assigned before
     * title or data first touches the table; later theme changes are not passed on.
     */
    private val tableView: ZTableView by lazy { createTableView() }
    private val childLayout: ConstraintLayout by lazy { createChildLayout() }
    private val dividerView: View by lazy { createDivider() }
    /**
     * Each typeface setter stores the value and applies it to its TextView, creating that lazy
     * view if needed; the stored default is not pushed to the view on its own.
     */
    var labelATypeface: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
            labelA.typeface = value
        }
    var labelBTypeface: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
            labelB.typeface = value
        }
    var valueATypeface: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
            valueA.typeface = value
        }
    var valueBTypeface: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
            valueB.typeface = value
        }
    /**
     * All four text views come from createTextView, so each is single-line, ellipsized at the end
     * and padded by 2dp; init centres their text.
     */
    private val labelA: TextView by lazy { createTextView() }
    private val labelB: TextView by lazy { createTextView() }
    private val valueA: TextView by lazy { createTextView() }
    private val valueB: TextView by lazy { createTextView() }
    private val popupLayout: LinearLayout by lazy { createPopupLayout() }
    /**
     * Created with the no-argument constructor, so the auto-hide runs on the looper of the thread
     * that constructed this view.
     */
    private val popupHandler = Handler()

    // Slides the popup back out of view and marks it hidden
    private val hidePopupRunnable = Runnable {
        popupLayout.animate().translationY(popupLayout.height.toFloat()).setDuration(animationDuration)
        popUpVisible = false
    }
    /**
     * Milliseconds the popup stays up after each show before hidePopupRunnable slides it away.
     */
    private val popupHideDelay = 5000L
    /**
     * Milliseconds for each popup slide and for each half of the content swap, so a swap takes 300
     * ms in all.
     */
    private val animationDuration = 150L

    var theme: ZTableTheme = ZTableTheme()

    // The popup content depends on the measured width, so it is built after the first layout pass
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removing itself first makes buildPopupContent run once per instance, although later
            // layout passes still happen.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            buildPopupContent()
        }
    }

    init {
        // ConstraintSet addresses views by id, and applyConstraints uses this view's own id as the
        // parent.
        this.id = View.generateViewId()
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        labelA.gravity = Gravity.CENTER
        labelB.gravity = Gravity.CENTER
        valueA.gravity = Gravity.CENTER
        valueB.gravity = Gravity.CENTER
    }

    /**
     * The gray default reaches the popup only when this property is assigned; the text size and
     * text colour defaults below behave the same way.
     */
    var popupBackgroundColor: Int = Color.GRAY
        set(value) {
            field = value
            popupLayout.setBackgroundColor(value)
        }

    var title: String = ""
        set(value) {
            field = value
            tableView.setTitle(value)
        }

    var labelAText: String? = null
        set(value) {
            field = value
            labelA.text = value
        }

    var labelBText: String? = null
        set(value) {
            field = value
            labelB.text = value
        }

    /**
     * TextView.textSize takes scaled pixels; setLabelsTextSize and setValuesTextSize set sizes in
     * any unit without updating these fields.
     */
    var labelATextSize: Float = 8f
        set(value) {
            field = value
            labelA.textSize = value
        }

    var labelBTextSize: Float = 8f
        set(value) {
            field = value
            labelB.textSize = value
        }

    var valueATextSize: Float = 8f
        set(value) {
            field = value
            valueA.textSize = value
        }

    var valueBTextSize: Float = 8f
        set(value) {
            field = value
            valueB.textSize = value
        }

    var labelATextColor: Int = Color.BLACK
        set(value) {
            field = value
            labelA.setTextColor(value)
        }

    var labelBTextColor: Int = Color.BLACK
        set(value) {
            field = value
            labelB.setTextColor(value)
        }

    var valueATextColor: Int = Color.BLACK
        set(value) {
            field = value
            valueA.setTextColor(value)
        }

    var valueBTextColor: Int = Color.BLACK
        set(value) {
            field = value
            valueB.setTextColor(value)
        }

    var dividerWidth: Int = CommonUtils.dpToPx(2)
        set(value) {
            field = value
            dividerView.layoutParams.width = value
        }

    var dividerColor: Int = Color.BLACK
        set(value) {
            field = value
            dividerView.setBackgroundColor(value)
        }

    /**
     * Changes only the flag, without moving the popup or touching the auto-hide timer; it only
     * decides how the next updateValues applies its text.
     */
    fun setPopUpVisible(visible: Boolean) {
        popUpVisible = visible
    }

    fun setLabelsTextSize(unit: Int, size: Float) {
        labelA.setTextSize(unit, size)
        labelB.setTextSize(unit, size)
    }

    fun setValuesTextSize(unit: Int, size: Float) {
        valueA.setTextSize(unit, size)
        valueB.setTextSize(unit, size)
    }

    fun updateValues(a: String, b: String) {
        if (popUpVisible) {
            animateContentSwap(a, b)
        } else {
            valueA.text = a
            valueB.text = b
        }
    }


    fun togglePopup(visible: Boolean) {
        // translationY is an absolute offset, so with a measured height of 120 px showing sets
        // -120 and hiding sets +120, and repeating either call leaves the popup where it is.
        popupLayout.animate().translationY(if (visible) -popupLayout.measuredHeight.toFloat() else popupLayout.measuredHeight.toFloat()).setDuration(animationDuration)
        if (!visible) {
            tableView.notifyDataChanged()
        } else {
            // Removing the pending hide before posting restarts the 5-second countdown on every
            // show, so an earlier countdown cannot cut a later show short.
            popupHandler.removeCallbacks(hidePopupRunnable)
            popupHandler.postDelayed(hidePopupRunnable, popupHideDelay)
        }
        popUpVisible = visible
    }

    /**
     * Builds two vertical columns, label over value, places them in childLayout on either side of
     * the centred divider, then puts childLayout in the popup.
     */
    private fun buildPopupContent() {
        val layoutA = LinearLayout(this.context).apply {
            id = generateViewId()
            this@apply.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(CommonUtils.dpToPx(4), 0, 0, 0)
            }
            this@apply.orientation = LinearLayout.VERTICAL
        }

        // addView throws for a view that already has a parent, so each text view is detached
        // first.
        if (labelA.parent != null) (labelA.parent as ViewGroup).removeView(labelA)
        if (valueA.parent != null) (valueA.parent as ViewGroup).removeView(valueA)

        layoutA.addView(labelA)
        layoutA.addView(valueA)
        layoutA.gravity = Gravity.CENTER

        val layoutB = LinearLayout(this.context).apply {
            id = generateViewId()
            this@apply.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(CommonUtils.dpToPx(4), 0, 0, 0)
            }
            this@apply.orientation = LinearLayout.VERTICAL
        }

        if (labelB.parent != null) (labelB.parent as ViewGroup).removeView(labelB)
        if (valueB.parent != null) (valueB.parent as ViewGroup).removeView(valueB)

        layoutB.addView(labelB)
        layoutB.addView(valueB)
        layoutB.gravity = Gravity.CENTER

        popupLayout.orientation = LinearLayout.HORIZONTAL
        childLayout.addView(layoutA)
        // The divider and childLayout are added only when detached, for the same reason.
        if (dividerView.parent == null)
            childLayout.addView(dividerView)
        childLayout.addView(layoutB)

        // Each column gets half the measured width and value text is capped at 90% of that: a
        // width of 1000 px gives 500, so each value view is at most 450 px wide and longer text is
        // ellipsized.
        val maxPerWidth = (measuredWidth * 0.5f).toInt()

        val constraintSet = ConstraintSet()
        // Cloning copies childLayout's current children, which is why each child was given a
        // generated id; the connections pin column A between the start edge and the divider, and
        // column B between the divider and the end edge.
        constraintSet.clone(childLayout)
        constraintSet.centerVertically(dividerView.id, childLayout.id)
        constraintSet.centerVertically(layoutA.id, childLayout.id)
        constraintSet.centerVertically(layoutB.id, childLayout.id)
        constraintSet.centerHorizontally(dividerView.id, childLayout.id)
        constraintSet.connect(layoutA.id, ConstraintSet.START, childLayout.id, ConstraintSet.START)
        constraintSet.connect(layoutA.id, ConstraintSet.END, dividerView.id, ConstraintSet.START)
        constraintSet.connect(layoutB.id, ConstraintSet.START, dividerView.id, ConstraintSet.END)
        constraintSet.connect(layoutB.id, ConstraintSet.END, childLayout.id, ConstraintSet.END)
        constraintSet.applyTo(childLayout)

        valueB.maxWidth = (maxPerWidth * 0.9).toInt()
        valueA.maxWidth = (maxPerWidth * 0.9).toInt()

        if (childLayout.parent == null)
            popupLayout.addView(childLayout)
        popupLayout.gravity = Gravity.CENTER
        popupLayout.elevation = 10f
    }

    /**
     * Slides childLayout left by its own width, sets the new text while it is off-screen, jumps it
     * right by the same width and slides it back to 0: with a width of 600 px it moves from 0 to
     * -600, then from 600 to 0.
     */
    private fun animateContentSwap(newA: String, newB: String) {
        childLayout.animate()
            .translationX(-childLayout.width.toFloat())
            .setDuration(animationDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    valueA.text = newA
                    valueB.text = newB
                    // animate() returns the view's single ViewPropertyAnimator, whose listener
                    // carries over to later animations; the slide-in's new listener replaces this
                    // one, so this block does not run again when the slide-in ends.
                    animation.removeAllListeners()
                    animation.end()
                    childLayout.translationX = childLayout.width.toFloat()
                    // Clears whatever is still queued on childLayout's animator before the
                    // slide-in starts.
                    childLayout.animate().cancel()
                    childLayout.animate()
                        .translationX(0f)
                        .setDuration(animationDuration)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                animation.removeAllListeners()
                                animation.end()
                            }
                        })
                }
            })
    }

    private fun createChildLayout(): ConstraintLayout {
        return ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun createDivider(): View {
        return View(context).apply {
            id = generateViewId()
            // dividerWidth and dividerColor are read here, so their defaults take effect when the
            // divider is first created.
            this@apply.layoutParams = LinearLayout.LayoutParams(dividerWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            this@apply.setBackgroundColor(dividerColor)
            // The divider is drawn at 30% opacity whatever colour is set.
            this@apply.alpha = 0.3f
        }
    }

    private fun createPopupLayout(): LinearLayout {
        return LinearLayout(context).apply {
            id = generateViewId()
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8))
        }
    }

    private fun createTableView(): ZTableView {
        return ZTableView(context, theme).apply {
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun createTextView(): TextView {
        return TextView(context).apply {
            id = generateViewId()
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setPadding(
                CommonUtils.dpToPx(2),
                CommonUtils.dpToPx(2),
                CommonUtils.dpToPx(2),
                CommonUtils.dpToPx(2)
            )
        }
    }

    /**
     * Centres the table in this view and places the popup below the table's bottom edge, centred
     * horizontally; both must already be children, which setUpTableView ensures before calling
     * this.
     */
    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.centerHorizontally(tableView.id, id)
        constraintSet.centerHorizontally(popupLayout.id, id)
        constraintSet.centerVertically(tableView.id, id)
        constraintSet.connect(popupLayout.id, ConstraintSet.TOP, tableView.id, ConstraintSet.BOTTOM)
        constraintSet.applyTo(this)
    }

    private fun setUpTableView() {
        // The selection listener passes six values; the third and sixth are dropped and the rest
        // go to dataCallback in order.
        tableView.setOnCellSelected { sectionTitle, sectionValue, _, firstValue, secondValue, _ ->
            dataCallback?.invoke(sectionTitle, sectionValue, firstValue, secondValue)
        }
        tableView.setOnDeselected {
            tapCallback?.invoke()
        }
        // The parent checks let repeated data assignments reuse the same children instead of
        // adding them again.
        if (tableView.parent == null)
            addView(tableView)
        if (popupLayout.parent == null)
            addView(popupLayout)
        // data here is the non-null value the setter has just stored.
        tableView.setData(data)
        applyConstraints()
    }

    fun setDataCallback(lambda: (String, String, String?, String?) -> Unit) {
        this.dataCallback = lambda
    }

    fun setTapCallback(lambda: () -> Unit) {
        this.tapCallback = lambda
    }

    /**
     * A null assignment is ignored and keeps the previous data. Each non-null assignment runs
     * setUpTableView, which adds the table and popup as children if they are not attached yet.
     */
    var data: ZTableData? = null
        set(value) {
            value?.let {
                field = it
                setUpTableView()
            }
        }
}
