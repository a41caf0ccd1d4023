/*
 * A ConstraintLayout that hosts a bubble-pie quadrant chart together with a two-option toggle that
 * redraws the same data as a word quadrant chart. Each constructor calls init to inflate and bind
 * the layout, and callers then use attachChartView for the first chart and setToggleActions to
 * wire the toggle. When the user picks the other option, the listener broadcasts "tooltipClose",
 * sets the detail-page changed flag, writes the choice into the chart data's isKeyWordStructure,
 * clears the container and attaches a newly built chart. Single and multi chart data follow the
 * same path, but only the single path logs analytics events and sets fonts.
 */
package com.zoho.crm.analyticslibrary.voc.ui.customviews

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.databinding.BubblePieChartContainerBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.hasToolTipData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.analyticslibrary.voc.ui.charts.BubblePieQuadrantChartUIBuilder
import com.zoho.crm.analyticslibrary.voc.ui.charts.VOCChartActionListener

class ZCRMBubblePieChartContainer : ConstraintLayout {

    /**
     * Assigned only in init, so every constructor must call init before any other member touches
     * the views.
     */
    private lateinit var binding: BubblePieChartContainerBinding
    /**
     * Null until setToggleActions stores it, and then passed to every chart rebuilt by a toggle.
     */
    private var actionListener: VOCChartActionListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    /**
     * Inflates with this view as the root, so the layout's views become children of this
     * container, then binds them for typed access.
     */
    private fun init() {
        val layout = View.inflate(
            context.getContextThemeWrapper(),
            R.layout.bubble_pie_chart_container,
            this
        )
        binding = BubblePieChartContainerBinding.bind(layout)
    }

    /**
     * Clears the old chart first, so a rebuilt chart replaces it instead of being stacked beside
     * it.
     */
    private fun removeChartView() {
        binding.chartContainerLayout.removeAllViews()
    }

    /**
     * Appends without clearing, so a second call adds a second chart; the toggle paths call
     * removeChartView first.
     */
    fun attachChartView(view: View) {
        binding.chartContainerLayout.addView(view)
    }

    /**
     * Handles the multi chart case, where the toggle swaps only the bubblePieChartData part.
     */
    private fun setMultiChartToggleActions(chartData: MultiChartData.BubblePieQuadrantBarStackedChartData) {
        // The listener fires for the button being unchecked as well as the one being checked, so
        // each branch also requires isChecked to rebuild only once per switch.
        binding.chartToggleSwitchView.addOnButtonCheckedListener { _, checkedId, isChecked ->
            when {
                checkedId == R.id.switch_option_bubble_pie_quadrant && isChecked -> {
                    // Asks any open tooltip to close, because it belongs to the chart that is
                    // about to be removed.
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(Intent("tooltipClose"))
                    CommonDataInteractor.DetailPage.isComponentChanged = true
                    // Writes to the shared chart data object, so the choice persists there and is
                    // passed into the builder below.
                    chartData.bubblePieChartData.isKeyWordStructure = false
                    removeChartView()
                    attachChartView(
                        BubblePieQuadrantChartUIBuilder.build(
                            context,
                            chartData.bubblePieChartData.isKeyWordStructure,
                            chartData.bubblePieChartData,
                            CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW,
                            actionListener,
                            chartData.componentMeta.hasToolTipData(),
                            chartData.componentMeta
                        )
                    )
                }

                // Same steps as the bubble-pie branch, except the keyword flag is set to true to
                // build the word quadrant layout.
                checkedId == R.id.switch_option_word_quadrant_chart && isChecked -> {
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(Intent("tooltipClose"))
                    CommonDataInteractor.DetailPage.isComponentChanged = true
                    chartData.bubblePieChartData.isKeyWordStructure = true
                    removeChartView()
                    attachChartView(
                        BubblePieQuadrantChartUIBuilder.build(
                            context,
                            chartData.bubblePieChartData.isKeyWordStructure,
                            chartData.bubblePieChartData,
                            CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW,
                            actionListener,
                            chartData.componentMeta.hasToolTipData(),
                            chartData.componentMeta
                        )
                    )
                }
            }
        }
    }

    /**
     * Handles the single chart case and records analytics around the rebuild:
     * ComponentFilterChange before it and ApplyFilter after it.
     */
    private fun setSingleChartToggleActions(chartData: SingleChartData.BubblePieQuadrantChartData) {
        binding.chartToggleSwitchView.addOnButtonCheckedListener { _, checkedId, isChecked ->
            when {
                checkedId == R.id.switch_option_bubble_pie_quadrant && isChecked -> {
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ComponentFilterChange)
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(Intent("tooltipClose"))
                    CommonDataInteractor.DetailPage.isComponentChanged = true
                    // Example: switching from word quadrant to bubble-pie turns the flag from true
                    // to false, and build gets false as its keyword argument.
                    chartData.bubblePieData.isKeyWordStructure = false
                    removeChartView()
                    attachChartView(
                        BubblePieQuadrantChartUIBuilder.build(
                            context,
                            chartData.bubblePieData.isKeyWordStructure,
                            chartData.bubblePieData,
                            CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW,
                            actionListener,
                            chartData.componentMeta.hasToolTipData(),
                            chartData.componentMeta
                        )
                    )
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ApplyFilter)
                }

                checkedId == R.id.switch_option_word_quadrant_chart && isChecked -> {
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ComponentFilterChange)
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(Intent("tooltipClose"))
                    CommonDataInteractor.DetailPage.isComponentChanged = true
                    chartData.bubblePieData.isKeyWordStructure = true
                    removeChartView()
                    attachChartView(
                        BubblePieQuadrantChartUIBuilder.build(
                            context,
                            chartData.bubblePieData.isKeyWordStructure,
                            chartData.bubblePieData,
                            CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW,
                            actionListener,
                            chartData.componentMeta.hasToolTipData(),
                            chartData.componentMeta
                        )
                    )
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ApplyFilter)
                }
            }
        }
    }

    /**
     * Both cases check the button that matches the data's current isKeyWordStructure, store the
     * listener, and only then register the checked listener.
     */
    fun setToggleActions(chartData: VOCChartData, actionListener: VOCChartActionListener?) {
        // Chart data of any other type falls to the empty else branch, so the toggle keeps no
        // preselection and no listener.
        when (chartData) {

            is SingleChartData.BubblePieQuadrantChartData -> {

                // Preselecting before the listener is registered keeps this initial check from
                // triggering a rebuild of the chart the caller already attached.
                when (chartData.bubblePieData.isKeyWordStructure) {
                    true -> {
                        binding.chartToggleSwitchView.check(R.id.switch_option_word_quadrant_chart)
                    }

                    false -> {
                        binding.chartToggleSwitchView.check(R.id.switch_option_bubble_pie_quadrant)
                    }
                }
                // Must be stored before the listener is registered, because toggles pass this
                // field to the chart builder.
                this.actionListener = actionListener
                // Only the single chart case sets the semi-bold font on both options; the multi
                // case leaves the layout's fonts as they are.
                binding.switchOptionBubblePieQuadrant.typeface =
                    FontManager.getFont(context, FontManager.Style.SemiBold)
                binding.switchOptionWordQuadrantChart.typeface =
                    FontManager.getFont(context, FontManager.Style.SemiBold)
                setSingleChartToggleActions(chartData)
            }

            is MultiChartData.BubblePieQuadrantBarStackedChartData -> {
                when (chartData.bubblePieChartData.isKeyWordStructure) {
                    true -> {
                        binding.chartToggleSwitchView.check(R.id.switch_option_word_quadrant_chart)
                    }

                    false -> {
                        binding.chartToggleSwitchView.check(R.id.switch_option_bubble_pie_quadrant)
                    }
                }
                this.actionListener = actionListener
                // Registers the multi chart listener, which skips the analytics calls that the
                // single chart path makes.
                setMultiChartToggleActions(chartData)
            }

            else -> {}
        }
    }

    /**
     * GONE also releases the toggle's space in the layout, whereas INVISIBLE would keep that
     * space.
     */
    fun setToggleVisibility(isVisible: Boolean) {
        binding.chartToggleSwitchView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
