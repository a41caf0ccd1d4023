package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionDetails
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.isMobile
import java.math.RoundingMode
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

// DialogContent builds the dialog's list of prediction details, and DialogView
// builds the dialog shell with its title bar and close button.
@Composable
fun DialogContent(dataSet: PredictionDataSet, sharedViewModel: SharedViewModel) {
        // Labels use 14sp at weight 400, and values use 15sp at weight 500 through
        // `contentTitleTextStyle`.
        val contentTextStyle = TextStyle(fontFamily = ZCRMPrediction.configs.fontStyle, fontSize = 14.sp, fontWeight = FontWeight(400))
        val contentTitleTextStyle = TextStyle(fontFamily = ZCRMPrediction.configs.fontStyle, fontSize = 15.sp, fontWeight = FontWeight(500))
        // The `when` is used as an expression, so it must stay exhaustive. Any new
        // `PredictionDetails` subtype needs a branch here and in the `moduleFields` lookup below.
        val latestModel = when(val details = dataSet.details) {
            is PredictionDetails.Error -> details.latestModel
            is PredictionDetails.Success -> details.latestModel
        }
        val moduleFields = when(val details = dataSet.details) {
            is PredictionDetails.Error -> details.moduleFields
            is PredictionDetails.Success -> details.moduleFields
        }
        // The pattern with `XXX` expects an offset such as "+05:30" or "Z". `parse` throws
        // `ParseException` on text that does not match, so `nextRunTime` must have this shape.
        // Both formats are built inside the composable, so no instance is shared between calls.
        val isoDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
        val userDateFormat: DateFormat = SimpleDateFormat(ZCRMPrediction.configs.getDateFormat(LocalContext.current), Locale.getDefault())
        // This is null when `latestModel` or `nextRunTime` is null. Otherwise the instant is
        // re-rendered in the user's configured date format.
        val nextModuleCalculationDate = latestModel?.nextRunTime?.let { isoDateFormat.parse(it)?.let { userDateFormat.format(it) } }

        LazyColumn(
            Modifier.padding(10.dp)
        ) {
            // A single entry holds all detail rows
            itemsIndexed(ArrayList<Int>(1).apply { add(0) }) { _, _ ->
                        Column {
                            Column(
                                modifier = Modifier.padding(start = 0.dp,top = 0.dp,end = 0.dp,bottom = 0.dp),
                            ) {
                                // In each row the label is measured first at 90% of the width. The
                                // value's `fillMaxWidth` then takes only what remains, about a
                                // tenth.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 0.dp,top = 0.dp,end = 0.dp,bottom = 5.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // The label is "<fromAPIName>.<fieldLabel>" and uses
                                                // the first field flagged `isDefinedField`. If
                                                // `moduleFields` is null or no field matches, the
                                                // string template writes "null" after the dot.
                                                append("${sharedViewModel.fromAPIName(dataSet)}.${moduleFields?.firstOrNull { it.isDefinedField }?.fieldLabel}")
                                            }
                                        },
                                        style = contentTextStyle.copy(
                                            color = ZiaPredictionTheme.colors.predictionCardTextColor,
                                            fontSize = 14.sp
                                        ),
                                        modifier = Modifier
                                            .fillMaxWidth(0.9f)
                                    )
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // `predictedValue` is shown unformatted, in the line
                                                // chart color, to set it apart from the other
                                                // values.
                                                append(dataSet.predictionEntity.predictedValue)
                                            }
                                        },
                                        style = contentTitleTextStyle.copy(color = ZiaPredictionTheme.colors.predictionLineChartColor),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                    )
                                }
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // Matching is by exact `apiName`. A missing field or
                                                // null `moduleFields` renders as "null" after the
                                                // dot, as in the first row.
                                                append("${sharedViewModel.fromAPIName(dataSet)}.${moduleFields?.find { it.apiName == google_fattr_zia_avg_confidence_score }?.fieldLabel}")
                                            }
                                        },
                                        style = contentTextStyle.copy(
                                            color = ZiaPredictionTheme.colors.predictionCardTextColor,
                                            fontSize = 14.sp
                                        ),
                                        modifier = Modifier
                                            .fillMaxWidth(0.9f)
                                    )
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // `average()` on an empty list gives NaN rather than
                                                // null, so this is null only when
                                                // `previousPredictions` itself is null. When every
                                                // score is null, the NaN value reaches the formatter
                                                // instead of the "---" fallback.
                                                val averageScore = dataSet.previousPredictions?.filter { it.ziaConfidenceScore != null }?.mapNotNull { it.ziaConfidenceScore }?.average()
                                                if(averageScore != null)
                                                    // The average is printed as-is with a percent sign
                                                    // and is never multiplied by 100. Scores 80.0 and
                                                    // 91.5 average to 85.75, shown as "85.75%". The
                                                    // pattern always gives two decimals, and the
                                                    // separator follows the default locale, so some
                                                    // locales show "85,75%".
                                                    append("${DecimalFormat("0.00").apply{roundingMode = RoundingMode.HALF_UP}.format(averageScore)}%")
                                                else
                                                    append("---")
                                            }
                                        },
                                        style = contentTitleTextStyle.copy(color = ZiaPredictionTheme.colors.predictionCardTextColor),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                    )
                                }
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                append("${sharedViewModel.fromAPIName(dataSet)}.${moduleFields?.find { it.apiName == google_fattr_updated_on }?.fieldLabel}")
                                            }
                                        },
                                        style = contentTextStyle.copy(
                                            color = ZiaPredictionTheme.colors.predictionCardTextColor,
                                            fontSize = 14.sp
                                        ),
                                        modifier = Modifier
                                            .fillMaxWidth(0.9f)
                                    )
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // The time text comes preformatted from the data
                                                // set. No date parsing happens here, unlike the
                                                // next-run row.
                                                append(dataSet.formattedGeneratedTime)
                                            }
                                        },
                                        style = contentTitleTextStyle.copy(color = ZiaPredictionTheme.colors.predictionCardTextColor),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                    )
                                }
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                append("${sharedViewModel.fromAPIName(dataSet)}.${moduleFields?.find { it.apiName == google_fattr_updated_by }?.fieldLabel}")
                                            }
                                        },
                                        style = contentTextStyle.copy(
                                            color = ZiaPredictionTheme.colors.predictionCardTextColor,
                                            fontSize = 14.sp
                                        ),
                                        modifier = Modifier
                                            .fillMaxWidth(0.9f)
                                    )
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                append(dataSet.modifiedBy)
                                            }
                                        },
                                        style = contentTitleTextStyle.copy(color = ZiaPredictionTheme.colors.predictionCardTextColor),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                    )
                                }
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // This row's label is a fixed string resource rather
                                                // than a module field label.
                                                append(LocalContext.current.getString(R.string.zcrma_next_schedule_run_time))
                                            }
                                        },
                                        style = contentTextStyle.copy(
                                            color = ZiaPredictionTheme.colors.predictionCardTextColor,
                                            fontSize = 14.sp
                                        ),
                                        modifier = Modifier
                                            .fillMaxWidth(0.9f)
                                    )
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // This is the value computed from `nextRunTime`,
                                                // which can be null when no next run is known.
                                                append(nextModuleCalculationDate)
                                            }
                                        },
                                        style = contentTitleTextStyle.copy(color = ZiaPredictionTheme.colors.predictionCardTextColor),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                    )
                                }
                            }
                        }
            }
        }
    }

    @Composable
    fun DialogView(sharedViewModel: SharedViewModel, onClose : () -> Unit) {
        // 1f means full available width before the `widthIn` clamp below.
        val dialogContainerWidth = 1f
        // The icon fills 70% of the 24dp button, about 16.8dp.
        val summaryIconSize = 0.7f
        // Keying on `onClose` keeps the same lambda instance across recompositions until a
        // different callback is passed in.
        val onDismiss = remember(onClose) {
            {
                onClose()
            }
        }

        // Back press, a tap outside and the close button all end in `onClose`.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
        ) {
            // Order matters here. The width is first set to the full available width, then
            // clamped. A parent wider than 600dp yields a 600dp card, and a narrower one is never
            // pushed below 200dp unless the parent itself is smaller.
            val modifier = Modifier
                .fillMaxWidth(dialogContainerWidth)
                .widthIn(
                    min = 200.dp,
                    max = 600.dp
                )
            val cornerRadius = 10.dp
            // The border uses the card's background color and the same 10dp shape. It widens the
            // card edge without adding a visible outline.
            val modifier2 = modifier
                .border(
                    BorderStroke(2.dp, ZiaPredictionTheme.colors.predictionCardBackground),
                    RoundedCornerShape(cornerRadius)
                )
                .background(
                    ZiaPredictionTheme.colors.predictionCardBackground,
                    RoundedCornerShape(cornerRadius)
                )
            Box(modifier = modifier2) {
                var expanded by remember { mutableStateOf(false) }
                Column {
                    // Only the top corners are rounded, at the same 10dp as the card, so the title
                    // band follows the card outline at the top and meets the content flat at the
                    // bottom.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                ZiaPredictionTheme.colors.predictionTitleBackgroundColor,
                                RoundedCornerShape(
                                    topStart = 10.dp,
                                    topEnd = 10.dp,
                                    bottomEnd = 0.dp,
                                    bottomStart = 0.dp
                                )
                            )
                            .padding(horizontal = 2.dp, vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(10.dp))
                        // The title takes 80% of the row on mobile and 90% otherwise. This leaves
                        // less room for the weighted spacers and the button on mobile.
                        val defaultFraction2 = if(isMobile()) 0.8f else 0.9f
                        Text(
                            text = LocalContext.current.getString(R.string.zcrma_summary),
                            modifier = Modifier.fillMaxWidth(defaultFraction2),
                            color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                            textAlign = TextAlign.Center,
                            style = ZiaPredictionTheme.typography.predictionCardTitle
                        )
                        // The two weighted spacers are measured after the fixed children: the 10dp
                        // spacer, the title and the 24dp button. They split the leftover width
                        // 3:1, which places the close button nearer the end.
                        Spacer(modifier = Modifier.weight(0.75f))
                        // Round close button; its shadow shows the pressed state
                        Box(
                            modifier = Modifier
                                .size(24.dp)
                                .clip(CircleShape)
                                .background(ZiaPredictionTheme.colors.predictionSummaryIconBackground)
                                .clickable {
                                    // `expanded` is flipped before `onClose` runs. Both happen in
                                    // the same click, and the flag only drives the shadow below.
                                    expanded = !expanded
                                    onClose()
                                }
                                .shadow(if(expanded) 16.dp else 0.dp, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = ZiaPredictionTheme.icons.closeIcon,
                                contentDescription = "close Button",
                                modifier = Modifier.fillMaxSize(summaryIconSize),
                                alignment = Alignment.Center,
                                colorFilter = ColorFilter.tint(ZiaPredictionTheme.colors.predictionTrendsMoreIconColor)
                            )
                        }
                        Spacer(modifier = Modifier.weight(0.25f))
                    }
                    LineCanvas()
                    // With no current data set the dialog shows only the title bar and the
                    // separator.
                    sharedViewModel.currentPredictionDataSet?.let {
                        DialogContent(it, sharedViewModel)
                    }
                }
            }
        }
    }
