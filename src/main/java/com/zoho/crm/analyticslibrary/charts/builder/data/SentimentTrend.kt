/*
 * Holds an overall count plus positive, neutral and negative counts.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

data class SentimentTrend(
    var overall:Int,
    var positive:Int,
    var neutral:Int,
    var negative:Int
    )
