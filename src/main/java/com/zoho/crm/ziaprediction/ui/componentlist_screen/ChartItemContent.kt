/*
 * Draws one staggered-grid entry as a clickable card: it takes the chart at the given index,
 * derives its display name, wires taps to ChartClickAction and fills the card with
 * ChartContentItem.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.crm.ziaprediction.data.model.ChartState
import com.zoho.crm.ziaprediction.data.model.PredictionChart
import com.zoho.crm.ziaprediction.data.model.PredictionException
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

class ChartItemContent(
    private val items: List<Any?>,
    private val sharedViewModel: SharedViewModel,
    private val onOptionSelected: (String) -> Unit,
    private val onFatalError: (PredictionException) -> Unit
) {

    @Composable
    operator fun invoke(
        scope: LazyStaggeredGridItemScope,
        index: Int
    ) {
        // The cast throws ClassCastException if the item at this index is not a PredictionChart,
        // so callers must pass only indices of chart entries.
        val item = items[index] as PredictionChart

        val chartName = getChartName(item.type, sharedViewModel.currentPredictionDataSet, sharedViewModel.currentPredictionDataSet?.prediction?.field?.displayName)

        // Clicks are enabled only for charts in the Success state and only while no detail
        // navigation is under way; the click action then sets that flag itself.
        Card(
            shape = RoundedCornerShape(10.dp),
            elevation = 8.dp,
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .clickable(
                    enabled = item.chartState is ChartState.Success && !sharedViewModel.isNavigationInProcessToDetailScreen,
                    onClick = ChartClickAction(sharedViewModel, item, onOptionSelected, chartName)
                ),
            backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground,
            contentColor = ZiaPredictionTheme.colors.predictionCardContentTextColor,
        ) {
            // Builds a new ChartContentItem and invokes it at once to compose the card body.
            ChartContentItem(item, sharedViewModel, onOptionSelected, onFatalError)()
        }
    }
}
