/*
 * Supplies the built-in header and row views as the default, replaceable VOC dashboard UI
 * configuration.
 */
package com.zoho.crm.analyticslibrary.voc.ui.defaultUIConfig

class DefaultVocDashboardUiConfig : VocDashboardUiConfig {
    
    override var vocDashboardHeaderItemView: VocDashboardHeaderItemView = DefaultVocDashBoardHeaderItemView()
    override var vocDashboardRowItemView: VocDashBoardRowItemView = DefaultVocDashboardRowItemView()

}
