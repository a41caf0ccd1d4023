/*
 * Shows a Material AlertDialog with an empty title and text, coloured from ZiaPredictionTheme. Its
 * only control is an OK text button. Both tapping OK and a dismiss request, such as back or an
 * outside tap, call onDismiss.
 */
package com.zoho.crm.ziaprediction.ui.commons

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

@Composable
fun PredictionAlertDialog(
    onDismiss: () -> Unit
) {
    val shape: RoundedCornerShape = RoundedCornerShape(8.dp)
    val contentColor = ZiaPredictionTheme.colors.primaryTextColor
    val containerColor = ZiaPredictionTheme.colors.predictionBackgroundColor
    // Keyed on onDismiss, so the wrapper lambda is rebuilt only when the caller passes a different
    // callback.
    val onDismissAlertDialog = remember(onDismiss) {
        { onDismiss() }
    }

    // This slot becomes the dialog's confirmButton.
    val content = @Composable {
        val onDismissActionButtons = remember(onDismiss) {
            { onDismiss() }
        }

        TextButton(
            onClick = onDismissActionButtons
        ) {
            // The platform's OK string is used, so the label follows the device language.
            Text(text = stringResource(android.R.string.ok))
        }
    }

    AlertDialog(
        onDismissRequest = onDismissAlertDialog,
        confirmButton = content,
        title = {},
        text = {},
        shape = shape,
        backgroundColor = containerColor,
        contentColor = contentColor
    )
}
