package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.ziaprediction.ZiaPredictionResources
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.addEvent
import com.zoho.crm.ziaprediction.util.isLandscape
import com.zoho.crm.ziaprediction.util.isMobile
import com.zoho.crm.ziaprediction.util.isTablet

@Composable
fun PredictionTrentList(viewModel: ComponentsListViewModel, paddingValues: PaddingValues, sharedViewModel: SharedViewModel, onTrendListSelected: () -> Unit, activeRecords: Int) {
    // This flag and isRotated always flip together, and only on tablets. rememberSaveable keeps
    // the expanded state across configuration changes such as rotation.
    var showMoreIconPressed by rememberSaveable {
        mutableStateOf(false)
    }
    var isRotated by rememberSaveable {
        mutableStateOf(false)
    }
    val isMobile = isMobile()
    // The arrow is first flipped 180 degrees by graphicsLayer, and this angle is added on top.
    // That gives 180 on mobile, 270 when collapsed on a tablet and 450 (the same as 90) when
    // expanded. The turn between these is animated linearly over 200 ms.
    val rotationAngle by animateFloatAsState(targetValue =if(isMobile) 0f else if(!isRotated) 90f else 270f, tween(200, easing = LinearEasing))
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 8.dp, top = 8.dp)
    ) {
            Row(modifier = Modifier.padding(start = 8.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                Text(
                    text = LocalContext.current.getString(ZiaPredictionResources.string.zcrma_trends),
                    color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                    textAlign = TextAlign.Start,
                    style = ZiaPredictionTheme.typography.chartCardTitle
                )
                // The weights 0.99 and 0.01 push the view-more control to the end of the row and
                // leave a thin gap after it.
                Spacer(modifier = Modifier.weight(0.99f))

                if (viewModel.showMoreIcon.collectAsStateWithLifecycle().value == true){
                    // Clicks are accepted only once the trend list has loaded successfully and no
                    // navigation to the active screen is already in process.
                    Row(modifier = Modifier.clickable(
                                enabled = (viewModel.activePredictionTrendList.collectAsStateWithLifecycle().value is ZiaPredictionResult.Success) && !sharedViewModel.isNavigationInProcessToActiveScreen,
                                onClick = {
                                    if(isMobile){
                                        // The flag is set before the callback so the enabled check
                                        // rejects further taps once it is read again. Repeated
                                        // taps therefore cannot start a second navigation.
                                        sharedViewModel.isNavigationInProcessToActiveScreen = true
                                        onTrendListSelected()
                                    } else{
                                          // isRotated is read before it flips below, so the logged
                                          // event names the action being taken: view less when
                                          // expanded, view more when collapsed.
                                          if (isRotated) addEvent(ZCRMPredictionScreenEvents.ActivePredictionViewLessClicked)
                                        else addEvent(ZCRMPredictionScreenEvents.ActivePredictionViewMoreClicked)
                                        isRotated = !isRotated
                                        showMoreIconPressed = !showMoreIconPressed
                                    }
                                  },
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource
                                (if (isRotated) ZiaPredictionResources.string.zcrma_view_less else ZiaPredictionResources.string.zcrma_view_more),
                            modifier = Modifier.padding(horizontal = 8.dp),
                            color = ZiaPredictionTheme.colors.predictionMinimalTextColor,
                            style = ZiaPredictionTheme.typography.default
                        )

                      Image(
                          painter = ZiaPredictionTheme.icons.arrowBack,
                          contentDescription = "show more",
                          modifier = Modifier
                              .graphicsLayer(rotationZ = 180f)
                              .size(10.dp)
                              .rotate(rotationAngle),
                          colorFilter = ColorFilter.tint(ZiaPredictionTheme.colors.predictionTrendsMoreIconColor)
                      )
                    }
                }
                Spacer(modifier = Modifier.weight(0.01f))
            }
            // When there are zero active records, the trend list is never read. The module name is
            // shown instead, or "-" when the configuration or name is missing.
            when(activeRecords) {
                0 -> {
                    NoActivePrediction(
                        sharedViewModel.currentPredictionDataSet?.configuration?.moduleName?:"-"
                    )
                }
                else -> {
                    when (val type = viewModel.activePredictionTrendList.collectAsStateWithLifecycle().value) {
                        is ZiaPredictionResult.Error -> Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(150.dp)
                                .padding(horizontal = 8.dp, vertical = 4.dp)
                                .clip(RoundedCornerShape(8.dp)),
                            backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground,
                            contentColor = ZiaPredictionTheme.colors.predictionCardContentTextColor,
                            elevation = 8.dp
                        ) {
                            ErrorView(e = type.exception, isShowErrorDetails = true)
                        }

                        is ZiaPredictionResult.Success -> {
                            // These writes run during composition, so every recomposition in the
                            // Success state assigns them again.
                            sharedViewModel.currentPredictionTrendList = type.data.data
                            sharedViewModel.fieldDisplayName = type.data.fieldDisplayName
                            // Which devices get the view-more control. Mobile shows it above 2
                            // items in any orientation, because the landscape clause (above 4)
                            // already implies above 2. Tablets show it above 3 items in portrait
                            // and above 4 in landscape. So 4 items on a landscape tablet show no
                            // control, and 5 do. Null data skips the update and keeps the previous
                            // state.
                            type.data.data?.size?.let {
                                viewModel.updateShowMoreState(showMore = (it > 2 && isMobile())
                                        || (it > 4 && isMobile() && isLandscape())
                                        || (it > 3 && isTablet() && !isLandscape())
                                        || (it > 4 && isTablet() && isLandscape()))
                            }
                            // This map is remembered across recompositions and starts with index 0
                            // at the origin. The same map is handed to every PredictionTrent, in
                            // both the row and the tablet grid.
                            val textPositions by remember { mutableStateOf((hashMapOf(0 to Offset(0F,0F)))) }
                            // On mobile the click handler never sets showMoreIconPressed, so the
                            // scrolling row is always shown there. On tablets the expanded grid
                            // below replaces it.
                            if (!showMoreIconPressed) {
                                LazyRow (modifier = Modifier.background(ZiaPredictionTheme.colors.predictionBackgroundColor)) {
                                    itemsIndexed(type.data.data as List<ZCRMZiaPrediction.ActiveRecordData>) { index, data ->
                                        PredictionTrent(
                                            index,
                                            data,
                                            paddingValues,
                                            sharedViewModel,
                                            sharedViewModel.fieldDisplayName,
                                            textPositions
                                        )
                                    }
                                }
                            }
                                // On tablets the expanded trends are laid out as rows of cards
                                if (isTablet() && showMoreIconPressed) {
                                    val landscape = isLandscape()
                                    // Rows hold 5 cards in landscape and 3 in portrait, the same
                                    // counts the show-more thresholds are based on. For example, 7
                                    // items in portrait become rows of 3, 3 and 1.
                                    Column (verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                                                (type.data.data as List<ZCRMZiaPrediction.ActiveRecordData>).chunked(if (landscape) 5 else 3)
                                                    .forEach { data ->
                                                        Row(
                                                            modifier = Modifier
                                                                .padding(horizontal = 8.dp, vertical = 0.dp)
                                                                .fillMaxWidth(),
                                                            verticalAlignment = Alignment.CenterVertically,
                                                            horizontalArrangement = Arrangement.Start
                                                        ) {
                                                            // Here index is the position within one chunk and
                                                            // restarts at 0 on every row. With 7 items in
                                                            // portrait, the rows hold indices 0-2, 0-2 and 0.
                                                            data.forEachIndexed { index, data ->
                                                                PredictionTrent(
                                                                    index,
                                                                    data,
                                                                    paddingValues,
                                                                    sharedViewModel,
                                                                    sharedViewModel.fieldDisplayName,
                                                                    textPositions,
                                                                    true,
                                                                )
                                                            }
                                                        }
                                                    }
                                    }
                                }
                        }

                        else -> {
                            // Any result that is neither Error nor Success shows a progress card
                            // of the same size as the error card.
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(150.dp)
                                    .padding(4.dp)
                                    .clip(RoundedCornerShape(8.dp)),
                                backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground,
                                contentColor = ZiaPredictionTheme.colors.predictionCardContentTextColor,
                                elevation = 8.dp
                            ) {
                                CircularProgressLarge()
                            }
                        }
                    }
                }
            }
    }
}
