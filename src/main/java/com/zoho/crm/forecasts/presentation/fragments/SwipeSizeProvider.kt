/*
 * Reports the swipe-refresh view's measured width and height, which are both 0 until the view has
 * been measured.
 */
package com.zoho.crm.forecasts.presentation.fragments

internal class SwipeSizeProvider(private val fragment: ForecastDetailFragment) : () -> Pair<Int, Int> {

    override fun invoke(): Pair<Int, Int> {
        return fragment.binding.swipeToRefresh.measuredWidth to fragment.binding.swipeToRefresh.measuredHeight
    }

}
