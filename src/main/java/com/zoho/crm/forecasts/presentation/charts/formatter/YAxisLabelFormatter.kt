package com.zoho.crm.forecasts.presentation.charts.formatter

import app.chart.axis.Axis
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.formatter.ValueFormatter
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter

/**
 * [YAxisLabelFormatter] class is used to format the y-axis labels in the forecasts graph.
 */
class YAxisLabelFormatter(private val shouldFormatLabelAsCurrency: Boolean = false) : ValueFormatter {
	// Value labels read the same text as the axis labels.
	override fun getFormattedValue(entry: DataEntry2?, value: Double): String = getAxisLabel(value, null)

	/**
	 * The axis argument is not used; only the constructor flag chooses between currency and plain
	 * label formatting.
	 */
	override fun getAxisLabel(value: Double, axis: Axis?): String {
		return if(shouldFormatLabelAsCurrency) {
			LabelFormatter.run { value.asCurrency() }
		} else LabelFormatter.run { value.asLabel() }
	}
}
