/*
 * Gives each keyword entry's keyword text as the key used to sort keyword data.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

internal object FirstKeywordSelector : (SimpleKeywordData) -> Comparable<*> {
    override fun invoke(keywordData: SimpleKeywordData): Comparable<*> =
        keywordData.keyword
}
