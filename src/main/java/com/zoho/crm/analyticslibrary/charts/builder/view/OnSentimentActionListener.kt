/*
 * Callbacks for a sentiment filter: apply, destruction carrying its state, and close.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

interface OnSentimentActionListener {
    fun onApplyClicked(filterState: SentimentFilterState)
    fun onDestroyCalled(filterState: SentimentFilterState)
    fun onClosed()
}
