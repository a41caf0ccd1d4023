/*
 * Builds a single bar series from the first chunk's groupings, one entry per grouping, labelled
 * with the grouping's label and valued from the last element of its aggregateData. The order is
 * reversed when componentMeta.isBar() returns true. The dataset is colored from the component's
 * palette, with value labels hidden.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import android.content.Context

object BarChartDataBuilder {

    fun build(context: Context, componentMeta: ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData): SingleChartData.BarChartData {

        val dataEntryList = ArrayList<DataEntry2>()

            componentData.chunks[0].let {
                (if (componentMeta.isBar()) it.groupings.reversed() else it.groupings).forEach {group ->
                    dataEntryList.add(
                        DataEntry2(group.label, (it.dataMap[group.key] as ZCRMVOCComponentData.GroupingData?)?.aggregateData?.lastOrNull()?.value?.toDoubleOrNull() ?: 0.0).apply {
                            tags.add(group.key)
                        }
                    )
                }
            }
        return SingleChartData.BarChartData(componentMeta.id, componentMeta, componentData, ChartData(DataSet2(dataEntryList, "", PlotChartView.PlotType.BAR).apply {
            // Requests one color for the component id and applies the last color returned to the
            // whole dataset.
            val colorPalette = ZChartStateManager.getInstance().getColorPalette(context, componentMeta.id, 1)
            setDrawValues(false)
            addColor(colorPalette.last())
        }), componentData.chunks[0].tooltipDataMap ?: HashMap())
    }
}
