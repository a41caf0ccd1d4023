/*
 * Renders a KPI panel made of one overall card and two time-based cards, one for best-time data
 * and one for different-time data. MultiCardKPI reads the global isMobile and isOverview flags to
 * pick a layout. With either flag set, the cards are stacked in a scrolling LazyColumn. Otherwise
 * the overall card sits on top of a fixed Column, with the two time-based cards side by side below
 * it. Each time-based card gets its border gradient colours from the caller and passes its two
 * summary halves to SubCard. Colours, shapes, paddings and text styles all come from BTATheme.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.view

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.crm.besttimeanalytics.data.chartdata.MultiKpiData
import com.zoho.crm.besttimeanalytics.data.chartdata.OverallData
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.util.isMobile
import com.zoho.crm.besttimeanalytics.util.isOverview

/**
 * Takes one MultiKpiData and lays out its overallData, bestTimeData and differentTimeData. The
 * best-time and different-time cards differ only in their data and their pair of border colours.
 */
@Composable
fun MultiCardKPI(data: MultiKpiData) {
    // Mobile and overview modes use a LazyColumn so the three stacked cards can scroll when they
    // are taller than the screen. Other modes assume there is room for a two-row grid.
    if (isMobile || isOverview) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
        ) {
            // Each card is its own lazy item, so it is composed only when it scrolls into view.
            item {
                OverallDataCard(data.overallData)
            }

            // The two theme colours become the start and end of the card's horizontal border
            // gradient.
            item {
                TimeBasedDataCard(
                    data = data.bestTimeData,
                    colors = listOf(
                        BTATheme.colors.bestTimeBorderColor1,
                        BTATheme.colors.bestTimeBorderColor2
                    )
                )
            }

            item {
                TimeBasedDataCard(
                    data = data.differentTimeData,
                    colors = listOf(
                        BTATheme.colors.differentTimeBorderColor1,
                        BTATheme.colors.differentTimeBorderColor2
                    )
                )
            }
        }

    } else {
        // This plain Column does not scroll, so the overall card plus the tallest time-based card
        // must fit the available height.
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            OverallDataCard(data.overallData)

            // Both cards get weight(1f), so each takes half of the row's width. The weight reaches
            // the Row even though TimeBasedDataCard appends the modifier at the end of its chain.
            Row {
                TimeBasedDataCard(
                    data = data.bestTimeData,
                    colors = listOf(
                        BTATheme.colors.bestTimeBorderColor1,
                        BTATheme.colors.bestTimeBorderColor2
                    ),
                    modifier = Modifier.weight(1f)
                )

                TimeBasedDataCard(
                    data = data.differentTimeData,
                    colors = listOf(
                        BTATheme.colors.differentTimeBorderColor1,
                        BTATheme.colors.differentTimeBorderColor2
                    ),
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * Fixed at 150dp tall. Padding comes before shadow, border and background, so the visible card is
 * inset by BTATheme.padding.small on every side.
 */
@Composable
fun OverallDataCard(data: OverallData,) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp)
            .padding(BTATheme.padding.small)
            .shadow(12.dp, BTATheme.shape.card)
            .border(
                width = 1.dp,
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        BTATheme.colors.overallDataBorderColor1,
                        BTATheme.colors.overallDataBorderColor2
                    )
                ),
                shape = BTATheme.shape.card
            )
            .background(BTATheme.colors.kpiCardPrimaryBg, BTATheme.shape.card)
    ) {
        Box(
            modifier = Modifier.background(BTATheme.colors.kpiCardPrimaryBg)
        ) {
            // The colour is read into a local here, so the drawing lambda below only captures a
            // plain value.
            val kpiIconBg = BTATheme.colors.kpiValueBg
            // Decorative circle centred on the top-start corner, behind the icon
            Canvas(modifier = Modifier.align(Alignment.TopStart)) {
                // The Canvas has no size modifier, so its origin is the top-start corner and the
                // circle is centred there. Its 58dp radius reaches past the icon, which is 12dp in
                // and 24dp wide and so ends 36dp from the corner.
                drawCircle(color = kpiIconBg, radius = 58.dp.toPx())
            }

            // When icon is null, the image is skipped but the circle is still drawn. Otherwise
            // toInt() turns the icon into the id passed to painterResource.
            data.icon?.let {
                Image(
                    painter = painterResource(it.toInt()),
                    contentDescription = "Category Icon",
                    modifier = Modifier
                        .padding(12.dp)
                        .align(Alignment.TopStart)
                        .size(24.dp)
                )
            }

            // Value and description are centred in the card, independent of the corner icon.
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = data.value,
                    color =BTATheme.colors.primaryTextColor,
                    style = BTATheme.typography.kpiPrimaryValue
                )

                Text(
                    text = data.description,
                    color =BTATheme.colors.secondaryTextColor,
                    style = BTATheme.typography.kpiDescription
                )
            }
        }
    }
}

/**
 * Shows one summary: a value next to a percentage badge, with a description underneath. The
 * caller's modifier comes after fillMaxHeight, so the caller decides the width share.
 */
@Composable
fun SubCard(
    modifier: Modifier,
    data: MultiKpiData.SummaryData
) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .then(modifier),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = data.value,
                modifier = Modifier.padding(horizontal = 4.dp),
                color = BTATheme.colors.primaryTextColor,
                style = BTATheme.typography.kpiSecondaryValue
            )
            // The badge background uses the kpiValue shape, and the text inside is padded 8dp by
            // 4dp, so the shape shows around it.
            Box(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .background(BTATheme.colors.kpiValueBg, BTATheme.shape.kpiValue)
            ) {
                Text(
                    text = data.percentage,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    color = BTATheme.colors.primaryTextColor,
                    style = BTATheme.typography.kpiPercentageValue
                )
            }
        }
        Text(
            text = data.description,
            modifier = Modifier.padding(horizontal = 4.dp),
            color = BTATheme.colors.secondaryTextColor,
            style = BTATheme.typography.kpiDescription
        )
    }
}

/**
 * Draws a bordered card with a header (optional icon, description, percentage badge, value), a
 * fading divider, and a row holding two SubCards.
 */
@Composable
fun TimeBasedDataCard(modifier: Modifier = Modifier, data: MultiKpiData.TimeBasedData, colors: List<Color>) {
    // Height is held between 100dp and 200dp in overview mode and between 150dp and 250dp
    // otherwise. The caller's modifier is applied last, after padding, border and background.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(
                min = if (isOverview) 100.dp else 150.dp,
                max = if (isOverview) 200.dp else 250.dp
            )
            .padding(BTATheme.padding.small)
            .shadow(12.dp, BTATheme.shape.card)
            .border(
                width = 1.dp,
                brush = Brush.horizontalGradient(
                    colors = colors
                ),
                shape = BTATheme.shape.card
            )
            .background(
                BTATheme.colors.kpiCardPrimaryBg,
                BTATheme.shape.card
            )
            .then(modifier)
    ) {

        // Header row. Its icon box is 48dp plus small padding on each side. The icon's 48dp size
        // request is bounded by that box minus its medium padding, so the icon renders smaller
        // than 48dp.
        Row(
            modifier = Modifier.padding(BTATheme.padding.medium)
        ) {
            data.icon?.let {
                // The tinted icon sits in a rounded box filled with the same kpiValueBg used
                // behind the percentage badges.
                Box(
                    modifier = Modifier
                        .padding(BTATheme.padding.small)
                        .size(48.dp)
                        .background(BTATheme.colors.kpiValueBg, BTATheme.shape.card)
                ) {
                    Icon(
                        painter = painterResource(it.toInt()),
                        contentDescription = "Category Icon",
                        modifier = Modifier
                            .padding(BTATheme.padding.medium)
                            .size(48.dp),
                        tint = BTATheme.colors.kpiIconTint
                    )
                }
            }

            // The spacer keeps a small gap even when there is no icon, so the text never touches
            // the card's padding edge.
            Spacer(modifier = Modifier.width(BTATheme.padding.small))

            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Description and percentage badge share one line. The header value goes on the
                // next line, below them.
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = data.header.description,
                        color = BTATheme.colors.secondaryTextColor,
                        style = BTATheme.typography.kpiSecondaryValue
                    )

                    Box(
                        modifier = Modifier
                            .padding(start = 8.dp, end = 16.dp)
                            .background(BTATheme.colors.kpiValueBg, BTATheme.shape.kpiValue)
                    ) {
                        Text(
                            text = data.header.percentage,
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                            color = BTATheme.colors.primaryTextColor,
                            style = BTATheme.typography.kpiPercentageValue
                        )
                    }
                }

                // The header value uses the same style as the description but in the primary text
                // colour.
                Text(
                    text = data.header.value,
                    color = BTATheme.colors.primaryTextColor,
                    style = BTATheme.typography.kpiSecondaryValue
                )
            }
        }

        // Horizontal divider fading out towards both ends
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(
                    brush = Brush.horizontalGradient(
                        0f to Color.Transparent,
                        0.5f to BTATheme.colors.kpiDividerColor,
                        1f to Color.Transparent
                    )
                )
        )

        // Summary row on the secondary background. The first SubCard takes half the row's width.
        // The 1dp divider and the second SubCard share what is left. For example, a 300dp row
        // gives 150dp, 1dp and 149dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(BTATheme.colors.kpiCardSecondaryBg)
        ) {
            // fillMaxWidth(0.5f) is measured against the full row width, because it is the first
            // child.
            SubCard(
                data = data.summary1Data,
                modifier = Modifier.fillMaxWidth(0.5f)
            )

            // Vertical divider between the two summaries
            Spacer(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
                    .background(
                        brush = Brush.verticalGradient(
                            0f to Color.Transparent,
                            0.5f to BTATheme.colors.kpiDividerColor,
                            1f to Color.Transparent
                        )
                    )
            )

            // fillMaxWidth here fills only the width that remains after the first half and the
            // divider, so the two halves differ by 1dp.
            SubCard(
                data = data.summary2Data,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
