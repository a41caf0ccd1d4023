/*
 * Tallies one keyword's sentiment counts, both overall and per survey, plus a point to plot it at.
 * The per-survey maps are LinkedHashMaps, so they iterate in insertion order. equals and hashCode
 * use only keyword, so changing the counts or the point never changes its identity in a set or
 * map.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

import chart.render.PointD as Point

data class KeywordInfo(val keyword: String) {
    var totalCount: Int = 0
    var positiveCount: Int = 0
    var neutralCount: Int = 0
    var negativeCount: Int = 0
    var surveyVsPositiveCount = LinkedHashMap<String, Int>()
    var surveyVsNeutralCount = LinkedHashMap<String, Int>()
    var surveyVsNegativeCount = LinkedHashMap<String, Int>()
    var surveys = ArrayList<String>()

    var point = Point(0.0, 0.0)

    override fun equals(other: Any?): Boolean {
        if (other is KeywordInfo) {
            return (other.keyword == keyword)
        }
        return false
    }

    override fun hashCode(): Int {
        return keyword.hashCode()
    }

    override fun toString(): String {
        return "KeywordInfo: $keyword, $totalCount, $positiveCount, $neutralCount, $negativeCount, $surveyVsPositiveCount, $surveyVsNeutralCount, $surveyVsNegativeCount"
    }
}
