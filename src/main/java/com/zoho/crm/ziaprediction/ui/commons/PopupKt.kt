package com.zoho.crm.ziaprediction.ui.commons

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup as ComposePopup
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

/**
 * Shows the title in a bordered card at popupPosition. The popup itself is shown whatever
 * visibility is; visibility only fades the card in or out. Both coordinates go through toInt, so
 * any fractional part is dropped.
 */
@Composable
fun Popup(
    title: String,
    popupPosition: Offset,
    visibility: Boolean,
    onDismiss: () -> Unit,
) {
    // An unchanged onDismiss keeps the same dismiss lambda.
    val dismiss = remember(onDismiss) { { onDismiss() } }
    ComposePopup(
        alignment = Alignment.TopStart,
        offset = IntOffset(popupPosition.x.toInt(), popupPosition.y.toInt()),
        onDismissRequest = dismiss,
    ) {
        // Enter and exit both last 500 ms; change them together to keep the two transitions
        // matched.
        AnimatedVisibility(
            visible = visibility,
            enter = fadeIn(tween(500)),
            exit = fadeOut(tween(500)),
        ) {
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = ZiaPredictionTheme.colors.primaryBackgroundColor,
                border = BorderStroke(1.dp, ZiaPredictionTheme.colors.popupBorderColor),
            ) {
                Column(
                    modifier = Modifier.padding(
                        horizontal = ZiaPredictionTheme.padding.large,
                        vertical = ZiaPredictionTheme.padding.medium
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = title,
                        color = ZiaPredictionTheme.colors.primaryTextColor,
                        fontSize = 16.sp,
                        style = ZiaPredictionTheme.typography.default,
                    )
                }
            }
        }
    }
}
