/*
 * Builds the Android view for a zone chart, a scatter or bubble quadrant plot built on
 * BaseQuadrantUIBuilder, then adjusts its data labels, colors and axes. build calls the base build
 * and turns value drawing on the first data set on or off from the label state that
 * ZChartStateManager stores for the chart id. In detail view it also adds a "show labels" check
 * box above the chart container. The check box writes the new state back to the same manager and
 * animates the labels, so the stored state and the drawn labels stay matched when the chart is
 * built again. applyTheme, setXAxes and setYAxes override BaseQuadrantUIBuilder to color the zone
 * data sets by theme and zone type and to fit the axes to the zone bounds.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import chart.animation.ChartAnimationUtils
import app.chart.axis.Axis
import app.chart.axis.YAxis2 as YAxis
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataSet2 as DataSet
import com.zoho.charts.model.data.DrawStyle
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.charts.shape.AbstractShape
import com.zoho.charts.shape.StyledShape
import com.zoho.charts.shape.AreaShapeHolder as BubblePlotObject
import com.zoho.charts.shape.KeyedShapeGroup as ScatterPlotObject
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ChartType
import com.zoho.crm.analyticslibrary.charts.Zone
import com.zoho.crm.analyticslibrary.charts.chartData.ZChartsData
import com.zoho.crm.analyticslibrary.charts.chartData.ZoneChartData
import com.zoho.crm.analyticslibrary.charts.state.DataLabelsState
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.charts.ZoneLabelAnimation
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException

internal class ZoneUIBuilder private constructor(): BaseQuadrantUIBuilder<Zone>() {

    companion object {
        /**
         * Two four-color palettes indexed as [isNightMode][slot]: row 0 is used in day mode and
         * row 1 in night mode. applyTheme reads the slots from index 3 downward.
         */
        private val standardColors = arrayOf( arrayOf(
            Color.parseColor("#5C9AFF"),
            Color.parseColor("#97BEFF"),
            Color.parseColor("#BED7FF"),
            Color.parseColor("#F8F8F5")
        ), arrayOf(
            Color.parseColor("#5C9AFF"),
            Color.parseColor("#4C7ACA"),
            Color.parseColor("#3D5B95"),
            Color.parseColor("#142341")
        ))
        /**
         * Same shape as standardColors, used only when the chart type is Zone.ZoneType.ADVANCED.
         */
        private val advancedColors = arrayOf(arrayOf(
            Color.parseColor("#FCE953"),
            Color.parseColor("#FDF198"),
            Color.parseColor("#FEF9CE"),
            Color.parseColor("#F8F8F5")
        ), arrayOf(
            Color.parseColor("#FDF08C"),
            Color.parseColor("#C2B771"),
            Color.parseColor("#756F50"),
            Color.parseColor("#142341")
        ))
        private var instance: ZoneUIBuilder? = null
        /**
         * Creates the builder on the first call and hands back that same object afterwards; the
         * private constructor leaves this as the only way to get one.
         */
        fun getInstance(): ZoneUIBuilder{
            if(instance==null){
                instance = ZoneUIBuilder()
            }
            return instance!!
        }
    }


    @Throws(ZCRMException::class)
    override fun build(context: Context,chart: Zone, chartType: ChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        var charts =  super.build(context,chart, chartType, viewType)
        // Only ENABLED gives true; any other state the manager returns for this chart id leaves
        // labels off.
        val dataLabelState = if(ZChartStateManager.getInstance().getDataLabelState(context , chart.id) == DataLabelsState.ENABLED) {
            true
        } else {
            false
        }
        // Only the first data set gets the flag; if the chart has no data or no data sets, the
        // safe-call chain sets nothing.
        val currentSet = chart.componentViewData?.data?.getDataSets()?.firstOrNull()
        currentSet?.setDrawValues(dataLabelState)

        // The check box exists only in detail view. The cast fails if the base build returns
        // anything other than a ConstraintLayout here, and the !! throws if there is no
        // R.id.chart_container.
        if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW) {
            val container = charts as ConstraintLayout
            val chartContainer: ChartContainer = container.findViewById<ChartContainer>(R.id.chart_container)!!

            attachShowDataLabelView(context,container, chartContainer, chart)

        }
        return charts
    }

    /**
     * Enabling fades labels from 0 to 1 over 100 ms; disabling fades from 1 to 0 over 300 ms.
     */
    private fun animateTextVisibility(isEnableAnimation: Boolean, chart: PlotChartView, type: PlotChartView.PlotType, dataSet: DataSet){
        var animationFrom = 1f
        var animationTo = 0f
        var animationDuration: Long = 300L
        if(isEnableAnimation){
            animationFrom = 0f
            animationTo = 1f
            animationDuration = 100L
        }
        // Value drawing is switched on and the plot rebuilt before the shapes are collected, so
        // the collected sub-shapes already reflect the labels.
        if(isEnableAnimation) {
            dataSet.setDrawValues(true)
            chart.updatePlot(false)
        }
        val shapes = ArrayList<StyledShape>()
        // Gathers the sub-shapes of every shape in the scatter or bubble plot object. Any other
        // plot type leaves the list empty, so the animator fades nothing, but its end listener
        // still runs.
        when(type){
            PlotChartView.PlotType.SCATTER -> {
                (chart.plotObjects[PlotChartView.PlotType.SCATTER] as ScatterPlotObject).shapeList.shapes.forEach { shape1 ->
                    (shape1 as AbstractShape).subShapes?.forEach { shape ->
                        shapes.add(shape as StyledShape)
                    }
                }

            }
            PlotChartView.PlotType.BUBBLE -> {
                (chart.plotObjects[PlotChartView.PlotType.BUBBLE] as BubblePlotObject).shapeSet.shapes.forEach { shape1 ->
                    (shape1 as AbstractShape).subShapes?.forEach { shape ->
                        shapes.add(shape as StyledShape)
                    }
                }

            }
            else -> {

            }
        }
        val labelAnimator = ChartAnimationUtils.createFadeAnimator(shapes, chart, animationFrom, animationTo)

        labelAnimator.duration = animationDuration

        labelAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {

                // When hiding, drawing stays on until the fade ends, so the labels stay visible
                // while they fade; only then is it turned off and the chart redrawn.
                if (!isEnableAnimation) {
                    dataSet.setDrawValues(false)
                    notifyChangeToChart(chart)
                }
            }
        })
        labelAnimator.start()
    }

    /**
     * Rebuilds the plot shapes, then requests a redraw of the view.
     */
    private fun notifyChangeToChart(chart: PlotChartView) {
        chart.updatePlot(false)
        chart.invalidate()
    }
    /**
     * Inside chartContainer.apply, unqualified members such as layoutParams refer to the chart
     * container, not to the check box.
     */
    private fun attachShowDataLabelView(context: Context, parentView: ConstraintLayout, chartContainer: ChartContainer,chart: Zone) {
        chartContainer.apply {
        val attributeValue =  getAttributeValue(getContextThemeWrapper(context),R.attr.chartDetailTheme)
        val chartTheme = ChartTheme(attributeValue,context)

        val check = CheckBox(context).apply {

            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

            text = context.getString(R.string.zcrma_show_labels)

            // The first data set must exist, or !! throws. The initial checked state comes from
            // isDrawValues, which build has just set from the stored state.
            val dataSets = chartContainer.chart.getData().dataSets
            val currentSet = dataSets.firstOrNull()!!
            isChecked = currentSet.isDrawValues()

            val checkedStateDrawable = ContextCompat.getColor(context,R.color.checkboxInactiveColor)
            val uncheckedStateDrawable = getAttributeColor(context,R.attr.checkboxActiveColor)

            // Order matters: entry 0 pairs with the not-checked selector on the state line below
            // and entry 1 with the checked one. So checkboxInactiveColor tints the unchecked box
            // and checkboxActiveColor tints the checked box.
            val color = intArrayOf(
                /* unchecked */
                checkedStateDrawable,

                /* checked */
                uncheckedStateDrawable
            )
            val state = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
            buttonTintList = ColorStateList(state, color)

            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.componentListTitle))
            text = context.getString(R.string.zcrma_show_labels)
            typeface =  getRegularTypeface(context)
            setTextColor(chartTheme.dataLabelColor)
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END

            val stateManager = ZChartStateManager.getInstance()
            val animation = ZoneLabelAnimation(chartContainer.chart, currentSet)
            // By the time the listener runs, isChecked already holds the new value. The listener
            // clears highlights and sends a local "reportsCancel" broadcast first. Only scatter
            // and bubble renderers save the state and animate; any other renderer leaves the
            // stored state unchanged.
            setOnClickListener { v ->
                chartContainer.chart.highlightShapes.clear()
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"))
                val plotType = currentSet.renderer
                when(plotType){
                    PlotChartView.PlotType.SCATTER -> {
                        stateManager.setDataLabelState(context,chart.id,if(this.isChecked) DataLabelsState.ENABLED else DataLabelsState.DISABLED)
                        if(this.isChecked) {
                            animation.enableLabels()
                        } else {
                            animation.disableLabels()
                        }
                    }
                    PlotChartView.PlotType.BUBBLE ->  {
                        stateManager.setDataLabelState(context,chart.id,if(this.isChecked) DataLabelsState.ENABLED else DataLabelsState.DISABLED)
                        if(this.isChecked) {
                            animation.enableLabels()
                        } else {
                            animation.disableLabels()
                        }
                    }
                    else -> {

                    }
                }
            }
        }
        // The check box is added before the constraint set is cloned so that the clone includes it
        // and connect can reference its generated id.
        parentView.addView(check)

        // MATCH_CONSTRAINT makes the container's size come entirely from the constraints applied
        // below.
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)


        // clone copies the layout's current constraints, and applyTo writes the edited set back to
        // the same layout.
        val constraintSet = ConstraintSet()
        constraintSet.clone(parentView)

        constraintSet.apply {
            // Pins the check box 8 dp from the top and 16 dp from the right of the parent.
            connect(check.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, CommonUtils.dpToPx(8))
            connect(check.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, CommonUtils.dpToPx(16))

            centerHorizontally(chartContainer.id, ConstraintSet.PARENT_ID)
            connect(chartContainer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // Places the container 4 dp below the check box, stretched to the parent's bottom and
            // centered horizontally.
            connect(chartContainer.id, ConstraintSet.TOP, check.id, ConstraintSet.BOTTOM, CommonUtils.dpToPx(4))

            applyTo(parentView)
        }
        }
    }

    /**
     * Adds one palette color to each data set except the last, up to four. With 3 sets the loop
     * runs to min(2, 4) = 2, so set 0 gets slot 3, set 1 gets slot 2, and set 2 gets none. With 6
     * sets, sets 0 to 3 get slots 3 to 0. With no sets, the range 0 until -1 is empty.
     */
    override fun applyTheme(context: Context, chartContainer: ChartContainer, chartType: ChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum) {
        super.applyTheme(context,chartContainer, chartType, viewType)
        val dataSets = chartContainer.chart.getData().dataSets
        val isNightMode = if(ThemeManager.isNightMode(context)) 1 else 0
        val isAdvanced = if (chartType === Zone.ZoneType.ADVANCED) true else  false
        for(i in 0 until minOf(dataSets.size - 1, 4)){

            val color = if(isAdvanced) advancedColors[isNightMode][3-i] else  standardColors[isNightMode][3-i]
            dataSets[i].addColor(color)
        }
    }

    /**
     * Narrows the chart type to Zone.ZoneType and delegates to build.
     */
    @Throws(ZCRMException::class)
    fun getUIView(context: Context, chart: Zone, chartType: Zone.ZoneType, viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        return build(context,chart, chartType, viewType)
    }

    override fun setXAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType){
        // Both casts throw if the base builder passes any other data or chart type.
        val zoneData = chartData as ZoneChartData
        val type = chartType as Zone.ZoneType

        super.setXAxes(zChart,chartData,chartType)
        val xEnd = zoneData.zoneAxisData.xEnd
        val xStart = zoneData.zoneAxisData.xStart
        zChart.getXAxis().apply {
            setTitle(zoneData.xAxisLabel)
            // The same 8 dp value is used for both the axis width and the tick offset.
            val diff = CommonUtils.dpToPx(8.0f).toFloat()
            setAxisWidth(diff)
            setTickOffset(diff)
            setLabelCountAndMode(4, Axis.LabelMode.AUTO)
        }

        // The baseline is hidden (transparent, invisible, size 0). Its lineWidth holds yEnd when
        // the y objective is INCREASE and yStart otherwise.
        val baseLine = DrawStyle()
        baseLine.lineWidth = if (zoneData.zonePlotType.yObjective === ZCRMDashboardComponent.Objective.INCREASE) {
            zoneData.zoneAxisData.yEnd
        } else {
            zoneData.zoneAxisData.yStart
        }
        baseLine.color = Color.TRANSPARENT
        baseLine.visible = false
        baseLine.size = 0f
        zChart.setBaseLine(baseLine)

    }

    override fun setYAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType){
        val zoneData = chartData as ZoneChartData
        super.setYAxes(zChart, chartData, chartType)
        val yAxis = zChart.getYAxisList()[0] as YAxis
        yAxis.setTitle(zoneData.yAxisLabel)
        yAxis.setLabelCountAndMode(4, Axis.LabelMode.AUTO)

        // The bounds are applied only when the range is non-zero. For example, yStart = yEnd = 10
        // skips both calls and keeps whatever super.setYAxes set.
        if (zoneData.zoneAxisData.yEnd- zoneData.zoneAxisData.yStart != 0.0) {
            yAxis.setMaximum(zoneData.zoneAxisData.yEnd )
            yAxis.setMinimum(zoneData.zoneAxisData.yStart )
        }

        (if (chartType === Zone.ZoneType.ADVANCED) {
            zChart.context.resources.getDimension(R.dimen.bubbleMaxSize) + zChart.context.resources.getDimension(R.dimen.bubbleStrokeWidth)
        } else {
            zChart.context.resources.getDimension(R.dimen.scatterSize) + zChart.context.resources.getDimension(
                R.dimen.scatterStrokeWidth
            )
        }).let {
            // The tick offset is half the largest marker extent: the maximum bubble size plus its
            // stroke for ADVANCED, or the scatter size plus its stroke otherwise. For example, 20
            // px + 2 px gives an offset of 11 px, and the axis width is set to the same value.
            yAxis.setTickOffset(it / 2)
            yAxis.setAxisWidth(yAxis.getTickOffset())
        }

        // Only STANDARD zones get both range limits set to 50.0; ADVANCED keeps what
        // super.setYAxes set.
        if (chartType === Zone.ZoneType.STANDARD) {
            yAxis.setRangeMin(50.0)
            yAxis.setRangeMax(50.0)
        }
    }
}
