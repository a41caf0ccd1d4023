/*
 * Adds a RecyclerView's vertical scroll deltas to a shared IntRef that other objects read.
 */
package com.zoho.crm.forecasts.presentation.fragments

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

public class ForecastDetailScrollListener(
    private val scrolledY: Ref.IntRef
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // dy is negative when scrolling up, so the total is the net offset.
        scrolledY.element += dy
    }
}
