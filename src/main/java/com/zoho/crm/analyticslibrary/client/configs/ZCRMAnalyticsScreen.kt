/*
 * Gives each analytics screen a fixed name and pairs it with the ScreenEvent the caller passes in.
 * Each data subclass takes only the event. The name is set by the class, so callers choose a
 * screen by its type and read name and event from the common base. Because the event is the only
 * constructor property, a subclass's equals, hashCode, toString and copy cover only the event, and
 * copy keeps the same fixed name. The class is sealed, so the set of screens is closed and a when
 * over ZCRMAnalyticsScreen can be exhaustive.
 */
package com.zoho.crm.analyticslibrary.client.configs

/**
 * To represent the respective Screen of analytics.
 *
 * @param name [String] name for this particular screen.
 * @param event [ScreenEvent] which has the name and props.
 *
 * @see [ScreenEvent]
 */
sealed class ZCRMAnalyticsScreen(val name : String,
                                 open val event : ScreenEvent){
    data class ComponentsScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ComponentsScreen",event)
    /**
     * This Voc variant reports the same name as ComponentsScreen, so the name alone cannot tell
     * them apart. The type can, and data-class equality also checks the type, so the two are
     * unequal even when they hold the same event.
     */
    data class VocComponentsScreen(override val event: ScreenEvent): ZCRMAnalyticsScreen("ComponentsScreen",event)
    data class DashboardsScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("DashboardsScreen",event)
    /**
     * Shares DashboardsScreen's name in the same way, so only the subclass type separates the two.
     */
    data class VocDashboardsScreen(override val event: ScreenEvent): ZCRMAnalyticsScreen("DashboardsScreen",event)
    data class ComponentDetailedScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ComponentDetailedScreen",event)
    /**
     * The reported name is the singular HomeComponentScreen, not the class name, so code that
     * matches on name must use that string.
     */
    data class HomeComponentsScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("HomeComponentScreen",event)
    data class HomeDetailScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("HomeDetailScreen",event)
    /**
     * Reports MultiComponentsScreen rather than its class name, and VocGroupedComponentsScreen on
     * the next line reports the same name.
     */
    data class GroupedComponentsScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("MultiComponentsScreen",event)
    data class VocGroupedComponentsScreen(override val event: ScreenEvent): ZCRMAnalyticsScreen("MultiComponentsScreen",event)
    /**
     * Unlike the other Voc variants, this one has a name of its own rather than sharing
     * ComponentDetailedScreen's.
     */
    data class VocComponentDetailScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("VocComponentDetailScreen",event)
    data class ReportFolderScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ReportFolderScreen",event)
    data class ReportMetaScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ReportMetaScreen",event)
    data class ReportDetailedScreen( override val event: ScreenEvent) : ZCRMAnalyticsScreen("ReportDetailedScreen",event)
    /**
     * Reports ReportDetailedDetailedScreen, which differs from its class name and from
     * ReportDetailedScreen's name, so the two report screens stay distinct by name.
     */
    data class ReportDetailedDrillDownScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ReportDetailedDetailedScreen",event)
    /**
     * From here to the end, each reported name equals its class's simple name.
     */
    data class ForecastInfoScreen( override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastInfoScreen",event)
    data class ForecastListScreen( override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastListScreen",event)
    data class ForecastPredictionEntityScreen( override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastPredictionEntityScreen",event)
    data class ForecastDetailScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastDetailScreen", event)
    data class SearchScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("SearchScreen", event)
    data class DrillDownScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("DrillDownScreen", event)
    data class ForecastSplitScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastSplitScreen", event)
    data class ForecastTargetAchievementReportScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastTargetAchievementReportScreen", event)
    data class ForecastPreviewScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastPreviewScreen", event)
    data class ForecastReportingUsersListScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastReportingUsersListScreen", event)
    data class ForecastOverviewScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastOverviewScreen", event)
    data class ForecastDealListScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastDealListScreen", event)
    data class ForecastHierarchyScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastHierarchyScreen", event)
    data class ForecastChartFilterScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastChartFilterScreen", event)
    data class ForecastChartDetailScreen(override val event: ScreenEvent) : ZCRMAnalyticsScreen("ForecastChartDetailScreen", event)
}
