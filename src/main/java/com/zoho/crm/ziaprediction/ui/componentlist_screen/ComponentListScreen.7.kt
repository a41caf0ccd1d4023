package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.isLandscape

/**
 * Card with the prediction quality, an accuracy bar and the active-record count for one module.
 */
@Composable
fun PredictionAccuracyCard(
    sharedViewModel: SharedViewModel,
    paddingValues: PaddingValues,
    predictionAccuracy: Int,
    activeRecords: Int,
    module: String
) {
    Card(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth(if (isLandscape()) 0.5f else 1f)   // 50 % width in Landscape mode
            .clip(RoundedCornerShape(8.dp)),
        backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground,
        contentColor = ZiaPredictionTheme.colors.predictionCardContentTextColor,
        elevation = 8.dp
    ) {
        // An accuracy of exactly 0 means the data is still being processed. In that case only the
        // title and the placeholder are shown, without the bar or the active-record message. Any
        // other value, including a negative one, takes the accuracy branch.
        if (predictionAccuracy == 0) {
            Column(modifier = Modifier.padding(8.dp)) {
                Text(
                    LocalContext.current.getString(R.string.zcrma_prediction_quality),
                    style = ZiaPredictionTheme.typography.chartCardTitle,
                    color = ZiaPredictionTheme.colors.predictionTitleTextColor
                )
                // The caller's paddingValues apply only to the placeholder area in this branch.
                Column(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        modifier = Modifier
                            .size(100.dp)
                            .padding(8.dp),
                        painter = ZiaPredictionTheme.icons.ziaProcessingData,
                        contentDescription = "No Prediction Accuracy"
                    )
                    Text(
                        LocalContext.current.getString(R.string.zcrma_processing_data),
                        modifier = Modifier.padding(8.dp),
                        style = ZiaPredictionTheme.typography.default
                    )
                }
            }
        }
        else {
            Column(modifier = Modifier.padding(8.dp)) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        LocalContext.current.getString(R.string.zcrma_prediction_quality),
                        modifier = Modifier.padding(8.dp),
                        style = ZiaPredictionTheme.typography.chartCardTitle,
                        color = ZiaPredictionTheme.colors.predictionTitleTextColor
                    )
                    // The trend label comes from the view model's category for this accuracy.
                    TrendBox(paddingValues, sharedViewModel.getCategory(
                        LocalContext.current, predictionAccuracy
                    ), sharedViewModel = sharedViewModel, predictionAccuracy = predictionAccuracy)
                }
                PredictionProgressIndicator(predictionAccuracy, sharedViewModel)

                // -- highlighting count
                val activePredictionMsg = LocalContext.current.getString(
                    R.string.zcrma_active_prediction_msg,
                    activeRecords.toString(),
                    module
                )
                // The message is first wrapped as an annotated string so it can be walked
                // character by character below.
                val annotatedString = buildAnnotatedString {
                    append(activePredictionMsg)
                } .let { originalString ->
                    buildAnnotatedString {
                        // Characters are appended one at a time, so each index matches its
                        // position in the new string. Every digit in the message is enlarged and
                        // bolded, including any digits in the module name or the localized text,
                        // not just the record count. For example, "12 Leads" styles both "1" and
                        // "2".
                        originalString.forEachIndexed { index, char ->
                            append(char)
                            if (char.isDigit()) {
                                addStyle(
                                    style = SpanStyle(
                                        fontSize = 20.sp,
                                        fontWeight = FontWeight.Bold
                                    ),
                                    start = index,
                                    end = index + 1
                                )
                            }
                        }
                    }
                }
                Text(
                    annotatedString,
                    modifier = Modifier.padding(8.dp),
                    fontFamily = ZCRMPrediction.configs.fontStyle
                )
            }
        }
    }
}

@Composable
fun PredictionProgressIndicator(predictionAccuracy: Int, sharedViewModel: SharedViewModel) {
    var progress by remember { mutableFloatStateOf(0f) }
    // This reassignment runs on every recomposition, so the remembered 0f is always overwritten
    // and the state tracks predictionAccuracy.
    progress = predictionAccuracy.toFloat()
    Row {
        Text(
            LocalContext.current.getString(R.string.zcrma_accuracy),
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp),
            fontFamily = ZCRMPrediction.configs.fontStyle,
            textAlign = TextAlign.Start
        )
        Text(
            text = "${progress.toInt()}%",
            modifier = Modifier
                .weight(1f)
                .padding(start = 0.dp, end = 4.dp),  // insure alignment of percenatge value
            fontFamily = ZCRMPrediction.configs.fontStyle,
            textAlign = TextAlign.End
        )
    }
    Box(
        Modifier
            .fillMaxWidth()
            .height(20.dp)
    ) {
        // The 0 to 100 accuracy is scaled to the bar's 0 to 1 range, so 75 becomes 0.75.
        LinearProgressIndicator(
            progress = progress / 100f, // convert into 0.0 - 1.0
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            color = sharedViewModel.getColor(predictionAccuracy),
            strokeCap = StrokeCap.Round
        )
    }
}
