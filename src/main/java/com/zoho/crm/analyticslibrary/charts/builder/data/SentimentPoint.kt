/*
 * Pairs a sentiment label with a chart point, and can carry the survey name and keyword details
 * behind that point. equals and hashCode use only sentiment and point, so the two optional fields
 * can change without altering equality.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

import chart.render.PointD as Point

data class SentimentPoint(val sentiment: String, val point: Point) {

    var surveyName: String? = null
    var keywordDetails: KeywordInfo? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SentimentPoint) return false
        if (sentiment != other.sentiment) return false
        if (point != other.point) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sentiment.hashCode()
        result = 31 * result + point.hashCode()
        return result
    }

    override fun toString(): String {
        return "SentimentPoint: $sentiment, $point, $surveyName, $keywordDetails"
    }
}
