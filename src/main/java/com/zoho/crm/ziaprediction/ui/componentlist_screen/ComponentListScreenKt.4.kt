package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.commons.Popup
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.isMobile
import com.zoho.crm.ziaprediction.util.setDynamicIconSize
import kotlinx.coroutines.launch

@Composable
fun Toolbar(
    sharedViewModel: SharedViewModel,
    onBackPressed: () -> Unit,
    navigationIcon: Painter,
    showDialogPress: () -> Unit,
) {
    var onTapped by remember { mutableStateOf(false) }
    val isMobile = isMobile()

    // State to keep track of whether the title is ellipsized
    var isTitleEllipsized by remember { mutableStateOf(false) }
    // Whether the popup showing the full title is visible
    var popupControl by remember { mutableStateOf(false) }
    var popupPosition by remember { mutableStateOf(Offset(0f, 0f)) }
    val coroutineScope = rememberCoroutineScope()
    var isRotated by remember { mutableStateOf(false) }

    // Falls back to an empty string when no prediction is loaded, so the popup never gets null.
    val title = sharedViewModel.currentPredictionListData.value?.prediction?.name ?: ""

    // Dismissing resets popupControl, so a later tap on a truncated title can show the popup
    // again.
    Popup(title, popupPosition, popupControl) { popupControl = false }

    TopAppBar(
        modifier = Modifier
            .fillMaxWidth(),
        backgroundColor = ZiaPredictionTheme.colors.predictionBackgroundColor,
        contentColor = ZiaPredictionTheme.colors.predictionTitleTextColor,
        elevation = 0.dp,
        title = {

            Box(
                modifier = Modifier
                    .onGloballyPositioned { layoutCoordinates ->
                        popupPosition = Offset(
                            0f, 0f
                        )
                    },
            ) {
                Text(
                    text = sharedViewModel.currentPredictionListData.value?.prediction?.name ?: "",
                    style = ZiaPredictionTheme.typography.toolbarTitle,
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    onTextLayout = { textLayoutResult ->
                        isTitleEllipsized = textLayoutResult.isLineEllipsized(0)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .pointerInput(Unit) {
                            // Keyed on Unit, so this detector is not restarted on recomposition;
                            // it still sees current values because it reads the state objects.
                            detectTapGestures(
                                onTap = {
                                    coroutineScope.launch {
                                        // Reads the flag set by the last text layout, so a tap
                                        // opens the popup only when the title was actually cut
                                        // off; a fully shown title ignores taps.
                                        if (isTitleEllipsized) {
                                            popupControl = true
                                        }
                                    }
                                }
                            )
                        }
                )
            }
        },
        navigationIcon = {
            AnimatedVisibility(visible = !onTapped) {
                IconButton(
                    onClick = {
                        if (!onTapped) {
                            onBackPressed.invoke()
                        }
                    }
                ) {
                    // Width and height share one size so the icon stays square; the size depends
                    // on device type and rotation.
                    Icon(
                        navigationIcon,
                        contentDescription = null,
                        modifier = Modifier
                            .height(setDynamicIconSize(isMobile, isRotated))
                            .width(setDynamicIconSize(isMobile, isRotated))
                    )
                }
            }
        },

        actions = {
            IconButton(
                onClick = { showDialogPress() },
                enabled = sharedViewModel.currentPredictionListData.value?.datasetResult is ZiaPredictionResult.Success
            ) {
                // The surrounding button is enabled only while the dataset result is Success; any
                // other result or missing data disables the dialog.
                Icon(Icons.Filled.MoreVert, contentDescription = null)
            }
        },
        )
}
