/*
 * Gives each keyword entry's keyword text as its sort key when keyword data is ordered.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

internal object NeutralKeywordSelector : (SimpleKeywordData) -> Comparable<*> {
    override fun invoke(keywordData: SimpleKeywordData): Comparable<*> =
        keywordData.keyword
}
