/*
 * Draws the detail page's top row: a single-line title and, for prediction accuracy charts with
 * loaded data, a chip showing the accuracy. Each time the title box is laid out, it writes its
 * position into popupPosition. The text layout callback records whether the title is cut off, and
 * a long press opens the popup only in that case. The long press sets popupControl to true, and
 * hidePopupAfterDelay, run in the given coroutine scope, sets it back to false. The caller owns
 * all these states and reads them to show the popup.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.dp
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.ziaprediction.data.chart.data.LineChartData
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents
import com.zoho.crm.ziaprediction.data.model.ChartState
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.componentlist_screen.OutlineChip
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.addEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
private fun DetailPageScreenContent(
    sharedViewModel: SharedViewModel,
    popupPosition: MutableState<Offset>,
    title: String,
    coroutineScope: CoroutineScope,
    isTitleEllipsized: MutableState<Boolean>,
    popupControl: MutableState<Boolean>
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.onGloballyPositioned { coordinates ->
                // Remember where the title sits so the popup can be placed there
                val position = coordinates.positionInRoot()
                popupPosition.value = Offset(position.x, position.y)
            }.padding(8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                title,
                modifier = Modifier
                    .pointerInput(Unit) {
                        // This lives inside a pointerInput block keyed on Unit, so the key never
                        // changes and the same hideJob is kept across presses instead of being
                        // reset on recomposition.
                        var hideJob: Job? = null
                        detectTapGestures(
                            onLongPress = {
                                if (isTitleEllipsized.value) {
                                    addEvent(ZCRMPredictionScreenEvents.OnTitleLongPressed)
                                    popupControl.value = true
                                    // Launched so the gesture callback returns at once. A new press
                                    // cancels the earlier timer, so the popup stays two seconds.
                                    hideJob?.cancel()
                                    hideJob = coroutineScope.launch {
                                        hidePopupAfterDelay(popupControl)
                                    }
                                }
                            }
                        )
                    },
                onTextLayout = {
                    isTitleEllipsized.value = it.hasVisualOverflow
                },
                style = ZiaPredictionTheme.typography.toolbarTitle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Both checks are needed. The chip appears only for prediction accuracy charts whose state
        // is Success. Any other chart type, a null chartData or any non-Success state shows only
        // the title.
        if (sharedViewModel.chartData?.type == ZiaPrediction.Type.PREDICTION_ACCURACY_CHART) {
            if (sharedViewModel.chartData?.chartState is ChartState.Success) {
                OutlineChip(
                    ((sharedViewModel.chartData?.chartState as? ChartState.Success)?.chartData as LineChartData).accuracy
                )
            }
        }
    }
}
