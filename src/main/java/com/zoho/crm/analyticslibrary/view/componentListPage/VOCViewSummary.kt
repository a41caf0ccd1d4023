/*
 * Mutable summary of a VOC view held as strings; the plain text fields start as "-" so an unset
 * value shows a dash, while grouping and both criteria patterns stay null until set.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

class VOCViewSummary {
    var title:String = "-"
    var subTitle:String = "-"
    var description:String = "-"
    var channels:String = "-"
    var dataType:String = "-"
    var module:String = "-"
    var timeframe:String = "-"
    var keywordsExcluded:String = "-"
    var grouping:String? = null
    var emailCriteriaPattern: String?  = null
    var additionalCriteriaPattern: String? = null
    /**
     * The lists start empty rather than null, so callers can add items without creating them.
     */
    var zohoSurveyPreferences:ArrayList<String> = ArrayList()
    var emailPreferences:ArrayList<String> = ArrayList()
    var additionalCriteria:ArrayList<String> = ArrayList()
}
