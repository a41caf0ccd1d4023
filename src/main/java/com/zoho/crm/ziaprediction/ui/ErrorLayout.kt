/*
 * Composable error placeholders for the prediction screens. The four full views each stack a
 * themed illustration and a centered 16sp message, read from string resources, in a centered
 * Column; three of them can also add a rounded action button. The two tablet-card views instead
 * put a small icon and a 10sp label side by side in a full-width Row. Callers choose the view that
 * matches the failure: no network, no data, no permission or a generic error. In the three
 * button-capable views, isComponent marks an embedded use and hides the button; in the no-network
 * view it also switches the illustration.
 */
package com.zoho.crm.ziaprediction.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.crm.sdk.android.common.ZiaPrediction.Type
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

/**
 * No-network state. The retry button is shown only when isComponent is false and a callback is
 * supplied, so passing null hides the button even on a full screen.
 */
@Composable
fun NoNetworkErrorView(
    isComponent: Boolean = false,
    onRetryButtonClicked: (() -> Unit)? = null
) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Embedded components get the componentNoNetworkAvailable illustration; every other use
        // gets noNetworkAvailable.
        Image(
            painter = if (isComponent) ZiaPredictionTheme.icons.componentNoNetworkAvailable else ZiaPredictionTheme.icons.noNetworkAvailable,
            contentDescription = "NO_NETWORK_AVAILABLE",
            modifier = Modifier.padding(8.dp),
        )
        // The message text does not depend on isComponent. Only the illustration and the button
        // change between embedded and full-screen use.
        Text(
            text = LocalContext.current.getString(R.string.zcrma_unable_to_connect_try_again_later),
            style = ZiaPredictionTheme.typography.description,
            textAlign = TextAlign.Center,
            fontSize = 16.sp,
            color = ZiaPredictionTheme.colors.errorTextColor,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)
        )

        // Both conditions must hold. For example, isComponent = false with a null callback draws
        // no button, and isComponent = true with a callback also draws none.
        if (!isComponent && onRetryButtonClicked != null) {
            Button(
                onClick = onRetryButtonClicked,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = ZiaPredictionTheme.colors.retryButtonColor
                ),
            ) {
                // The label is white on retryButtonColor and uses MaterialTheme's button
                // typography rather than the theme's description style.
                Text(text = LocalContext.current.getString(R.string.zcrma_retry),
                    color = ZiaPredictionTheme.colors.white,
                    style = MaterialTheme.typography.button
                )
            }
        }
    }
}

/**
 * No-data state. chartType only chooses the illustration; the message and the button rule stay the
 * same for every chart type.
 */
@Composable
fun NoDataErrorView(
    isComponent: Boolean = false,
    chartType: Type? = null,
    onRetryButtonClicked: (() -> Unit)? = null
) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
    ) {
        // The illustration follows the chart's shape. For example, DELAYED_RECORDS gives the table
        // placeholder and CURRENT_STAGES the bar placeholder. A null chartType, or any type not
        // listed, falls through to the somethingWentWrong icon while the text still says no data
        // is available.
        Image(
            painter = when (chartType) {
                Type.MODULES_PREDICTION_CHART -> ZiaPredictionTheme.icons.noDonutDataAvailable

                Type.PREDICTION_ACCURACY_CHART -> ZiaPredictionTheme.icons.noLineDataAvailable

                Type.CURRENT_STAGES,
                Type.FAILED_SEGMENTATION,
                Type.MOST_CONVERTED_USERS -> ZiaPredictionTheme.icons.noBarDataAvailable

                Type.FAILED_USERS,
                Type.PREDICTION_SEGMENTATION,
                Type.DELAYED_RECORDS,
                Type.WIN_LOSS_ANALYSE -> ZiaPredictionTheme.icons.noTableDataAvailable

                // CONTRIBUTING_FACTORS is the only type mapped to the generic no-data icon.
                Type.CONTRIBUTING_FACTORS -> ZiaPredictionTheme.icons.noDataAvailable
                else -> ZiaPredictionTheme.icons.somethingWentWrong
            },
            contentDescription = "No Data Available",
            modifier = Modifier.padding(8.dp), )
        Text(
            text = LocalContext.current.getString(R.string.zcrma_no_data_available),
            style = ZiaPredictionTheme.typography.description,
            fontSize = 16.sp,
            color = ZiaPredictionTheme.colors.errorTextColor,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)
        )

        // Same gating as the no-network view: the button needs both a full-screen use and a
        // non-null callback.
        if (!isComponent && onRetryButtonClicked != null) {
            Button(
                onClick = onRetryButtonClicked,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = ZiaPredictionTheme.colors.retryButtonColor
                ),
            ) {
                // This view labels its button with zcrma_refresh instead of zcrma_retry, but the
                // click still just invokes the supplied callback.
                Text(text = LocalContext.current.getString(R.string.zcrma_refresh),
                    color = ZiaPredictionTheme.colors.white,
                    style = MaterialTheme.typography.button
                )
            }
        }
    }
}

/**
 * No-permission state. It shows only the icon and the message and draws no button, so callers
 * cannot attach an action to this state.
 */
@Composable
fun NoPermissionErrorView(isComponent: Boolean) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = ZiaPredictionTheme.icons.noPermission,
            contentDescription = "NO_PERMISSION",
            modifier = Modifier.padding(8.dp),
        )
        Text(
            text = LocalContext.current.getString(R.string.zcrma_no_permission_to_view_this_component),
            style = ZiaPredictionTheme.typography.description,
            textAlign = TextAlign.Center,
            fontSize = 16.sp,
            color = ZiaPredictionTheme.colors.errorTextColor,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)
        )
    }
}

/**
 * Generic failure state. The retry button is gated the same way as in NoNetworkErrorView: it is
 * drawn only when isComponent is false and a callback is given.
 */
@Composable
fun SomethingWentWrongView(
    isComponent: Boolean = false,
    onRetryButtonClicked: (() -> Unit)? = null,
) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = if (isComponent) ZiaPredictionTheme.icons.somethingWentWrong else ZiaPredictionTheme.icons.somethingWentWrong,
            contentDescription = "Something went wrong",
            modifier = Modifier.padding(8.dp),

            )
        // The same 16sp centered errorTextColor message style as the other full views, with
        // horizontal padding so long translations wrap inside the screen edges.
        Text(
            text = LocalContext.current.getString(R.string.zcrma_something_went_wrong),
            style = ZiaPredictionTheme.typography.description,
            textAlign = TextAlign.Center,
            fontSize = 16.sp,
            color = ZiaPredictionTheme.colors.errorTextColor,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)
        )

        // Without a callback, or inside a component, the view is just the icon and the message,
        // with no interactive element.
        if (!isComponent && onRetryButtonClicked != null) {
            Button(
                onClick = onRetryButtonClicked,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = ZiaPredictionTheme.colors.retryButtonColor
                ),
            ) {
                Text(text = LocalContext.current.getString(R.string.zcrma_retry),
                    color = ZiaPredictionTheme.colors.white,
                    style = MaterialTheme.typography.button
                )
            }
        }
    }
}

/**
 * Compact one-line banner for tablet cards. The Row fills the width and left-aligns the icon and
 * then the label, with tight padding, and it offers no retry action.
 */
@Composable
fun TabletCardNoNetworkErrorView() {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 2.dp)
    ) {
        Image(
            painter = ZiaPredictionTheme.icons.tabNoNetworkIcon,
            contentDescription = "NO_NETWORK_AVAILABLE",
            modifier = Modifier.padding(2.dp),
        )

        // The text style is built explicitly at 10sp with weight 400, and the font family is taken
        // from ZCRMPrediction.configs.fontStyle rather than ZiaPredictionTheme.typography. The
        // colour uses a tablet-specific no-network colour.
        Text(
            text = LocalContext.current.getString(R.string.zcrma_no_netWork_available),
            style = TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight(400),
                fontFamily = ZCRMPrediction.configs.fontStyle,
            ),
            color = ZiaPredictionTheme.colors.tabNoNetworkTextColor,
            modifier = Modifier.padding(2.dp)
        )
    }
}

/**
 * Same Row layout as TabletCardNoNetworkErrorView. Only the icon, the message string and the text
 * colour differ, so layout changes should be made in both places.
 */
@Composable
fun TabletCardSomethingWentWrongView() {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 2.dp)
    ) {
        Image(
            painter = ZiaPredictionTheme.icons.tabSomethingWentWrongIcon,
            contentDescription = "Something went wrong",
            modifier = Modifier.padding(2.dp),
        )

        // This reuses the full view's zcrma_something_went_wrong string, shown at 10sp in
        // tabSomethingWentWrongTextColor.
        Text(
            text = LocalContext.current.getString(R.string.zcrma_something_went_wrong),
            style = TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight(400),
                fontFamily = ZCRMPrediction.configs.fontStyle,
            ),
            color = ZiaPredictionTheme.colors.tabSomethingWentWrongTextColor,
            modifier = Modifier.padding(2.dp)
        )
    }
}
