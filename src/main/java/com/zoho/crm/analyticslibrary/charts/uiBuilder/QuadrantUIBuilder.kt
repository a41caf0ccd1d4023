/*
 * Builds an Android view that shows a quadrant chart with Highcharts inside a ConstraintLayout.
 * buildView casts the untyped view data to QuadrantChartData and asks createChartView for the
 * chart. That method assigns the data's options to an HIChartView, then applyChartTheme restyles
 * fonts, tooltip, axes, data labels and background from the current theme. In overview mode a
 * title sits above a chart of fixed height; in any other mode the chart fills its parent. Only the
 * detail view gets click handlers, which open reports for a clicked point or clear them on a click
 * elsewhere.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.highsoft.highcharts.common.HIColor
import com.highsoft.highcharts.common.hichartsclasses.HIEvents
import com.highsoft.highcharts.common.hichartsclasses.HILabels
import com.highsoft.highcharts.common.hichartsclasses.HIPlotLines
import com.highsoft.highcharts.common.hichartsclasses.HIPoint
import com.highsoft.highcharts.common.hichartsclasses.HISeries
import com.highsoft.highcharts.common.hichartsclasses.HICSSObject
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis
import com.highsoft.highcharts.core.HIChartContext
import com.highsoft.highcharts.core.HIChartView
import com.highsoft.highcharts.core.HIConsumer
import com.highsoft.highcharts.core.HIFunction
import com.zoho.crm.analyticslibrary.charts.chartData.QuadrantChartData
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.Reports.Companion.ReportsParam
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager

class QuadrantUIBuilder : UIBuilder() {

    /**
     * Restyles the options already set on the view, so it must run after they are assigned. It
     * expects the first x and y axis entries to be HIXAxis and HIYAxis, each with at least one
     * plot line, because index 0 is cast and read without a check.
     */
    private fun applyChartTheme(context: Context, mChartView: HIChartView, viewType: ComponentViewTypeEnum, chartType: Int) {
        val theme = ThemeManager.getTheme()
        // One style object is reused for the chart, tooltip, axis titles, axis labels and data
        // labels, so all of them share the theme background colour and font.
        val themePrefs = HICSSObject()
        themePrefs.color = theme.background
        val fontFamily = FontManager.getFontFamily(context)
        fontFamily?.let {
            themePrefs.fontFamily = fontFamily
        }
        mChartView.options.chart.style = themePrefs
        FontManager.getFontFamily(context)?.let { fontFamily ->
            mChartView.options.chart.style.fontFamily = fontFamily
        }
        mChartView.options.tooltip.backgroundColor = HIColor.initWithHexValue(theme.stripHash(theme.chartTheme.textColor))
        // The tooltip shares the same HICSSObject object as the chart, so later changes to one show in
        // the other.
        mChartView.options.tooltip.style = themePrefs

        mChartView.options.yAxis?.let {
            val yAxis = it[0] as HIYAxis

            // An axis title gets the shared style only when a title object exists but has no text
            // set.
            yAxis.takeIf {
                it.title != null
            }?.run {
                if (title.text == null) {
                    title.style = themePrefs
                }
            }

            // A fresh HILabels replaces any label settings that came with the chart data, keeping
            // only the shared style.
            yAxis.labels = HILabels().also { hiLabels ->
                themePrefs.let { style ->
                    hiLabels.style = style
                }
            }
            yAxis.lineColor = theme.chartTheme.axisColor
            yAxis.tickColor = theme.chartTheme.axisColor
            (yAxis.plotLines[0] as HIPlotLines).color = theme.chartTheme.gridColor
            yAxis.gridLineColor = HIColor.initWithRGBA(0, 0, 0, 0.0)
        }


        mChartView.options.xAxis?.let {
            val xAxis = it[0] as HIXAxis

            xAxis.takeIf {
                it.title != null
            }?.run {
                if (title.text == null)
                    title.style = themePrefs
            }

            xAxis.labels = HILabels().also { hiLabels ->
                themePrefs.let {
                    hiLabels.style = it
                }
            }
            xAxis.lineColor = theme.chartTheme.axisColor
            xAxis.tickColor = theme.chartTheme.axisColor
            (xAxis.plotLines[0] as HIPlotLines).color = theme.chartTheme.gridColor
            xAxis.gridLineColor = HIColor.initWithRGBA(0, 0, 0, 0.0)
        }

        mChartView.options.plotOptions.series.dataLabels.style = themePrefs

        mChartView.options.chart?.let {
            it.backgroundColor = theme.chartTheme.chartBackground
        }
    }

    /**
     * The steps run in this order: fonts, options, theme, detail-only click handlers, then layout
     * params.
     */
    private fun createChartView(context: Context, title: String, chartData: QuadrantChartData, chartType: Int, dimension: Dimension, viewType: ComponentViewTypeEnum): View {
        val mChartView = HIChartView(context)
        mChartView.setBackgroundColor(Color.TRANSPARENT)
        // A generated id is needed so that the ConstraintSet in buildView can connect this view.
        mChartView.id = View.generateViewId()
        // Each font weight is registered only when FontManager returns one for it.
        FontManager.getFontWeight(context, FontManager.Style.Regular)?.let {
            mChartView.addFont(it.toInt())
        }
        FontManager.getFontWeight(context, FontManager.Style.SemiBold)?.let {
            mChartView.addFont(it.toInt())
        }
        FontManager.getFontWeight(context, FontManager.Style.Bold)?.let {
            mChartView.addFont(it.toInt())
        }
        mChartView.options = chartData.options
        mChartView.elevation = 0f
        applyChartTheme(context, mChartView, viewType, chartType)

        // Click handlers are attached only in the detail view; the overview chart does not respond
        // to taps.
        if (viewType == ComponentViewTypeEnum.DETAILVIEW) {
            // A series options object is created when it is missing, so the point and its events
            // can be assigned below.
            if (mChartView.options.plotOptions.series == null) {
                mChartView.options.plotOptions.series = HISeries()
            }
            mChartView.options.plotOptions.series.point = HIPoint()
            mChartView.options.plotOptions.series.point.events = HIEvents()
            // Clicking a point opens the reports behind that quadrant point
            mChartView.options.plotOptions.series.point.events.click = HIFunction(object : HIConsumer<HIChartContext> {
                override fun accept(event: HIChartContext) {
                    val x = event.getProperty("x")
                    val y = event.getProperty("y")

                    // The pair must equal a key in criteriaPointsVsLabel for anything to happen; a
                    // point with no matching key is ignored.
                    val key = Pair(x, y)

                    if (chartData.criteriaPointsVsLabel.containsKey(key)) {
                        val reportsParams = ArrayList<ReportsParam>()
                        // Each index pairs the api name and label at the same position under the
                        // shared criteria api name and label. For example, a key with two labels
                        // produces two ReportsParam entries. The api name list must hold at least
                        // as many entries as the label list.
                        for (i in 0 until chartData.criteriaPointsVsLabel[key]!!.size) {
                            val reportsParam = ReportsParam(chartData.criteriaApiName, chartData.criteriaLabel, chartData.criteriaPointsVsApiName[key]!![i]!!, chartData.criteriaPointsVsLabel[key]!![i]!!)
                            reportsParams.add(reportsParam)
                        }
                        Reports.open(context, title, reportsParams)
                    }
                }
            }, arrayOf("x", "y"))


            if (mChartView.options.chart.events == null) {
                mChartView.options.chart.events = HIEvents()
            }

            // Clicking the chart outside a point clears and cancels the open reports
            mChartView.options.chart.events.click = HIFunction(object : Runnable {
                override fun run() {
                    Reports.clearReports()
                    // LocalBroadcastManager delivers the "reportsCancel" intent only to receivers
                    // registered in this app process.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"))
                }
            })


        }

        mChartView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

        return mChartView
    }

    /**
     * A wrong viewData or chartType type throws ClassCastException. After the "as Int" cast,
     * chartType is smart-cast to Int for the createChartView calls.
     */
    override fun buildView(context: Context, title: String, viewData: Any, chartType: Any, viewType: ComponentViewTypeEnum): View {
        val quadrantChartData = viewData as QuadrantChartData
        val typedChartType = chartType as Int

        // The NightMode flag defaults to false when it has never been stored, and only the title
        // view uses it.
        val themePref = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)

        val parentLayout = ConstraintLayout(context)
        parentLayout.id = View.generateViewId()

        if (viewType == ComponentViewTypeEnum.OVERVIEW) {

            val titleTextView = createTitleView(context, title, themePref.getBoolean("NightMode", false))
            val chartView = createChartView(context, title, quadrantChartData, chartType, defaultDimension, viewType)

            // The overview container is full width and 350dp high (defaultDimension).
            parentLayout.layoutParams = ConstraintLayout.LayoutParams(defaultDimension.width, defaultDimension.height)

            parentLayout.addView(titleTextView)
            parentLayout.addView(chartView)

            val constraintSet = ConstraintSet()
            constraintSet.clone(parentLayout)
            // The title is inset 20dp from the left, 28dp from the right and 4dp from the top.
            constraintSet.connect(titleTextView.id, ConstraintSet.LEFT, parentLayout.id, ConstraintSet.LEFT, CommonUtils.dpToPx(20))
            constraintSet.connect(titleTextView.id, ConstraintSet.RIGHT, parentLayout.id, ConstraintSet.RIGHT, CommonUtils.dpToPx(28))
            constraintSet.connect(titleTextView.id, ConstraintSet.TOP, parentLayout.id, ConstraintSet.TOP, CommonUtils.dpToPx(4))

            constraintSet.connect(chartView.id, ConstraintSet.LEFT, parentLayout.id, ConstraintSet.LEFT)
            constraintSet.connect(chartView.id, ConstraintSet.RIGHT, parentLayout.id, ConstraintSet.RIGHT)
            // The chart's top is tied to the title's top edge, not its bottom, so the chart starts
            // 28dp below where the title starts.
            constraintSet.connect(chartView.id, ConstraintSet.TOP, titleTextView.id, ConstraintSet.TOP, CommonUtils.dpToPx(28))
            constraintSet.connect(chartView.id, ConstraintSet.BOTTOM, parentLayout.id, ConstraintSet.BOTTOM)

            constraintSet.applyTo(parentLayout)

        } else {

            val dimension = Dimension(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

            val chartView = createChartView(context, title, quadrantChartData, chartType, dimension, viewType)


            parentLayout.addView(chartView)
            // Outside overview mode, the container and the chart both match the parent, with the
            // chart pinned to the top and bottom and centred horizontally.
            parentLayout.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            val constraintSet = ConstraintSet()
            constraintSet.clone(parentLayout)
            constraintSet.connect(chartView.id, ConstraintSet.TOP, parentLayout.id, ConstraintSet.TOP)
            constraintSet.centerHorizontally(chartView.id, parentLayout.id)
            constraintSet.connect(chartView.id, ConstraintSet.BOTTOM, parentLayout.id, ConstraintSet.BOTTOM)

            constraintSet.applyTo(parentLayout)

        }


        return parentLayout
    }

    /**
     * This public entry point passes its arguments straight to buildView.
     */
    fun getView(context: Context, title: String, viewData: Any, chartType: Any, viewType: ComponentViewTypeEnum): View {
        return buildView(context, title, viewData, chartType, viewType)
    }

    companion object {
        /**
         * dpToPx(350) is evaluated once, when the companion object is first initialised.
         */
        private val defaultDimension = Dimension(ConstraintLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(350))

        private var instance: QuadrantUIBuilder? = null

        /**
         * The builder is created on the first call, and every later call returns that same
         * instance.
         */
        fun getInstance(): QuadrantUIBuilder {
            if (instance == null) {
                instance = QuadrantUIBuilder()
            }
            return instance!!
        }
    }
}
