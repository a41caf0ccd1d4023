/*
 * Holds the header and row view implementations that the VOC dashboard list uses.
 */
package com.zoho.crm.analyticslibrary.voc.ui.defaultUIConfig

interface VocDashboardUiConfig {
    var vocDashboardHeaderItemView: VocDashboardHeaderItemView
    var vocDashboardRowItemView: VocDashBoardRowItemView
}
