/*
 * Kotlin extension helpers. They read a string resource in a chosen locale, give the immersive
 * full-screen system UI flag set, empty the files out of a directory tree, capture an activity's
 * window as a bitmap, and map analytics screen events to "ACTION-SCREEN" tracking names. The
 * Fragment variants forward to the Context versions through requireContext, so they must only be
 * called while the fragment is attached.
 */
@file:JvmName("CommonUtilsKt")

package com.zoho.crm.analyticsstudio.data

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.View

import androidx.core.view.drawToBitmap
import androidx.fragment.app.Fragment

import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents

import java.io.File
import java.util.Locale

fun Context.getStringWithLocale(id: Int, locale: Locale): String {
    var conf: Configuration = resources.configuration
    // The configuration is copied before setLocale, because setLocale changes the object it is
    // called on; editing the original would switch the locale of this context's live resources
    // too.
    conf = Configuration(conf)
    conf.setLocale(locale)
    // The locale applies only to the new context made here, so the receiver keeps its own
    // language. If no resources exist for the requested locale, normal Android fallback returns
    // the default value.
    val localizedContext = createConfigurationContext(conf)
    return localizedContext.resources.getString(id)
}
/**
 * This throws IllegalStateException when the fragment is detached, because requireContext has no
 * context to give.
 */
fun Fragment.getStringWithLocale(id: Int,  locale: Locale) = requireContext().getStringWithLocale(id, locale)

/**
 * The application context of the fragment's host; requireContext throws if it is not attached.
 */
fun Fragment.getApplicationContext(): Context = requireContext().applicationContext

val Context.FULL_SCREEN_LAYOUT: Int
        get() {
            // These are flags for View.setSystemUiVisibility. The content is laid out as if the
            // status and navigation bars were absent, both bars are hidden, and the remaining bar
            // icons are dimmed. The sticky immersive flag lets a swipe show the bars briefly,
            // after which they hide again without the flags being reset.
            return (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

// Deletes the files inside this directory tree; the directories themselves are kept
fun File.deleteRecursively() {
    // A receiver that is a plain file or does not exist is left untouched.
    if (isDirectory) {
        // listFiles returns null on an I/O error, and then this level is skipped without deleting
        // anything.
        listFiles()?.forEach { file ->
            if (file.isDirectory) {
                // Recursing into each subdirectory removes files at any depth. For example,
                // dir/a.txt and dir/sub/b.txt are both deleted, while dir and dir/sub remain as
                // empty directories.
                file.deleteRecursively()
            } else {
                file.delete()
            }
        }
    }
}

fun Activity.getActivityScreenShot(): Bitmap {
    // The root of the decor view covers the whole window, including the system bar areas, not just
    // the activity's content view.
    val view: View = this.window.decorView.rootView
    // drawToBitmap throws IllegalStateException if the view has not been laid out yet. ARGB_8888
    // uses 4 bytes per pixel, so a 1080x2400 window takes about 10.4 MB.
    val bitmap = view.drawToBitmap(Bitmap.Config.ARGB_8888)
    return bitmap
}

val ZCRMAnalyticsScreenEvents.appticsEvent: String
    get() {
    // The when is used as an expression with no else branch, so it only compiles if every event
    // subtype is covered; a new event type needs its own branch here. Each result is the action in
    // upper snake case, a hyphen, and the screen group, e.g. Home.Refresh gives "REFRESH-HOME".
    // Object events are matched by equality.
    return when (this) {
        ZCRMAnalyticsScreenEvents.Home.Recompute -> "RECOMPUTE-HOME"
        ZCRMAnalyticsScreenEvents.Home.Refresh -> "REFRESH-HOME"
        ZCRMAnalyticsScreenEvents.Home.TitleTapped -> "TITLE_TAPPED-HOME"
        ZCRMAnalyticsScreenEvents.Home.ComponentSearch -> "COMPONENT_SEARCH-HOME"
        ZCRMAnalyticsScreenEvents.Home.ComponentOpenedFromSearch -> "COMPONENT_OPENED_FROM_SEARCH-HOME"
        ZCRMAnalyticsScreenEvents.Home.CustomViewRefresh -> "CUSTOM_VIEW_REFRESH-HOME"
        ZCRMAnalyticsScreenEvents.Home.CustomViewFilterChange -> "CUSTOM_VIEW_FILTER_CHANGE-HOME"
        ZCRMAnalyticsScreenEvents.Home.CustomViewTableSort -> "CUSTOM_VIEW_TABLE_SORT-HOME"
        ZCRMAnalyticsScreenEvents.Home.CustomViewTableScrollToTop -> "CUSTOM_VIEW_TABLE_SCROLL_TO_TOP-HOME"
        ZCRMAnalyticsScreenEvents.Home.CustomViewTableDeeplinkRecord -> "CUSTOM_VIEW_TABLE_DEEPLINK_RECORD-HOME"
        // Here the literal splits the word, so HomepageSelection becomes
        // "HOME_PAGE_SELECTION-HOME" rather than a direct copy of the type name.
        ZCRMAnalyticsScreenEvents.Home.HomepageSelection -> "HOME_PAGE_SELECTION-HOME"
        ZCRMAnalyticsScreenEvents.Analytics.CollapseDashboards -> "COLLAPSE_DASHBOARDS-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.ExpandDashboards -> "EXPAND_DASHBOARDS-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.DashboardListRefresh -> "DASHBOARD_LIST_REFRESH-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.DashboardSearch -> "DASHBOARD_SEARCH-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.DashboardOpenedFromSearch -> "DASHBOARD_OPENED_FROM_SEARCH-ANALYTICS"
        is ZCRMAnalyticsScreenEvents.Analytics.DashboardListFilterChange -> "DASHBOARD_LIST_FILTER_CHANGE-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.DashboardRecompute -> "DASHBOARD_RECOMPUTE-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.DashboardRefresh -> "DASHBOARD_REFRESH-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.ComponentSearch -> "COMPONENT_SEARCH-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.ComponentOpenedFromSearch -> "COMPONENT_OPENED_FROM_SEARCH-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.TitleTapped -> "TITLE_TAPPED-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.ComponentRecompute -> "COMPONENT_RECOMPUTE-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.DeeplinkRecord -> "DEEPLINK_RECORD-ANALYTICS"
        is ZCRMAnalyticsScreenEvents.Analytics.ComponentViewTypeChange -> "COMPONENT_VIEW_TYPE_CHANGE-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.ComponentShare -> "COMPONENT_SHARE-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.ComponentFromZia -> "COMPONENT_FROM_ZIA-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.OpenShowDataCard -> "OPEN_SHOW_DATA_CARD-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.Drilldown -> "DRILLDOWN-ANALYTICS"
        ZCRMAnalyticsScreenEvents.Analytics.ReportsTableScrollToTop -> "REPORTS_TABLE_SCROLL_TO_TOP-ANALYTICS"
        // VoC events reuse some action names from Analytics; only the "-VOC" suffix tells them
        // apart, e.g. "COLLAPSE_DASHBOARDS-VOC" versus "COLLAPSE_DASHBOARDS-ANALYTICS".
        ZCRMAnalyticsScreenEvents.VoC.CollapseDashboards -> "COLLAPSE_DASHBOARDS-VOC"
        ZCRMAnalyticsScreenEvents.VoC.ExpandDashboards -> "EXPAND_DASHBOARDS-VOC"
        ZCRMAnalyticsScreenEvents.VoC.DashboardListRefresh -> "DASHBOARD_LIST_REFRESH-VOC"
        ZCRMAnalyticsScreenEvents.VoC.DashboardRefresh -> "DASHBOARD_REFRESH-VOC"
        ZCRMAnalyticsScreenEvents.VoC.ComponentSearch -> "COMPONENT_SEARCH-VOC"
        ZCRMAnalyticsScreenEvents.VoC.ComponentOpenedFromSearch -> "COMPONENT_OPENED_FROM_SEARCH-VOC"
        ZCRMAnalyticsScreenEvents.VoC.TitleTapped -> "TITLE_TAPPED-VOC"
        ZCRMAnalyticsScreenEvents.VoC.TableSort -> "TABLE_SORT-VOC"
        ZCRMAnalyticsScreenEvents.VoC.TableScrollToTop -> "TABLE_SCROLL_TO_TOP-VOC"
        ZCRMAnalyticsScreenEvents.VoC.TableFilterChange -> "TABLE_FILTER_CHANGE-VOC"
        ZCRMAnalyticsScreenEvents.VoC.ViewSummary -> "VIEW_SUMMARY-VOC"
        ZCRMAnalyticsScreenEvents.VoC.FilterOption -> "FILTER_OPTION-VOC"
        ZCRMAnalyticsScreenEvents.VoC.ToggleFilter -> "TOGGLE_FILTER-VOC"
        ZCRMAnalyticsScreenEvents.VoC.SortByCompetitor -> "SORT_BY_COMPETITOR-VOC"
        ZCRMAnalyticsScreenEvents.VoC.ComponentCardChangeFilter -> "COMPONENT_CARD_CHANGE_FILTER-VOC"
        ZCRMAnalyticsScreenEvents.VoC.ComponentFilterChange -> "COMPONENT_FILTER_CHANGE-VOC"
        ZCRMAnalyticsScreenEvents.VoC.ApplyFilter -> "APPLY_FILTER-VOC"
        ZCRMAnalyticsScreenEvents.VoC.OpenShowDataCard -> "OPEN_SHOW_DATA_CARD-VOC"
        ZCRMAnalyticsScreenEvents.VoC.ShowMoreClicked -> "SHOW_MORE_CLICKED-VOC"
        ZCRMAnalyticsScreenEvents.VoC.DashboardRecompute -> "DASHBOARD_RECOMPUTE-VOC"
        // Reports events follow the same pattern: DrilldownChart gives "DRILLDOWN_CHART-REPORTS".
        ZCRMAnalyticsScreenEvents.Reports.DrilldownChart -> "DRILLDOWN_CHART-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.DrilldownDataTable -> "DRILLDOWN_DATA_TABLE-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.DrilldownFooterTable -> "DRILLDOWN_FOOTER_TABLE-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.ExportTable -> "EXPORT_TABLE-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.FilterAllReports -> "FILTER_ALL_REPORTS-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.FilterFavReports -> "FILTER_FAV_REPORTS-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.FilterMyReports -> "FILTER_MY_REPORTS-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.FilterRecentReports -> "FILTER_RECENT_REPORTS-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.FilterSharedReports -> "FILTER_SHARED_REPORTS-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.FolderRefresh -> "FOLDER_REFRESH-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.FolderSearch -> "FOLDER_SEARCH-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.ReportMetaRefresh -> "REPORT_META_REFRESH-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.ReportMetaSearch -> "REPORT_META_SEARCH-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.ReportRefresh -> "REPORT_REFRESH-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.ReportTableSwitch -> "REPORT_TABLE_SWITCH-REPORTS"
        ZCRMAnalyticsScreenEvents.Reports.SendMail -> "SEND_MAIL-REPORTS"
        is ZCRMAnalyticsScreenEvents.Forecast.ForecastListFilterChange -> "LIST_FILTER_CHANGE-FORECAST"
        ZCRMAnalyticsScreenEvents.Forecast.ForecastPreviewRefresh -> "PREVIEW_REFRESH-FORECAST"
        ZCRMAnalyticsScreenEvents.Forecast.ForecastListRefresh -> "LIST_REFRESH-FORECAST"
        ZCRMAnalyticsScreenEvents.Forecast.ForecastDetailRefresh -> "DETAIL_REFRESH-FORECAST"
        ZCRMAnalyticsScreenEvents.Forecast.ForecastHierarchyRefresh -> "HIERARCHY_REFRESH-FORECAST"
        ZCRMAnalyticsScreenEvents.Forecast.ViewMoreClicked -> "VIEW_MORE_CLICKED-FORECAST"
        is ZCRMAnalyticsScreenEvents.Forecast.ViewFullHierarchy -> "VIEW_FULL_HIERARCHY-FORECAST"
        ZCRMAnalyticsScreenEvents.Forecast.PreviewRowClicked -> "PREVIEW_ROW_CLICKED-FORECAST"
        is ZCRMAnalyticsScreenEvents.Forecast.ForecastInfoClicked -> "INFO_CLICKED-FORECAST"
        is ZCRMAnalyticsScreenEvents.Forecast.OpenDealsListPage -> "OPEN_DEALS_LIST_PAGE-FORECAST"
        is ZCRMAnalyticsScreenEvents.Forecast.OnChartFilterChange -> "ON_CHART_FILTER_CHANGE-FORECAST"
        ZCRMAnalyticsScreenEvents.Forecast.OnPredictionEntityClicked -> "ON_PREDICTION_ENTITY_CLICKED-FORECAST"
        ZCRMAnalyticsScreenEvents.Forecast.DealListForecastCategoryChange -> "DEAL_LIST_FORECAST_CATEGORY_CHANGE-FORECAST"
        // The literal shortens the action, so OnRecordDeepLinking gives
        // "ON_RECORD_DEEP_LINK-FORECAST". The strings are written by hand, so renaming a subtype
        // leaves its tracking name unchanged.
        ZCRMAnalyticsScreenEvents.Forecast.OnRecordDeepLinking -> "ON_RECORD_DEEP_LINK-FORECAST"
    }
    }
