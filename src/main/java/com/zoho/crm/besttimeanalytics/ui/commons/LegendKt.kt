/*
 * Draws chart legends as a centered row or a bounded column, each entry showing a colored dot, a
 * label, a value and an optional percentage. Both group functions pass every item to LegendGroup
 * along with the whole list. LegendGroup keeps each entry's enabled state and, in detailed view,
 * decides whether a tap may toggle it. Legend draws the entry and is clickable only in detailed
 * view. A toggle writes isEnabled back into the shared LegendData object, so later taps on sibling
 * entries count it, and then reports the label and the resulting state through onClicked.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zoho.crm.besttimeanalytics.data.chartdata.LegendData
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.ui.theme.LocalComponentViewType
import com.zoho.crm.besttimeanalytics.util.ComponentViewType
import com.zoho.crm.besttimeanalytics.util.getScreenHeight

/**
 * Lays the legends out side by side. The full list is passed to each entry so it can skip the
 * divider after the last item and count its siblings when toggled.
 */
@Composable
fun HorizontalLegendGroup(
    data: List<LegendData>,
    onClicked: (label: String, isEnabled: Boolean) -> Unit
)
{

    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center
    ){
        itemsIndexed(data){ index, item ->
            LegendGroup(index = index, item = item, LegendOrientation.Horizontal, data = data, onClicked = onClicked)
        }
    }
}

@Composable
fun VerticalLegendGroup(
    data: List<LegendData>,
    onClicked: (label: String, isEnabled: Boolean) -> Unit

)
{

    // The list is at least 150.dp tall and no taller than the value from getScreenHeight(). Longer
    // lists scroll inside that bound.
    LazyColumn(
        modifier = Modifier.heightIn(min = 150.dp, max = getScreenHeight()),
        verticalArrangement = Arrangement.Center
    ){
        itemsIndexed(data){ index, item ->
            LegendGroup(index = index, item = item, LegendOrientation.Vertical, data = data, onClicked = onClicked)
        }
    }
}

/**
 * Handles one entry's toggle rules and, in horizontal mode only, draws a divider after it.
 */
@Composable
fun LegendGroup(
    index: Int,
    item: LegendData,
    orientation: LegendOrientation,
    data: List<LegendData>,
    onClicked: (label: String, isEnabled: Boolean) -> Unit
)
{
    // The state is seeded from item.isEnabled on first composition and has no key, so it is not
    // re-read from the item afterwards.
    var isEnabled by remember { mutableStateOf(item.isEnabled) }
    val type = LocalComponentViewType.current
    Row(
        modifier = Modifier.fillMaxWidth()
    ) {

        // A disabled entry is drawn at 60% opacity.
        Legend(data = item, alpha = if (isEnabled) 1.0f else 0.6f) {

            if (type == ComponentViewType.DetailedView) {
                // A legend stays enabled while it is the only enabled or the only sufficient one
                isEnabled = if (isEnabled) {
                    // This reads isEnabled from the shared LegendData objects, so it reflects
                    // earlier toggles on other entries because those toggles write to
                    // item.isEnabled.
                    val enabledLegend = data.filter {
                        it.isEnabled
                    }
                    if (enabledLegend.size == 1) {
                        isEnabled
                    } else {
                        // Counts the items with isDataSufficient. If exactly one has that flag and
                        // it is this legend, disabling is refused.
                        val insufficientLegend = data.filter {
                            it.isDataSufficient
                        }
                        // For example, suppose two entries are enabled and only this one has
                        // isDataSufficient. Then enabledLegend.size is 2 and the sufficient count
                        // is 1, so the entry stays enabled and onClicked receives true.
                        if (insufficientLegend.size == 1 && item.isDataSufficient) {
                            isEnabled
                        } else {
                            // The shared object is updated as well as the local state, so sibling
                            // entries see one fewer enabled item when they count.
                            item.isEnabled = false
                            !isEnabled
                        }
                    }
                } else {
                    item.isEnabled = true
                    !isEnabled
                }

            }
            // This runs on every tap, including refused ones, which report the unchanged true
            // state.
            onClicked(item.label, isEnabled)
        }

        if (orientation == LegendOrientation.Horizontal) {
            // A divider is drawn between neighbours only, never after the final item.
            if (index != data.size - 1) {
                // Padding is applied after the 80.dp height, so the 1.dp colored line is shortened
                // by extraSmall at the top and bottom.
                Box(
                    modifier = Modifier.height(80.dp)
                        .padding(BTATheme.padding.extraSmall)
                        .width(1.dp)
                        .background(BTATheme.colors.legendDividerBg)
                        .clipToBounds()
                )
            }
        }
    }
}

@Composable
fun Legend(
    data: LegendData,
    alpha: Float,
    onClicked: () -> Unit
)
{
    val interactionSource = remember { MutableInteractionSource() }

    val isDetailed = LocalComponentViewType.current == ComponentViewType.DetailedView

    // Because clickable comes before padding, the padded margin also responds to taps. The alpha
    // applies to the whole entry.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                enabled = isDetailed,
                interactionSource = interactionSource,
                indication = null, // Optional: To remove the default ripple effect
                onClick = {
                    onClicked()  // Call the click function
                }
            )
            .padding(BTATheme.padding.small)
            .alpha(alpha),
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        Row (
            verticalAlignment = Alignment.Top
        ) {
            // The top padding lowers the dot so it lines up with the label's first line rather
            // than the row's top edge.
            Box(
                modifier = Modifier
                    .padding(top = BTATheme.padding.extraSmall)
                    .size(BTATheme.padding.medium)
                    .clip(CircleShape)
                    .background(data.color)
            )
            Text(
                modifier = Modifier
                    .padding(start = BTATheme.padding.extraSmall),
                text = data.label,
                style = BTATheme.typography.default,
                color = BTATheme.colors.primaryTextColor,
                fontWeight = FontWeight.Normal
            )
        }

        Row(
            modifier = Modifier.padding(start = BTATheme.padding.large)
        ) {

            Text(
                text = data.value,
                style = BTATheme.typography.default,
                color = BTATheme.colors.primaryTextColor,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(
                modifier = Modifier.padding(BTATheme.padding.small)
            )
            // The percentage text and its parentheses are shown only when percentage is not null.
            data.percentage?.let { percentage ->
                Text(
                    text = "( $percentage )",
                    style = BTATheme.typography.default,
                    color = BTATheme.colors.primaryTextColor,
                    fontWeight = FontWeight.SemiBold

                )
            }
        }
    }
}
