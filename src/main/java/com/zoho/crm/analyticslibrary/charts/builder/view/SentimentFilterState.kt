/*
 * Parcelable sentiment filter state: the current sentiment, an optional in-progress selection that
 * starts null, and an apply-button flag that defaults to true.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

import android.os.Parcelable
import com.zoho.crm.analyticslibrary.data.CommonUtils
import kotlinx.parcelize.Parcelize

@Parcelize
data class SentimentFilterState(
    var currentSentiment: CommonUtils.Companion.SentimentFilter,
    var lastApplyButtonState: Boolean = true,
    var sentimentInSelection: CommonUtils.Companion.SentimentFilter? = null): Parcelable
