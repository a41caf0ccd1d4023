/*
 * Picks the composable that draws a chart from the runtime type of the chart data and forwards the
 * caller's callbacks to it. ChartView is the single entry point, and any data type it does not
 * recognise falls back to a generic error card. MultiChart stacks several chart-data entries in
 * one scrolling column by calling ChartView again for each entry, so every chart type can also
 * appear nested. Both functions read LocalComponentViewType from the composition. ChartView uses
 * it to choose the donut layout, and MultiChart uses it to size each nested chart.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import android.graphics.drawable.Drawable
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.DataUnSelectCallback
import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.chartdata.BTAChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.BarChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.BarLineChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.DonutChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.HeatMapData
import com.zoho.crm.besttimeanalytics.data.chartdata.MultiChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.MultiKpiData
import com.zoho.crm.besttimeanalytics.data.chartdata.TableData
import com.zoho.crm.besttimeanalytics.data.chartdata.TimeLostKpiData
import com.zoho.crm.besttimeanalytics.data.chartdata.UserKpiData
import com.zoho.crm.besttimeanalytics.ui.commons.ErrorLayout
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.ui.theme.LocalComponentViewType
import com.zoho.crm.besttimeanalytics.util.ComponentViewType
import com.zoho.crm.besttimeanalytics.util.isPortrait
import com.zoho.crm.besttimeanalytics.util.screenHeightAsInt

/**
 * Each branch passes only the arguments its chart accepts, so callbacks given for a type that
 * takes none are silently dropped.
 */
@Composable
internal fun ChartView(
    chartData: BTAChartData,
    modifier: Modifier = Modifier,
    onClicked: DataUnSelectCallback? = null,
    chartState: Pair<Int, Int>? = null,
    onValueSelected: ((Int, Int) -> Unit)? = null,
    showDataCard: ((ToolTipData?) -> Unit)? = null,
    closeDataCard: DataUnSelectCallback? = null,
    loadMore: ((Int?) -> Unit)? = null,
    loadImage: (suspend (Long) -> Drawable?)? = null,
    newData: BTAChartData? = null,
) {
    // Only the donut branch below reads this value; the other branches do not depend on the
    // component view type.
    val componentViewType = LocalComponentViewType.current
    when (chartData) {
        is DonutChartData -> {
            // Overview components always get the portrait donut, whatever the device orientation;
            // outside overview, only landscape reaches the else branch.
            if (isPortrait || componentViewType ==ComponentViewType.OverView) {
                DonutChart(
                    data = chartData,
                    modifier = modifier,
                    onClicked = onClicked,
                    chartState = chartState,
                    onValueSelected = onValueSelected,
                    showDataCard = showDataCard,
                    closeDataCard = closeDataCard
                )
            } else {
                // Gets the same arguments as the portrait donut; only the layout composable
                // differs.
                DonutChartLandscape(
                    data = chartData,
                    modifier = modifier,
                    onClicked = onClicked,
                    chartState = chartState,
                    onValueSelected = onValueSelected,
                    showDataCard = showDataCard,
                    closeDataCard = closeDataCard
                )
            }
        }

        is BarChartData -> {
            // Mixing positional and named arguments only compiles when each named argument sits in
            // its own position, so chartState is BarChart's third parameter and onClicked fills
            // the fourth.
            BarChart(
                modifier,
                chartData,
                chartState = chartState,
                onClicked,
                onValueSelected = onValueSelected,
                showDataCard = showDataCard,
                closeDataCard = closeDataCard
            )
        }

        is BarLineChartData -> {
            // Uses the same argument order as BarChart, so onClicked is again passed positionally
            // in the fourth slot.
            BarLineChart(
                modifier,
                chartData,
                chartState = chartState,
                onClicked,
                onValueSelected=onValueSelected,
                showDataCard = showDataCard,
                closeDataCard=closeDataCard
            )
        }

        is TimeLostKpiData -> {
            // The KPI views get only their data, so the caller's modifier, selection state and
            // tooltip callbacks have no effect on them.
            TimeLostKPI(data = chartData)
        }

        is MultiKpiData -> {
            MultiCardKPI(data = chartData)
        }
        is UserKpiData -> {
            UserAnalyticsKPI(data = chartData)
        }

        is HeatMapData -> {
            // The heat map gets the modifier and click callback only; chartState, onValueSelected
            // and the data-card callbacks are not forwarded.
            HeatMap(
                modifier,
                onClicked,
                chartData
            )
        }

        is TableData -> {
            // The safe cast passes null when newData is absent or of another chart type; the table
            // also ignores the caller's modifier.
            TableChart(chartData,onClicked, loadMore,loadImage, newData as? TableData)
        }

        is MultiChartData -> {
            // The column takes the caller's modifier (its height bounds the scrolling column);
            // nested charts receive no modifier, loadMore, loadImage or newData.
            MultiChart(
                multiChartData = chartData,
                modifier = modifier,
                onClicked,
                chartState,
                onValueSelected=onValueSelected,
                closeDataCard = closeDataCard,
                showDataCard = showDataCard
            )
        }

        else ->
          ErrorLayout(BTAException.SOMETHING_WENT_WRONG,modifier = Modifier.fillMaxWidth().background(BTATheme.colors.cardBackground),chartType=ChartType.Error)
    }
}

/**
 * Each nested chart gets the same chartState pair and callbacks, so every chart in the group
 * shares one selection state.
 */
@Composable
internal fun MultiChart(
    multiChartData: MultiChartData,
    modifier: Modifier = Modifier,
    onClicked: DataUnSelectCallback? = null,
    chartState: Pair<Int, Int>? = null,
    onValueSelected: ((Int, Int) -> Unit)? = null,
    showDataCard: ((ToolTipData?) -> Unit)? = null,
    closeDataCard: DataUnSelectCallback? = null,
) {
    // The caller's modifier is applied before the scroll, so any size it sets bounds the scrolling
    // viewport.
    Column(
        modifier
            .verticalScroll(rememberScrollState())
            .background(Color.Transparent)
    ) {
        // Entries are drawn in list order through ChartView, so a MultiChartData inside the list
        // is drawn as another MultiChart.
        multiChartData.listOfChartData.forEach { btaData ->
            ChartView(
                btaData, modifier = Modifier
                    .defaultMinSize(
                        minWidth = 300.dp,
                        minHeight = if(LocalComponentViewType.current == ComponentViewType.OverView){
                            // These are default minimums of at least 300dp wide. Overview donuts
                            // get 200dp and other overview charts 350dp; otherwise the minimum is
                            // 80% of screenHeightAsInt, so 800 gives 640dp.
                            if (btaData is DonutChartData) 200.dp else 350.dp
                        } else {
                            (screenHeightAsInt * 0.8).dp
                        }
                    ),
                    onClicked = onClicked,
                    chartState = chartState,
                    onValueSelected = onValueSelected,
                    closeDataCard = closeDataCard,
                showDataCard = showDataCard,
            )
            // Adds the theme's small padding after every chart, including the last one.
            Spacer(modifier = Modifier.padding(BTATheme.padding.small))
        }
    }
}
