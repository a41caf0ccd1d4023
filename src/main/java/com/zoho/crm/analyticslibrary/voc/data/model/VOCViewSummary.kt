/*
 * Holds text describing a VOC view's configuration; each String field starts as "-", so an unset
 * value reads as a dash rather than as empty text.
 */
package com.zoho.crm.analyticslibrary.voc.data.model

import java.util.ArrayList

class VOCViewSummary {
    var title: String = "-"
    var subTitle: String = "-"
    var description: String = "-"
    var channels: String = "-"
    var dataType: String = "-"
    var module: String = "-"
    var timeframe: String = "-"
    var grouping: String = "-"
    var keywordsExcluded: String = "-"
    var zohoSurveyPreferences: String = "-"
    var socialPreference: String = "-"
    /**
     * Nullable, unlike the String fields, so null here means no pattern was set.
     */
    var emailCriteriaPattern: CharSequence? = null
    /**
     * Lists start empty rather than null, so callers can add to or iterate them without a null
     * check.
     */
    var emailPreferences: ArrayList<CharSequence> = arrayListOf()
    var additionalCriteria: ArrayList<CharSequence> = arrayListOf()
    var additionalCriteriaPattern: CharSequence? = null
    var isForecastAnalysisDashboard = false
    var forecastName: String? = null
    var isSurveyComparisonDashboard = false
}
