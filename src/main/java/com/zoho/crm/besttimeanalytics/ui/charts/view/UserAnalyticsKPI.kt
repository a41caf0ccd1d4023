/*
 * Renders a user KPI summary as one overall card followed by two conversion cards, one for the
 * best-time data and one for the different-time data. UserAnalyticsKPI picks the layout from the
 * isMobile and isOverview flags and hands each conversion card its data slice and a pair of border
 * gradient colours. ConversionDataCard shows a header row with an optional icon, a total value and
 * its description, then a fading divider, then a lower panel with the conversion value and
 * description.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.view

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
import com.zoho.crm.besttimeanalytics.data.chartdata.UserKpiData
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.util.isMobile
import com.zoho.crm.besttimeanalytics.util.isOverview

/**
 * Draws one bordered card for a TimeBasedData slice; colors goes straight into a horizontal
 * gradient for the border, and both call sites pass exactly two colours. The caller's modifier is
 * appended with then after the card's own chain, so it cannot reorder the padding, shadow, border
 * or background. A Row weight passed in this way still reaches the parent Row.
 */
@Composable
fun ConversionDataCard(
    modifier: Modifier = Modifier,
    data: UserKpiData.TimeBasedData,
    colors: List<Color>
) {
    // The overview mode uses a smaller height band of 100 to 200 dp, while other modes use 150 to
    // 250 dp; heightIn clamps the card to this band.
    val minHeight = if (isOverview) 100.dp else 150.dp
    val maxHeight = if (isOverview) 200.dp else 250.dp

    // Padding comes before shadow, border and background, so the small padding acts as an outer
    // gap around the card and everything after it is drawn inside that gap.
    val cardModifier = Modifier
        .fillMaxWidth()
        .heightIn(
            min = minHeight,
            max = maxHeight
        )
        .padding(BTATheme.padding.small)
        .shadow(elevation = 12.dp, shape = BTATheme.shape.card)
        .border(
            width = 2.dp,
            brush = Brush.horizontalGradient(colors),
            shape = BTATheme.shape.card
        )
        .background(
            color = BTATheme.colors.kpiCardPrimaryBg,
            shape = BTATheme.shape.card,
        )
        .then(modifier)

    Column(
        modifier = cardModifier
    ) {
        Column {
            Row(
                modifier = Modifier.padding(BTATheme.padding.medium)
            ) {
                // When data.icon is null the icon box is skipped entirely, but the Spacer below
                // still adds a large gap before the total text.
                data.icon?.let {
                    Box(
                        modifier = Modifier
                            .padding(BTATheme.padding.small)
                            .size(48.dp)
                            .background(
                                BTATheme.colors.kpiValueBg,
                                shape = BTATheme.shape.card
                            )
                    ) {
                        Icon(
                            painter = painterResource(id = it),
                            contentDescription = "Category Icon",
                            modifier = Modifier
                                .padding(BTATheme.padding.medium)
                                .size(48.dp),
                            tint = BTATheme.colors.kpiIconTint
                        )
                    }
                }
                // This keeps the total text at the same indentation relative to the icon slot
                // whether or not an icon is present.
                Spacer(modifier = Modifier.width(BTATheme.padding.large))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                ){
                    Text(
                        text = data.totalData.value,
                        color = BTATheme.colors.primaryTextColor,
                        style = BTATheme.typography.kpiSecondaryValue
                    )
                    Text(
                        text = data.totalData.description,
                        color = BTATheme.colors.secondaryTextColor,
                        style = BTATheme.typography.kpiDescription
                    )
                }
            }
            // Divider fading out to transparent at both ends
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
            // fillMaxHeight lets this lower panel take whatever height remains below the header
            // and divider within the card's clamped height, and SpaceEvenly spreads the conversion
            // texts across that space.
            Column (
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(
                        color = BTATheme.colors.kpiCardSecondaryBg,
                        shape = BTATheme.shape.card,
                    ),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
            ){
                // The 92 dp horizontal padding indents the conversion value and description away
                // from the card's left edge.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 92.dp)
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(
                            color = BTATheme.colors.kpiCardSecondaryBg,
                            shape = BTATheme.shape.card
                        ),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = data.conversionData.value,
                        modifier = Modifier.padding(4.dp),
                        color = BTATheme.colors.primaryTextColor,
                        style = BTATheme.typography.kpiSecondaryValue
                    )
                    Text(
                        text = data.conversionData.description,
                        modifier = Modifier.padding(4.dp),
                        color = BTATheme.colors.secondaryTextColor,
                        style = BTATheme.typography.kpiDescription
                    )
                }
            }
        }
    }
}

/**
 * Chooses between two layouts. On a non-mobile screen outside overview mode, it uses a fixed
 * Column with the two conversion cards side by side. In every other case, it uses a scrollable
 * LazyColumn that stacks all three cards.
 */
@Composable
fun UserAnalyticsKPI(data: UserKpiData) {
    if (!isMobile && !isOverview) {
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            OverallDataCard(data.overallData)
            // Each conversion card gets weight(1f), so the two cards split the Row's width
            // equally; weight is only available in RowScope, which is why only this branch passes
            // a modifier.
            Row {
                ConversionDataCard(
                    modifier = Modifier.weight(1f),
                    data = data.bestTimeData,
                    colors = listOf(
                        BTATheme.colors.bestTimeBorderColor1,
                        BTATheme.colors.bestTimeBorderColor2
                    )
                )
                ConversionDataCard(
                    modifier = Modifier.weight(1f),
                    data = data.differentTimeData,
                    colors = listOf(
                        BTATheme.colors.differentTimeBorderColor1,
                        BTATheme.colors.differentTimeBorderColor2
                    )
                )
            }
        }
    } else {
        // Each card is placed in its own lazy item so that the stack can scroll when it is taller
        // than the screen; here the conversion cards keep their default full width.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
        ) {
            item {
                OverallDataCard(data.overallData)
            }
            item {
                ConversionDataCard(
                    data = data.bestTimeData,
                    colors = listOf(
                        BTATheme.colors.bestTimeBorderColor1,
                        BTATheme.colors.bestTimeBorderColor2
                    )
                )
            }
            item {
                ConversionDataCard(
                    data = data.differentTimeData,
                    colors = listOf(
                        BTATheme.colors.differentTimeBorderColor1,
                        BTATheme.colors.differentTimeBorderColor2
                    )
                )
            }
        }
    }
}
