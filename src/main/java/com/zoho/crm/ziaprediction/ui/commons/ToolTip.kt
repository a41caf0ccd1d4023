/*
 * Draws a chart tooltip panel from a ToolTipData inside a single Column. The panel starts with a
 * gray handle bar and then stacks up to four optional sections in a fixed order: title, one
 * annotated value, a list of annotated values, and a label/value pair. A section is drawn only
 * when its field is non-empty or non-null, so callers can fill any mix of fields. Colors and
 * padding come from ZiaPredictionTheme, and the label/value fonts come from ZCRMPrediction
 * configs.
 */
package com.zoho.crm.ziaprediction.ui.commons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.crm.ziaprediction.data.chart.data.AnnotatedValue
import com.zoho.crm.ziaprediction.data.chart.data.ToolTipData
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.AnnotatedText

@Composable
internal fun Tooltip(data: ToolTipData) {
    // The background is applied before the padding, so the bottom bar color fills the padded area
    // too. The padding is large on the left and right and small on the top and bottom.
    Column(modifier = Modifier
        .background(ZiaPredictionTheme.colors.predictionBottomBarColor)
        .padding(horizontal = ZiaPredictionTheme.padding.large, vertical = ZiaPredictionTheme.padding.small)) {
        // Handle bar at the top of the tooltip
        Row(
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier.fillMaxWidth().height(4.dp)
        ) {
            // The handle is 48dp wide and 4dp tall, with only its top corners rounded by 2dp. The
            // enclosing row is also fixed at 4dp high, so nothing inside can make the handle area
            // taller.
            Box(
                modifier = Modifier
                    .width(48.dp)
                    .height(4.dp)
                    .background(Color.Gray, RoundedCornerShape(topStart = 2.dp, topEnd = 2.dp))
            )
            Spacer(modifier = Modifier.padding(ZiaPredictionTheme.padding.small))
        }
        // Padding on a Spacer is added on every side, so this gap is twice the small padding in
        // height.
        Spacer(modifier = Modifier.padding(ZiaPredictionTheme.padding.small))
        // An empty title draws no Text at all, so it adds neither a blank line nor extra padding.
        if (data.title.isNotEmpty()) {
            Text(
                text = data.title,
                modifier = Modifier.padding(ZiaPredictionTheme.padding.extraSmall),
                style = ZiaPredictionTheme.typography.chartCardTitle,
                color = ZiaPredictionTheme.colors.primaryTextColor
            )
        }
        // The single value and its color dot share one row, and the dot sits vertically centered
        // against the text.
        data.value?.let { value: AnnotatedValue ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The color is converted with toInt() and passed to Color(Int), which reads it as
                // packed ARGB. The dot is sized to the small padding value, and no dot is drawn
                // when the color is null.
                data.color?.let {
                    Box(
                        modifier = Modifier
                            .size(ZiaPredictionTheme.padding.small)
                            .background(Color(it.toInt()), CircleShape)
                    )
                }
                AnnotatedText(
                    modifier = Modifier
                        .padding(ZiaPredictionTheme.padding.small),
                    annotatedValue = value,
                    textAlign = TextAlign.Start
                )
            }
            // A trailing gap is added after this section only when a single value was drawn.
            Spacer(modifier = Modifier.padding(ZiaPredictionTheme.padding.small))
        }
        // Each item gets its own row with an optional dot and optional text. If an item has
        // neither a color nor a value, its row is empty. Unlike the other sections, this one adds
        // no trailing Spacer.
        data.values?.let {
            Column {
                for (item in it) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        item.color?.let {
                            Box(
                                modifier = Modifier
                                    .size(ZiaPredictionTheme.padding.small)
                                    .background(Color(it.toInt()), CircleShape)
                            )
                        }
                        item.value?.let {
                            AnnotatedText(
                                modifier = Modifier
                                    .padding(ZiaPredictionTheme.padding.small),
                                annotatedValue = it,
                                textAlign = TextAlign.Start
                            )
                        }
                    }
                }
            }
        }
        // The label and the value go into one Text. The two spans match in color, size and font
        // and differ only in weight, normal then bold.
        data.listValue?.let {

            Column {
                Text(
                    text = buildAnnotatedString {
                        withStyle(                                        // Use SpanStyle to develop specific style text
                            SpanStyle(
                                color = ZiaPredictionTheme.colors.primaryTextColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = ZCRMPrediction.configs.fontStyle
                            )
                        ) {
                            // No separator is appended between the spans, so any spacing must be
                            // part of the label. For example, a label of "Score: " and a value of
                            // "80" show as "Score: 80".
                            append(it.label)
                        }
                        withStyle(
                            SpanStyle(
                                color = ZiaPredictionTheme.colors.primaryTextColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = ZCRMPrediction.configs.fontStyle
                            )
                        ) {
                            append(it.value)
                        }
                    },

                    modifier = Modifier
                        .padding(ZiaPredictionTheme.padding.small),
                    textAlign = TextAlign.Start,
                )
            }

            Spacer(modifier = Modifier.padding(ZiaPredictionTheme.padding.small))
        }
    }
}
