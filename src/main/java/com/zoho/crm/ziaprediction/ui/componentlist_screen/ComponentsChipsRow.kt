/*
 * Draws the dataset filter chips as a full-width, horizontally scrolling row. ComponentsChipsRow
 * places one ComponentFilterButton per PredictionDataSet and passes a tapped chip's dataset on to
 * onOptionSelect. Each chip reads item.isSelected.value while composing to choose between accent
 * and card colours, so the highlight changes only when something else updates that value.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import java.util.ArrayList

/**
 * With the default empty list the row keeps its width and background but shows no chips; with no
 * onOptionSelect, taps do nothing.
 */
@Composable
internal fun ComponentsChipsRow(
    items: List<PredictionDataSet> = ArrayList(),
    onOptionSelect: OnOptionSelect? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ZiaPredictionTheme.colors.predictionBackgroundColor)
    ) {
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp, horizontal = 8.dp),
            contentPadding = PaddingValues(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Chips are keyed by position, so a chip's state follows its index, not its dataset.
            items(items.size, {
                it
            }) {
                // Inside onClick, it is the dataset ComponentFilterButton hands back, shadowing
                // the index it of this item lambda.
                ComponentFilterButton(
                    item = items[it],
                    onClick = {onOptionSelect?.invoke(it)}
                )
            }
        }
    }
}

@Composable
internal fun ComponentFilterButton(
    item: PredictionDataSet,
    onClick: DataClickListener? = null
) {
    // Modifier order matters: clip comes before background so the fill is rounded, and clickable
    // comes before padding so the padded area also takes taps.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))

            .background(
                if (item.isSelected.value)
                    ZiaPredictionTheme.colors.accentColor
                else
                    ZiaPredictionTheme.colors.cardColor
            ).clickable {
                // With no onClick, the chip still takes clicks but does nothing.
                onClick?.invoke(item)
            }.padding(vertical = 3.dp, horizontal = 10.dp)) {
        // A null componentSubType gives empty text, leaving a chip made of padding only.
        Text(
            text = item.componentSubType ?: "",
            style = TextStyle(
                color = if (item.isSelected.value)
                    ZiaPredictionTheme.colors.textColor
                else
                    ZiaPredictionTheme.colors.cardTextColor,
                fontSize = 12.sp,
            ),
        )
    }
}

