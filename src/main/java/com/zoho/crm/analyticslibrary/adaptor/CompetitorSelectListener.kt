/*
 * Callbacks a filter adapter fires when the sentiment choice, a competitor checkbox or the
 * sentiment card's expanded state changes.
 */
package com.zoho.crm.analyticslibrary.adaptor

import com.zoho.crm.analyticslibrary.data.CommonUtils

interface CompetitorSelectListener {
    fun onSentimentSelected(selectedSentiment: CommonUtils.Companion.SentimentFilter)
    fun onCompetitorSelected(competitor: String)
    fun onCompetitorDeSelected(competitor: String)
    fun onSentimentCardStateChanged(state: SentimentCardState)
}
