/*
 * Rounded, bordered strip of chart-type tabs held in a RecyclerView, whose orientation is read
 * once from the isVertical XML attribute. The init block reads that attribute, builds the adapter,
 * chooses a themed background or a layered glow-and-stroke drawable, adds the list and centres it
 * with a ConstraintSet. Callers then supply types through setChartTypes and receive taps through
 * onTabSelected, while selectorColor pushes its colour into both the adapter and the background
 * border.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.chartTypeTabLayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dpToPx
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ChartTypeDrawable
import com.zoho.crm.analyticslibrary.uiComponents.customviews.chartTypeTabLayout.adapter.ChartTypeAdapter
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

class ChartTypeTabLayout(context: Context, attributeSet: AttributeSet? = null): ConstraintLayout(context, attributeSet) {
    /**
     * Layer 0 is the glow, whose four fractions differ between mobile landscape and other
     * displays. Layer 1 is a 2px stroke with 18dp corners drawn on top, and the selectorColor
     * setter depends on this order to find the stroke.
     */
    private fun getGradientDrawable(): LayerDrawable {
        val gradient = if (DeviceDisplayType.isMobileLandscape(context)) {
            ChartTypeDrawable(0.02f,0.02f, 0.0625f, 0.0625f, getContextThemeWrapper(context).getAttributeColor(R.attr.chartTabLayoutGradientGlowColor)).apply {
                radius = dpToPx(18f)
            }
        }else {
            ChartTypeDrawable(0.125f,0.0625f, 0.0125f, 0.0125f, getContextThemeWrapper(context).getAttributeColor(R.attr.chartTabLayoutGradientGlowColor)).apply {
                radius = dpToPx(18f)
            }
        }
        val base = GradientDrawable().apply {
            cornerRadius = dpToPx(18f)
            setStroke(2, getContextThemeWrapper(context).getAttributeColor(R.attr.chartTabLayoutBorderColor))
        }
        return LayerDrawable(arrayOf(gradient, base))
    }

    /**
     * Assigned only in init from the attribute. Both the lazy list and the adapter read it at
     * creation, so a later change would not re-orient either.
     */
    private var isVertical = false
    /**
     * Rebinds every tab with the new colour and then restrokes the border at 1px. A plain
     * GradientDrawable background is stroked directly, and a layered one built here has its layer
     * 1 stroked. A themed drawable of any other type keeps its own border.
     */
    var selectorColor: Int = Color.BLACK
        set(value) {
            field = value
            mAdapter.selectorColor = value
            mAdapter.notifyDataSetChanged()
            (background as? GradientDrawable)?.setStroke(1, value)
            (background as? LayerDrawable)?.takeIf { it.numberOfLayers > 1 && it.getDrawable(0) is ChartTypeDrawable }
                ?.let { (it.getDrawable(1) as? GradientDrawable)?.setStroke(1, value) }
        }

    /**
     * Must first be accessed after isVertical and mAdapter are assigned; the addView call in init
     * is that first access.
     */
    private val mTabRecyclerView by lazy{
        RecyclerView(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(context).apply {
                orientation = if (isVertical) {
                    RecyclerView.VERTICAL
                }else {
                    RecyclerView.HORIZONTAL
                }
            }
            adapter = mAdapter
        }
    }

    /**
     * Each assignment is also pushed to the adapter.
     */
    var onTabSelected: ((HIChartType) -> Unit)? = null
        set(value) {
            field = value
            mAdapter.onTabSelected = value
        }
    private val mAdapter: ChartTypeAdapter
    init{

        // The attribute defaults to horizontal. Calling recycle in finally releases the TypedArray
        // even if reading it throws.
        context.obtainStyledAttributes(attributeSet, R.styleable.ChartTypeTabLayout, 0, 0).apply {
            try {
                isVertical = getBoolean(R.styleable.ChartTypeTabLayout_isVertical, false)
            } finally {
                recycle()
            }
        }
        // The adapter starts with no types and receives data only through setChartTypes.
        mAdapter = ChartTypeAdapter(emptyList(), if(isVertical) { RecyclerView.VERTICAL }else { RecyclerView.HORIZONTAL}, 0 )
        val defaultBackgroundDrawable = getContextThemeWrapper(context).getAttributeDrawable(R.attr.changeChartViewBg)
        // A drawable from the changeChartViewBg theme attribute takes priority. The built layered
        // drawable is used only when the theme supplies none.
        background = defaultBackgroundDrawable ?: getGradientDrawable()
        addView(mTabRecyclerView)
        mAdapter.selectorColor = selectorColor
        // Cloning after addView captures the list, so centring it on both axes keeps it in the
        // middle of the strip.
        ConstraintSet().apply {
            clone(this@ChartTypeTabLayout)
            centerHorizontally(mTabRecyclerView.id, ConstraintSet.PARENT_ID)
            centerVertically(mTabRecyclerView.id, ConstraintSet.PARENT_ID)
            applyTo(this@ChartTypeTabLayout)
        }

        clipChildren = true
        // 8dp of padding is added only along the scroll axis, which keeps the first and last tabs
        // away from the rounded ends.
        if (isVertical) {
            setPadding(dpToPx(0), dpToPx(8), dpToPx(0), dpToPx(8))
        } else {
            setPadding(dpToPx(8), dpToPx(0), dpToPx(8), dpToPx(0))
        }
    }

    /**
     * Clips to an 18dp rounded rectangle that matches the background's corners, so drawn content
     * is cut to the same shape.
     */
    override fun onDraw(canvas: Canvas) {
        Path().apply {
            addRoundRect(RectF(canvas.clipBounds), dpToPx(18f), dpToPx(18f), Path.Direction.CW)
        }.also {
            canvas.clipPath(it)
        }
        super.onDraw(canvas)
    }

    /**
     * Example: types [bar, pie, line] with pie selected gives selectedPosition 1; the list then
     * rebinds and scrolls to index 1. If selectedType is missing, indexOf yields -1.
     */
    fun setChartTypes(chartTypes: List<HIChartType>, selectedType: HIChartType){
        mAdapter.apply {
            this.chartTypes = chartTypes
            selectedPosition = chartTypes.indexOf(selectedType)
        }
        mAdapter.notifyDataSetChanged()
        mTabRecyclerView.scrollToPosition(mAdapter.selectedPosition)
    }

}
