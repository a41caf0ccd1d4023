package com.zoho.crm.ziaprediction.ui.detail_screen

import H.t0_2
import I0.q_2
import X.b_2
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.m_2
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.c_2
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
import kotlinx.coroutines.launch
import p0.r_2
import x.a_2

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
        modifier = m_2.h(Modifier),
        horizontalArrangement = a_2.a.f(),
        verticalAlignment = b_2.a.g()
    ) {
        Box(
            modifier = c_2.a(Modifier) { coordinates ->
                // Remember where the title sits so the popup can be placed there
                val position = r_2.g(coordinates)
                // Updated on every placement, so the popup follows the title if it moves.
                popupPosition.value = Offset(position.x, position.y)
            }.padding(8.dp),
            contentAlignment = b_2.a.l()
        ) {
            t0_2.b(
                title,
                modifier = Modifier
                    .pointerInput(Unit) {
                        detectTapGestures(
                            onLongPress = {
                                if (isTitleEllipsized.value) {
                                    addEvent(ZCRMPredictionScreenEvents.OnTitleLongPressed)
                                    popupControl.value = true
                                    // Launched so the gesture callback returns at once. Each press
                                    // starts its own timer, and none is cancelled, so an earlier
                                    // press may hide a popup shown by a later one.
                                    coroutineScope.launch {
                                        hidePopupAfterDelay(popupControl)
                                    }
                                }
                            }
                        )
                    },
                onTextLayout = {
                    isTitleEllipsized.value = it.e()
                },
                style = ZiaPredictionTheme.typography.toolbarTitle,
                overflow = q_2.a.b(),
                maxLines = 1
            )
        }
        // The chip shows only for the accuracy chart once loading has succeeded. The unchecked
        // cast throws if the success data is not LineChartData.
        if (sharedViewModel.chartData?.type == ZiaPrediction.Type.PREDICTION_ACCURACY_CHART) {
            if (sharedViewModel.chartData?.chartState is ChartState.Success) {
                OutlineChip(
                    ((sharedViewModel.chartData?.chartState as? ChartState.Success)?.chartData as LineChartData).accuracy
                )
            }
        }
    }
}
