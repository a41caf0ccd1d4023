/*
 * Builds and drives a single-choice picker dialog: an AlertDialog whose custom title is a TextView
 * and whose body is a ScrollView, half the screen tall, wrapping a vertical list with one row per
 * entry of options. Each row is a LinearLayout holding a 45dp Space, a non-clickable RadioButton
 * and a label, and the code reaches the button and label by child index 1 and 2, so that order
 * must stay. Construction runs the property initializers first and then init, which reads the lazy
 * title and scroll view; the scroll view pulls in the lazy list, so every row exists once the
 * constructor returns. Tapping a row checks it, calls onItemClick with its index and text, and
 * cancels the dialog. The styling properties write straight to the built views through their
 * setters; their initial values reach the views only where the init helpers read them.
 */
package com.zoho.crm.analyticslibrary.uiComponents.utility

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dpToPx
import com.zoho.crm.charts.graphics.ZCRMDrawable

/**
 * default names the option that starts checked; it is matched by equality against options, so null
 * or an absent value leaves every radio button unchecked.
 */
class ZSelectDialog(val context: Context, val options: ArrayList<String>, val default: String? = null) {

    var titleColor = Color.BLACK
        set(value) {
            field = value
            mTitleView.setTextColor(value)
        }
    var title: String= ""
        set(value) {
            field = value
            mTitleView.text = value
        }
    var titleTypeFace: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
            mTitleView.typeface = value
        }

    var titleTextSize: Float = 12f
        set(value) {
            field = value
            // Assigning textSize interprets the value as sp, while setTitleTextSize takes an
            // explicit unit, pixels by default, and doesn't update this property.
            mTitleView.textSize = value
        }
    /**
     * Each border setter passes the current value of the other property, so the top border always
     * gets the latest width and color pair; the cast holds because initLayout installs a
     * ZCRMDrawable.
     */
    var borderWidth: Float = 5f
        set(value) {
            field = value
            (mLayout.background as ZCRMDrawable).addTopBorder(value, borderColor)
        }

    var borderColor: Int = Color.BLACK
        set(value) {
            field = value
            (mLayout.background as ZCRMDrawable).addTopBorder(borderWidth, value)
        }

    /**
     * Read only by setSelectedPosition, so it colors a label after a row is tapped or that method
     * is called, not the default option at construction.
     */
    var selectedOptionTextColor = Color.BLACK

    var optionColor = Color.BLACK
        set(value) {
            field = value
            // Recolors every label, the currently selected one included, with no exception for
            // selectedOptionTextColor.
            for((index, option) in mOptions.withIndex()) {
                val textView = option.getChildAt(2) as TextView
                textView.setTextColor(value)
            }
        }

    var optionTypeFace: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
            for(option in mOptions) {
                val textView = option.getChildAt(2) as TextView
                textView.typeface = value
            }
        }

    var optionTextSize: Float = 12f
        set(value) {
            field = value
            for(option in mOptions) {
                val textView = option.getChildAt(2) as TextView
                textView.textSize = value
            }
        }

    var rippleColor: Int = Color.CYAN
        set(value) {
            field = value
            for((index, option) in mOptions.withIndex()) {
                val textView = option as LinearLayout
                // A ColorStateList with one empty state set matches every state, so value is the
                // ripple color in all states. Rows get a ripple background only when this property
                // is assigned, since initLayout installs none.
                textView.background = RippleDrawable(
                    ColorStateList(
                        arrayOf(intArrayOf()),
                        intArrayOf(value)
                    ), null, CommonUtils.getRippleMask()
                )
            }
        }

    var backgroundRadius: Float = 20f
        set(value) {
            field = value
            setBackground(value, backgroundColor)
        }

    var backgroundColor: Int = Color.WHITE
        set(value) {
            field = value
            setBackground(backgroundRadius, value)
        }

    private val mBuilder = AlertDialog.Builder(context)

    /**
     * Assigned in init; the background setters use it, which works because property initializers
     * set backing fields directly and never call those setters during construction.
     */
    private var mDialog: AlertDialog

    /**
     * First read in init through setCustomTitle, so the title setters afterwards update the view
     * already placed in the dialog.
     */
    private val mTitleView by lazy {
        initTitleView()
    }

    var onItemClick: ((position: Int, selectedOption: String)->Unit)? = null

    /**
     * Filled by initLayout in row order, so index i matches options[i].
     */
    private val mOptions = ArrayList<LinearLayout>()

    private val mScrollView: ScrollView by lazy {
        initScrollView()
    }

    /**
     * indexOf yields -1 when default is null or not in options.
     */
    private var selectedOptionPosition: Int = 0

    private val mLayout: LinearLayout by lazy {
        initLayout()
    }

    private val mUnderLine = ZCRMDrawable()

    private val mRadioButtons = ArrayList<RadioButton>()

    private fun initLayout(): LinearLayout {
        val linearLayout =  LinearLayout(context)
        linearLayout.id = View.generateViewId()
        val matchParentParams = ConstraintLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        linearLayout.layoutParams = matchParentParams
        linearLayout.orientation = LinearLayout.VERTICAL
        val drawable = ZCRMDrawable()
        drawable.addTopBorder(5f, Color.BLACK)
        linearLayout.background = drawable
        for((index, option) in options.withIndex()) {
            val lLayout = LinearLayout(linearLayout.context)
            lLayout.id = View.generateViewId()
            lLayout.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            val linearLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lLayout.setPadding(dpToPx(45), 0, 0, 0)
            lLayout.layoutParams = linearLayoutParams
            // This call replaces all four sides, so a row ends with 16dp top and bottom padding
            // and no left padding; the leading Space supplies the 45dp indent.
            lLayout.setPadding(0, dpToPx(16), 0, dpToPx(16))

            val radioButton = createRadioButton(option==default)
            lLayout.addView(createSpace())
            lLayout.addView(radioButton)
            lLayout.addView(createTextView(option, option==default))
            // Rows are identified by text: with options [A, B, A], tapping the third row checks
            // the first row and reports index 0.
            lLayout.setOnClickListener { it ->
                this.setSelectedPosition(option)
                // Runs after the views are updated and before the dialog is cancelled, so the
                // callback sees the new selection.
                onItemClick?.invoke(options.indexOf(option), option)
                this.cancel()
            }
            linearLayout.addView(lLayout)
            mOptions.add(lLayout)
        }
        return linearLayout
    }

    private fun createSpace(): Space{
        val space = Space(context)
        space.id = View.generateViewId()
        space.layoutParams = ConstraintLayout.LayoutParams(dpToPx(45), ViewGroup.LayoutParams.WRAP_CONTENT)
        return space
    }

    private fun createRadioButton(isSelected: Boolean): RadioButton {
        val radioButton = RadioButton(this@ZSelectDialog.context)
        radioButton.id = View.generateViewId()
        val paddingSetter = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        radioButton.layoutParams = paddingSetter
        radioButton.gravity = Gravity.RIGHT
        radioButton.isChecked = isSelected
        radioButton.buttonTintList = radioButton.getThemedColorState()
        // Non-clickable, so a tap passes to the row's click listener instead of toggling the
        // button on its own.
        radioButton.isClickable = false
        mRadioButtons.add(radioButton)
        return radioButton
    }

    private fun createTextView(text: String, isSelected: Boolean): TextView {
        val textView = TextView(context)
        textView.id = View.generateViewId()
        val paddingSetter = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        paddingSetter.setMargins(dpToPx(4),0 , 0 , 0)
        textView.layoutParams = paddingSetter
        // Initial style comes from the option properties as they stand when the row is built.
        textView.setTextColor(optionColor)
        textView.textSize = optionTextSize
        textView.text = text
        textView.gravity = Gravity.LEFT
        textView.typeface = optionTypeFace
        return textView
    }

    private fun initTitleView(): TextView {
        val textView = TextView(context)
        textView.id = View.generateViewId()
        val paddingSetter = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        textView.layoutParams = paddingSetter
        textView.setPadding(0, dpToPx(20), 0, dpToPx(20))
        textView.setTextColor(titleColor)
        textView.textSize = titleTextSize
        textView.text = title
        textView.gravity = Gravity.CENTER
        textView.typeface = titleTypeFace
        return textView
    }

    private fun initScrollView(): ScrollView {
        val scrollView = ScrollView(context)
        scrollView.id = View.generateViewId()
        // Fixed height of half the display, e.g. 960px on a 1920px-tall screen, whatever the
        // number of options.
        val paddingSetter = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (context.resources.displayMetrics.heightPixels * 0.5f).toInt(),
        )
        scrollView.layoutParams = paddingSetter
        // Reading mLayout here triggers initLayout, which builds every row.
        scrollView.addView(mLayout)
        return scrollView
    }

    private fun setBackground(radius: Float, color: Int) {
        val gradientDrawable = GradientDrawable()
        // GradientDrawable takes the corner radius in pixels.
        gradientDrawable.cornerRadius = radius
        gradientDrawable.setColor(color)
        // If the dialog has no window, the call is skipped and the background stays unchanged.
        mDialog.window?.setBackgroundDrawable(gradientDrawable)
    }

    fun show() {
        mDialog.show()
    }


    /**
     * Changes the labels only and leaves optionTextSize as it was; the default unit is pixels,
     * unlike the optionTextSize setter, which uses sp.
     */
    fun setOptionTextSize(unit: Int = TypedValue.COMPLEX_UNIT_PX, size: Float) {
        for((index, option) in mOptions.withIndex()) {
            val textView = option.getChildAt(2) as TextView
            textView.setTextSize(unit, size)
        }
    }

    fun setTitleTextSize(unit: Int = TypedValue.COMPLEX_UNIT_PX, size: Float) {
        mTitleView.setTextSize(unit, size)
    }

    fun cancel(){
        mDialog.cancel()
    }

    fun setCancellable(cancellable: Boolean){
        mDialog.setCancelable(cancellable)
    }

    fun setSelectedPosition(option: String){
        // An option not in the list gives -1, which unchecks every row and gives every label
        // optionColor.
        val position = options.indexOf(option)
        // Each row holds a spacer, the radio button (child 1) and the label (child 2).
        for(i in 0 until mLayout.childCount){
            ((mLayout.getChildAt(i) as LinearLayout).getChildAt(1) as RadioButton).isChecked = i==position
            if(i==position){
                ((mLayout.getChildAt(i) as LinearLayout).getChildAt(2) as TextView).setTextColor(selectedOptionTextColor)
            }
            else {
                ((mLayout.getChildAt(i) as LinearLayout).getChildAt(2) as TextView).setTextColor(optionColor)
            }
        }
    }

    /**
     * Must stay after all property declarations: initializers run in source order, and the lazy
     * views built here read mOptions, mRadioButtons and the option style fields.
     */
    init {
        selectedOptionPosition = options.indexOf(default)
        mBuilder.setCustomTitle(mTitleView)
        mBuilder.setView(mScrollView)
        mDialog = mBuilder.create()
        // Applies the initial radius and color here, because the setters that would do so never
        // ran during construction.
        setBackground(backgroundRadius, backgroundColor)
    }

}
