/*
 * Shows a fixed informational alert whose title and button labels come from the platform's stock
 * strings and whose body comes from the app's network info string resource. Colors come from
 * BTATheme. The dialog never hides itself: the confirm button only calls onDismiss, whose click
 * lambda is remembered per callback, so the caller must stop composing the dialog when that
 * callback fires or it stays on screen.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme

@Composable
fun BTAAlertDialog(onDismiss: () -> Unit) {
    // The text color is read once and passed as the dialog's contentColor, while the body Text
    // still sets its own color explicitly.
    val textColor = BTATheme.colors.primaryTextColor
    val backgroundColor = BTATheme.colors.primaryBackground
    // Outside taps do nothing; the dialog is closed only through the confirm button
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = remember(onDismiss) { { onDismiss() } }) {
                // The label is the platform's localized OK string, so no app translation is
                // needed.
                Text(text = stringResource(id = android.R.string.ok))
            }
        },
        title = {
            Text(text = stringResource(id = android.R.string.dialog_alert_title))
        },
        text = {
            Text(
                modifier = Modifier.padding(10.dp),
                text = stringResource(id = R.string.bta_investigations_network_global_info),
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                ),
                color = BTATheme.colors.primaryTextColor
            )
        },
        backgroundColor = backgroundColor,
        contentColor = textColor
    )
}
