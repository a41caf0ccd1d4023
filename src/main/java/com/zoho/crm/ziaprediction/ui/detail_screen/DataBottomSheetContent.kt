/*
 * Renders the detail screen's bottom sheet: a chart of a successful chart state, optionally topped
 * by a duration drop-down, inside the data sheet that shows tooltip details. The class is itself a
 * composable function, so it can be passed where a content lambda is expected. Its mutable states
 * are shared with the callbacks it hands to the chart: selecting a value updates the chart detail
 * state, showing a data card writes the tooltip state and expands the sheet, and closing it
 * collapses the sheet.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.ziaprediction.data.chart.data.ToolTipData
import com.zoho.crm.ziaprediction.data.model.ChartState
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.componentlist_screen.Chart
import kotlinx.coroutines.CoroutineScope

class DataBottomSheetContent(
    private val bottomSheetScaffoldState: BottomSheetScaffoldState,
    private val tooltipDataState: MutableState<ToolTipData>,
    private val sharedViewModel: SharedViewModel,
    private val chartState: ChartState,
    private val modalBottomSheetState: ModalBottomSheetState,
    private val selectedValueState: MutableState<ZiaPrediction.Duration>,
    private val chartDetailState: MutableState<Pair<Int, List<Int>>?>,
    private val context: Context,
    private val viewModel: DetailPageViewModel,
    private val coroutineScope: CoroutineScope,
    private val hasFilter: Boolean = true
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        DataBottomSheet(
            bottomSheetScaffoldState = bottomSheetScaffoldState,
            toolTipData = tooltipDataState.value,
            content = {
                Column {
                    // With hasFilter false the drop-down row is left out and the chart fills the
                    // column alone.
                    if (hasFilter) Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        OutlineDropDownButton(
                            selectedValue = selectedValueState.value,
                            modalBottomSheetState = modalBottomSheetState,
                            bottomSheetScaffoldState = bottomSheetScaffoldState
                        )
                    }
                    Chart(
                        chartData = (chartState as ChartState.Success).chartData,
                        chartType = (chartState as ChartState.Success).type,
                        getImage = ImageForUserLoader(sharedViewModel, context),
                        chartDetailState = chartDetailState.value,
                        onValueSelected = SelectedStateCallback(viewModel,chartDetailState),
                        showDataCard = TooltipDataCallback(coroutineScope,tooltipDataState,bottomSheetScaffoldState),
                        closeDataCard = SheetCallback(coroutineScope, bottomSheetScaffoldState),
                        moduleName = sharedViewModel.currentPredictionDataSet?.configuration?.moduleName
                    )
                }
            }
        )
    }
}
