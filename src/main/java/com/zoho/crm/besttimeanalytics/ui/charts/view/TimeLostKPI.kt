/*
 * Shows two text cards from a TimeLostKpiData, each with a title above a description inside a
 * shadowed, rounded, bordered outline. TimeLostKPI uses the isMobile and isOverview flags to stack
 * the cards or place them in a row. It gives each card a width modifier, which VerticalMiniCard
 * adds to the end of its own styling chain.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.crm.besttimeanalytics.data.chartdata.TimeLostKpiData
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.util.isMobile
import com.zoho.crm.besttimeanalytics.util.isOverview

@Composable
fun TimeLostKPI(data: TimeLostKpiData) {
    // Cards are stacked on phones and in the overview, side by side otherwise
    if (isMobile || isOverview) {
        Column(
            modifier = Modifier.padding(BTATheme.padding.small),
            verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each stacked card fills the column's width. The first card shows the subTitle1 and
            // description1 pair, and the second shows subTitle2 and description2.
            VerticalMiniCard(modifier = Modifier.padding(BTATheme.padding.small).fillMaxWidth(), data.subTitle1,data.description1)

            // Padding on an empty Spacer gives it twice the small padding in each direction, and
            // that size is the gap between the cards.
            Spacer(modifier = Modifier.padding(BTATheme.padding.small))

            VerticalMiniCard(modifier = Modifier.padding(BTATheme.padding.small).fillMaxWidth(), data.subTitle2,data.description2)
        }
    } else {
        Row(
            modifier = Modifier.padding(BTATheme.padding.small),
            horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
        ) {
            // fillMaxWidth(0.5f) gives the first card half of the row's width. The second card's
            // fillMaxWidth then takes whatever width the spacer leaves.
            VerticalMiniCard(modifier = Modifier.padding(BTATheme.padding.small).fillMaxWidth(0.5f), data.subTitle1,data.description1)

            Spacer(modifier = Modifier.padding(BTATheme.padding.small))

            VerticalMiniCard(modifier = Modifier.padding(BTATheme.padding.small).fillMaxWidth(), data.subTitle2,data.description2)
        }
    }
}

@Composable
fun VerticalMiniCard(modifier: Modifier, timeLost: String, description: String) {
    // The caller's modifier comes after shadow, background and border, so its padding falls inside
    // the rounded outline instead of outside it. IntrinsicSize.Max sets the column's height to the
    // largest intrinsic height of its content.
    Column(
        modifier = Modifier
            .height(IntrinsicSize.Max)
            .shadow(24.dp, RoundedCornerShape(12.dp), ambientColor = Color.Black, spotColor = Color.Black)
            .background(BTATheme.colors.cardBackground,RoundedCornerShape(12.dp))
            .border(1.dp, BTATheme.colors.primaryBackground, RoundedCornerShape(12.dp))
            .then(modifier)
    ) {
        Text(
            modifier = Modifier
                .padding(start = 8.dp, top = 8.dp),
            text = timeLost,
            style = BTATheme.typography.cardTitle,
            color = BTATheme.colors.primaryTextColor
        )

        // The fixed 12.sp replaces whatever font size the description style sets.
        Text(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            text = description,
            style = BTATheme.typography.description,
            fontSize = 12.sp,
            color = BTATheme.colors.primaryTextColor
        )
    }
}
