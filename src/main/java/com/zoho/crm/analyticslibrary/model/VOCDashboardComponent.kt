/*
 * Holds the display settings of a dashboard component built on BaseComponent. Palette, basis and
 * grouping start as UNHANDLED, text fields start empty, and dates use an abbreviated
 * month-day-year pattern.
 */
package com.zoho.crm.analyticslibrary.model

import com.zoho.crm.sdk.android.common.CommonUtil

class VOCDashboardComponent(): BaseComponent() {
    var visualizationColorPalette =  CommonUtil.Voc.ColorPalette.UNHANDLED
    var basedOn = CommonUtil.Voc.BasedOn.UNHANDLED
    var grouping = CommonUtil.Voc.Grouping.UNHANDLED
    var timeRange = ""
    var isExpanded = false
    var dateFormat = "MMM dd, yyyy"
    var description = ""
    var surveyCommonQuestion :String? =null
    var parentComponentName = ""
    var currentModuleName = ""
    var currentModuleSingularName = ""
    var dealModuleName = ""

}
