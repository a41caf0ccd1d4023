package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlin.math.max

@Composable
fun StaggeredGridColumn(
    modifier: Modifier = Modifier.padding(8.dp),
    columns: Int = 1,
    content: @Composable () -> Unit,
) {
    // Rebuilt only when columns changes. Columns must be at least 1 whenever there are children,
    // because index % 0 throws.
    val dbMeasurePolicy = remember(columns) { object : MeasurePolicy {
        override fun MeasureScope.measure(
            measurables: List<Measurable>,
            constraints: Constraints
        ): MeasureResult {

            // Items go to the columns in turn; a column is as wide as its widest item.
            val columnWidths = IntArray(columns) { 0 }
            val columnHeights = IntArray(columns) { 0 }
            // Each child gets the parent's full constraints, so one child may be as wide as the
            // whole layout. The sum is clamped only afterwards.
            val placeables = measurables.mapIndexed { index, measurable ->
                measurable.measure(
                    constraints = constraints
                ).also { placeable ->

                    val column = index % columns
                    columnHeights[column] += placeable.height
                    columnWidths[column] = max(columnWidths[column], placeable.width)
                }
            }
            // Tallest column, clamped. With 2 columns and heights 10, 20, 30, column 0 holds 40
            // and column 1 holds 20, giving 40.
            val maxHeight = columnHeights.maxOrNull()?.coerceIn(
                constraints.minHeight..constraints.maxHeight
            ) ?: constraints.minHeight

            val totalWidth = columnWidths.sum().coerceIn(
                constraints.minWidth..constraints.maxWidth
            )

            val columnOffsets = IntArray(columns) { 0 }
            for (i in 1 until columns) {
                // Widths 50, 80, 60 give offsets 0, 50, 130.
                columnOffsets[i] = columnOffsets[i - 1] + columnWidths[i - 1]
            }

            return layout(totalWidth, maxHeight) {
                val columnY = IntArray(columns) { 0 }
                placeables.forEachIndexed { index, placeable ->
                    val column = index % columns
                    // Placement mirrors x in right-to-left layouts.
                    placeable.placeRelative(
                        x = columnOffsets[column],
                        y = columnY[column]
                    )
                    columnY[column] += placeable.height
                }
            }

        }
    } }

    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = dbMeasurePolicy,
    )
}
