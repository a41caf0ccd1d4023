/*
 * Refreshes one adapter item with payload 1 at position first + second + 1; for example, (2, 3)
 * updates item 6.
 */
package com.zoho.crm.forecasts.presentation.fragments

internal class ItemChangeCollector(private val fragment: ForecastDetailFragment) {

    suspend operator fun invoke(indexPair: Pair<Int, Int>) {
        fragment.adapter.notifyItemChanged(indexPair.first + indexPair.second + 1, 1)
    }

}
