/*
 * Holds a card's competitor and sentiment filter choices as a Parcelable, so they can be saved and
 * restored. It keeps the full competitor list apart from the current ones and from an optional
 * in-progress selection.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

import android.os.Parcelable
import com.zoho.crm.analyticslibrary.adaptor.SentimentCardState
import com.zoho.crm.analyticslibrary.data.CommonUtils
import kotlinx.parcelize.Parcelize

/**
 * Both InSelection fields start null, the card state starts collapsed, and recyclerViewState can
 * carry a saved list state.
 */
@Parcelize
data class CompetitorFilterState(
    var currentSentiment: CommonUtils.Companion.SentimentFilter,
    var sentimentInSelection: CommonUtils.Companion.SentimentFilter? = null,
    val competitors: ArrayList<String>,
    var currentCompetitors: ArrayList<String>,
    var competitorsInSelection: ArrayList<String>? = null,
    var sentimentCardState: SentimentCardState = SentimentCardState.COLLAPSED,
    var recyclerViewState: Parcelable? = null): Parcelable
