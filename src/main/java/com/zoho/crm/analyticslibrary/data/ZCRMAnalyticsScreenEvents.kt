/*
 * Models each analytics screen event as a type in a sealed hierarchy, with one sealed group per
 * screen, so the compiler can check a `when` over a group for exhaustiveness. Events that carry no
 * data are singleton objects whose customProperties is null. Events that carry data are classes
 * whose constructor requires a non-null HashMap and passes it up to the root. Every event's
 * toString gives the simple name of its runtime class.
 */
package com.zoho.crm.analyticslibrary.data

/**
 * Screen events of the analytics library, grouped by the screen they come from.
 * Each event may carry optional custom properties.
 */
sealed class ZCRMAnalyticsScreenEvents(
    val customProperties: HashMap<String, Any>? = null
) {
    /**
     * Reads the runtime class, so a nested object such as Reports.SendMail prints as SendMail,
     * without its group name. Analytics.ComponentSearch, VoC.ComponentSearch and
     * Home.ComponentSearch therefore all give the same string, ComponentSearch.
     */
    override fun toString(): String {
        return this::class.java.simpleName
    }

    /**
     * This group forwards an optional map, so its two class members can carry properties while its
     * objects keep the null default.
     */
    sealed class Analytics(
        customProperties: HashMap<String, Any>? = null
    ) : ZCRMAnalyticsScreenEvents(customProperties) {

        /**
         * Returns the same value as the inherited root version, since both read the runtime class.
         */
        override fun toString(): String {
            return this::class.java.simpleName
        }

        /**
         * Each object here is a single shared instance, so every use of DeeplinkRecord refers to
         * the same event with null properties.
         */
        object DeeplinkRecord : Analytics()
        object DashboardOpenedFromSearch : Analytics()
        object OpenShowDataCard : Analytics()
        object DashboardRefresh : Analytics()
        object DashboardSearch : Analytics()
        object ComponentSearch : Analytics()
        object ComponentOpenedFromSearch : Analytics()
        /**
         * A new instance is built for each event. The constructor stores the given map itself
         * rather than a copy.
         */
        class ComponentViewTypeChange(customProperties: HashMap<String, Any>)
            : Analytics(customProperties)
        object DashboardRecompute : Analytics()
        object ComponentRecompute : Analytics()
        object DashboardListRefresh : Analytics()
        object Drilldown : Analytics()
        object ComponentFromZia : Analytics()
        object TitleTapped : Analytics()
        object ReportsTableScrollToTop : Analytics()
        object CollapseDashboards : Analytics()
        object ExpandDashboards : Analytics()
        object ComponentShare : Analytics()
        class DashboardListFilterChange(customProperties: HashMap<String, Any>)
            : Analytics(customProperties)
    }

    /**
     * Calls the root constructor with no argument, so every VoC event has a null customProperties.
     */
    sealed class VoC : ZCRMAnalyticsScreenEvents() {
        override fun toString(): String {
            return this::class.java.simpleName
        }

        object TableScrollToTop : VoC()
        object TableSort : VoC()
        object TableFilterChange : VoC()
        object ComponentSearch : VoC()
        object ComponentOpenedFromSearch : VoC()
        object ApplyFilter : VoC()
        object FilterOption : VoC()
        object ShowMoreClicked : VoC()
        object ComponentCardChangeFilter : VoC()
        object DashboardRefresh : VoC()
        object ViewSummary : VoC()
        object OpenShowDataCard : VoC()
        object DashboardRecompute : VoC()
        object DashboardListRefresh : VoC()
        object SortByCompetitor : VoC()
        object ToggleFilter : VoC()
        object TitleTapped : VoC()
        object ComponentFilterChange : VoC()
        object CollapseDashboards : VoC()
        object ExpandDashboards : VoC()

    }

    /**
     * This group has no toString override. It inherits the root version, which still gives the
     * nested simple name, such as ViewMoreClicked.
     */
    sealed class Forecast(customProperties: HashMap<String, Any>? = null)
            : ZCRMAnalyticsScreenEvents(customProperties) {
        object OnRecordDeepLinking : Forecast()
        class ForecastInfoClicked(customProperties: HashMap<String, Any>) : Forecast(customProperties)
        object PreviewRowClicked : Forecast()
        object ViewMoreClicked : Forecast()
        object DealListForecastCategoryChange : Forecast()
        class ForecastListFilterChange(customProperties: HashMap<String, Any>) : Forecast(customProperties)
        object ForecastDetailRefresh : Forecast()
        class OpenDealsListPage(customProperties: HashMap<String, Any>) : Forecast(customProperties)
        object ForecastListRefresh : Forecast()
        object OnPredictionEntityClicked : Forecast()
        object ForecastHierarchyRefresh : Forecast()
        class ViewFullHierarchy(customProperties: HashMap<String, Any>) : Forecast(customProperties)
        object ForecastPreviewRefresh : Forecast()
        class OnChartFilterChange(customProperties: HashMap<String, Any>)
            : Forecast(customProperties)
    }

    /**
     * Like VoC, this group passes nothing to the root, so Home events never carry properties.
     */
    sealed class Home : ZCRMAnalyticsScreenEvents() {
        override fun toString(): String {
            return this::class.java.simpleName
        }

        object ComponentSearch : Home()
        object ComponentOpenedFromSearch : Home()
        object TitleTapped : Home()
        object Refresh : Home()
        object HomepageSelection : Home()
        object Recompute : Home()
        object CustomViewRefresh : Home()
        object CustomViewFilterChange : Home()
        object CustomViewTableSort : Home()
        object CustomViewTableScrollToTop : Home()
        object CustomViewTableDeeplinkRecord : Home()
    }

    /**
     * Accepts an optional map, but every member shown is an object built with the default.
     * customProperties therefore stays null for all Reports events listed here.
     */
    sealed class Reports(
        customProperties: HashMap<String, Any>? = null
    ) : ZCRMAnalyticsScreenEvents(customProperties) {

        override fun toString(): String {
            return this::class.java.simpleName
        }

        object ReportRefresh : Reports()
        object ReportTableSwitch : Reports()
        object DrilldownChart : Reports()
        object DrilldownDataTable : Reports()
        object DrilldownFooterTable : Reports()
        object ReportMetaRefresh : Reports()
        object ReportMetaSearch : Reports()
        object ExportTable : Reports()
        object SendMail : Reports()
        object FolderSearch : Reports()
        object FolderRefresh : Reports()
        object FilterMyReports : Reports()
        object FilterSharedReports : Reports()
        object FilterFavReports : Reports()
        object FilterAllReports : Reports()
        object FilterRecentReports : Reports()
    }
}
