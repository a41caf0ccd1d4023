package com.zoho.crm.analyticslibrary.client.configs

import android.content.res.Configuration
import android.content.Context
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.DefaultUIConfig.DefaultReportUiConfig
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.DefaultUIConfig.ReportsUiConfig
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.voc.ui.defaultUIConfig.DefaultVocDashboardUiConfig
import com.zoho.crm.analyticslibrary.voc.ui.defaultUIConfig.VocDashboardUiConfig

/**
 * Only onScreenChange has no default body, so implementers must supply it; every other member can
 * be left out.
 */
interface ZCRMAnalyticsSDKUIConfigs {


    fun onSystemThemeChange(context: Context): ((Configuration) -> Boolean)? {
        return null
    }

     fun onScreenChange(module: Module?, analyticsScreen: ZCRMAnalyticsScreen?)

    /**
     * This method can be used to build a custom toolbar in case of module level dashboard.
     * Default value is null.
     */
    fun getCustomDashboardToolbar(context: Context, module: Module):ZCRMAnalyticsToolBar? {
        return null;
    }

    /**
     * This method can be used to set the title of dashboards to custom . Default value is null
     */
    fun getDashboardsTitleLabel(context: Context, module: Module):String? {
        return null;
    }


    /**
     * The network bar, menu items, filters and icons all default to shown; the target meter
     * highlight line is the only default-off toggle.
     */
    fun shouldShowNetworkStatusBar()= true


    fun onAppToastMessageReceived(context: Context, message: String): Boolean {
        return false
    }

    /**
     * @param context
     * Invoked when user triggers the share report or clicks the share menu item
     * @return true if handled.
     */
    fun onShareComponentClicked(context: Context) :Boolean {
        // The default reports the share as handled.
        return true
    }

    /**
     * Nullable type, but the default is SPLIT_SCREEN rather than null.
     */
    val displayMode: DisplayMode?
        get() = DisplayMode.SPLIT_SCREEN

    /**
     * This method can be used to provide a custom progress bar resource. If null,
     * uses the default progress bar.
     */
    val customProgressBarRes: Int?
        get() = null

    /**
     * This method is used to determine whether the metrics drill down module filter view should be visible or not. Default is true.
     */
    fun shouldShowDashboardFilterView(module: Module): Boolean {
        return true
    }


    /**
     * This method is used to determine whether the ZCRM Analytics menu Items should be visible or not. Default is true.
     */
    fun shouldShowDefaultMenuItems(): Boolean {
        return true
    }
    /**
     * This method is used to determine whether the show data icon should be visible or not. Default is true.
     */
    fun shouldDisplayShowDataIcon(): Boolean {
        return true
    }

    /**
     * This method is used to determine whether the default report filter should be visible or not. Default is true.
     */
    fun shouldShowDefaultReportFilter(): Boolean {
        return true
    }

    fun shouldShowDefaultHomeDropDownView(): Boolean {
        return true
    }



    /**
     * By default the app does not reopen in its last activity state.
     */
    fun shouldAppOpenWithLastActivityState(context: Context):Boolean {
        return false
    }

    fun showDashboardsTitleInTablet(module: Module): Boolean {
        return true
    }

    fun shouldShowTargetMeterHighLighterLine():Boolean {
        return false
    }


    /**
     * Component and dashboard names both default to SemiBold.
     */
    fun getComponentNameStyle() = FontManager.Style.SemiBold

    fun getDashboardNameStyle()= FontManager.Style.SemiBold

    fun getReportsUiConfigs():ReportsUiConfig? {
        // The reports and VOC configs default to non-null instances, so returning null replaces
        // them rather than keeping the defaults.
        return DefaultReportUiConfig()
    }

    fun getVocDashboardUiConfigs(): VocDashboardUiConfig? {
        return DefaultVocDashboardUiConfig()
    }
    fun shouldModifyChartTabIconColor():Boolean {
        return true
    }

    /**
     * colors should be always in the format of hexa-decimal values like "#326BD8" with triple or six digit
     */
    fun getCustomChartColors(): List<String>?= null

    fun wrapRefreshInOverflowIcon() = true

    fun getCohortColorPalette(): List<String>?= null
}
