/*
 * Turns a numeric axis value on the target meter into its label text. For currency data, the value
 * is placed into a label template taken from the data's value-to-label map or from its target
 * label; otherwise it gets at most two decimals. The tick that equals the target value is prefixed
 * with the localized target word.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import com.zoho.charts.plot.formatter.BaseValueFormatter
import android.content.Context
import app.chart.axis.Axis
import com.zoho.charts.plot.formatter.ValueFormatter
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.chartData.TargetMeterData
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.CommonUtils
import java.text.DecimalFormat

internal class TargetMeterAxisFormatter(
    private val chartData: TargetMeterData,
    private val context: Context
) : BaseValueFormatter() {
    val decimalSeparator = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDecimalSeparator()

    override fun getAxisLabel(value: Double, axis: Axis?): String {
        val format = DecimalFormat("#0.##")
        var formattedString = if (chartData.isCurrency) {
            // A map whose only key is 0.0 has no other template to use, so the target label is
            // used, or plain decimals when that label is null.
            if (chartData.valueVsLabel.size == 1 && chartData.valueVsLabel.containsKey(0.0)) {
                if (chartData.targetValueLabel != null) {
                    CommonUtils.getFormattedString(context, chartData.targetValueLabel!!, value.toString())
                } else {
                    format.format(value)
                }
            } else {
                CommonUtils.getFormattedString(
                    context,
                    chartData.valueVsLabel[chartData.valueVsLabel.keys.toMutableList().apply {
                        remove(0.0)
                    }[0]]!!,
                    value.toString()
                )
            }
        } else {
            format.format(value)
        }
        // This is exact Double equality, so only a tick that lands precisely on targetValue gets
        // the prefix.
        if (value == chartData.targetValue) formattedString = context.getString(R.string.zcrma_target) + ": " + formattedString
        return formattedString
    }

}
