/*
 * Exercises each SDK job through its public calls against sdk.server's data: sign-in and org
 * switching, users, modules and custom views, dashboards, reports, Zia, forecasts, VOC, home
 * pages, company info and parcelling. Before each test, signIn runs notifyLogin for org 700001
 * through awaitTask. Callback calls go through await, which returns a pair of the response and the
 * parsed entity. Tests destructure that pair and often drop the response. Suspend calls run inside
 * runBlocking. Later steps in a test take ids or objects from earlier answers, so the order of
 * steps within a test matters.
 */
package com.zoho.crm.sdk.android

import com.zoho.crm.sdk.android.api.handler.AnalyticsAPIHandler
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.handler.ZiaPredictionAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsData
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMLayoutDelegate
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReportFolder
import com.zoho.crm.sdk.android.crud.ZCRMReportMeta
import com.zoho.crm.sdk.android.crud.ZCRMTagDelegate
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.crud.category
import com.zoho.crm.sdk.android.setup.bestTimeAnalytics.getAnalyticsSummary
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUserFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboardFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboardsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getModuleDelegate
import com.zoho.crm.sdk.android.crud.getCustomViewFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getModulesFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getOrganizationsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportFoldersFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportMetaFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.searchDashboardsFromServer
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import com.zoho.crm.sdk.android.crud.ZCRMHomepage
import com.zoho.crm.sdk.android.crud.ZCRMHomepageComponent
import com.zoho.crm.sdk.android.crud.ZCRMWidget
import com.zoho.crm.sdk.android.crud.ZCRMZiaNotification
import com.zoho.crm.sdk.android.setup.sdkUtil.getHomePagesFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getWidgets
import com.zoho.crm.sdk.android.setup.sdkUtil.getZiaNotifications
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecastGroup
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMForecastUtil
import com.zoho.crm.sdk.android.setup.voc.getDashboardsFromServer
import com.zoho.crm.sdk.android.setup.voc.getDashboardFromServer
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMProfile
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfoFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfoDelegate
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod
import com.zoho.crm.sdk.android.setup.sdkUtil.getFiscalPeriodsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getPortalsFromServer
import com.zoho.crm.sdk.android.crud.ZCRMComparator
import com.zoho.crm.sdk.android.setup.users.ZCRMRole
import com.zoho.crm.sdk.android.crud.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.setup.sdkUtil.getVOCDashboardsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getVOCDashboardFromServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import android.os.Parcel
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** One short test per SDK job, each through the SDK's public calls against the CRM server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkJobsTest {
    @get:Rule
    val sdk = SdkServerRule()

    @Before
    fun signIn() = awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700001", sdk.server.baseUrl, it) }

    @Test
    fun notifyLoginSendsTheOrgToTheServer() {
        // notifyLogin stores the org id in the shared ZCRMSDKClient.configs before any request, so
        // the user asked below comes from that org.
        assertEquals("700001", ZCRMSDKClient.configs.organizationID)
        val (_, user) = await<APIResponse, ZCRMUser> { ZCRMSDKUtil.getCurrentUserFromServer(it) }
        assertEquals(1001L, user.id)
    }

    @Test
    fun orgListAndSwitch() {
        val (_, orgs) = await<BulkAPIResponse, List<ZCRMOrganization>> { ZCRMSDKUtil.getOrganizationsFromServer(it) }
        assertEquals(listOf("Northwind Traders", "Northwind Sandbox"), orgs.map { it.name })
        // The index refers to the order of the org list in the reply: the second entry is the
        // sandbox.
        assertEquals(CommonUtil.OrganizationType.SANDBOX, orgs[1].type)

        // The flags are read on the same org objects before and after the switch. They flip in
        // place, so switchOrganization updates objects already handed to the caller.
        assertEquals(listOf(true, false), orgs.map { it.isCurrentOrganization })
        awaitTask { ZCRMSDKClient.getInstance().switchOrganization(orgs[1].id, it) }
        assertEquals(listOf(false, true), orgs.map { it.isCurrentOrganization })
        // After the switch, requests go to the sandbox org, whose current user has id 2001 instead
        // of 1001.
        val (_, user) = await<APIResponse, ZCRMUser> { ZCRMSDKUtil.getCurrentUserFromServer(it) }
        assertEquals(2001L, user.id)
    }

    @Test
    fun currentOrganizationOfAUserWithoutOrgsFails() {
        // a signed-in user of no org (Zoe) gets an empty org list; neither callback ran, the caller waited forever
        sdk.token = "${SdkServerRule.TOKEN}.zoe@northwind.test"
        // A future is used instead of await so both outcomes are captured. completed becomes an
        // AssertionError carrying the org's name, and failed delivers the exception.
        val failure = CompletableFuture<ZCRMException>()
        ZCRMSDKClient.getInstance().getCurrentOrganization(object : ResponseCallback<ZCRMOrganization> {
            override fun completed(response: ZCRMOrganization) { failure.completeExceptionally(AssertionError(response.name)) }
            override fun failed(exception: ZCRMException) { failure.complete(exception) }
        })
        // get throws ExecutionException if completed ran, and TimeoutException if neither callback
        // ran within 20 seconds.
        assertEquals("NO_ORGS_AVAILABLE", failure.get(20, TimeUnit.SECONDS).code)
    }

    @Test
    fun currentUser() {
        val (_, user) = await<APIResponse, ZCRMUser> { ZCRMSDKUtil.getCurrentUserFromServer(it) }
        assertEquals("Ava Morgan", user.fullName)
        assertTrue(user.isAdminUser)
        assertEquals("MM/dd/yyyy", user.dateFormat)
    }

    @Test
    fun modulesAndFields() {
        val (_, modules) = await<BulkAPIResponse, List<ZCRMModule>> { ZCRMSDKUtil.getModulesFromServer(it) }
        // Only modules marked isApiSupported are compared, so other modules in the reply do not
        // affect the order checked.
        assertEquals(listOf("Leads", "Deals", "Accounts", "Tasks"), modules.filter { it.isApiSupported }.map { it.apiName })
        val (_, fields) = await<BulkAPIResponse, List<ZCRMField>> { ZCRMSDKUtil.getModuleDelegate("Leads").getFieldsFromServer(it) }
        val status = fields.first { it.apiName == "Lead_Status" }
        assertEquals(listOf("New", "Contacted", "Qualified"), status.pickListValues.map { it.displayName })
        // The field list's size is not asserted, so leaving Fax out of the parsed fields is
        // checked by name.
        assertFalse(fields.any { it.apiName == "Fax" })
    }

    @Test
    fun customViewRecordsWithPaging() {
        val leads = ZCRMSDKUtil.getModuleDelegate("Leads")
        val (_, view) = await<APIResponse, ZCRMCustomView> { leads.getCustomViewFromServer(6100001L, false, it) }
        assertEquals("All Leads", view.name)
        assertEquals(listOf("Last_Name", "Company", "Email", "Lead_Status", "Owner"), view.fields.map { it.apiName })
        // Indexes follow the view's field order asserted above: index 0 is Last_Name and index 3
        // is Lead_Status.
        assertTrue(view.fields[0].isHyperlink)
        assertEquals("picklist", view.fields[3].dataType)

        // The same params object is used for both pages and mutated between the calls.
        val params = ZCRMQuery.Companion.GetRecordParams().apply { page = 1; perPage = 5 }
        val (first, records) = await<BulkAPIResponse, List<ZCRMRecord>> { leads.getRecords(view.id, params, it) }
        // With perPage 5, page 1 gives 5 records and moreRecords true. Page 2 gives the other 2
        // with moreRecords false, so the view holds 7 records.
        assertEquals(5, records.size)
        assertTrue(first.info!!.moreRecords)
        assertEquals("Bluebird Foods", records[0].getString("Company"))
        assertEquals(1001L, records[0].getZCRMUserDelegate("Owner")!!.id)
        // currency_symbol is not read as a field. It lives in the record's properties map.
        assertEquals("$", records[0].properties["currency_symbol"])

        params.page = 2
        val (second, rest) = await<BulkAPIResponse, List<ZCRMRecord>> { leads.getRecords(view.id, params, it) }
        assertEquals(2, rest.size)
        assertFalse(second.info!!.moreRecords)

        // A second view id with default params returns three records, and the list comparison
        // checks their order as well as which ones come back.
        val (_, mine) = await<BulkAPIResponse, List<ZCRMRecord>> { leads.getRecords(6100002L, ZCRMQuery.Companion.GetRecordParams(), it) }
        assertEquals(listOf("Alvarez", "Dubois", "Garcia"), mine.map { it.getString("Last_Name") })
    }

    @Test
    fun recordTagsAndLayout() {
        val (_, deals) = await<BulkAPIResponse, List<ZCRMRecord>> { ZCRMSDKUtil.getModuleDelegate("Deals").getRecords(6200001L, ZCRMQuery.Companion.GetRecordParams(), it) }
        // Tag is parsed as a list of tag delegates. single() fails if the first deal has no tag or
        // several.
        val tag = (deals[0].getFieldValue("Tag") as List<*>).single() as ZCRMTagDelegate
        assertEquals("Strategic" to "#43A047", tag.name to tag.colorCode)
        // Layout must be parsed as a ZCRMLayoutDelegate, or the cast throws.
        assertEquals("Standard", (deals[0].getFieldValue("Layout") as ZCRMLayoutDelegate).name)
    }

    @Test
    fun dashboardsListSearchAndFavourites() {
        val params = ZCRMQuery.Companion.GetParams()
        val (_, all) = await<BulkAPIResponse, List<ZCRMDashboard>> { ZCRMSDKUtil.getDashboardsFromServer(params, CommonUtil.DashboardFilter.EVERYTHING, it) }
        assertEquals(listOf("Sales Overview", "Pipeline Health", "Marketing Trends", "Sales Team Performance", "Lead Generation", "Quarterly Review"), all.map { it.name })

        // The search text "pipe" is lowercase and partial, yet it matches "Pipeline Health" alone,
        // so the search is expected to match part of a name regardless of case.
        val (_, found) = await<BulkAPIResponse, List<ZCRMDashboard>> { ZCRMSDKUtil.searchDashboardsFromServer("pipe", CommonUtil.DashboardFilter.EVERYTHING, it) }
        assertEquals(listOf("Pipeline Health"), found.map { it.name })

        val (_, favourites) = await<BulkAPIResponse, List<ZCRMDashboard>> { ZCRMSDKUtil.getDashboardsFromServer(params, CommonUtil.DashboardFilter.FAVOURITES, it) }
        // any() is used because only the presence of one favourite flagged isFavorite is checked,
        // not the whole list.
        assertTrue(favourites.any { it.name == "Sales Overview" && it.isFavorite })
    }

    @Test
    fun componentDataAndDrillDown() {
        val (_, dashboard) = await<APIResponse, ZCRMDashboard> { ZCRMSDKUtil.getDashboardFromServer(5001L, it) }
        // componentMeta is nullable, and !! fails the test if the dashboard came without it. Only
        // the first entry is used.
        val meta = dashboard.componentMeta!!.first()
        assertEquals(ZCRMDashboardComponent.Type.COLUMN, meta.type)

        // The meta entry loads the full component, whose single chunk carries the grouping labels.
        val (_, component) = await<APIResponse, ZCRMDashboardComponent> { meta.getComponentFromServer(it) }
        val chunk = component.componentChunks.single()
        assertEquals(listOf("Qualification", "Negotiation", "Closed Won", "Closed Lost"), chunk.verticalGroupingList.map { it.label })

        // The handler is built directly with CacheFlavour.NO_CACHE and given the component loaded
        // above, which has one chunk. Its drill-down data yields three columns and five rows.
        val (_, data) = await<APIResponse, ZCRMAnalyticsData> {
            AnalyticsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getDashboardDataFromServer(component, ZCRMQuery.Companion.GetDrilldownDataParams(), it)
        }
        assertEquals(listOf("Deal_Name", "Amount", "Stage"), data.fields.map { it.name })
        assertEquals(5, data.rows.size)
    }

    @Test
    fun reportFoldersMetaAndRun() {
        val (_, folders) = await<BulkAPIResponse, List<ZCRMReportFolder>> { ZCRMSDKUtil.getReportFoldersFromServer(ZCRMQuery.Companion.GetReportFoldersParam(), it) }
        assertEquals(listOf("Sales Reports", "Marketing Reports"), folders.map { it.name })

        // The first folder's id scopes the report-meta request to that folder.
        val params = ZCRMQuery.Companion.GetReportsParam().apply { folderId = folders[0].id }
        val (_, metas) = await<BulkAPIResponse, List<ZCRMReportMeta>> { ZCRMSDKUtil.getReportMetaFromServer(params, it) }
        assertEquals(listOf("Deals by Stage", "Won Deals"), metas.map { it.name })

        val (_, report) = await<APIResponse, ZCRMReport> { ZCRMSDKUtil.getReportFromServer(metas[0].id, it) }
        assertEquals(ZCRMReport.Type.SUMMARY, report.type)
        val (_, data) = await<BulkAPIResponse, NewZCRMReportData> { report.runData(ZCRMQuery.Companion.GetPaginationParam(), false, it) }
        // rowGrouping is nullable, and !! requires it. Its subgroupings are the stage labels of
        // the summary report.
        assertEquals(listOf("Qualification", "Negotiation", "Closed Won", "Closed Lost"), data.rowGrouping!!.subGroupings.map { it.label })
    }

    @Test
    fun reportMetaWithNoCategory() {
        // a folder's reports asked with no category: null was kept as the text "null" and reading it back threw
        val params = ZCRMQuery.Companion.GetReportsParam().apply { folderId = 9501L; category = null }
        val (_, metas) = await<BulkAPIResponse, List<ZCRMReportMeta>> { ZCRMSDKUtil.getReportMetaFromServer(params, it) }
        assertEquals(listOf("Deals by Stage", "Won Deals"), metas.map { it.name })
    }

    @Test
    fun ziaPredictionsAndPredictedRecords() = runBlocking {
        val predictions = ZiaPredictionAPIHandler().getZiaPredictions()
        assertEquals(listOf("Deal conversion", "Lead scoring"), predictions.map { it.name })
        // The cast throws if this chart type yields an Analytics subtype other than
        // ModulePrediction.
        val analytics = predictions[0].getAnalytics(ZiaPrediction.Type.MODULES_PREDICTION_CHART) as ZCRMZiaPrediction.Analytics.ModulePrediction
        assertEquals(31, analytics.successCount)
    }

    @Test
    fun bestTimeAnalyticsSummary() = runBlocking {
        val summary = ZCRMSDKUtil.BestTimeAnalytics.getAnalyticsSummary(CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS, CommonUtil.BestTimeAnalytics.Module.LEADS)
        assertEquals(listOf("Leads"), summary.map { it.module.apiName })
        // summaryOverview is nullable. One summary with a single overview entry counting 24 calls
        // is expected.
        assertEquals(listOf(24), summary.single().summaryOverview!!.map { it.count })
    }

    @Test
    fun companyInfoAndItsSettings() {
        val (_, company) = await<APIResponse, ZCRMCompanyInfo> { ZCRMSDKUtil.getCompanyInfoFromServer(it) }
        assertEquals("Northwind Traders", company.name)
        assertEquals(880001L, company.ziaPortalId)

        val (_, hours) = await<APIResponse, ZCRMCompanyInfo.BusinessTimings> { ZCRMSDKUtil.getCompanyInfoDelegate().getBusinessTimings(it) }
        // The timings type must be Custom, or the cast throws. Its first slot starts at 08:00, and
        // five working days are set.
        val custom = hours.type as ZCRMCompanyInfo.BusinessTimings.Type.Custom
        assertEquals("08:00", custom.timings.first().startTime)
        assertEquals(5, hours.workingDays.size)

        val (_, profile) = await<APIResponse, ZCRMProfile> { ZCRMSDKUtil.getCompanyInfoDelegate().getProfileFromServer(9002L, it) }
        // Permissions are looked up by name on profile 9002: this one is off and the next is on.
        assertFalse(profile.isPermissionEnabled("Crm_Implied_Manage_Forecasts"))
        assertTrue(profile.isPermissionEnabled("Crm_Implied_View_Dashboards"))
    }

    @Test
    fun forecastsCategoriesAndConfiguration() {
        val (_, grouped) = await<BulkAPIResponse, Map<ZCRMForecastGroup, List<ZCRMForecast>>> { ZCRMForecastUtil.getForecastsFromServer(callback = it) }
        assertEquals(setOf("Sales Revenue", "Partner Revenue"), grouped.keys.map { it.name }.toSet())
        // single with a predicate throws if zero or several groups share this name. Destructuring
        // the entry yields the group and its forecasts.
        val (group, forecasts) = grouped.entries.single { it.key.name == "Sales Revenue" }
        assertEquals(listOf("Sales Revenue Q4 2026", "Sales Revenue Q1 2027"), forecasts.map { it.name })
        assertEquals(ZCRMForecast.Status.CURRENT, forecasts[0].status)
        // isForecastStatusCompleted is a suspend call, so it gets its own runBlocking inside this
        // non-suspend test.
        assertTrue(runBlocking { ZCRMForecastUtil.isForecastStatusCompleted(7701L) })
        val (_, ofGroup) = await<BulkAPIResponse, List<ZCRMForecast>> { group.getForecastsFromServer(it) }
        // Forecasts fetched through the group must have the same ids, in the same order, as the
        // grouped list.
        assertEquals(forecasts.map { it.id }, ofGroup.map { it.id })

        val (_, categories) = await<BulkAPIResponse, List<ZCRMForecast.Category>> { ZCRMForecastUtil.getForecastCategoriesFromServer(it) }
        assertEquals(listOf("Pipeline", "Committed", "Closed"), categories.map { it.apiName })

        val (_, configuration) = await<APIResponse, ZCRMForecast.Configuration> { ZCRMForecastUtil.getForecastConfigurationFromServer(it) }
        assertEquals("Roles", configuration.hierarchy.apiName)
        assertEquals(CommonUtil.Months.APRIL, configuration.fiscalYear.startMonth)
    }

    @Test
    fun vocDashboards() = runBlocking {
        // VOC calls here are suspend functions that return their results directly, not through
        // callbacks.
        val dashboards = ZCRMSDKUtil.VOC.getDashboardsFromServer()
        assertEquals(listOf("Customer Voice", "Competitor Mentions"), dashboards.map { it.name })
        assertEquals("customer_voice", dashboards[0].apiName)
        assertEquals(true, dashboards[1].featureDependenciesActive)

        val components = ZCRMSDKUtil.VOC.getDashboardFromServer(dashboards[0].id)
        // The component list is flat: named entries after the chart components are part of the
        // same list and are compared in order.
        assertEquals(listOf("Sentiment by Channel", "Top Keywords", "Competitor Share", "Mentions by Channel", "Mentions by Sentiment", "Mentions by Competitor", "Acme", "Globex"), components.map { it.name })
        assertEquals(ZCRMVOCDashboardComponent.ChartType.TABLE, components[1].type)

        val data = components[0].getDataFromServer()
        val chunk = data.chunks.single()
        assertEquals(listOf("Calls", "Emails", "Surveys"), chunk.groupings.map { it.label })
        // dataMap is keyed by strings, and the aggregate value is compared as the text "27", not
        // as a number.
        assertEquals("27", chunk.dataMap["1"]!!.aggregateData.single().value)
    }

    @Test
    fun homePagesAndTheirComponents() {
        val (_, pages) = await<BulkAPIResponse, List<ZCRMHomepage>> { ZCRMSDKUtil.getHomePagesFromServer(it) }
        assertEquals(ZCRMHomepage.Type.USER_HOME, pages[0].type)
        val (_, components) = await<BulkAPIResponse, List<ZCRMHomepageComponent>> { pages[0].getComponentsFromServer(it) }
        assertEquals(listOf(ZCRMHomepageComponent.Type.CUSTOM_VIEW, ZCRMHomepageComponent.Type.DASHBOARD_COMPONENT, ZCRMHomepageComponent.Type.WIDGET), components.map { it.type })
        // The dashboard component on the home page points to dashboard 5001, the one drilled into
        // in componentDataAndDrillDown.
        assertEquals(5001L, components[1].resource.dashboard!!.id)

        val (_, widgets) = await<BulkAPIResponse, List<ZCRMWidget>> { ZCRMSDKUtil.getWidgets(null, false, it) }
        // The widget component's resource id must equal the id of the only widget returned, which
        // ties the two requests together.
        assertEquals(components[2].resource.id, widgets.single().id)
    }

    @Test
    fun ziaNotifications() {
        val (_, notifications) = await<BulkAPIResponse, MutableList<ZCRMZiaNotification>> { ZCRMSDKUtil.getZiaNotifications(CommonUtil.ZiaNotificationType.ANOMALY, it) }
        assertEquals(listOf("Deals closed dropped 40% this week"), notifications.map { it.title })
    }

    @Test
    fun fiscalPeriodsAndPortals() {
        val params = ZCRMQuery.Companion.GetParams().apply { page = 1; perPage = 3 }
        // With perPage 3, three quarters come back and moreRecords shows that more periods remain.
        val (response, periods) = await<BulkAPIResponse, List<ZCRMFiscalPeriod>> { ZCRMSDKUtil.getFiscalPeriodsFromServer(params, it) }
        assertEquals(listOf("Q3 2026", "Q4 2026", "Q1 2027"), periods.map { it.name })
        assertTrue(periods.all { it.type == ZCRMFiscalPeriod.Type.Quarter })
        assertTrue(response.info!!.moreRecords)

        val (_, portals) = await<APIResponse, List<ZCRMOrganization>> { ZCRMSDKUtil.getPortalsFromServer(it) }
        assertEquals(2, portals.size)
    }

    @Test
    fun forecastRowsPredictionsAndAnalysis() {
        // The criteria keeps forecast rows whose Forecast_Name.id equals 7701, the forecast that
        // forecastById loads later. The value is passed as text.
        val ofForecast = ZCRMQuery.Companion.ZCRMCriteria("Forecast_Name.id", ZCRMComparator.EQUAL, "7701")
        val params = ZCRMQuery.Companion.GetParams().apply { page = 1; perPage = 4 }
        // With perPage 4, four rows come back and moreRecords is true.
        val (response, rows) = await<BulkAPIResponse, List<ZCRMForecast.Data>> { ZCRMForecastUtil.getForecastDataFromServer(params, ofForecast, it) }
        // Closed appears twice, so the categories are compared as an ordered list, not as a set.
        assertEquals(listOf("Closed", "Committed", "Pipeline", "Closed"), rows.map { it.category.apiName })
        assertEquals(7971L, rows[0].id)
        assertEquals("Ava Morgan", rows[0].user!!.fullName)
        // A delta of 0.0 demands an exact match. The quota and its amount are both nullable and
        // must be present.
        assertEquals(120000.0, rows[0].quota!!.amount!!, 0.0)
        assertTrue(response.info!!.moreRecords)

        val (_, predictions) = await<BulkAPIResponse, List<ZCRMForecast.PredictionData>> { ZCRMForecastUtil.getForecastPredictedDataFromServer(ofForecast, it) }
        // The quota ids are compared in reply order, 7951, 7952, 7953 then 7950, not sorted.
        assertEquals(listOf(7951L, 7952L, 7953L, 7950L), predictions.map { it.quota.id })

        // The analysis is asked through the first row's quota, which !! requires to be present.
        // The gap of 18.5 percent and the previous value of 61000 come from its first entry.
        val (_, analysis) = await<BulkAPIResponse, List<ZCRMForecast.PredictionAnalysis>> { rows[0].quota!!.getPredictionAnalysisFromServer(it) }
        assertEquals(listOf(ZCRMForecast.PredictionAnalysis.Type.REASON_FOR_GAP, ZCRMForecast.PredictionAnalysis.Type.IMPROVEMENT), analysis.map { it.type })
        assertEquals(18.5, analysis[0].gapPercentage!!, 0.0)
        assertEquals(61000.0, analysis[0].previousValue!!, 0.0)

        val (_, deals) = await<BulkAPIResponse, List<ZCRMForecast.PredictionAnalysisEntity>> {
            // The first analysis's entities are asked by RECORD_ID, which yields the ids of three
            // deal records.
            analysis[0].getEntitiesFromServer(ZCRMQuery.Companion.GetParams(), ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID, it)
        }
        assertEquals(listOf(5200001L, 5200002L, 5200003L), deals.map { it.resourceId })

        // The prediction info belongs to forecast 7701 loaded by id. It is nullable, and its
        // nested forecast must carry the same id back.
        val (_, info) = await<BulkAPIResponse, ZCRMForecast.PredictionInfo?> { forecastById(7701L).getPredictionInfoFromServer(it) }
        assertEquals(7701L, info!!.forecast.id)
    }

    /**
     * Loads one forecast through await and keeps only the entity from the pair. null is passed as
     * getForecastFromServer's second argument.
     */
    private fun forecastById(id: Long): ZCRMForecast =
        await<APIResponse, ZCRMForecast> { ZCRMForecastUtil.getForecastFromServer(id, null, it) }.second

    @Test
    fun aForecastParcelledAgainIsKeptOnce() {
        val forecast = forecastById(7701L)
        // Reads the static field objects of InProcessParcels by reflection. get(null) works
        // because the field is static. The map lets the test count entries that refer to this
        // exact forecast.
        val kept = Class.forName("com.zoho.crm.sdk.android.common.InProcessParcels").getDeclaredField("objects")
            .apply { isAccessible = true }.get(null) as Map<*, *>
        // The same forecast is written into three parcels. Each is rewound to position 0 so it can
        // be read back.
        val parcels = List(3) { Parcel.obtain().apply { forecast.writeToParcel(this, 0); setDataPosition(0) } }
        // Counting by identity (===) after three writes proves that writing an object again adds
        // no new entry.
        assertEquals(1, kept.values.count { it === forecast })
        // Reading the last parcel returns the very same instance, not a copy.
        assertSame(forecast, ZCRMForecast.CREATOR.createFromParcel(parcels.last()))
        // Each parcel taken from Parcel.obtain is recycled once the test is done with it.
        parcels.forEach { it.recycle() }
    }

    @Test
    fun usersByIdsAndRoleForecastManager() {
        val (_, company) = await<APIResponse, ZCRMCompanyInfo> { ZCRMSDKUtil.getCompanyInfoFromServer(it) }
        // The ids are asked as 1002 then 1001 and compared as a set, so the reply's order is not
        // checked.
        val (_, users) = await<BulkAPIResponse, List<ZCRMUser>> { company.getUsersFromServer(listOf(1002L, 1001L), it) }
        assertEquals(setOf(1001L, 1002L), users.map { it.id }.toSet())

        val (_, roles) = await<BulkAPIResponse, List<ZCRMRole>> { company.getRoles(listOf(9102L), it) }
        // The role asked by id comes back with its forecast manager parsed as a user with a full
        // name.
        assertEquals("Ava Morgan", roles.single().forecastManager!!.fullName)
        assertEquals("Sales Manager", ZCRMSDKUtil.companyInfoDelegate.let { roles.single().name })
    }

    @Test
    fun vocV4DashboardsListAndOne() {
        // These v4 VOC calls use callbacks and the ZCRMVOCDashboard type, unlike the suspend VOC
        // calls in vocDashboards.
        val (_, dashboards) = await<BulkAPIResponse, List<ZCRMVOCDashboard>> { ZCRMSDKUtil.getVOCDashboardsFromServer(it) }
        assertEquals(listOf("Deal Voice"), dashboards.map { it.name })
        val (_, dashboard) = await<APIResponse, ZCRMVOCDashboard> { ZCRMSDKUtil.getVOCDashboardFromServer(dashboards[0].id, it) }
        // The grouping and computedCount are read from the dashboard loaded by the id of the
        // single entry in the list.
        assertEquals(CommonUtil.Voc.Grouping.WEEK, dashboard.defaultConfig.grouping)
        assertEquals(42, dashboard.computedCount)
    }
}
