/*
 * Renders tooltip content for chart data as a Compose column on the theme's bottom sheet
 * background. It starts with a small blue handle bar, then an optional title and an optional
 * single annotated value. After that, each entry of values adds its title, annotated value,
 * criteria and list of annotated values. Empty titles and null parts are skipped, so the column
 * grows only by what the data carries. Gaps come from Spacers with padding on all sides, so each
 * gap is twice the padding tall.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme

@Composable
internal fun Tooltip(data: ToolTipData) {
    Column(
        modifier = Modifier.background(color = BTATheme.colors.bottomSheetBackground)
            .padding(
                horizontal = BTATheme.padding.large,
                vertical = BTATheme.padding.small
            )
    ) {
        // Small bar with rounded top corners shown above the tooltip content
        Row(
            modifier = Modifier.fillMaxWidth().height(4.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            // The bar is 48 × 4 dp, with only its top corners rounded, at 2.dp each.
            Box(
                modifier = Modifier.width(48.dp).height(4.dp)
                    .background(
                        color = Color.Blue,
                        shape = RoundedCornerShape(topStart = 2.dp, topEnd = 2.dp)
                    )
            )
            // The Row centres the bar and this Spacer as one group, so the bar sits one small
            // padding to the left of the row's centre.
            Spacer(modifier = Modifier.padding(BTATheme.padding.small))
        }
        // Modifier.padding on an empty Spacer pads all four sides, so this gap is 2 × extraSmall
        // tall, for example 8.dp if extraSmall were 4.dp.
        Spacer(
            modifier = Modifier.padding(
                BTATheme.padding.extraSmall
            )
        )
        // An empty title produces neither the text nor the gap that follows it.
        if (data.title.isNotEmpty()) {
            Text(
                text = data.title,
                modifier = Modifier.padding(BTATheme.padding.small),
                color = BTATheme.colors.primaryTextColor,
                style = BTATheme.typography.cardTitle
            )
            Spacer(
                modifier = Modifier.padding(
                    BTATheme.padding.extraSmall
                )
            )
        }

        // A null value skips both the annotated text and its gap.
        data.value?.let {
            AnnotatedText(
                annotatedValue = it,
                modifier = Modifier.padding(
                    BTATheme.padding.small
                )
            )
            Spacer(
                modifier = Modifier.padding(
                    BTATheme.padding.extraSmall
                )
            )
        }

        // Items render in list order; a null list renders nothing after the value block.
        data.values?.forEach { item ->
            if (item.title.isNotEmpty()) {
                Text(
                    text = item.title,
                    style = BTATheme.typography.default,
                    modifier = Modifier.padding(
                        start = BTATheme.padding.small,
                    ),
                    color = BTATheme.colors.primaryTextColor
                )
                Spacer(
                    modifier = Modifier.padding(
                        BTATheme.padding.extraSmall
                    )
                )
            }

            // annotatedValue, annotatedCriteria and annotatedValues are each optional and
            // independent, so an item may show any subset of them, always in this order.
            item.annotatedValue?.let {
                AnnotatedText(
                    modifier = Modifier.padding(start = BTATheme.padding.small),
                    annotatedValue = it,
                )
                Spacer(
                    modifier = Modifier.padding(
                        BTATheme.padding.extraSmall
                    )
                )
            }

            item.annotatedCriteria?.let {
                AnnotatedText(
                    Modifier.padding(start = BTATheme.padding.small),
                    it
                )
                Spacer(
                    modifier = Modifier.padding(
                        BTATheme.padding.extraSmall
                    )
                )
            }

            // Each entry of annotatedValues gets its own line and its own gap.
            item.annotatedValues?.forEach {
                AnnotatedText(
                    modifier = Modifier.padding(start = BTATheme.padding.small),
                    annotatedValue = it,
                )
                Spacer(
                    modifier = Modifier.padding(
                        BTATheme.padding.extraSmall
                    )
                )
            }

            // Trailing gap after each item; when the item showed any part, this adds to that
            // part's gap, so consecutive items sit twice the usual spacing apart.
            Spacer(
                modifier = Modifier.padding(
                    BTATheme.padding.extraSmall
                )
            )
        }
    }
}
