package com.zoho.crm.analyticslibrary.voc.ui.commons

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ChartCardViewBinding

/**
 * The card a VOC component's chart sits in: title, chart area with a progress bar while the chart
 * is built, and a "show more" action for multi charts.
 */
class ChartCardView(context: Context) : FrameLayout(context) {
    val binding: ChartCardViewBinding = ChartCardViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * While true the card takes every touch, so a tap anywhere opens the component; until a list
     * turns it on, the chart keeps its own touches (the multi chart's list scrolls its charts).
     */
    var interceptTouchEvent = false
        private set

    init {
        binding.showMoreButton.text = context.getString(R.string.zcrma_show_more)
        binding.showMoreButton.visibility = View.GONE
    }

    fun setTitle(title: String) {
        binding.titleView.text = title
    }

    fun setTitleTypeface(typeface: Typeface?) {
        binding.titleView.typeface = typeface
    }

    fun setShowMoreTypeface(typeface: Typeface?) {
        binding.showMoreButton.typeface = typeface
    }

    fun enableShowMoreOption(enable: Boolean) {
        binding.showMoreButton.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun shouldInterceptTouchEvent(intercept: Boolean) {
        interceptTouchEvent = intercept
    }

    /** Empties the chart area and shows the progress bar until the next chart is attached. */
    fun removeChartAndShowProgressBar() {
        binding.chartContainerLayout.removeAllViews()
        binding.progressBarViewStub.progressBar.visibility = View.VISIBLE
    }

    fun attachChartView(chartView: View) {
        binding.progressBarViewStub.progressBar.visibility = View.GONE
        (chartView.parent as? ViewGroup)?.removeView(chartView)
        binding.chartContainerLayout.removeAllViews()
        binding.chartContainerLayout.addView(chartView)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return interceptTouchEvent || super.onInterceptTouchEvent(ev)
    }
}
