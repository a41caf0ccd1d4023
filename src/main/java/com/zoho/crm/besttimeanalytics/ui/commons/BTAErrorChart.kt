/*
 * Draws a centred error panel for a chart, with an optional title, an icon, a message and, in some
 * cases, a "change filter" link or a retry button. The icon and the message are picked by two
 * separate `when` blocks over the same exception groups. The icon choice also depends on the chart
 * type for no-data errors, and on whether a retry callback was given for network errors.
 * `shouldShowRetry` repeats the network group, so a new exception kind must be added in all three
 * places, or it falls to the generic icon and text and gets no retry button.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.ui.theme.LocalComponentViewType
import com.zoho.crm.besttimeanalytics.util.ComponentViewType

/**
 * Both callbacks are optional. A null `onRetryButtonClicked` hides the retry button and switches
 * the network icon. A null `onChangeFilterClicked` still shows the change-filter link, but tapping
 * it does nothing.
 */
@Composable
internal fun ErrorLayout(
    exception: BTAException,
    modifier: Modifier,
    title: String? = null,
    chartType: ChartType? = null,
    onChangeFilterClicked: (() -> Unit)? = null,
    onRetryButtonClicked: (() -> Unit)? = null
) {
    val theme = BTATheme

    Column(
        modifier.padding(all = theme.padding.small),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The spacer sits inside this branch, so without a title the icon starts right at the
        // padded top.
        if (title != null) {
            Text(
                text = title,
                style = theme.typography.cardTitle,
                textAlign = TextAlign.Start,
                color = theme.colors.primaryTextColor,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = theme.padding.small)
            )

            Spacer(modifier = Modifier.padding(theme.padding.small))
        }

        // For example, NO_FILTER_DATA with ChartType.KPI gives noBarDataAvailable. The same error
        // with a null chartType reaches the inner else and gives noDataAvailable.
        val icon: Painter = when (exception) {
            BTAException.NO_DATA,
            BTAException.NO_FILTER_DATA -> {
                when (chartType) {
                    ChartType.Donut,
                    ChartType.DonutHeatmap -> theme.icons.noDonutDataAvailable

                    ChartType.Bar,
                    ChartType.KPI -> theme.icons.noBarDataAvailable

                    ChartType.Cumulative -> theme.icons.noLineDataAvailable

                    // Table and Heatmap reuse the donut no-data icon rather than having their own.
                    ChartType.Table,
                    ChartType.Heatmap -> theme.icons.noDonutDataAvailable

                    else -> theme.icons.noDataAvailable
                }
            }

            BTAException.NO_NETWORK,
            BTAException.NO_NETWORK_ON_REFRESH,
            BTAException.API_REQUEST_FAILED -> {
                // The icon for one network error differs with the callback, so the picture matches
                // whether a retry button will appear below it.
                if (onRetryButtonClicked != null) {
                    theme.icons.noNetworkAvailableLayout
                } else {
                    theme.icons.noNetworkAvailable
                }
            }

            BTAException.NO_PERMISSION -> theme.icons.noPermission
            BTAException.DATA_CRUNCHING -> theme.icons.dataCrunching
            // An explicit SOMETHING_WENT_WRONG and any unlisted exception share this icon.
            BTAException.SOMETHING_WENT_WRONG -> theme.icons.somethingWentWrong
            else -> theme.icons.somethingWentWrong
        }

        Image(painter = icon, contentDescription = "Error icon")
        Spacer(modifier = Modifier.padding(theme.padding.small))

        // The message follows the icon's exception groups but ignores chartType. Every no-data
        // case shares one string, whatever the chart.
        val errorTextId = when (exception) {
            BTAException.NO_DATA,
            BTAException.NO_FILTER_DATA -> R.string.zcrma_no_data_available

            BTAException.NO_NETWORK,
            BTAException.NO_NETWORK_ON_REFRESH,
            BTAException.API_REQUEST_FAILED -> R.string.zcrma_unable_to_connect_try_again_later

            BTAException.NO_PERMISSION -> R.string.bta_unavailable_title

            BTAException.DATA_CRUNCHING -> R.string.data_crunching_msg
            else -> R.string.zcrma_something_went_wrong
        }
        Text(
            text = stringResource(id = errorTextId),
            textAlign = TextAlign.Center,
            style = theme.typography.default,
            color = theme.colors.errorTextColor
        )

        // The link needs both conditions. NO_DATA, or NO_FILTER_DATA shown outside the OverView
        // component type, gets no link.
        if (
            exception == BTAException.NO_FILTER_DATA &&
            LocalComponentViewType.current == ComponentViewType.OverView
        ) {
            Spacer(modifier = Modifier.padding(theme.padding.small))

            Text(
                text = stringResource(id = R.string.change_filter),
                modifier = Modifier.clickable(onClick = {
                    onChangeFilterClicked?.invoke()
                }),
                textAlign = TextAlign.Center,
                color = theme.colors.dialogTextButtonColor,
                style = theme.typography.default
            )
        }

        if (shouldShowRetry(exception, onRetryButtonClicked)) {
            Spacer(modifier = Modifier.padding(theme.padding.small))

            Button(
                onClick = { onRetryButtonClicked?.invoke() },
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = theme.colors.retryButtonColor),
                content = { Text(text = "Retry") }
            )
        }
    }
}

/**
 * Returns true only when both parts hold. For example, API_REQUEST_FAILED with a null callback
 * gives false, and NO_PERMISSION with a callback also gives false.
 */
private fun shouldShowRetry(exception: BTAException, onRetryButtonClicked: (() -> Unit)?): Boolean {
    return exception in listOf(
        BTAException.NO_NETWORK,
        BTAException.NO_NETWORK_ON_REFRESH,
        BTAException.API_REQUEST_FAILED
    ) &&
        onRetryButtonClicked != null
}
