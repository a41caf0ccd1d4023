/*
 * Lays out measured items in a fixed number of columns, assigned round-robin by index, stacking
 * each item under the previous one in its column at that column's x offset.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.ui.layout.Placeable

internal class StaggeredGridPlacement(
    private val columns: Int,
    private val placables: List<Placeable>,
    private val colX: IntArray
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        // These are the running bottom edges of the columns, rebuilt on each placement pass so
        // heights from earlier passes don't accumulate.
        val colY = IntArray(columns) { 0 }
        placables.forEachIndexed { index, placeable ->
            val column = index % columns
            with(placementScope) {
                placeable.placeRelative(
                    colX[column],
                    colY[column]
                )
            }

            // For example, with 2 columns items 0 and 2 share column 0, so item 2 is placed at y
            // equal to item 0's height.
            colY[column] += placeable.height
        }
    }
}
