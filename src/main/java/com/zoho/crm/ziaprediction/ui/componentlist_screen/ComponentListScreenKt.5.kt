package com.zoho.crm.ziaprediction.ui.componentlist_screen

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.crm.sdk.android.common.ZiaPrediction.Duration
import com.zoho.crm.sdk.android.common.ZiaPrediction.Type
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

@Composable
fun TrendBox(
    paddingValues: PaddingValues,
    trend: String,
    trendType: TrendType? = null,
    sharedViewModel: SharedViewModel,
    predictionAccuracy: Int
) {
    Box(
        modifier = Modifier
            .height(30.dp)
            .widthIn(min = 65.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(
                // 10% tint of the trend colour laid over the card background
                color = when (trendType) {
                    // A null trendType means the value has no direction, so the colour comes from
                    // predictionAccuracy instead. This mapping must stay in step with the text
                    // colour below so the tint matches the label.
                    null -> sharedViewModel.getColor(predictionAccuracy)
                    TrendType.UpTrend -> ZiaPredictionTheme.colors.predictionAccuracyColorGreen
                    else -> ZiaPredictionTheme.colors.predictionAccuracyColorRed
                }.copy(alpha = 0.1f).compositeOver(ZiaPredictionTheme.colors.predictionCardBackground)
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = trend,
                modifier = Modifier
                    .padding(4.dp),
                style = TextStyle(
                    color = when(trendType) {
                        // This mirrors the background mapping above. Any non-null type other than
                        // UpTrend is drawn red.
                        null -> sharedViewModel.getColor(predictionAccuracy)
                        TrendType.UpTrend -> ZiaPredictionTheme.colors.predictionAccuracyColorGreen
                        else -> ZiaPredictionTheme.colors.predictionAccuracyColorRed
                    },
                    fontSize = 12.sp,
                    fontFamily = ZCRMPrediction.configs.fontStyle,
                    textAlign = TextAlign.Center
                )
            )
            // The arrow icon appears only for a directional trend, and every non-UpTrend type gets
            // the down arrow.
            if(trendType != null) {
                Image(
                    painter = painterResource(id = if(trendType == TrendType.UpTrend) R.drawable.up_trend else R.drawable.down_trend),
                    contentDescription = "Trend"
                )
            }
        }
    }
}

/**
 * This turns off lint's format-argument check for the stringResource calls in this function.
 */
@SuppressLint("StringFormatInvalid")
@Composable
fun getChartName(type: Type, component: PredictionDataSet?, filterString : String?) : String {
    // Any type not listed here yields an empty title rather than failing.
    return when(type) {
        Type.PREDICTION_SEGMENTATION -> {
            // When filterString is null, the generic prediction label fills the placeholder.
            stringResource(
                R.string.zcrma_prediction_segmentation,
                filterString ?: stringResource(R.string.zcrma_prediction)
            )
        }

        Type.PREDICTION_ACCURACY_CHART -> {
            stringResource(R.string.zcrma_prediction_accuracy)
        }

        Type.CURRENT_STAGES -> {
            // A missing field display name or module name becomes an empty string, so the template
            // still formats. The third argument is always the closed-lost label.
            stringResource(R.string.zcrma_current_stages,
                component?.prediction?.field?.displayName ?: "", component?.configuration?.moduleName ?: "", stringResource(R.string.zcrma_closed_lost))

        }

        Type.MODULES_PREDICTION_CHART -> {
            stringResource(R.string.zcrma_module_predictions, component?.configuration?.moduleName ?: "")
        }

        Type.CONTRIBUTING_FACTORS -> {
            stringResource(R.string.zcrma_contributing_factors)
        }

        Type.FAILED_SEGMENTATION -> {
            stringResource(R.string.zcrma_failed_segmentation)
        }

        Type.MOST_CONVERTED_USERS -> {
            stringResource(R.string.zcrma_most_converted_users, component?.configuration?.moduleName ?: "")
        }

        Type.WIN_LOSS_ANALYSE -> {
            stringResource(R.string.zcrma_win_loss_analysis)
        }

        Type.FAILED_USERS -> {
            stringResource(R.string.zcrma_failed_users)
        }

        Type.DELAYED_RECORDS -> {
            stringResource(R.string.zcrma_delayed_records, component?.configuration?.moduleName ?: "")
        }
        else -> ""
    }
}

/**
 * This returns a string resource id, not text. The when has no else branch, so a new Duration
 * constant will not compile until it is mapped here.
 */
private fun Duration.getDurationLabel() : Int {
    return when(this) {
        Duration.LAST_WEEK -> {
            R.string.zcrma_last_week
        }
        Duration.LAST_MONTH -> {
            R.string.zcrma_last_month
        }
        Duration.LAST_QUARTER -> {
            R.string.zcrma_last_quarter
        }
        Duration.LAST_YEAR -> {
            R.string.zcrma_last_year
        }
    }
}
