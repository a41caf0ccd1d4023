/*
 * Gives each keyword entry's sentiment rank for the filter value fixed at construction, for use as
 * a sort key.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

internal class SecondSentimentRankSelector(
    private val secondFilterValue: String
) : (SimpleKeywordData) -> Comparable<*> {

    override fun invoke(keywordData: SimpleKeywordData): Comparable<*> =
        keywordData.getSentimentRankBasedOn(secondFilterValue)
}
