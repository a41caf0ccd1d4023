/*
 * Builds the content lambda for an animated toolbar: a navigation icon button that calls the back
 * handler and flips a rotation flag on each click. On mobile a click also marks the button as
 * tapped, which disables it.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.painter.Painter
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

internal fun ToolbarAnimatedContent(
    isMobile: Boolean,
    onBackPressed: () -> Unit,
    tappedState: MutableState<Boolean>,
    rotatedState: MutableState<Boolean>,
    navigationIcon: Painter
): @Composable AnimatedVisibilityScope.() -> Unit = {
    val isEnabledState = !tappedState.value
    IconButton(
        enabled = isEnabledState,
        onClick = {
            if (isMobile) {
                // Because enabled is derived from tappedState, this blocks repeated back presses
                // on mobile until the state is reset, while other form factors stay clickable.
                tappedState.value = true
            }
            onBackPressed()
            rotatedState.value = !rotatedState.value
        }
    ) {
        Icon(
            painter = navigationIcon,
            contentDescription = "backIcon",
            tint = ZiaPredictionTheme.colors.predictionTitleTextColor
        )
    }
}
