/*
 * Builds the chart states for the user analytics screen, one page at a time: invoke picks a page
 * by index, and each page flow first emits a Fetching state for each of its charts, then loads
 * data through the repository, shapes it with the matching userAnalyticsUseCase method, and emits
 * a Success or Error state with the same chart id and title. The follower, usage-summary and
 * failed-activity requests share the duration given at construction, and the page states carry the
 * UserAnalytics category. A null or empty result becomes a NO_DATA error, while a ZCRMException is
 * converted with getException and reported on each chart of the page. Pages 2 and 4 start their
 * two requests in parallel inside supervisorScope, and the other pages run their requests one at a
 * time.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository
import com.zoho.crm.besttimeanalytics.domain.use_cases.GetComponentsUseCase
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.CommunicationMedium
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.Duration
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.Module as AnalyticsModule
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.SortColumn
import com.zoho.crm.sdk.android.common.CommonUtil.SortOrder
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageSummary
import com.zoho.crm.sdk.android.exception.ZCRMException

import com.zoho.crm.sdk.android.common.CommonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.isPeakSlotsDataSufficient
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.supervisorScope

/**
 * Page use case for the user analytics category. duration is the period filter for the follower,
 * usage-summary and failed-activity requests and is also passed to the time-lost calculation.
 * stringProvider supplies the chart titles of pages 0 to 4.
 */
class GetUserAnalyticsDataUseCase(
    val duration: Duration,
    internal val repository: BTARepository,
    internal val stringProvider: StringProvider,
    internal val userAnalyticsUseCase: UserAnalyticsUseCase
) : GetComponentsUseCase {

    /**
     * Tag put into the Fetching, Success and Error states built by the page methods; the
     * unknown-page error in invoke names Category.UserAnalytics directly instead.
     */
    internal val category = Category.UserAnalytics

    /**
     * Returns a cold flow, so no request runs until it is collected, and each new collection runs
     * the chosen page again from its Fetching states onward.
     */
    override suspend operator fun invoke(key: Int): Flow<ChartState> {
        return flow {
            // Keys 0 to 4 map to pages 1 to 5. Any other key, such as -1 or 5, yields a single
            // Error state with an empty chart id and no Fetching state before it.
            when (key) {
                0 -> emitAll(getPage1Data())
                1 -> emitAll(getPage2Data())
                2 -> emitAll(getPage3Data())
                3 -> emitAll(getPage4Data())
                4 -> emitAll(getPage5Data())
                else -> emit(
                    ChartState.Error(
                        "",
                        "UnknownPage",
                        Category.UserAnalytics,
                        ChartType.Heatmap,
                        BTAException.SOMETHING_WENT_WRONG,
                        null,
                        null,
                        null
                    )
                )
            }
        }
    }

    /**
     * Emits exactly one state for the least-used table: Success when the result has at least one
     * row, otherwise NO_DATA. Both a null and an empty data list take the error branch, and the
     * rows are shaped by the same bestTimeFollowersUseCase mapping as the most-used table.
     */
    private fun getBestTimeFollowersLeastUsed(
        title: String,
        followersSummaryLeastUsed: ZCRMBTAFollowerAnalytics
    ): Flow<ChartState> = flow {
        if (!followersSummaryLeastUsed.data.isNullOrEmpty()) {
            emit(
                ChartState.Success(
                    "BestTimeFollowersLeastUsed",
                    title,
                    category,
                    ChartType.Table,
                    userAnalyticsUseCase.bestTimeFollowersUseCase(followersSummaryLeastUsed)
                )
            )
        } else {
            emit(
                ChartState.Error(
                    "BestTimeFollowersLeastUsed",
                    title,
                    category,
                    ChartType.Table,
                    BTAException.NO_DATA
                )
            )
        }
    }

    /**
     * Same one-state rule as the least-used table, under the most-used chart id: at least one row
     * gives Success, and a null or empty list gives NO_DATA.
     */
    private fun getBestTimeFollowersMostUsed(
        title: String,
        followersSummaryMostUsed: ZCRMBTAFollowerAnalytics
    ): Flow<ChartState> = flow {
        if (!followersSummaryMostUsed.data.isNullOrEmpty()) {
            emit(
                ChartState.Success(
                    "BestTimeFollowersMostUsed",
                    title,
                    category,
                    ChartType.Table,
                    userAnalyticsUseCase.bestTimeFollowersUseCase(followersSummaryMostUsed)
                )
            )
        } else {
            emit(
                ChartState.Error(
                    "BestTimeFollowersMostUsed",
                    title,
                    category,
                    ChartType.Table,
                    BTAException.NO_DATA
                )
            )
        }
    }

    private fun getNotBestTimeFollowersCalls(
        title: String,
        callsUsageData: ZCRMBTAUsageSummary.UsageData?
    ): Flow<ChartState> = flow {
        // A null usage object and a null activityData both take the error branch. Only null is
        // checked, so empty activity data still produces a Success.
        if (callsUsageData?.activityData == null) {
            emit(ChartState.Error("NotBestTimeFollowersCalls", title, category, ChartType.Donut, BTAException.NO_DATA))
        } else {
            // notBestTimeFollowersCallsUseCase receives the whole CALLS usage entry, not only its
            // activityData.
            emit(
                ChartState.Success(
                    "NotBestTimeFollowersCalls",
                    title,
                    category,
                    ChartType.Donut,
                    userAnalyticsUseCase.notBestTimeFollowersCallsUseCase(callsUsageData)
                )
            )
        }
    }

    private fun getNotBestTimeFollowersEmails(
        title: String,
        emailsUsageData: ZCRMBTAUsageSummary.UsageData?
    ): Flow<ChartState> = flow {
        // Same null rule as the calls donut: a missing EMAILS entry or a null activityData gives
        // NO_DATA, and an empty activityData still gives Success.
        if (emailsUsageData?.activityData == null) {
            emit(ChartState.Error("NotBestTimeFollowersEmails", title, category, ChartType.Donut, BTAException.NO_DATA))
        } else {
            emit(
                ChartState.Success(
                    "NotBestTimeFollowersEmails",
                    title,
                    category,
                    ChartType.Donut,
                    userAnalyticsUseCase.notBestTimeFollowersEmailsUseCase(emailsUsageData)
                )
            )
        }
    }

    /**
     * Emits the overall KPI only when followersData has at least one entry. activeUsersSize is
     * passed through to notBestTimeFollowersOverallUseCase unchecked, so a count of 0 still yields
     * Success.
     */
    private fun getNotBestTimeFollowersOverall(
        title: String,
        activeUsersSize: Long,
        followersData: List<ZCRMBTAUsageSummary.ActivityData>?
    ): Flow<ChartState> = flow {
        if (!followersData.isNullOrEmpty()) {
            // hasTooltip is turned off for this KPI, as it is for the heatmap on page 4.
            emit(
                ChartState.Success(
                    "NotBestTimeFollowersOverall",
                    title,
                    category,
                    ChartType.KPI,
                    userAnalyticsUseCase.notBestTimeFollowersOverallUseCase(activeUsersSize, followersData),
                    hasTooltip = false
                )
            )
        } else {
            emit(
                ChartState.Error(
                    "NotBestTimeFollowersOverall",
                    title,
                    category,
                    ChartType.KPI,
                    BTAException.NO_DATA
                )
            )
        }
    }

    /**
     * Provides the best time analytics for followers in 2 categories (ie) Most used and Least used.
     */
    private fun getPage1Data(): Flow<ChartState> = flow {

        // Both titles share the best-time-followers label and differ only in the suffix joined by
        // a single space. The same strings serve as the titles of the Fetching, Success and Error
        // states of the two tables.
        val mostUsed = stringProvider.getString(R.string.best_time_followers) + " " + stringProvider.getString(R.string.most_used)
        val leastUsed = stringProvider.getString(R.string.best_time_followers) + " " + stringProvider.getString(R.string.least_used)

        // Both placeholders are emitted before any request starts, so the collector sees both
        // tables in this order even if the requests later fail.
        emit(ChartState.Fetching("BestTimeFollowersMostUsed", mostUsed, category, ChartType.Table))
        emit(ChartState.Fetching("BestTimeFollowersLeastUsed", leastUsed, category, ChartType.Table))

        // The two requests run one after the other: the least-used fetch starts only after the
        // most-used chart has been emitted. A ZCRMException marks both tables as failed.
        supervisorScope {
            // Only ZCRMException is caught here, and any other exception escapes the flow to its
            // collector.
            try {
                // The most-used request runs while the argument is being evaluated, before emitAll
                // starts. If it fails, the collector has seen only the two Fetching states before
                // the errors.
                emitAll(
                    getBestTimeFollowersMostUsed(
                        mostUsed,
                        followersSummaryMostUsedResult()
                    )
                )

                // The least-used list is the same request sorted the other way (ascending usage).
                emitAll(
                    getBestTimeFollowersLeastUsed(
                        leastUsed,
                        getFollowersSummaryLeastUsedResult()
                    )
                )
            } catch (e: ZCRMException) {
                // getException converts the SDK exception once, and the same value is reported on
                // both tables.
                val exception = e.getException()
                emit(ChartState.Error("BestTimeFollowersMostUsed", mostUsed, category, ChartType.Table, exception))
                emit(ChartState.Error("BestTimeFollowersLeastUsed", leastUsed, category, ChartType.Table, exception))
            }
        }
    }

    /**
     * Provides the non-best time analytics for followers in 3 categories (ie) Overall, calls, emails.
     */
    private fun getPage2Data(): Flow<ChartState> = flow {
        // The overall KPI uses the bare title, while the two donut titles add " - " and the medium
        // name after it.
        val title = stringProvider.getString(R.string.best_time_non_users_title)
        val callsTitle = title + " - " + stringProvider.getString(R.string.calls)
        val emailsTitle = title + " - " + stringProvider.getString(R.string.emails)

        // Three placeholders are emitted, in the same order as the results emitted below: overall,
        // calls, then emails.
        emit(ChartState.Fetching("NotBestTimeFollowersOverall", title, category, ChartType.KPI))
        emit(ChartState.Fetching("NotBestTimeFollowersCalls", callsTitle, category, ChartType.Donut))
        emit(ChartState.Fetching("NotBestTimeFollowersEmails", emailsTitle, category, ChartType.Donut))

        // Because this is supervisorScope, a failed async child rethrows only through await into
        // the catch below. Under a plain coroutineScope, the failure would also cancel the scope
        // and be rethrown after the catch ran.
        supervisorScope {
            try {
                // Both requests start here and run at the same time, so the wait is set by the
                // slower of the two rather than their sum.
                val usageSummaryDeferred = async { usageSummaryResult() }
                val activeUsersSizeDeferred = async { activeUsersSizeResult() }
                // The usage summary is awaited first. If it fails, the catch runs without waiting
                // for the count, but supervisorScope still waits for the count request to finish
                // before the flow completes.
                val usageSummaryResult = usageSummaryDeferred.await()
                val activeUsersSizeResult = activeUsersSizeDeferred.await()

                // followersData feeds the KPI. Each donut takes the first usageData entry whose
                // medium matches, and an absent medium gives null, which the donut methods turn
                // into NO_DATA.
                val kpi = usageSummaryResult.followersData
                val donutCalls = usageSummaryResult.usageData?.find { it.communicationMedium == CommunicationMedium.CALLS }
                val donutEmails = usageSummaryResult.usageData?.find { it.communicationMedium == CommunicationMedium.EMAILS }

                emitAll(getNotBestTimeFollowersOverall(title, activeUsersSizeResult, kpi))
                emitAll(getNotBestTimeFollowersCalls(callsTitle, donutCalls))
                emitAll(getNotBestTimeFollowersEmails(emailsTitle, donutEmails))
            } catch (e: ZCRMException) {
                // One failure marks all three charts of this page as failed
                val exception = e.getException()
                emit(ChartState.Error("NotBestTimeFollowersOverall", title, category, ChartType.KPI, exception))
                emit(ChartState.Error("NotBestTimeFollowersCalls", callsTitle, category, ChartType.Donut, exception))
                emit(ChartState.Error("NotBestTimeFollowersEmails", emailsTitle, category, ChartType.Donut, exception))
            }
        }
    }

    /**
     * Provides the overall failed activities.
     */
    private fun getPage3Data(): Flow<ChartState> = flow {
        // Page 3 has one chart and one request, so no parallel scope is used.
        val title = stringProvider.getString(R.string.overall_failed_activities)
        emit(ChartState.Fetching("OverallFailedActivities", title, category, ChartType.Donut))

        try {
            // Asks for failed activities across all media and all modules for the configured
            // duration.
            val failedActivitiesSummary =
                repository.getFailedActivitiesSummary(
                    CommunicationMedium.ALL,
                    AnalyticsModule.ALL,
                    duration
                )
            // A null activitySummary, or a list whose entries all have null activityData, gives
            // NO_DATA. For example, two entries with null activityData and one with data pass the
            // check, and the full list, nulls included, goes to overallFailedActivitiesUseCase.
            failedActivitiesSummary.activitySummary?.let { activitySummary ->
                if (
                    activitySummary.isNotEmpty() && activitySummary.filter { it.activityData != null }
                        .isNotEmpty()
                ) {
                    val data = userAnalyticsUseCase.overallFailedActivitiesUseCase(activitySummary)

                    emit(
                        ChartState.Success(
                            "OverallFailedActivities",
                            title,
                            category,
                            ChartType.Donut,
                            data
                        )
                    )
                } else {
                    emit(
                        ChartState.Error(
                            "OverallFailedActivities",
                            title,
                            category,
                            ChartType.Donut,
                            BTAException.NO_DATA
                        )
                    )
                }
            } ?: run {
                // Reached only when activitySummary is null, because the let block ends in emit,
                // which returns Unit and never null.
                emit(
                    ChartState.Error(
                        "OverallFailedActivities",
                        title,
                        category,
                        ChartType.Donut,
                        BTAException.NO_DATA
                    )
                )
            }

        } catch (ex: ZCRMException) {
            // A request failure follows the Fetching state with the converted SDK error under the
            // same chart id.
            emit(
                ChartState.Error(
                    "OverallFailedActivities",
                    title,
                    category,
                    ChartType.Donut,
                    ex.getException()
                )
            )
        }

    }

    /**
     * Provides the kpi and heat map data.
     */
    private fun getPage4Data(): Flow<ChartState> = flow {
        // Both charts are built from the same two results, so a single check decides the outcome
        // for both.
        val kpiTitle = stringProvider.getString(R.string.time_lost_by_users)
        val heatmapTitle = stringProvider.getString(R.string.cx_interaction_heat_map_title)
        emit(ChartState.Fetching("TimeLostByUsers", kpiTitle, category, ChartType.KPIWithBar))
        emit(ChartState.Fetching("CxInteractionHeatMap", heatmapTitle, category, ChartType.Heatmap))

        // Every path emits exactly two states, the heatmap first and then TimeLostByUsers.
        supervisorScope {
            try {
                // Business timings and interaction slots are loaded in parallel
                val businessTimingDeferred = async { businessTimingsResult() }
                val interactionSlotsDeferred = async { interactionSlotsResult() }

                // Business timing is awaited first and goes to both use cases with no null check
                // here. The interaction slots must be non-null and must pass
                // isPeakSlotsDataSufficient.
                val currentPeriodBusinessTiming = businessTimingDeferred.await()
                val currentPeriodPeakInteractionTimings = interactionSlotsDeferred.await()
                // If the slots are null or fail isPeakSlotsDataSufficient, both charts get NO_DATA
                // even when the business timings loaded.
                if (currentPeriodPeakInteractionTimings != null && isPeakSlotsDataSufficient(currentPeriodPeakInteractionTimings)) {
                    emit(
                        ChartState.Success(
                            "CxInteractionHeatMap",
                            heatmapTitle,
                            category,
                            ChartType.Heatmap,
                            userAnalyticsUseCase.cxInteractionHeatMapUseCase(
                                currentPeriodPeakInteractionTimings,
                                currentPeriodBusinessTiming
                            ),
                            hasTooltip = false
                        )
                    )
                    // Unlike the heatmap, this chart also depends on duration and leaves
                    // hasTooltip at its default.
                    emit(
                        ChartState.Success(
                            "TimeLostByUsers",
                            kpiTitle,
                            category,
                            ChartType.KPIWithBar,
                            userAnalyticsUseCase.getTimeLostByUsersUseCase(
                                duration,
                                currentPeriodPeakInteractionTimings,
                                currentPeriodBusinessTiming
                            )
                        )
                    )
                } else {
                    emit(ChartState.Error("CxInteractionHeatMap", heatmapTitle, category, ChartType.Heatmap, BTAException.NO_DATA))
                    emit(ChartState.Error("TimeLostByUsers", kpiTitle, category, ChartType.KPIWithBar, BTAException.NO_DATA))
                }
            } catch (e: ZCRMException) {
                // A ZCRMException from either parallel request reports the same converted error on
                // both charts.
                val exception = e.getException()
                emit(ChartState.Error("CxInteractionHeatMap", heatmapTitle, category, ChartType.Heatmap, exception))
                emit(ChartState.Error("TimeLostByUsers", kpiTitle, category, ChartType.KPIWithBar, exception))
            }
        }
    }


    /**
     * Provides the users sorted by their failed activities, highest first.
     */
    private fun getPage5Data(): Flow<ChartState> = flow {
        val title = stringProvider.getString(R.string.failed_activities_by_user)
        emit(ChartState.Fetching("FailedActivitiesByUsers", title, category, ChartType.Table))

        try {
            // Fetches followers for all media, sorted by failed activity count from highest to
            // lowest within the configured duration. Unlike the most-used request, no page or
            // perPage is set here.
            val data = repository.getFollowersAnalytics(
                CommunicationMedium.ALL,
                ZCRMQuery.Companion.GetFollowerParams().apply {
                    filterByPeriod = duration
                    sortOrder = SortOrder.DESC
                    sortBy = SortColumn.FAILED_ACTIVITIES
                }
            )

            // A null or empty data list gives NO_DATA, and a single row is enough for Success.
            if (!data.data.isNullOrEmpty()) {
                emit(
                    ChartState.Success(
                        "FailedActivitiesByUsers",
                        title,
                        category,
                        ChartType.Table,
                        userAnalyticsUseCase.failedActivitiesByUserUseCase(data),
                        null,
                        false
                    )
                )
            } else {
                emit(
                    ChartState.Error(
                        "FailedActivitiesByUsers",
                        title,
                        category,
                        ChartType.Table,
                        BTAException.NO_DATA
                    )
                )
            }
        } catch (ex: ZCRMException) {
            // Only the single table of this page receives the converted SDK error.
            emit(
                ChartState.Error(
                    "FailedActivitiesByUsers",
                    title,
                    category,
                    ChartType.Table,
                    ex.getException()
                )
            )
        }
    }


    /**
     * Concurrent form of page 1 that emits into the calling collector. Both follower requests
     * start at once in the given scope, and the most-used table is emitted as soon as its result
     * arrives. The least-used result is awaited only when the most-used list has more than five
     * rows.
     */
    private suspend fun FlowCollector<ChartState>.getPage1Data(
        scope: CoroutineScope,
        mostUsedTitle: String,
        leastUsedTitle: String,
    ) {

        try {
            // Both async children belong to the caller's scope, so their lifetime and failure
            // handling follow that scope rather than this function.
            val mostUsedFollowersDeferred = scope.async { followersSummaryMostUsedResult() }
            val leastUsedFollowersDeferred = scope.async { getFollowersSummaryLeastUsedResult() }

            // Because most-used is awaited first, a ZCRMException from it reaches the catch before
            // this method emits any table state, and both tables then get that error.
            val mostUsedFollowersResult = mostUsedFollowersDeferred.await()
            emitAll(getBestTimeFollowersMostUsed(mostUsedTitle, mostUsedFollowersResult))

            /**
             *  To check if there is data for least used followers chart.
             */
            if ((mostUsedFollowersResult.data?.size ?: 0) <= 5) {
                // A null list counts as 0 rows. With 5 rows this branch reports NO_DATA for the
                // least-used table, and with 6 it falls through to await the second request.
                emit(
                    ChartState.Error(
                        "BestTimeFollowersLeastUsed", leastUsedTitle, category, ChartType.Table, BTAException.NO_DATA
                    )
                )
                // Returns without awaiting or cancelling the least-used request, so it keeps
                // running in scope and its outcome is not reported by this method.
                return
            }

            /**
             *  Wait for least used followers only when most used followers returns enough data
             */
            val leastUsedFollowersResult = leastUsedFollowersDeferred.await()
            // The least-used table is emitted after the most-used one, matching the order of the
            // sequential page 1.
            emitAll(getBestTimeFollowersLeastUsed(leastUsedTitle, leastUsedFollowersResult))

        } catch (e: ZCRMException) {
            // Reached on a failure of either awaited request, including the least-used one after
            // the most-used Success was emitted, in which case the most-used table also receives
            // an Error.
            val exception = e.getException()
            emit(ChartState.Error("BestTimeFollowersMostUsed", mostUsedTitle, category, ChartType.Table, exception))
            emit(ChartState.Error("BestTimeFollowersLeastUsed", leastUsedTitle, category, ChartType.Table, exception))
        }
    }

    /**
     * Requests the first page of 50 followers across all media, ordered by best-time usage from
     * highest to lowest and filtered to the configured duration. Both page 1 variants read this
     * result for the most-used table.
     */
    internal suspend fun followersSummaryMostUsedResult(): ZCRMBTAFollowerAnalytics {
        val communicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL
        val getFollowerParams = ZCRMQuery.Companion.GetFollowerParams().apply {
            page = 1
            perPage = 50
            sortOrder = CommonUtil.SortOrder.DESC
            sortBy = CommonUtil.BestTimeAnalytics.SortColumn.BEST_TIME_USAGE
            filterByPeriod = duration
        }
        return repository.getFollowersAnalytics(communicationMedium, getFollowerParams)
    }

    /**
     * Gets the active user count from the repository, with no duration filter. Page 2 pairs it
     * with the usage summary to build the overall KPI.
     */
    internal suspend fun activeUsersSizeResult() =
        repository.getActiveUsersCount()

    /**
     * Gets the usage summary across all media for the configured duration. Page 2 reads
     * followersData and the per-medium usageData from it.
     */
    internal suspend fun usageSummaryResult(): ZCRMBTAUsageSummary {
        val communicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL
        // The local copy holds the same value as the duration property, which is a val set at
        // construction.
        val duration = this.duration
        return repository.getUsageSummary(communicationMedium, duration)
    }
}
