/*
 * Shows one Zia anomaly notification as a line chart, with a legend that toggles series and a
 * bottom sheet that lists the values at a tapped point. onCreate wires the observers and views,
 * then asks the view model for the notification whose id sits in the companion object. When the
 * notification arrives, setChartView builds the chart container, axes and data and then calls
 * setListener, which installs the render, scroll, selection and legend handlers. Selection state
 * and the scroll position live in the view model, so they can be restored when the chart is
 * rebuilt. Tooltip content flows through the view model's toolTipData, whose observer shows or
 * hides the bottom sheet.
 */
package com.zoho.crm.analyticsstudio.zia.activity

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import app.chart.axis.Axis
import app.chart.axis.LineStyle
import app.chart.axis.YAxis
import app.chart.xaxis.MarkerDrawer
import chart.view.ChartView
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.ShapeContainer
import com.zoho.charts.shape.ShapeContainerV
import com.zoho.charts.shape.StyledShape
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.plotadjuster.SplineMinWidthPlotAdjuster
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.scrollHandler.ZCRMScrollHandler
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet.ZCRMBottomSheet
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticsstudio.ResourceIds
import com.zoho.crm.analyticsstudio.apptics.AppticsScreenTrackerWrapper
import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.common.regularTypeface
import com.zoho.crm.analyticsstudio.common.semiBoldTypeface
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.databinding.ZiaAnomalyActivityBinding
import com.zoho.crm.analyticsstudio.logger.ScreenEvent
import com.zoho.crm.analyticsstudio.logger.ZCRMAnalyticsScreen
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticsstudio.zia.commons.getCalendarFromISO
import com.zoho.crm.analyticsstudio.zia.commons.getMonthAndDay
import com.zoho.crm.analyticsstudio.zia.viewmodel.ZiaAnomalyViewModel
import com.zoho.crm.sdk.android.crud.ZCRMZiaNotification
import chart.gesture.GestureRecognizer
import kotlin.math.roundToInt

/**
 * Each field that refers to a view is lateinit: the plain view references are set in setView,
 * while chartContainer and zChart are set only when a notification arrives with enough data.
 */
class ZiaAnomalyActivity : ZCRMAnalyticsBaseActivity<ZiaAnomalyViewModel, ZiaAnomalyActivityBinding>() {

    companion object {
        /**
         * Read in onCreate; it lives in the companion, so it must be set before the activity is
         * created, otherwise nothing is loaded and only the progress state remains.
         */
        var notificationId: Long? = null
        /**
         * Shown as the toolbar title by setActionBar; it is companion state shared by every
         * instance.
         */
        var notificationName: String? = null
        private const val ANIMATION_DURATION: Long = 350
    }

    /**
     * The sheet is built on first access, which happens either in attachBottomSheet or in the
     * toolTipData observer.
     */
    private val bottomSheet by lazy {
        initBottomSheet()
    }
    /**
     * Assigned only after isDataSufficient accepts a notification.
     */
    private var mZiaNotification: ZCRMZiaNotification? = null
    private lateinit var chartContainer: ChartContainer
    private lateinit var mContentLayout: ConstraintLayout
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mInSufficientDataTextView: TextView
    private lateinit var mLegendsContainer: LinearLayout
    private lateinit var zChart: PlotChartView
    /**
     * These two flags track which legend series are hidden. The click handlers in setListener
     * never let both be true at once.
     */
    private var isTrendSeriesDisabled = false
    private var isActualSeriesDisabled = false

    /**
     * The colours are resolved lazily because getColor needs the activity's context. They are
     * shared by the legend pointers, the anomaly markers and the anomaly tooltip row.
     */
    private val trendPointColor by lazy { getColor(ResourceIds.color.ziaAnomalyTrendColor) }
    private val actualPointColor by lazy { getColor(ResourceIds.color.ziaAnomalyActualColor) }
    private val anomalyPointColor by lazy { getColor(ResourceIds.color.ziaAnomalyAnomalyColor) }

    /**
     * Both parameters are ignored; the activity's own layoutInflater inflates the binding.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?) =
        ZiaAnomalyActivityBinding.inflate(layoutInflater)

    /**
     * ViewModelProvider keeps the same view model across configuration changes, which is what lets
     * the selection and scroll state survive recreation.
     */
    override fun getViewModel(): ZiaAnomalyViewModel {

        return ViewModelProvider(this).get(ZiaAnomalyViewModel::class.java)
    }

    /**
     * Shows a hidden series again with an animation. Index 0 is the actual series and index 1 is
     * the trend series, as the legend handlers use them.
     */
    private fun addDataSet(dataSetIndex: Int) {
        // Clearing the focus shapes and the selection first means the highlight that
        // onShapesPrepared rebuilds can't point at entries whose series is changing.
        zChart.extraShapes.clear()
        zChart.selectEntries(null)

        (zChart.data.dataSets[dataSetIndex] as DataSet2).apply {
            zChart.insertEntries(listOf(this), ANIMATION_DURATION)
        }
    }

    /**
     * The sheet may already belong to a parent from an earlier call, and Android refuses to add a
     * view that still has a parent, so it is detached first.
     */
    private fun attachBottomSheet() {
        bottomSheet.apply {
            if (parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
        }

        // The sheet is added after the chart container, so it comes later in child order.
        // MATCH_CONSTRAINT on both sides lets the sheet's own layout params decide its size inside
        // the ConstraintSet.
        binding.root.addView(bottomSheet)
        ConstraintSet().apply {
            clone(binding.root)
            constrainHeight(bottomSheet.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainWidth(bottomSheet.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(binding.root)
        }
    }

    /**
     * Creates the chart container, places it between the toolbar and the legend container, stores
     * it in chartContainer and zChart, then attaches the bottom sheet.
     */
    private fun attachChartView() {

        ChartContainer(this).apply {

            id = View.generateViewId()

            // A height of 0 acts as match-constraint, so the height comes from the top and bottom
            // constraints set below.
            layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)

            // The container is stored before the also block runs, because that block and the rest
            // of setChartView read chartContainer.
            this@ZiaAnomalyActivity.chartContainer = this@apply
        }.also {

            binding.root.addView(it)


            ConstraintSet().apply {
                clone(binding.root)
                connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(
                    it.id,
                    ConstraintSet.BOTTOM,
                    binding.ziaAnomalyHighChartLegendContainer.id,
                    ConstraintSet.TOP
                )
                connect(it.id, ConstraintSet.TOP, binding.toolBar.id, ConstraintSet.BOTTOM)
                applyTo(binding.root)
            }

            zChart = it.chart

            attachBottomSheet()

        }

    }

    /**
     * Blends two colours channel by channel in a straight line. For example, a red channel going
     * from 0 to 200 at progress 0.25 gives 0 + 200 × 0.25 = 50. The fractions are truncated by
     * toInt, and Color.rgb makes the result opaque, so any alpha in either colour is dropped.
     */
    private fun changeNavigationBarColor(startColor: Int, endColor: Int, progress: Float) {
        val startRed = Color.red(startColor)
        val startGreen = Color.green(startColor)
        val startBlue = Color.blue(startColor)
        val r = (startRed + (Color.red(endColor) - startRed) * progress).toInt()
        val g = (startGreen + (Color.green(endColor) - startGreen) * progress).toInt()
        val b = (startBlue + (Color.blue(endColor) - startBlue) * progress).toInt()
        window.navigationBarColor = Color.rgb(r, g, b)
    }

    /**
     * Builds the sheet and keeps the navigation bar colour in step with it: it fades toward the
     * sheet's background as the sheet leaves COLLAPSED and back again as it returns.
     */
    private fun initBottomSheet(): ZCRMBottomSheet {
        val navigationBarColor =
            getAttributeColor(ResourceIds.attr.navigationBarColor)

        return ZCRMBottomSheet(getContextThemeWrapper()).apply {
            id = View.generateViewId()
            layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

            listener = object : ZCRMBottomSheet.BottomSheetListener {
                override fun onTransitionChange(
                    progress: Float,
                    startState: ZCRMBottomSheet.State,
                    endState: ZCRMBottomSheet.State
                ) {
                    // Only transitions into or out of COLLAPSED animate the bar colour; a move
                    // between EXPANDED and HALF_EXPANDED leaves it alone.
                    if (startState == ZCRMBottomSheet.State.COLLAPSED) {
                        val bottomSheetColor =
                            getContextThemeWrapper().getAttributeColor(com.zoho.crm.analyticslibrary.ResourceIds.attr.bottomSheetBackgroundColor)

                        changeNavigationBarColor(navigationBarColor, bottomSheetColor, progress)
                    } else if (endState == ZCRMBottomSheet.State.COLLAPSED) {
                        val bottomSheetColor =
                            getContextThemeWrapper().getAttributeColor(com.zoho.crm.analyticslibrary.ResourceIds.attr.bottomSheetBackgroundColor)

                        changeNavigationBarColor(bottomSheetColor, navigationBarColor, progress)
                    }
                }

                // Sets the final bar colour once a transition ends, so the end state is right even
                // if the last progress value was not exactly 1.
                override fun onTransitionComplete(state: ZCRMBottomSheet.State) {
                    when (state) {
                        ZCRMBottomSheet.State.EXPANDED, ZCRMBottomSheet.State.HALF_EXPANDED -> {
                            val bottomSheetColor =
                                getContextThemeWrapper().getAttributeColor(com.zoho.crm.analyticslibrary.ResourceIds.attr.bottomSheetBackgroundColor)
                            window.navigationBarColor = bottomSheetColor
                        }
                        ZCRMBottomSheet.State.COLLAPSED -> {
                            // Clearing the tooltip data also reaches the toolTipData observer,
                            // which hides the sheet.
                            mViewModel.toolTipData.postValue(null)
                            window.navigationBarColor = navigationBarColor
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false when details is null or when any piece's date fails to become a calendar with
     * a month and day. An empty details list passes, because the loop then never runs.
     */
    private fun isDataSufficient(notification: ZCRMZiaNotification): Boolean {

        notification.details?.forEach { piece ->
            var isPieceMonthDayPresent = false

            piece.date.getCalendarFromISO()?.getMonthAndDay()?.let { monthDay ->
                isPieceMonthDayPresent = true
            }

            if (!isPieceMonthDayPresent) {
                // This is a non-local return out of forEach, so the first bad piece ends the whole
                // check.
                return false
            }
        } ?: return false

        return true
    }

    /**
     * The progress state is shown before the request, and the notification observer hides it
     * again.
     */
    private fun loadNotification(id: Long) {
        showLoading()
        mViewModel.loadNotification(id)
    }

    /**
     * Mirrors addDataSet, but animates the series away instead of inserting it.
     */
    private fun removeDataSet(dataSetIndex: Int) {
        zChart.extraShapes.clear()
        zChart.selectEntries(null)

        (zChart.data.dataSets[dataSetIndex] as DataSet2).apply {
            zChart.removeEntriesAnimated(listOf(this), ANIMATION_DURATION)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setActionBar() {
        setSupportActionBar(binding.toolBar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // notificationName may be null, which leaves the title empty.
        binding.title.text = notificationName
        binding.title.typeface =
            this.semiBoldTypeface
    }

    /**
     * chartContainer exists only after setChartView runs, so showLoading and the error paths can
     * safely call this before any chart has been built.
     */
    private fun setChartContainerVisibility(visibility: Int) {
        if (::chartContainer.isInitialized) chartContainer.visibility = visibility
    }

    /**
     * The chart's own legend and tooltip are turned off: the layout's legend views and the bottom
     * sheet take their place. Steps run in order: axes, viewport adjuster, data, listeners, then
     * restoring the previous selection and scroll position.
     */
    private fun setChartView(notification: ZCRMZiaNotification) {
        attachChartView()

        chartContainer.run {

            legend.setEnable(false)
            tooltipView.setEnable(false)

            val contextThemeWrapper = getContextThemeWrapper()

            zChart.xAxis.run {

                // On an ordinal scale each category takes an index position. That is why the line
                // below is placed at categories.size - 1: with 7 categories it sits at 6.
                scaleType = Axis.ScaleType.ORDINAL

                setTypeface(this@ZiaAnomalyActivity.regularTypeface)

                setLabelsShown(true)

                labelPosition = YAxis.LabelPosition.BOTTOM

                axisColor = contextThemeWrapper.getAttributeColor(com.zoho.crm.analyticslibrary.ResourceIds.attr.xAxisLineColor)

                labelColor = contextThemeWrapper.getAttributeColor(com.zoho.crm.analyticslibrary.ResourceIds.attr.xAxisLabelColor)

                maxLabelSize = CommonUtils.dpToPx(64f)

                preferredSize = CommonUtils.dpToPx(64f)

                isLabelsLimited = true

                tickOffset = CommonUtils.dpToPx(12f)

                setAxisWidth(CommonUtils.dpToPx(12f))

                labelMaxWidth = 45f

                isCentered = false

                // This adds a dashed line style at the last category index. If the notification
                // has no categories, the value becomes -1.
                LineStyle((notification.getXCategories().size - 1).toFloat()).apply {

                    lineColor = contextThemeWrapper.getAttributeColor(com.zoho.crm.analyticslibrary.ResourceIds.attr.plotLineColor)

                    lineWidth = 2f

                    // The x axis already labels the last category: the line gets no label of its own
                    isEnabled = false

                    options.run {

                        shapeType = MarkerShape.MarkerType.CUSTOM

                        // The line's custom marker draws nothing
                        shapeDrawable = MarkerDrawer { _, _, _ -> }

                    }

                    setDashPattern(CommonUtils.dpToPx(6f), CommonUtils.dpToPx(2f), 0f)

                }.also {

                    entries.add(it)

                }

                // Both setTypeface and setTypeface2 get the regular face here.
                setTypeface2(this@ZiaAnomalyActivity.regularTypeface)

            }

            zChart.addYAxis().run {

                // The first detail's type becomes the axis title. With no details or no type, the
                // title is left unchanged.
                notification.details?.firstOrNull()?.type?.let {

                    title = it

                }

                setTypeface(this@ZiaAnomalyActivity.regularTypeface)

                axisColor = contextThemeWrapper.getAttributeColor(com.zoho.crm.analyticslibrary.ResourceIds.attr.yAxisLineColor)

                labelColor = contextThemeWrapper.getAttributeColor(com.zoho.crm.analyticslibrary.ResourceIds.attr.yAxisLabelColor)

                gridColor = contextThemeWrapper.getAttributeColor(com.zoho.crm.analyticslibrary.ResourceIds.attr.gridLineColor)

                axisDash = DashPathEffect(
                    floatArrayOf(CommonUtils.dpToPx(6f), CommonUtils.dpToPx(2f)),
                    0f
                )

                isLabelsLimited = true

                maxLabelSize = CommonUtils.dpToPx(64f)

                preferredSize = CommonUtils.dpToPx(64f)

            }

            // This keeps at least the resource's minimum distance between neighbouring line
            // points.
            zChart.setViewportAdjuster(
                SplineMinWidthPlotAdjuster(
                    false,
                    PlotChartView.PlotType.LINE,
                    zChart.context.resources.getDimension(com.zoho.crm.analyticslibrary.ResourceIds.dimen.minDistanceBetweenPoints)
                )
            )

            // Old focus shapes and the old selection are cleared before the new data is set.
            // Otherwise they would refer to entries from earlier data.
            zChart.extraShapes.clear()
            zChart.selectEntries(null)
            zChart.invalidate()
            zChart.setData(mViewModel.getChartData(notification), true)


            // Listeners are installed after setData, because the render callback reads
            // zChart.data.dataSets.
            setListener()


            // These indices were saved by onValueSelected. Because the view model outlives the
            // activity, a recreated screen reselects the same point.
            if (
                mViewModel.lastSelectedDataSetIndex != null &&
                mViewModel.lastSelectedEntryIndex != null
            ) {
                val highLightDataSet =
                    zChart.data.getDataSetByIndex(mViewModel.lastSelectedDataSetIndex!!)
                val highLightEntry =
                    highLightDataSet.getEntryAt(mViewModel.lastSelectedEntryIndex!!)

                zChart.selectEntries(listOfNotNull(highLightEntry))
            }


            // The lower bound saved by the scroll handler is replayed once the chart reports it is
            // ready. It is skipped while no scroll has been recorded.
            mViewModel.xAxisMin?.toDouble()?.let { xAxisMin ->
                zChart.runWhenReady {
                    zChart.animateYValue(xAxisMin)
                }
            }
        }
    }

    /**
     * Installs the render callback that colours anomalies and draws the focus, the scroll handler
     * that saves position, the selection listener that feeds the tooltip, and the two legend
     * toggles.
     */
    private fun setListener() {

        val tapHandler = ZiaAnomalyTapHandler(this)

        zChart.setPreRenderCallBack(object : ChartView.PreRenderCallback {
            override fun onPreDraw(chart: PlotChartView?, canvas: Canvas?, paint: Paint?) {

            }

            override fun onPostDraw(chart: PlotChartView?, canvas: Canvas?, paint: Paint?) {

            }

            // Runs after shapes are built and before drawing. First it recolours flagged markers;
            // then it rebuilds the focus shapes for the current selection.
            override fun onShapesPrepared(
                chart: PlotChartView?,
                plotObjects: java.util.HashMap<PlotChartView.PlotType, ShapeContainer>?
            ) {
                if (chart == null || plotObjects.isNullOrEmpty()) return

                // The series is found by its label and not by its index, so the lookup still works
                // after series are removed or reinserted.
                val anomalyDataSetLabel =
                    getString(ResourceIds.string.zia_anomaly_legend_actual_text)

                (plotObjects[PlotChartView.PlotType.LINE] as? ShapeContainerV)?.shapeCollection?.shapes?.getOrNull(
                    0
                )?.also { axisLine ->
                    val axis =
                        this@ZiaAnomalyActivity.zChart.data.dataSets.find { it.label == anomalyDataSetLabel }

                    (axisLine as ChartShape).subShapes.forEach { shape ->
                        val data = (shape as? MarkerShape)?.data as? DataEntry2

                        // The first object of an entry's objectData flags it as an anomaly
                        if (axis?.isDrawAxisLine == true && data?.objectData?.firstOrNull() == true) {
                            (shape as? StyledShape)?.apply {
                                color = this@ZiaAnomalyActivity.anomalyPointColor
                                strokeColor = this@ZiaAnomalyActivity.anomalyPointColor
                            }
                        }
                    }
                }

                // With no selection the method returns before touching extraShapes, so whatever
                // was cleared earlier stays cleared.
                val entries = chart.lastSelectedEntries ?: return

                if (entries.isEmpty()) return

                val firstEntry = entries.firstOrNull() ?: return

                val entriesToSelect = arrayListOf<DataEntry2>()

                // Every series' entry at the tapped x label is collected. The focus then covers
                // all visible series at that category, not just the one that was tapped.
                chart.data.dataSets.forEach { set ->
                    set.getEntryForLabel(firstEntry.xString)?.let {
                        entriesToSelect.add(it)
                    }
                }

                val focusDrawer = tapHandler.getHighLightedShapes(entriesToSelect, chart)

                // Clearing first keeps exactly one focus drawer in extraShapes, however many times
                // shapes are prepared.
                chart.extraShapes.clear()
                chart.extraShapes.add(focusDrawer)
            }
        })


        zChart.touchHandler.handler = ZiaAnomalyTapHandler(this)
        // The default scroll handling runs first; then the axis lower bound is saved, or 0.0 if
        // the chart is null, so setChartView can restore it.
        zChart.scrollHandler.handler =
            object : ZCRMScrollHandler() {
                override fun execute(
                    me: MotionEvent?,
                    shape: ChartShape?,
                    chart: PlotChartView?,
                    recognizer: GestureRecognizer?
                ) {
                    super.execute(me, shape, chart, recognizer)
                    mViewModel.xAxisMin = chart?.xAxis?.lowerBound ?: 0.0
                }

            }

        zChart.setChartActionListener(object : ChartView.ChartActionListener {
            override fun checkEmptyData(chart: PlotChartView?): Boolean {

                // Returning false tells the chart its data is never treated as empty here.
                return false
            }

            override fun onEntryAdded(
                chart: PlotChartView?,
                entries: List<DataEntry2>?,
                dataSets: List<DataSet2>?,
                isDataSet: Boolean
            ) {
            }

            override fun onEntryDeleted(
                chart: PlotChartView?,
                entries: List<DataEntry2>?,
                dataSets: List<DataSet2>?,
                isDataSet: Boolean
            ) {
            }

            override fun onLegendDataChange(chart: PlotChartView?, highlights: List<Highlight>?) {
            }

            override fun onScrollEnd(chart: PlotChartView?) {
            }

            // Saves which entry was picked and builds one tooltip row for each series that has a
            // value at the same x label. An empty or missing selection clears the saved indices
            // and the tooltip.
            override fun onValueSelected(zChart: PlotChartView?, entries: List<DataEntry2>?) {

                if (zChart == null || entries.isNullOrEmpty()) {
                    mViewModel.lastSelectedDataSetIndex = null
                    mViewModel.lastSelectedEntryIndex = null
                    mViewModel.toolTipData.postValue(null)
                    return
                }


                // Only the first selected entry is used, both for the indices and for the x label.
                val ds = zChart.data.getDataSetForEntry(entries[0])

                mViewModel.lastSelectedDataSetIndex =
                    zChart.data.getIndexOfDataSet(
                        ds
                    )

                mViewModel.lastSelectedEntryIndex =
                    ds.getIndexInList(entries[0])

                val toolTipRows = arrayListOf<ToolTipRow>()

                zChart.data.dataSets.forEach { set ->
                    val entry = set.getEntryForLabel(entries[0].xString)

                    if (entry != null) {
                        toolTipRows.add(
                            ToolTipRow.Default(
                                set.label,
                                entry.y.roundToInt().toString(),
                                set.color
                            )
                        )
                    }
                }

                // The anomaly flag is read from the first series in the data, and a flagged point
                // gets an extra row in the anomaly colour.
                val anomalyEntry = zChart.data.dataSets.first().getEntryForLabel(entries[0].xString)

                anomalyEntry?.takeIf { it.objectData.firstOrNull() == true }?.apply {
                    toolTipRows.add(
                        ToolTipRow.Default(
                            getString(ResourceIds.string.zia_anomaly_legend_anomaly_text),
                            y.roundToInt().toString(),
                            anomalyPointColor
                        )
                    )
                }

                // postValue hands the rows to the toolTipData observer, which loads them into the
                // bottom sheet and shows it.
                mViewModel.toolTipData.postValue(
                    ToolTipDataSet(entries[0].xString, toolTipRows)
                )

            }
        })

        // Hides or shows the trend series. Hiding is refused when the actual series is already
        // hidden, so at least one series always stays on the chart.
        binding.ziaAnomalyTrend.setOnClickListener {

            if (!isTrendSeriesDisabled && isActualSeriesDisabled) return@setOnClickListener

            // A half-transparent legend item marks a hidden series; full opacity marks a shown
            // one.
            binding.ziaAnomalyTrend.alpha = if (isTrendSeriesDisabled) 1f else 0.5f

            if (isTrendSeriesDisabled) addDataSet(1) else removeDataSet(1)

            isTrendSeriesDisabled = !isTrendSeriesDisabled
        }

        binding.ziaAnomalyActual.setOnClickListener {

            // The same guard as for trend: actual can't be hidden while trend is hidden.
            if (isTrendSeriesDisabled && !isActualSeriesDisabled) return@setOnClickListener


            binding.ziaAnomalyActual.alpha = if (isActualSeriesDisabled) 1f else 0.5f

            if (isActualSeriesDisabled) addDataSet(0) else removeDataSet(0)

            isActualSeriesDisabled = !isActualSeriesDisabled
        }

    }

    /**
     * Sets the view references used by showLoading, hideLoading and the observers, colours the
     * legend pointers, and styles the insufficient-data message. The text is white in night mode
     * and black otherwise.
     */
    private fun setView() {
        val mainColor = if (ThemeManager.getTheme().isNightMode) Color.WHITE else Color.BLACK

        binding.run {
            // Initializing view references
            mContentLayout = ziaAnomalyActivityContentLayout
            mProgressBar = ziaAnomalyProgressBar
            mLegendsContainer = ziaAnomalyHighChartLegendContainer
            mInSufficientDataTextView = ziaActivityInsufficientDataTextView

            // Setting custom colors for legend pointers
            val radius: Float = CommonUtils.dpToPx(12) / 2f

            ziaAnomalyActualPointer.background = GradientDrawable().apply {
                setColor(actualPointColor)
                cornerRadius = radius
            }

            ziaAnomalyTrendPointer.background = GradientDrawable().apply {
                setColor(trendPointColor)
                cornerRadius = radius
            }

            ziaAnomalyAnomalyPointer.background = GradientDrawable().apply {
                setColor(anomalyPointColor)
                cornerRadius = radius
            }

            // Setting textViews
            mInSufficientDataTextView.run {
                setTextColor(mainColor)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    mInSufficientDataTextView.context.resources.getDimension(ResourceIds.dimen.errorMsg)
                )
                typeface = FontManager.getFont(mInSufficientDataTextView.context, FontManager.Style.Regular)
                text = getString(ResourceIds.string.zcrma_insufficient_data)
            }
        }
    }

    /**
     * The notification observer picks between chart, insufficient-data message and error toast.
     * The tooltip observer shows the bottom sheet for non-null data and hides it for null.
     */
    private fun setViewModel() {
        mViewModel.notification.observe(this) { result ->

            result?.run {

                // Only a notification that passes the date check is stored and charted.
                if (isDataSufficient(this)) {

                    this@ZiaAnomalyActivity.mZiaNotification = this@run

                    setChartView(this@run)

                    hideLoading()
                } else {

                    // When data is insufficient the message is shown and the legend and progress
                    // bar are hidden. setChartContainerVisibility has no effect here if no chart
                    // was ever built.
                    mInSufficientDataTextView.visibility = View.VISIBLE

                    setChartContainerVisibility(View.VISIBLE)

                    mLegendsContainer.visibility = View.GONE

                    mProgressBar.visibility = View.GONE

                }

            } ?: run {
                // A null result is reported with a toast, and hideLoading then shows the legend
                // again.
                Toast.makeText(
                    this,
                    ResourceIds.string.zcrma_something_went_wrong,
                    Toast.LENGTH_SHORT
                ).show()
                hideLoading()
            }

        }

        mViewModel.toolTipData.observe(this) {

            it?.run {

                // The sheet receives a single tooltip data set for the tapped category.
                bottomSheet.setData(listOf(it), false)
                bottomSheet.show()

            } ?: run {

                bottomSheet.hide()
            }

        }
    }

    private fun showLoading() {
        setChartContainerVisibility(View.GONE)
        mLegendsContainer.visibility = View.GONE
        mProgressBar.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        setChartContainerVisibility(View.VISIBLE)
        mLegendsContainer.visibility = View.VISIBLE
        mProgressBar.visibility = View.GONE
    }

    /**
     * Errors get no handling of their own; a null notification is handled by the observer instead.
     */
    override fun handleError(errorState: ErrorState) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered before setView, but LiveData delivers only once the activity is
        // started. So the view references set in setView are in place before any callback runs.
        setContentView(binding.root)
        super.renderUI()
        setViewModel()
        setView()
        setActionBar()
        // The load is skipped on recreation: the view model keeps the notification, and the new
        // observer receives that held value instead.
        if (savedInstanceState == null) notificationId?.run(::loadNotification)
    }

    override fun onDestroy() {
        // Clears the tooltip held by the view model.
        mViewModel.toolTipData.postValue(null)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Reports leaving this screen to the screen tracker, paired with the entry event sent from
        // onResume.
        AppticsScreenTrackerWrapper.outScreen(ZCRMAnalyticsScreen.ZiaAnomalyScreen(ScreenEvent.SCREEN_OUT).toString())
    }

    override fun onResume() {
        super.onResume()
        // Reports entering this screen to the screen tracker, each time the activity resumes.
        AppticsScreenTrackerWrapper.inScreen(ZCRMAnalyticsScreen.ZiaAnomalyScreen(ScreenEvent.SCREEN_IN).toString())
    }
}
