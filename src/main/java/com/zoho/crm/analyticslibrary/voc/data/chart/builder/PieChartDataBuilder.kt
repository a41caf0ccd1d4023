/*
 * Builds pie chart data from the first chunk, one slice per grouping, with a colour list kept in
 * step with the slices by index. A data-map entry keyed "T" supplies an optional unique-count
 * caption.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

object PieChartDataBuilder {
    fun build(
        context: Context,
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData,
    ): SingleChartData.PieChartData {
        val chartEntry: MutableList<DataEntry2> = ArrayList()
        val colorPalette = componentMeta.componentProperties?.visualizationColorPalette?:ZCRMVOCDashboardComponent.ColorPalette.DEFAULT
        val color = ArrayList<Int>()
        componentData.chunks[0].groupings.forEachIndexed { index, grouping ->
            color.add(ZChartStateManager.getInstance().getVocChartColor(context, componentMeta.id,colorPalette,grouping.value.toString(),index))
            chartEntry.add(
                DataEntry2(grouping.label,
                    componentData.chunks[0].dataMap[grouping.key]?.aggregateData?.first()?.label?.toDoubleOrNull()?:0.0).apply { objectData.add(grouping.key) })
        }
        // uniqueCount is null when there is no "T" entry; otherwise it pairs the localized caption
        // with that entry's label.
        val uniqueCount = componentData.chunks[0].dataMap["T"]?.aggregateData?.first()?.let {
            context.getString(R.string.zcrma_unique_count) to it.label
        }
        val dataset = DataSet2(chartEntry, "PIE", PlotType.PIE)
        dataset.setDrawValues(false)
        dataset.setColors(color)
        return SingleChartData.PieChartData(
            componentMeta.id,
            componentMeta,
            componentData,
            uniqueCount,
            ChartData(dataset),
            componentData.chunks[0].tooltipDataMap ?: HashMap()
        )
    }
}
