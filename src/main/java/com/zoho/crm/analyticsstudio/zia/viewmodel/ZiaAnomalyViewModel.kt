/*
 * Fetches one Zia notification through the CRM SDK and turns its details into two line series for
 * a plot chart: actual values and the normal trend. loadNotification makes the request from an IO
 * block and posts the result, or null on failure, to the notification LiveData on the main thread.
 * getChartData builds both series from any notification it is given, with a shared circular-marker
 * line style. The tooltip, selection-index and xAxisMin fields are only stored here.
 */
package com.zoho.crm.analyticsstudio.zia.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import chart.render.Size2
import chart.render.Utils
import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticsstudio.zia.commons.getCalendarFromISO
import com.zoho.crm.analyticsstudio.zia.commons.getMonthAndDay
import com.zoho.crm.analyticsstudio.zia.commons.runOnIO
import com.zoho.crm.analyticsstudio.zia.commons.runOnMain
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMZiaNotification
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getZiaNotification

class ZiaAnomalyViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application) {

    /**
     * This stays unset until a load finishes. A posted null means the SDK call failed.
     */
    val notification = MutableLiveData<ZCRMZiaNotification?>()
    val toolTipData = MutableLiveData<ToolTipDataSet?>()
    var lastSelectedDataSetIndex : Int? = null
    var lastSelectedEntryIndex : Int? = null

    var xAxisMin : Double? = null

    /**
     * Walks the details once and feeds both lists in order. Every detail adds a trend point, but
     * only details with an original value add an actual point. For example, three details where
     * the second has no original give 3 trend points and 2 actual points.
     */
    private fun getDataSets(notification: ZCRMZiaNotification): MutableList<com.zoho.charts.model.data.DataSet2> {
        val list: ArrayList<DataEntry2> = arrayListOf()
        val trendList: ArrayList<DataEntry2> = arrayListOf()
        notification.details?.forEach {
            // Dates that can't be parsed all get the same NO_DATE label.
            val date = it.date.getCalendarFromISO()?.getMonthAndDay() ?: "NO_DATE"
            trendList.add(DataEntry2(date, it.normal))
            it.original?.let { original ->
                val entry = DataEntry2(date, original.toDouble())
                // first slot flags whether this point is an anomaly
                entry.objectData.add(0, (it.anomaly != null && it.anomaly!! > 0))
                list.add(entry)
            }
        }
        // The legend text and colour come from app resources. The line options reuse that colour
        // so the markers match the line.
        val lineDataSet = DataSet2(list, getApplication<Application>().getString(R.string.zia_anomaly_legend_actual_text), PlotChartView.PlotType.LINE)
        lineDataSet.addColor(getApplication<Application>().getColor(R.color.ziaAnomalyActualColor))
        lineDataSet.options = getLineDatasetOption(lineDataSet.color)
        lineDataSet.isDrawValues = false
        val trendDataSet = DataSet2(trendList, getApplication<Application>().getString(R.string.zia_anomaly_legend_trend_text), PlotChartView.PlotType.LINE)
        trendDataSet.addColor(getApplication<Application>().getColor(R.color.ziaAnomalyTrendColor))
        trendDataSet.options = getLineDatasetOption(trendDataSet.color)
        trendDataSet.isDrawValues = false
        // A data set index of 0 means actual values and 1 means the trend.
        return mutableListOf(lineDataSet, trendDataSet)
    }

    /**
     * This builds a 6-wide monotone line with fully opaque circle markers. The markers are filled
     * and bordered in the series colour, with an 8 dp offset converted to pixels on both axes.
     */
    private fun getLineDatasetOption(dataSetColor: Int) : LineOption {
        val option = LineOption()
        option.lineWidth = 6

        val shapeProperties = option.shapeProperties
        shapeProperties.shapeType = MarkerShape.MarkerType.CIRCLE
        shapeProperties.setFillColor(dataSetColor)
        shapeProperties.setBorderAlpha(255)
        shapeProperties.setBorderColor(dataSetColor)
        shapeProperties.setFillAlpha(255)
        shapeProperties.setOffset(Size2(Utils.convertDpToPixel(8f), Utils.convertDpToPixel(8f)))

        option.mode = LineOption.LineMode.MONOTONE
        return option
    }

    fun getChartData(notification: ZCRMZiaNotification): ChartData {
        return ChartData(getDataSets(notification))
    }

    /**
     * The SDK callback hops back to main because LiveData.setValue must run on the main thread.
     * Both completed and failed post a value, so observers hear about either outcome.
     */
    fun loadNotification(id: Long) {
        runOnIO {
            ZCRMSDKUtil.getZiaNotification(id, object : DataCallback<APIResponse, ZCRMZiaNotification> {
                override fun completed(response: APIResponse, zcrmentity: ZCRMZiaNotification) {
                    runOnMain { notification.setValue(zcrmentity) }
                }

                override fun failed(exception: ZCRMException) {
                    runOnMain { notification.setValue(null) }
                }
            })
        }
    }
}
