/*
 * Renders chart legends as a centered horizontal row or a vertical column, where each entry shows
 * a color dot, its label, its value and an optional percentage and description. Both group
 * composables pass each item, its index and the full list to LegendGroup, which holds the tap
 * logic. In the detail view a tap toggles the entry and writes the new flag back into the shared
 * LegendData, so sibling entries can see it. Every tap ends by reporting the label and the
 * resulting flag to the caller's onClicked.
 */
package com.zoho.crm.ziaprediction.ui.commons

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.zoho.crm.ziaprediction.data.chart.data.LegendData
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.getScreenHeight
import com.zoho.crm.ziaprediction.util.isDetailView

@Composable
fun HorizontalLegendGroup(data: List<LegendData>, onClicked: (String, Boolean) -> Unit) {
    LazyRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        itemsIndexed(data) { i, item ->
            LegendGroup(
                i,
                item,
                LegendOrientation.Horizontal,
                data,
                onClicked,
            )
        }
    }
}

@Composable
fun VerticalLegendGroup(data: List<LegendData>, onClicked: (String, Boolean) -> Unit) {
    // The column is at least 150 dp tall and at most the height that getScreenHeight() returns,
    // and its items are centered within that span.
    LazyColumn(
        Modifier
            .heightIn(150.dp, getScreenHeight()),
        verticalArrangement = Arrangement.Center
    ) {
        itemsIndexed(data) { i, item ->
            LegendGroup(
                i,
                item,
                LegendOrientation.Vertical,
                data,
                onClicked,
            )
        }
    }
}

@Composable
fun LegendGroup(
    index: Int,
    item: LegendData,
    orientation: LegendOrientation,
    data: List<LegendData>,
    onClicked: (String, Boolean) -> Unit,
) {
    // Local state is seeded from the item only on first composition; after that, the tap handler
    // below updates it and item.isEnabled together.
    val isEnabled = remember { mutableStateOf(item.isEnabled) }
    val isDetailView = isDetailView()

    Row(
        Modifier.fillMaxWidth()
    ) {
        // Disabled entries are drawn at 60% opacity.
        Legend(
            item,
            if (isEnabled.value) 1f else 0.6f
        ) {
            // Outside the detail view the flag is not changed, so onClicked receives the current
            // state as it is.
            var enable = isEnabled.value
            if (isDetailView) {
                if (enable) {
                    val enableData = mutableListOf<LegendData>()
                    // Counts the enabled entries from the shared list, which is why item.isEnabled
                    // is written directly below. Example: with three entries, two of them enabled,
                    // tapping an enabled one disables it because the count is 2; tapping the one
                    // still enabled then finds a count of 1, so it stays on and true is reported.
                    data.forEach { if (it.isEnabled) enableData.add(it) }
                    // The last enabled legend cannot be switched off
                    if (enableData.size != 1) {
                        item.isEnabled = false
                        enable = false
                    }
                } else {
                    item.isEnabled = true
                    enable = true
                }

                isEnabled.value = enable
            }

            onClicked(item.label, enable)
        }
        // Thin vertical dividers go between horizontal entries but not after the last one: with
        // three entries, dividers follow indexes 0 and 1.
        if (orientation == LegendOrientation.Horizontal && index != data.size - 1) {
            Box(
                Modifier
                    .height(50.dp)
                    .padding(4.dp)
                    .width(1.dp)
                    .background(ZiaPredictionTheme.colors.legendDividerBg)
                    .clipToBounds()
            )
        }
    }
}

@Composable
fun Legend(data: LegendData, alpha: Float, onClicked: () -> Unit) {
    // The whole column is one tap target, and alpha fades all of its content together.
    Column(
        Modifier
            .fillMaxWidth()
            .clickable { onClicked() }
            .padding(4.dp)
            .alpha(alpha),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(data.color)
            )
            Text(
                data.label,
                color = ZiaPredictionTheme.colors.primaryTextColor,
                modifier = Modifier.padding(start = 4.dp),
                fontWeight = FontWeight.Normal,
                style = ZiaPredictionTheme.typography.default
            )
        }

        // The 12 dp start padding lines the value rows up after the 8 dp dot and the 4 dp gap
        // before the label.
        Column(modifier = Modifier.padding(start = 12.dp)) {
            Text(
                data.value,
                color = ZiaPredictionTheme.colors.primaryTextColor,
                fontWeight = FontWeight.Medium,
                style = ZiaPredictionTheme.typography.default
            )
            // The percentage and description rows are added only when their values are non-null.
            data.percentage?.let {
                Text(
                    it,
                    color = ZiaPredictionTheme.colors.primaryTextColor,
                    fontWeight = FontWeight.Medium,
                    style = ZiaPredictionTheme.typography.default
                )
            }
            data.legendDescription?.let {
                Text(
                    it,
                    color = ZiaPredictionTheme.colors.primaryTextColor,
                    fontWeight = FontWeight.Medium,
                    style = ZiaPredictionTheme.typography.default
                )
            }
        }
    }
}
