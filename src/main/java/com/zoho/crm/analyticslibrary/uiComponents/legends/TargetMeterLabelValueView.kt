/*
 * Lays out a label and a value as two single-line text views in one horizontal row, the label
 * aligned left and the value aligned right. Each setter stores its value in a backing field and
 * also applies it to the child view at once. After every measure pass, onMeasure copies all
 * backing fields back onto the children, so the fields decide what is shown. The getters return
 * those fields, with text sizes in sp.
 */
package com.zoho.crm.analyticslibrary.uiComponents.legends

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticslibrary.data.CommonUtils

/**
 * Custom view class to render data like label and value in the chart views
 */
class TargetMeterLabelValueView constructor(context: Context, attributeSet: AttributeSet? = null) : LinearLayout(context, attributeSet)  {

    /**
     * The init block reads both views, so they are created while the view is constructed, label
     * first.
     */
    private val mLabelView by lazy { initTextView() }
    private val mValueView by lazy { initTextView() }

    private var labelTypeFace: Typeface? = Typeface.DEFAULT
    private var valueTypeFace: Typeface? = Typeface.DEFAULT

    private var labelTextColor: Int = Color.BLACK
    private var valueTextColor: Int = Color.BLACK


    /**
     * Held in sp: the textSize assignments below and in onMeasure take sp, so 12f shows as 12sp.
     */
    private var labelTextSize = 12f
    private var valueTextSize = 12f

    private var labelText = ""
    private var valueText = ""


    init {
        id = View.generateViewId()
        orientation = HORIZONTAL

        mLabelView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        mValueView.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT

        // This is set before addView, on the params object from initTextView. The value view then
        // fills the width left after the label, and RIGHT gravity places its text at the row's
        // right end.
        mValueView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

        // The label must be added first to keep it on the left of the value.
        addView(mLabelView)
        addView(mValueView)
    }

    fun setLabelTextSize(value: Float) {
        labelTextSize = value
        mLabelView.textSize = value
    }

    fun setValueTextSize(value: Float) {
        valueTextSize = value
        mValueView.textSize = value
    }

    /**
     * Also keeps the size in labelTextSize, in sp, so the next onMeasure applies the same size.
     * The unit defaults to px.
     */
    fun setLabelTextSize(unit:Int = TypedValue.COMPLEX_UNIT_PX,size:Float){

        mLabelView.setTextSize(unit,size)
        // The TextView reports textSize in px, so dividing by scaledDensity turns it back into sp.
        // For example, 24px at a scaledDensity of 2 is stored as 12sp, and onMeasure reapplies it
        // as 12sp, which is 24px again.
        labelTextSize = mLabelView.textSize / resources.displayMetrics.scaledDensity
    }

    /**
     * Also keeps the size in valueTextSize, in sp, so the next onMeasure applies the same size.
     */
    fun setValueTextSize(unit:Int = TypedValue.COMPLEX_UNIT_PX,size:Float){

        mValueView.setTextSize(unit,size)
        valueTextSize = mValueView.textSize / resources.displayMetrics.scaledDensity
    }


    private fun initTextView() : TextView {

        return TextView(context).also {
            it.id = View.generateViewId()
            // Each text view starts with 12dp margins left and right, 6dp on top and 12dp at the
            // bottom. setHorizontalMargin later replaces the left and right margins.
            it.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(CommonUtils.dpToPx(12),CommonUtils.dpToPx(6),CommonUtils.dpToPx(12),CommonUtils.dpToPx(12))
            }
            // Text that is too long is cut at the end with an ellipsis instead of wrapping onto a
            // second line.
            it.isSingleLine = true
            it.ellipsize = TextUtils.TruncateAt.END
        }
    }

    fun getLabelText(): String {
        return labelText
    }

    fun getLabelTextColor(): Int {
        return labelTextColor
    }

    //in sp
    fun getLabelTextSize(): Float {
        return labelTextSize
    }

    fun getLabelTypeFace(): Typeface? {
        return labelTypeFace
    }

    fun getValueText(): String {
        return valueText
    }

    fun getValueTextColor(): Int {
        return valueTextColor
    }

    //in sp
    fun getValueTextSize(): Float {
        return valueTextSize
    }

    fun getValueTypeFace(): Typeface? {
        return valueTypeFace
    }

    /**
     * super.onMeasure runs first, so this pass measures the children with whatever they held
     * before. The stored values are then pushed onto them, and sizes are applied as sp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        mLabelView.apply {
            typeface = labelTypeFace
            textSize = labelTextSize
            setTextColor(labelTextColor)
            text = labelText
        }

        mValueView.apply {
            typeface = valueTypeFace
            textSize = valueTextSize
            setTextColor(valueTextColor)
            text = valueText
        }
    }

    /**
     * With margin true, only the outer edges get 12dp: the label's left and the value's right. The
     * inner edges are 0 either way. addView has made the params LinearLayout.LayoutParams; any
     * others are left unchanged.
     */
    fun setHorizontalMargin(margin : Boolean) {

        mLabelView.layoutParams.run {
            if (this is LinearLayout.LayoutParams) {
                // This call also sets the top margin back to 6dp and the bottom margin to 12dp,
                // the same values initTextView used.
                setMargins(if (margin) CommonUtils.dpToPx(12) else 0,CommonUtils.dpToPx(6),0,CommonUtils.dpToPx(12))
            }
        }

        mValueView.layoutParams.run {
            if (this is LinearLayout.LayoutParams) {
                setMargins(0,CommonUtils.dpToPx(6),if (margin) CommonUtils.dpToPx(12) else 0,CommonUtils.dpToPx(12))
            }
        }
    }

    fun setLabelText(value: String) {
        labelText = value
        mLabelView.text = value
    }

    fun setLabelTextColor(value: Int) {
        labelTextColor = value
        mLabelView.setTextColor(value)
    }

    fun setLabelTypeFace(value: Typeface?) {
        labelTypeFace = value
        mLabelView.typeface = value
    }

    fun setValueText(value: String) {
        valueText = value
        mValueView.text = value
    }

    fun setValueTextColor(value: Int) {
        valueTextColor = value
        mValueView.setTextColor(value)
    }

    fun setValueTypeFace(value: Typeface?) {
        valueTypeFace = value
        mValueView.typeface = value
    }

}
