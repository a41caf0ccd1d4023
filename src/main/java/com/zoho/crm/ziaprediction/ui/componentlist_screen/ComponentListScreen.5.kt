package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.Text
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.data.model.PredictionException
import com.zoho.crm.ziaprediction.ui.NoDataErrorView
import com.zoho.crm.ziaprediction.ui.NoNetworkErrorView
import com.zoho.crm.ziaprediction.ui.NoPermissionErrorView
import com.zoho.crm.ziaprediction.ui.SomethingWentWrongView
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.isLandscape
import com.zoho.crm.ziaprediction.util.isMobile
import com.zoho.crm.ziaprediction.util.recordNonFatalException

@Composable
fun ErrorView(
    predictionException: PredictionException,
    chartType: ZiaPrediction.Type? = null,
    isComponent: Boolean = false,
    onRetryClick: (() -> Unit)? = null,
) {
    // A component keeps its content size. Otherwise the box spans the full width, so the error
    // view sits centred horizontally.
    Box(modifier = if(isComponent) Modifier else Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // API failures and missing network share one view, and only that view gets the retry
        // callback. NoNetWorkOnRefresh and any unlisted exception draw nothing, leaving an empty
        // box.
        when (predictionException) {
            is PredictionException.ApiRequestFailed, is PredictionException.NoNetWorkAvailable -> NoNetworkErrorView(
                isComponent,
                onRefreshClick = onRetryClick)
            is PredictionException.NoData -> NoDataErrorView(isComponent, type = chartType)
            is PredictionException.NoPermission -> NoPermissionErrorView(isComponent = isComponent)
            is PredictionException.NoNetWorkOnRefresh -> {}
            is PredictionException.SomethingWentWrong -> {
                // Only this case reports its wrapped exception, and it does so before the generic
                // view is shown.
                recordNonFatalException(predictionException.exception)
                SomethingWentWrongView(isComponent = isComponent)
            }
            else -> {}
        }
    }
}

@Composable
fun LineCanvas() {
    val colors = ZiaPredictionTheme.colors
    val lineColor = colors.predictionItemDividerColor
    // The line is drawn one third down the canvas height with a 5-pixel stroke, which is not
    // scaled by density.
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.5.dp, vertical = 0.dp),
        onDraw = {
            drawLine(
                color = lineColor,
                start = Offset(0f, size.height / 3),
                end = Offset(size.width, size.height / 3),
                strokeWidth = 5f
            )
        })
}

@Composable
fun NoActivePrediction(moduleName : String){
    // moduleName fills the message's format argument. The text uses the title colour at alpha 0.7.
    Text(
        stringResource(R.string.zcrma_no_active_predictions_msg, moduleName),
        modifier = Modifier.padding(8.dp),
        style = TextStyle(
            color = ZiaPredictionTheme.colors.predictionTitleTextColor.copy(alpha = 0.7f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = ZCRMPrediction.configs.fontStyle))

}

@Composable
fun NoDataAvailable(){
    // On a phone in landscape the view fills all space and is centred vertically. Elsewhere it is
    // stacked from the top across the full width.
    if (isLandscape() && isMobile()) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxSize()
        ) {
            NoDataAvailableView()
        }
    } else {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            NoDataAvailableView()
        }
    }
}
