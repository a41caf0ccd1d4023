/*
 * Renders a ChipChartData as a padded column. For each factor in its data list, in list order, it
 * shows a themed label and then a FlowRow of outline chips, one per contributor, and the chips
 * wrap to a new line when a line is full.
 */
package com.zoho.crm.ziaprediction.ui.charts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.crm.ziaprediction.data.chart.data.ChipChartData
import com.zoho.crm.ziaprediction.ui.componentlist_screen.OutlineChip
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

/**
 * The contributing factors of a prediction: each factor's label over chips of the fields that
 * contribute to it, with their counts.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ChipChartView(chipChartData: ChipChartData) {
    Column(modifier = Modifier.padding(8.dp)) {
        chipChartData.data.forEach { factor ->
            Text(
                text = factor.label,
                color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                style = ZiaPredictionTheme.typography.description,
                modifier = Modifier.padding(vertical = 4.dp)
            )
            // spacedBy here sets the gap between wrapped lines only; no extra gap is set between
            // chips within a line.
            FlowRow(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // A contributor whose field displayName is Amount with count 3 shows as Amount
                // (3); an empty contributor list leaves only the label.
                factor.contributors.forEach { contributor ->
                    OutlineChip(text = "${contributor.fieldData.displayName} (${contributor.count})")
                }
            }
        }
    }
}
