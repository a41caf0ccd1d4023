/*
 * Renders the predictions screen in Compose: phones get a column of full cards and tablets get a
 * list of selectable rows. PredictionListScreen switches on the list view model's listUiState and
 * shows a spinner, the list, or a full-screen error. Each entry then switches on its own
 * datasetResult through the list-data PredictionAccuracy, which draws a spinner, an in-card error,
 * the accuracy figures, or a waiting view. Selection is written to
 * sharedViewModel.currentPredictionListData and reported through onOptionSelected as the
 * prediction id converted to a Long. Fatal exceptions go to onFatalError and are not drawn.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionDetails
import com.zoho.crm.ziaprediction.data.model.PredictionException
import com.zoho.crm.ziaprediction.data.model.isFatal
import com.zoho.crm.ziaprediction.data.model.PredictionListData
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.ui.NoDataErrorView
import com.zoho.crm.ziaprediction.ui.NoNetworkErrorView
import com.zoho.crm.ziaprediction.ui.NoPermissionErrorView
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.SomethingWentWrongView
import com.zoho.crm.ziaprediction.ui.TabletCardNoNetworkErrorView
import com.zoho.crm.ziaprediction.ui.TabletCardSomethingWentWrongView
import com.zoho.crm.ziaprediction.ui.commons.Popup
import com.zoho.crm.ziaprediction.ui.commons.PredictionAlertDialog
import com.zoho.crm.besttimeanalytics.ui.network.ConnectionState
import com.zoho.crm.besttimeanalytics.ui.network.connectivityState
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.ProgressBar
import com.zoho.crm.ziaprediction.util.isMobile
import com.zoho.crm.ziaprediction.util.isTablet
import com.zoho.crm.ziaprediction.util.recordNonFatalException
import kotlinx.coroutines.launch

/**
 * Picks what one entry shows from its datasetResult. Loading shows a spinner; Error shows an
 * in-card error or calls onFatalError; Success draws the figures or a waiting view, depending on
 * the nested PredictionDetails. Any other result draws nothing. Only PredictionListItem passes an
 * index; PredictionCard leaves it null, so only the tablet list ever records
 * firstPredictionListData.
 */
@Composable
fun PredictionAccuracy(
    predictionListData: PredictionListData, sharedViewModel: SharedViewModel, index: Int? = null, onFatalError: (PredictionException) -> Unit
) {
    when (val data = predictionListData.datasetResult) {
        is ZiaPredictionResult.Loading -> {
            ProgressBar(true)
        }

        is ZiaPredictionResult.Error -> {
            // A fatal exception is passed up and nothing is drawn in the card. The call sits
            // directly in the composable body, not in an effect, so it runs again on each
            // composition of this branch.
            if (isFatal(data.exception)) {
                onFatalError.invoke(data.exception)
            } else {
                CardErrorView(data.exception)
            }
            // Entry 0 is stored only while nothing is stored yet, so later recompositions never
            // replace it. The same check is repeated in the Success branches, so entry 0 is
            // recorded whether it ends in Error, Success or details Error, but not while it is
            // still Loading.
            if (index != null && index == 0 && sharedViewModel.firstPredictionListData.value == null) {
                sharedViewModel.firstPredictionListData.value = predictionListData
            }
        }

        is ZiaPredictionResult.Success -> {
            // The cast requires a Success here to carry a PredictionDataSet; any other payload
            // throws ClassCastException during composition.
            val data = (data.data as PredictionDataSet).details
            when (data) {
                is PredictionDetails.Success -> {
                    // The Context is handed to getCategory together with the same whole-number
                    // accuracy that the percentage text uses.
                    val context = LocalContext.current
                    if (index != null && index == 0 && sharedViewModel.firstPredictionListData.value == null) {
                        sharedViewModel.firstPredictionListData.value = predictionListData
                    }
                    // If the accuracy is fractional, toInt truncates it toward zero: 87.9 becomes
                    // 87, and anything under 1 becomes 0, which the overload below draws as the
                    // processing hourglass instead of 0%.
                    PredictionAccuracy(
                        predictionAccuracy = data.predictionAccuracy.toInt(),
                        predictionCategory = sharedViewModel.getCategory(
                            context, data.predictionAccuracy.toInt()
                        ),
                        activeRecords = data.totalActiveRecordsCount,
                        sharedViewModel
                    )
                }

                is PredictionDetails.Error -> {
                    // When the dataset loaded but its details came back as an Error, the entry is
                    // not treated as a failure: it shows the waiting-for-data view and has no
                    // retry.
                    DataCrunchingView()
                    if (index != null && index == 0 && sharedViewModel.firstPredictionListData.value == null) {
                        sharedViewModel.firstPredictionListData.value = predictionListData
                    }
                }

                else -> {}
            }
        }

        else -> {}
    }
}

/**
 * Lays out the accuracy row and, when not on a tablet, a divider and the active-record count under
 * it. An accuracy of exactly 0 is read as not computed yet and drawn as an hourglass, so "0%"
 * never appears.
 */
@Composable
fun PredictionAccuracy(
    predictionAccuracy: Int,
    predictionCategory: String,
    activeRecords: Int,
    sharedViewModel: SharedViewModel
) {
    Column {
        // When not on a tablet, the row takes half of the available height and leaves the rest to
        // ActivePrediction. Tablets use space-between arrangement and 4dp vertical padding instead
        // of 20dp.
        Row(
            modifier = Modifier
                .fillMaxHeight(if (!isTablet()) 0.5f else 0f)
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = (if (isTablet()) 4 else 20).dp),
            horizontalArrangement = if (isTablet()) Arrangement.SpaceBetween else Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label is capped at half the row width and one ellipsized line, so a long
            // translation cannot push the value off the row.
            Text(
                text = stringResource(id = R.string.zcrma_prediction_accuracy),
                modifier = Modifier.fillMaxWidth(0.5f),
                color = ZiaPredictionTheme.colors.predictionDescriptionTextColor.copy(alpha = 0.8f),
                textAlign = TextAlign.Left,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = if (isTablet()) {
                    TextStyle(fontSize = 12.sp, fontFamily = ZCRMPrediction.configs.fontStyle)
                } else {
                    ZiaPredictionTheme.typography.default
                }
            )
            if (predictionAccuracy == 0) {
                // isMobile and isTablet are separate checks here. On mobile, the weighted Spacer
                // takes the free width between the label and the processing row, which adds the
                // processing text next to the hourglass.
                if (isMobile()) {
                    Spacer(modifier = Modifier.weight(1f))
                    Row(
                        modifier = Modifier.fillMaxWidth(1f),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        HourglassAnimation()
                        Text(
                            text = stringResource(id = R.string.zcrma_processing_data),
                            color = ZiaPredictionTheme.colors.predictionMinimalTextColor,
                            fontSize = 11.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = ZiaPredictionTheme.typography.description
                        )
                    }
                } else {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .padding(horizontal = 8.dp, vertical = 0.dp),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        HourglassAnimation()
                    }
                }
            } else {
                // Both branches draw the same percentage, coloured by getColor for the same
                // integer. Only the mobile branch adds the category label, pushed to the far end
                // by a weighted Spacer.
                if (isMobile()) {
                    Text(
                        text = "$predictionAccuracy%",
                        modifier = Modifier.fillMaxWidth(0.6f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = sharedViewModel.getColor(predictionAccuracy),
                            fontSize = if (isTablet()) 14.sp else 18.sp,
                            fontWeight = FontWeight.W600,
                            fontFamily = ZCRMPrediction.configs.fontStyle,
                            textAlign = TextAlign.Right,
                            lineHeight = 16.sp
                        )
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = predictionCategory,
                        color = ZiaPredictionTheme.colors.predictionCardAccuracyLevelTextColor,
                        style = TextStyle(
                            fontSize = 10.sp,
                            fontFamily = ZCRMPrediction.configs.fontStyle,
                            textAlign = TextAlign.End
                        )
                    )
                } else {
                    Text(
                        text = "$predictionAccuracy%",
                        modifier = Modifier.fillMaxWidth(0.6f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = sharedViewModel.getColor(predictionAccuracy),
                            fontSize = if (isTablet()) 14.sp else 18.sp,
                            fontWeight = FontWeight.W600,
                            fontFamily = ZCRMPrediction.configs.fontStyle,
                            textAlign = TextAlign.Right,
                            lineHeight = 16.sp
                        )
                    )
                }
            }
        }
        // The active-record count is left out on tablets, so each tablet list row stays a single
        // line.
        if (!isTablet()) {
            ActivePrediction(activeRecords.toString())
        }
    }
}

/**
 * Draws the divider, then a row with the label at half width and the count after it. The Spacer
 * weights of 1.5 and 0.5 split the leftover width 3:1, so the count sits past the middle and short
 * of the edge.
 */
@Composable
private fun ActivePrediction(activeRecords: String) {
    Line()
    Row(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = LocalContext.current.getString(R.string.zcrma_active_predictions),
            modifier = Modifier.fillMaxWidth(0.5f),
            color = ZiaPredictionTheme.colors.predictionDescriptionTextColor.copy(alpha = 0.8f),
            style = ZiaPredictionTheme.typography.default
        )
        Spacer(modifier = Modifier.weight(1.5f))
        Text(
            text = activeRecords,
            style = TextStyle(
                fontSize = 22.sp,
                fontFamily = ZCRMPrediction.configs.fontStyle,
                textAlign = TextAlign.Center
            )
        )
        Spacer(modifier = Modifier.weight(0.5f))
    }
}

/**
 * Maps a non-fatal exception to a compact in-card view. ApiRequestFailed and NoNetWorkAvailable
 * share the no-network view, and tablets get the card-sized variants. Any type not listed,
 * NoPermission among them, leaves the box empty.
 */
@Composable
private fun CardErrorView(predictionException: PredictionException) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        when (predictionException) {
            is PredictionException.ApiRequestFailed, is PredictionException.NoNetWorkAvailable -> {
                if (isTablet()) {
                    TabletCardNoNetworkErrorView()
                } else {
                    NoNetworkErrorView(true)
                }
            }

            is PredictionException.NoData -> {
                NoDataErrorView(false)
            }

            is PredictionException.SomethingWentWrong -> {
                // This report is made in composition, so it runs on each composition of this
                // branch, not once per error.
                recordNonFatalException(predictionException.exception)
                if (isTablet()) {
                    TabletCardSomethingWentWrongView()
                } else {
                    SomethingWentWrongView(true)
                }
            }

            else -> {}
        }
    }
}

/**
 * Shown when the dataset succeeded but its details are an Error. On tablets the icon is scaled to
 * 0.8 and the text is 12sp in the minimal colour; phones add a second explanatory line below.
 */
@Composable
private fun DataCrunchingView() {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(if (isTablet()) 8.dp else 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.processing_data_loader),
                contentDescription = "loading",
                modifier = Modifier
                    .padding(0.dp, 0.dp, 4.dp, 0.dp)
                    .scale(if (isTablet()) 0.8f else 1f)
            )
            Text(
                text = LocalContext.current.getString(R.string.zcrma_waiting_for_data),
                color = if (isTablet()) {
                    ZiaPredictionTheme.colors.predictionMinimalTextColor
                } else {
                    ZiaPredictionTheme.colors.predictionCardContentTextColor
                },
                fontSize = if (isTablet()) 12.sp else 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = if (isTablet()) {
                    ZiaPredictionTheme.typography.default
                } else {
                    ZiaPredictionTheme.typography.predictionCardTitle
                }
            )
        }
        if (!isTablet()) {
            Text(
                text = stringResource(id = R.string.zcrma_zia_crunching_datasets),
                modifier = Modifier.padding(12.dp, 8.dp, 8.dp, 15.dp),
                color = ZiaPredictionTheme.colors.predictionMinimalTextColor,
                style = ZiaPredictionTheme.typography.default
            )
        }
    }
}

/**
 * Full-screen counterpart of CardErrorView, used when the whole list fails. Network, no-data and
 * generic errors receive onRetryClick, which PredictionListScreen connects to
 * reloadNetworkErrorComponents. NoPermission shows a view without a retry handler. Other types
 * draw nothing.
 */
@Composable
private fun ErrorView(predictionException: PredictionException, onRetryClick: () -> Unit) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        when (predictionException) {
            is PredictionException.ApiRequestFailed, is PredictionException.NoNetWorkAvailable -> {
                NoNetworkErrorView(onRetryButtonClicked = onRetryClick)
            }

            is PredictionException.NoData -> {
                NoDataErrorView(onRetryButtonClicked = onRetryClick)
            }

            is PredictionException.NoPermission -> {
                NoPermissionErrorView(false)
            }

            is PredictionException.SomethingWentWrong -> {
                recordNonFatalException(predictionException.exception)
                SomethingWentWrongView(onRetryButtonClicked = onRetryClick)
            }

            else -> {}
        }
    }
}

/**
 * Swings the loader image from -20 to 200 degrees in 600 ms at constant speed, then back again,
 * because of RepeatMode.Reverse. That is a 220-degree sweep each way, repeated for as long as the
 * composable stays in composition. Rotation is applied in graphicsLayer, so only drawing changes
 * and the layout size stays fixed.
 */
@Composable
fun HourglassAnimation() {
    val infiniteTransition = rememberInfiniteTransition(label = "")
    val angle by infiniteTransition.animateFloat(
        initialValue = -20f, targetValue = 200f, animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 600, easing = LinearEasing
            ), repeatMode = RepeatMode.Reverse
        ), label = ""
    )
    Box(
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.processing_data_loader),
            contentDescription = null,
            modifier = Modifier
                .padding(0.dp, 0.dp, 4.dp, 0.dp)
                .graphicsLayer(rotationZ = angle)
        )
    }
}

@Composable
fun Line() {
    // The colour is read during composition and captured by the draw lambda, which runs in a
    // DrawScope and not in composition.
    val color = ZiaPredictionTheme.colors.predictionItemDividerColor
    // The 3px line is drawn a third of the way down the canvas and spans its full width inside
    // 10dp of horizontal padding.
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp), onDraw = {
            drawLine(
                start = Offset(x = 0f, y = size.height / 3),
                end = Offset(x = size.width, y = size.height / 3),
                color = color,
                strokeWidth = 3f
            )
        }
    )
}


/**
 * Phone card for one prediction. It is clickable only after its dataset loaded successfully and
 * while no navigation to the component screen is pending. A tap sets the pending flag, stores the
 * selection, then reports the id. The flag stays set until PredictionListScreen's entry effect
 * clears it on return, so repeated taps cannot navigate twice.
 */
@Composable
fun PredictionCard(
    predictionListData: PredictionListData, onOptionSelected: (Long) -> Unit, paddingValues: PaddingValues, sharedViewModel: SharedViewModel, onFatalError: (PredictionException) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 14.dp, vertical = 8.dp)
            .defaultMinSize(minHeight = 120.dp)
            .clickable(enabled = predictionListData.datasetResult is ZiaPredictionResult.Success && !sharedViewModel.isNavigationInProcessToComponentScreen) {
                // enabled is evaluated when the card composes, so a second tap delivered before
                // the card recomposes still reaches this handler; this check drops it.
                if (!sharedViewModel.isNavigationInProcessToComponentScreen) {
                    sharedViewModel.isNavigationInProcessToComponentScreen = true
                    // The selection is stored before the callback, so whatever onOptionSelected
                    // opens can already read currentPredictionListData.
                    sharedViewModel.currentPredictionListData.value = predictionListData
                    onOptionSelected.invoke(predictionListData.prediction.id.toLong())
                }
            }
            .border(
                BorderStroke(2.5.dp, ZiaPredictionTheme.colors.predictionCardBackground),
                RoundedCornerShape(10.dp)
            ),
        shape = RoundedCornerShape(10.dp),
        backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground,
        contentColor = ZiaPredictionTheme.colors.predictionCardContentTextColor,
        elevation = 15.dp
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = predictionListData.prediction.name,
                modifier = Modifier
                    .background(ZiaPredictionTheme.colors.predictionTitleBackgroundColor)
                    .fillMaxWidth()
                    .fillMaxHeight(0.33f)
                    .padding(16.dp),
                color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ZiaPredictionTheme.typography.predictionCardTitle
            )
            val borderColor = ZiaPredictionTheme.colors.predictionCardBottomBorderColor
            // A 3px line along the top edge of the content under the title, inset 2.5dp on each
            // side to match the card border width.
            Canvas(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(horizontal = 2.5.dp, vertical = 0.dp)
            ) {
                drawLine(
                    start = Offset(x = 0f, y = 0f),
                    end = Offset(x = size.width, y = 0f),
                    color = borderColor,
                    strokeWidth = 3f
                )
            }
            // No index is passed, so this phone card never sets firstPredictionListData.
            PredictionAccuracy(predictionListData, sharedViewModel, onFatalError = onFatalError)
        }
    }
}

/**
 * hiltViewModel returns the view model scoped to the nearest ViewModelStoreOwner, which is the
 * same instance PredictionListScreen uses. predictionList is collected only while the lifecycle is
 * at least STARTED. The items have no key, so each card is tied to its position in the list.
 */
@Composable
fun PredictionCardList(
    paddingValues: PaddingValues, onOptionSelected: (Long) -> Unit, sharedViewModel: SharedViewModel, onFatalError: (PredictionException) -> Unit
) {
    val viewModel: PredictionListViewModel = hiltViewModel()
    val myList by viewModel.predictionList.collectAsStateWithLifecycle()
    LazyColumn {
        items(myList.toList()) { predictionListData ->
            PredictionCard(predictionListData, onOptionSelected, paddingValues, sharedViewModel, onFatalError)
        }
    }
}

/**
 * Tablet list keyed by prediction.id, so item state follows a prediction when the list reorders.
 * LazyColumn requires unique keys, so two entries with the same id would throw. The index is
 * forwarded so that entry 0 can be recorded.
 */
@Composable
fun PredictionList(onOptionSelected: (Long) -> Unit, sharedViewModel: SharedViewModel, onFatalError: (PredictionException) -> Unit) {
    val viewModel: PredictionListViewModel = hiltViewModel()
    val myList by viewModel.predictionList.collectAsStateWithLifecycle()
    LazyColumn {
        itemsIndexed(myList.toList(), key = { _, item -> item.prediction.id }) { index, prediction ->
            PredictionListItem(prediction, index, onOptionSelected, sharedViewModel, onFatalError)
        }
    }
}


/**
 * Tablet row for one prediction, highlighted when the stored selection has the same prediction. It
 * is clickable unless its dataset is still Loading or it is already the stored selection, compared
 * with equals on the whole PredictionListData.
 */
@Composable
fun PredictionListItem(
    predictionListData: PredictionListData, index: Int, onOptionSelected: (Long) -> Unit, sharedViewModel: SharedViewModel, onFatalError: (PredictionException) -> Unit
) {
    val viewModel: PredictionListViewModel = hiltViewModel()
    // Called in the composable body, so it runs on every composition of every row, not once per
    // screen.
    viewModel.updateSinglePrediction(sharedViewModel)
    Card(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
            .clickable(enabled = (predictionListData.datasetResult !is ZiaPredictionResult.Loading && sharedViewModel.currentPredictionListData.value != predictionListData)) {
                sharedViewModel.currentPredictionListData.value = predictionListData
                onOptionSelected.invoke(predictionListData.prediction.id.toLong())
            },
        backgroundColor = if (sharedViewModel.currentPredictionListData.value?.prediction == predictionListData.prediction) ZiaPredictionTheme.colors.predictionCardSelectedCardBgColor else ZiaPredictionTheme.colors.predictionCardBackground,
        contentColor = ZiaPredictionTheme.colors.predictionCardContentTextColor,
        elevation = 0.dp
    ) {
        Column(horizontalAlignment = Alignment.Start) {
            Text(
                text = predictionListData.prediction.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 2.dp),
                color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = ZCRMPrediction.configs.fontStyle
                )
            )
            PredictionAccuracy(predictionListData, sharedViewModel, index, onFatalError)
        }
    }
}

/**
 * Hosts the top bar, the no-network dialog, the title popup and the list body. The body switches
 * on listUiState: Loading shows a spinner, Success shows the tablet list or the phone cards, and
 * Error reports through hasError and then shows ErrorView or calls onFatalError. Entry effects
 * clear the navigation flag, fetch the list once, and on tablets re-open the stored selection.
 */
@Composable
fun PredictionListScreen(
    onOptionSelected: (Long) -> Unit, sharedViewModel: SharedViewModel, hasError: (Boolean) -> Unit, showBottomBar: (() -> Unit)?, onFatalError: (PredictionException) -> Unit
) {
    val viewModel: PredictionListViewModel = hiltViewModel()
    // Runs each time the screen enters composition, including the return from the component
    // screen. Clearing the flag there makes PredictionCard clickable again.
    LaunchedEffect(Unit) {
        showBottomBar?.invoke()
        sharedViewModel.isNavigationInProcessToComponentScreen = false
    }
    // The system bar colour is set again on every composition of the screen.
    rememberSystemUiController().setSystemBarsColor(ZiaPredictionTheme.colors.predictionBackgroundColor)
    val connection by connectivityState()
    val isConnected = connection == ConnectionState.Available
    var popupControl by remember { mutableStateOf(false) }
    var isTitleEllipsized by remember { mutableStateOf(false) }
    var popupPosition by remember { mutableStateOf(Offset(0f, 0f)) }
    val scope = rememberCoroutineScope()
    // The effect exists only while the connection is Available. If the connection drops, the
    // effect leaves composition; when it is regained, the effect is launched again, so each
    // reconnection reloads once.
    if (isConnected) {
        LaunchedEffect(Unit) {
            viewModel.reloadNetworkErrorComponents()
        }
    }

    // Read during composition so the entry effect below can use it, because isTablet itself is
    // called in composable code.
    val tablet = isTablet()
    var showDialog by rememberSaveable { mutableStateOf(false) }
    val noNetworkOnRetryError by viewModel.noNetworkOnRetryErrorState.collectAsStateWithLifecycle()
    // The state has three values: true opens the dialog, false closes it, and null keeps whatever
    // showDialog already held, which rememberSaveable preserves across recreation. Dismissing goes
    // through viewModel.dismissDialog, so the dialog closes only when that state turns false.
    if (noNetworkOnRetryError == true) {
        showDialog = true
    } else if (noNetworkOnRetryError == false) {
        showDialog = false
    }
    if (showDialog) {
        PredictionAlertDialog { viewModel.dismissDialog() }
    }
    val currentPrediction = sharedViewModel.currentPredictionListData.value
    // The popup shows the name of the selected prediction, or an empty string before anything is
    // selected. Its position comes from the title layout below.
    val name = currentPrediction?.prediction?.name ?: ""
    Popup(name, popupPosition, popupControl) { popupControl = false }
    Scaffold(topBar = {
        TopAppBar(
            title = {
                Text(
                    text = stringResource(id = R.string.zcrma_predictions),
                    modifier = Modifier
                        .onGloballyPositioned { popupPosition = it.positionInRoot() }
                        .clickable(enabled = isTitleEllipsized) {
                            scope.launch { popupControl = true }
                        },
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    onTextLayout = { isTitleEllipsized = it.hasVisualOverflow }
                )
            },
            backgroundColor = getBackgroundColor(),
            contentColor = ZiaPredictionTheme.colors.predictionTitleTextColor,
            elevation = 0.dp
        )
    }) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(getBackgroundColor())
        ) {
            // The list is fetched on first entry; coming back to the screen keeps what was loaded.
            LaunchedEffect(key1 = true) {
                // A null state means no fetch has begun. Loading, Success and Error all skip the
                // request, so a screen that returns after an error keeps that error until retry.
                if (viewModel.listUiState.value == null) viewModel.getPredictions()
            }
            // On tablets, the stored selection is reported again on each entry, so the detail side
            // opens the prediction highlighted in the list. Nothing happens when there is no
            // selection.
            LaunchedEffect(Unit) {
                if (tablet) {
                    sharedViewModel.currentPredictionListData.value?.let {
                        onOptionSelected.invoke(it.prediction.id.toLong())
                    }
                }
            }
            // States other than the three handled here, including null before the first fetch,
            // leave the body empty.
            when (val state = viewModel.listUiState.collectAsStateWithLifecycle().value) {
                is ZiaPredictionResult.Loading -> {
                    ProgressBar()

                }

                is ZiaPredictionResult.Success -> {
                    // Only the tablet path clears hasError, and it does so on every composition of
                    // Success; the phone path never calls hasError(false).
                    if (isTablet()) {
                        hasError.invoke(false)
                        PredictionList(onOptionSelected, sharedViewModel, onFatalError)
                    } else {
                        PredictionCardList(paddingValues, onOptionSelected, sharedViewModel, onFatalError)
                    }
                }

                is ZiaPredictionResult.Error -> {
                    // Keyed on a constant, so hasError and onFatalError run once each time the
                    // Error branch enters composition, not on every recomposition. Leaving Error
                    // and returning to it runs them again.
                    LaunchedEffect(key1 = true) {
                        hasError.invoke(true)
                        if (isFatal(state.exception)) {
                            onFatalError.invoke(state.exception)
                        }
                    }
                    // For a fatal exception nothing is drawn here; the screen relies on
                    // onFatalError to move away.
                    if (!isFatal(state.exception)) {
                        ErrorView(state.exception) {
                            viewModel.reloadNetworkErrorComponents()
                        }
                    }
                }

                else -> {}
            }
        }
    }
}

/**
 * Used for both the top bar and the body so they share one colour. Tablets use the card
 * background, and other devices use the screen background.
 */
@Composable
fun getBackgroundColor(): Color {
    return if (isTablet()) {
        ZiaPredictionTheme.colors.predictionCardBackground
    } else {
        ZiaPredictionTheme.colors.predictionBackgroundColor
    }
}
