/*
 * Shows one line of text in a bordered, themed card that floats at a caller-given position and
 * fades in and out. The caller owns both the position and the visibility flag. The popup window is
 * composed whenever this function is, and only its content animates. Dismiss requests reach the
 * caller only through onDismiss.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup as ComposePopup
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme

@Composable
fun Popup(title: String, popupPosition: Offset, visibility: Boolean, onDismiss: () -> Unit) {
    // The float offset is truncated toward zero, so a position of (120.7, 40.2) puts the card's
    // top-start corner at (120, 40) from the parent's top-start.
    ComposePopup(
        alignment = Alignment.TopStart,
        offset = IntOffset(
            x = popupPosition.x.toInt(),
            y = popupPosition.y.toInt()
        ),
        onDismissRequest = { onDismiss() }
    ) {
        // The window stays composed while visibility is false, so the 500 ms fade-out can finish
        // before the card is removed. Enter and exit both take 500 ms.
        AnimatedVisibility(
            visible = visibility,
            enter = fadeIn(animationSpec = tween(durationMillis = 500)),
            exit = fadeOut(animationSpec = tween(durationMillis = 500))
        ) {
            // The card's shape, background and 1 dp border colour all come from BTATheme.
            Surface(
                shape = BTATheme.shape.card,
                color = BTATheme.colors.primaryBackground,
                border = BorderStroke(
                    width = 1.dp,
                    color = BTATheme.colors.popupBorderColor
                )
            ) {
                Column(
                    modifier = Modifier
                        .padding(
                            horizontal = BTATheme.padding.large,
                            vertical = BTATheme.padding.medium
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The 16 sp font size overrides the size in the default typography style and
                    // keeps the style's other attributes.
                    Text(
                        text = title,
                        color = BTATheme.colors.primaryTextColor,
                        style = BTATheme.typography.default,
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}
