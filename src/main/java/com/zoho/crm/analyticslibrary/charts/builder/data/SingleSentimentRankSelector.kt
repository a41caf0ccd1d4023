/*
 * Gives each keyword entry's sentiment rank for the single filter value given at construction, as
 * a sort key.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

internal class SingleSentimentRankSelector(private val filterValue: String) :
    (SimpleKeywordData) -> Comparable<*> {

        override fun invoke(keywordData: SimpleKeywordData): Comparable<*> =
            keywordData.getSentimentRankBasedOn(filterValue)
}
