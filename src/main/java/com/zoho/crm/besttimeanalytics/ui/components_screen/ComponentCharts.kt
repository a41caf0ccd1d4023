package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.ui.charts.view.ChartView
import com.zoho.crm.besttimeanalytics.ui.commons.ErrorLayout

/** Heat maps and tables are wide: they take both columns of the grid; other charts one. */
internal val ChartState.Success.columnsRequired: Int
    get() = if (type == ChartType.Heatmap || type == ChartType.Table) 2 else 1

/** The chart of a loaded component, as its card in the components grid shows it. */
@Composable
internal fun ChartComponent(chartContentData: ChartState.Success) {
    ChartView(chartData = chartContentData.chart, modifier = Modifier.fillMaxWidth().height(250.dp))
}

/** The error of a component that failed to load, in place of its chart. */
@Composable
internal fun ChartError(exception: BTAException) {
    ErrorLayout(exception = exception, modifier = Modifier.fillMaxWidth().height(250.dp))
}
