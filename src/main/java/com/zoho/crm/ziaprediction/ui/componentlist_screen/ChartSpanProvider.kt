/*
 * Looks up the item at an index and casts the span function's result to StaggeredGridItemSpan,
 * throwing if it returns anything else.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

class ChartSpanProvider(
    private val span: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(i: Int): StaggeredGridItemSpan {
        return span.invoke(items[i]) as StaggeredGridItemSpan
    }
}
