/*
 * Callbacks for a competitor filter: apply, destruction carrying its state, and close.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

interface OnCompetitorActionListener {
    fun onApplyClicked(filterState: CompetitorFilterState)
    fun onDestroyCalled(filterState: CompetitorFilterState)
    fun onClosed()
}
