package com.zoho.crm.ziaprediction.ui.componentlist_screen

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zoho.crm.ziaprediction.data.model.PredictionChart
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionDetails
import com.zoho.crm.ziaprediction.data.model.isFatal
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.ProgressBar
import com.zoho.crm.ziaprediction.util.getScreenHeight

// Picks what to show for the current prediction's dataset result state.
@Composable
internal fun ComponentsList(
    context: Context,
    sharedViewModel: SharedViewModel,
    viewModel: ComponentsListViewModel,
    paddingValues: PaddingValues,
    onActivePredictionListSelected: DataUnSelectCallback,
    columnCount: Int,
    onOptionSelected: DataClickListener,
    onFatalError: DataClickListener,
) {

    Box(
        modifier = Modifier
            .background(color = ZiaPredictionTheme.colors.predictionBackgroundColor)
            .fillMaxSize()
    ) {

            val componentsListUiState =
                sharedViewModel.currentPredictionListData.value?.datasetResult
            when (componentsListUiState) {
                is ZiaPredictionResult.Success<PredictionDataSet> -> {
                    // A missing id, or one that is not a whole number, becomes -111L. For example,
                    // "42" gives 42L and "abc" gives -111L.
                    viewModel.setCurrentPredictionId(
                        sharedViewModel.currentPredictionListData.value?.prediction?.id?.let {
                            it.toLongOrNull()
                        } ?: -111L
                    )
                    // Runs before the fetch and ComponentList below, since both read
                    // sharedViewModel.currentPredictionDataSet.
                    sharedViewModel.setCurrentPredictionDataSet(
                        dataSet = componentsListUiState.data
                    )

                    val details = componentsListUiState.data.details
                    when(details){
                        is PredictionDetails.Success -> {
                            // This call sits in the composable body, so it is reached on every
                            // recomposition. The empty check keeps the fetch to when
                            // viewModel.list holds nothing.
                            if(viewModel.list.isEmpty()){
                                viewModel.getChartList(
                                    context = LocalContext.current,
                                    predictionDataSet = sharedViewModel.currentPredictionDataSet,
                                    sharedViewModel = sharedViewModel
                                )
                            }
                            val chartList = viewModel.chartDataResponseList.collectAsStateWithLifecycle().value
                            ComponentList(
                                sharedViewModel = sharedViewModel,
                                paddingValues = paddingValues,
                                predictionAccuracy = details.predictionAccuracy.toInt(),
                                activeRecords = details.totalActiveRecordsCount,
                                onActivePredictionListSelected = onActivePredictionListSelected,
                                onOptionSelected = onOptionSelected,
                                onFatalError = onFatalError,
                                columnCount = columnCount,
                                chartList = chartList,
                                viewModel = viewModel
                            )
                        }

                        else -> {
                            // Any details state other than Success shows the empty view rather
                            // than charts.
                            NoDataAvailable()
                        }
                    }
                }

                is ZiaPredictionResult.Error<PredictionDataSet> -> {
                    // The id is recorded on errors too, with the same -111L fallback as the
                    // success path.
                    viewModel.setCurrentPredictionId(
                        sharedViewModel.currentPredictionListData.value?.prediction?.id?.let {
                            it.toLongOrNull()
                        } ?: -111L
                    )
                    // The fatal error goes to the caller, and ErrorView is still shown with a
                    // retry.
                    if(componentsListUiState.exception.isFatal()){
                        onFatalError.invoke(componentsListUiState.exception)
                    }
                    ErrorView(
                        ex = componentsListUiState.exception,
                        onRetry = {
                            viewModel.retryComponents(
                                context = context,
                                predictionDataSet = sharedViewModel.currentPredictionDataSet,
                                sharedViewModel = sharedViewModel
                            )
                        }
                    )
                }

                is ZiaPredictionResult.Loading<PredictionDataSet> -> {
                    ProgressBar()
                }

                else -> {
                    // Also covers a null result, when there is no current list data or no dataset
                    // result yet, so a spinner shows instead of an empty screen.
                    ProgressBar()
                }
            }
        }

}

@Composable
internal fun ComponentList(
    sharedViewModel: SharedViewModel,
    paddingValues: PaddingValues,
    predictionAccuracy: Int,
    activeRecords: Int,
    onActivePredictionListSelected: DataUnSelectCallback,
    onOptionSelected: DataClickListener,
    onFatalError: DataClickListener,
    columnCount: Int,
    chartList:List<PredictionChart?>,
    viewModel: ComponentsListViewModel
) {
    // A fixed height gives the lazy grid finite constraints. In a vertically scrolling parent, a
    // lazy grid with unbounded height throws.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(getScreenHeight())
    ) {
            // Main content
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(columnCount),
                modifier = Modifier
                    .fillMaxSize()
                ,
                contentPadding = PaddingValues(8.dp),
            ) {
                // The header and options row span every column whatever columnCount is.
                item(span = StaggeredGridItemSpan.FullLine) {
                    // Throws if currentPredictionDataSet is null. Null recovered counts are
                    // dropped before summing, so counts 3, null and 5 give 8.
                    val recordCount = sharedViewModel.currentPredictionDataSet!!.sortedBy {
                        it.priority
                    }.mapNotNull {
                        it.recoveredDataCount
                    }.sum()
                    HeaderCard(
                        predictionAccuracy = predictionAccuracy,
                        recoveredFields = recordCount,
                        recoverActiveRecords = activeRecords,
                        predictionListData = sharedViewModel.currentPredictionListData.value
                    )
                }
                item(span = StaggeredGridItemSpan.FullLine) {
                    viewModel.let {
                        OptionsLayout(
                            sharedViewModel = sharedViewModel,
                            onDataSetUnSelect = onActivePredictionListSelected
                        )
                    }
                }
                // Lazy grid keys must be unique across the list, so chart keys must not repeat and
                // at most one null chart may appear. A null chart is keyed as "" and renders
                // nothing through the else branch.
                items(
                    items = chartList,
                    key = { it?.key ?: "" },
                ) { chart ->
                    when (chart){
                        is InsightData ->  {
                            InsightComponent(
                                predictionDataSet = chart.manifest,
                                remainingEmailLength = sharedViewModel.remainingEmailLength,
                                onFatalError = { onFatalError.invoke(it) }
                            )
                        }
                        is ChartData -> {
                            ChartComponent(
                                manifest = chart.manifest,
                                modifier = Modifier
                            )
                        }
                        is GridData -> {
                            GridComponent(
                                manifest = chart.manifest
                                ,
                                onOptionSelected = {
                                    onOptionSelected.invoke(it)
                                }
                            )
                        }
                        is ReferenceRecordData -> {
                            ReferenceRecordComponent(
                                predictionDataSet = chart.manifest,
                                remainingEmailLength = sharedViewModel.remainingEmailLength,
                                onOptionSelected = {
                                    onOptionSelected.invoke(it)
                                }
                            )
                        }
                        is ErrorData -> {
                            // The error card always uses these fixed strings, whatever failed.
                            ErrorComponentView(
                                title = "Something went wrong",
                                errorDescription = "Please try again later."
                            )
                        }
                        else -> {
                        }
                    }
                }
            }
        }
}

@Composable
internal fun ComponentsChipsRow(
    items: List<PredictionDataSet> = ArrayList(),
    onOptionSelect: OnOptionSelect? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ZiaPredictionTheme.colors.predictionBackgroundColor)
    ) {
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp, horizontal = 8.dp),
            contentPadding = PaddingValues(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Chips are keyed by position, so a chip's state follows its index, not its dataset.
            items(items.size, {
                it
            }) {
                ComponentFilterButton(
                    item = items[it],
                    onClick = {onOptionSelect?.invoke(it)}
                )
            }
        }
    }
}

@Composable
internal fun ComponentFilterButton(
    item: PredictionDataSet,
    onClick: DataClickListener? = null
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))

            .background(
                if (item.isSelected.value)
                    ZiaPredictionTheme.colors.accentColor
                else
                    ZiaPredictionTheme.colors.cardColor
            ).clickable {
                // With no onClick, the chip still takes clicks but does nothing.
                onClick?.invoke(item)
            }.padding(vertical = 3.dp, horizontal = 10.dp)) {
        Text(
            text = item.componentSubType ?: "",
            style = TextStyle(
                color = if (item.isSelected.value)
                    ZiaPredictionTheme.colors.textColor
                else
                    ZiaPredictionTheme.colors.cardTextColor,
                fontSize = 12.sp,
            ),
        )
    }
}
