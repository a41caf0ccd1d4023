@file:JvmName("ComponentListScreenKt")

package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.commons.Popup
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.isLandscape
import java.util.HashMap
import kotlinx.coroutines.launch

@Composable
fun PredictionTrent(
    index: Int,
    predictionTrentCard: ZCRMZiaPrediction.ActiveRecordData,
    paddingValues: PaddingValues,
    sharedViewModel: SharedViewModel,
    fieldDisplayName: String?,
    textPositions: HashMap<Int, Offset>,
    isInExpandState: Boolean = false
) {
    // The fraction of the available width this card takes when expanded depends on its index and
    // orientation. For example, in portrait index 0 takes 0.33, index 1 takes 0.5, and index 2 or
    // higher fills the full width. In landscape, indexes 0 to 3 go from 0.2 up to 0.5, and index 4
    // or higher takes 1.
    val targetWidth = when {
        isLandscape() -> when(index) {
            0 -> 0.2f
            1 -> 0.25f
            2 -> 0.33f
            3 -> 0.5f
            else -> 1f
        }
        else -> when(index) {
            0 -> 0.33f
            1 -> 0.5f
            else -> 1f
        }
    }
    // Changes in index or orientation move the width over 250 ms instead of jumping. The value is
    // only read in the expanded layout.
    val width by animateFloatAsState(
        targetValue = targetWidth,
        animationSpec = tween(250)
    )
    val coroutineScope = rememberCoroutineScope()
    val popupLabel = remember {
        mutableStateOf("")
    }
    val popupControl = remember {
        mutableStateOf(false)
    }
    val popupIndex = remember {
        mutableIntStateOf(0)
    }
    val isCardTitleEllipsized = remember {
        mutableStateOf(false)
    }
    val isCardContentEllipsized = remember {
        mutableStateOf(false)
    }
    // The popup is anchored at the stored text position of the selected card, moved to y = 0
    Popup(
        label = popupLabel.value,
        position = if (popupIndex.intValue != 0) textPositions[popupIndex.intValue]?.copy(
            y = 0f
        ) ?: Offset(0f, 0f) else Offset(0f, 0f),
        visible = popupControl.value,
        onDismiss = {
            popupControl.value = false
        }
    )
    // When collapsed, the card has a fixed 180 dp width and the animated fraction is ignored. When
    // expanded, the card's width follows the fraction. Both layouts keep a 150 dp minimum height.
    Card(
        modifier = if(!isInExpandState) Modifier
            .width(180.dp)
            .defaultMinSize(
                minHeight = 150.dp
            )
            .padding(
                vertical = 4.dp,
                horizontal = 8.dp
            )
            .clip(RoundedCornerShape(8.dp)) else Modifier
            .fillMaxWidth(width)
            .defaultMinSize(
                minHeight = 150.dp
            )
            .padding(4.dp)
            .clip(RoundedCornerShape(8.dp)),
        backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground,
        contentColor = ZiaPredictionTheme.colors.predictionCardContentTextColor,
        content = {
            Column(
                modifier = Modifier.padding(8.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.SpaceAround
            ) {
                // A picklist prediction with exactly one value shows the probability score label
                // instead of the field name. If values is null or has another size,
                // fieldDisplayName is used, and a null name leaves out the title entirely.
                val displayName =
                    if (sharedViewModel.currentPredictionDataSet?.prediction?.fieldType is ZCRMZiaPrediction.FieldType.Picklist) {
                        val fieldType =
                            sharedViewModel.currentPredictionDataSet?.prediction?.fieldType as ZCRMZiaPrediction.FieldType.Picklist
                        if (fieldType.values?.size == 1) {
                            stringResource(id = R.string.zcrma_probability_score)
                        } else fieldDisplayName
                    } else fieldDisplayName

                val isLongPressAvailable = remember {
                    mutableStateOf(false)
                }

                // Bounds that are not finite are ignored, so no position is stored and long press
                // stays unavailable until a later placement gives usable coordinates.
                val onPositioned: (LayoutCoordinates) -> Unit = { coordinates ->
                    val textRect = coordinates.boundsInRoot()
                    val topLeft = textRect.topLeft
                    if (topLeft.x.isFinite() && topLeft.y.isFinite()) {
                        val offset = Offset(topLeft.x, topLeft.y)
                        // Only the first finite position stored for this index is kept. The title
                        // and the content name share this callback, so whichever is placed first
                        // sets the anchor, and later placements or relayouts never move it. The
                        // popup uses only the x of this offset.
                        if(textPositions[index] == null) {
                            textPositions[index] = offset
                        }
                        isLongPressAvailable.value = true
                    }
                }

                // While navigation to the active screen is in progress, the title and content name
                // show every line without ellipsis. Otherwise they are cut to one line. That is
                // also when the first-line ellipsis check can report true and enable the popup.
                displayName?.let { title ->
                    Text(
                        text = title, modifier = Modifier
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                            .onPlaced(onPositioned)
                            .pointerInput(Unit) {
                                // A long press on a cut-off title shows its full text in the popup
                                detectTapGestures(
                                    onLongPress = {
                                        if (isCardTitleEllipsized.value) {
                                            coroutineScope.launch {
                                                popupLabel.value = title
                                                // The popup is anchored to this card by storing its
                                                // index. The index is then used to look up the
                                                // position recorded in textPositions.
                                                popupIndex.intValue = index
                                                popupControl.value = true
                                            }
                                        }
                                    }
                                )
                            },
                        overflow = if (sharedViewModel.isNavigationInProcessToActiveScreen) TextOverflow.Visible else TextOverflow.Ellipsis,
                        maxLines = if (sharedViewModel.isNavigationInProcessToActiveScreen) Int.MAX_VALUE else 1,
                        onTextLayout = { textLayoutResult ->
                            isCardTitleEllipsized.value = textLayoutResult.isLineEllipsized(0)
                        },
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = ZCRMPrediction.configs.fontStyle
                        )
                    )
                }
                // The content name gets the same one-line, long-press popup handling as the title.
                // It also shares the title's position entry for this index.
                val contentName = predictionTrentCard.name
                Text(
                    text = contentName, modifier = Modifier
                        .padding(6.dp)
                        .onPlaced(onPositioned)
                        .pointerInput(Unit) {
                            // A long press on a cut-off content name shows its full text in the popup
                            detectTapGestures(
                                onLongPress = {
                                    if (isCardContentEllipsized.value) {
                                        coroutineScope.launch {
                                            popupLabel.value = predictionTrentCard.name
                                            popupIndex.intValue = index
                                            popupControl.value = true
                                        }
                                    }
                                }
                            )
                        },
                    overflow = if (sharedViewModel.isNavigationInProcessToActiveScreen) TextOverflow.Visible else TextOverflow.Ellipsis,
                    maxLines = if (sharedViewModel.isNavigationInProcessToActiveScreen) Int.MAX_VALUE else 1,
                    onTextLayout = { textLayoutResult ->
                        isCardContentEllipsized.value = textLayoutResult.isLineEllipsized(0)
                    },
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = ZCRMPrediction.configs.fontStyle,
                        textAlign = TextAlign.Start
                    )
                )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.SpaceAround
                ) {
                    // The total count is shown large above its label. The success and failure
                    // counts follow below in the trend row.
                    Text(
                        text = predictionTrentCard.totalCount.toString(),
                        style = TextStyle(
                            fontSize = 25.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = ZCRMPrediction.configs.fontStyle
                        )
                    )
                    Text(
                        text = stringResource(id = R.string.zcrma_total_count),
                        fontFamily = ZCRMPrediction.configs.fontStyle,
                        style = TextStyle(fontSize = 12.sp)
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Success count is shown with the up trend and failure count with the down
                    // trend. The two boxes are spread to opposite ends of the row.
                    TrendBox(
                        paddingValues,
                        predictionTrentCard.successCount.toString(),
                        TrendType.UpTrend,
                        sharedViewModel,
                        0
                    )
                    TrendBox(
                        paddingValues,
                        predictionTrentCard.failureCount.toString(),
                        TrendType.DownTrend,
                        sharedViewModel,
                        90
                    )
                }
            }
        }
    )
}
