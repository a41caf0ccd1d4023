/*
 * Builds ZCRMCriteria filters over forecast rows for a reporting-to hierarchy, matching on
 * Forecast_Name.id, Reporting_To, User and Parent_Item. The header queries pick the top group rows
 * for a user, and isAdminUser decides which Reporting_To values count. The sub-group and
 * subordinate queries narrow to rows under given Parent_Item values and split them by whether User
 * is the literal ${EMPTY}. Every filter is composed from ZCRMCriteriaHelper's
 * and/or/equal/notEqual/in builders, no state is kept, and fromCache is never read.
 */
package com.zoho.crm.forecasts.domain.queryhelper

import android.content.Context
import com.zoho.crm.forecasts.domain.isAdminUser
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.ZCRMCriteria
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

/**
 * Implementation of DataQueryHelper.
 * It helps to create query for fetching data based upon the Reporting to Hierarchy.
 */
object ReportingToHierarchyDataQueryHelper : DataQueryHelper {

    /**
     * Admins match rows whose Reporting_To is the literal ${EMPTY} or "-1". Other users match rows
     * reporting to their own id. In both cases only group rows, where User is ${EMPTY}, are
     * returned.
     */
    override suspend fun getHeaderDataQuery(fromCache: Boolean, context: Context, forecastId: Long, user: ZCRMUser): ZCRMCriteria {
        val isAdmin = user.isAdminUser(context)
        return with(ZCRMCriteriaHelper) {
            and(
                    equal("Forecast_Name.id", forecastId.toString()),
                    and(
                            when(isAdmin) {
                                true -> or(
                                        equal("Reporting_To", "\${EMPTY}"),
                                        equal("Reporting_To", "-1")
                                )
                                else -> equal("Reporting_To", user.id.toString())
                            },
                            equal("User", "\${EMPTY}")
                    ))
        }
    }

    /**
     * Unlike the header query, the user's own id is always matched, and an admin adds only "-1"
     * rather than ${EMPTY}. For example, an admin with id 7 matches Reporting_To "7" or "-1".
     */
    override suspend fun getHeaderDataQueryForPreview(fromCache: Boolean, context: Context, forecastId: Long, user: ZCRMUser): ZCRMCriteria {
        val isAdmin = user.isAdminUser(context)
        return with(ZCRMCriteriaHelper) {
            var reportingToCriteria: ZCRMCriteria = equal("Reporting_To", user.id.toString())
            if (isAdmin)
                reportingToCriteria = or(reportingToCriteria, equal("Reporting_To", "-1"))

            and(
                    equal("Forecast_Name.id", forecastId.toString()),
                    and(
                            reportingToCriteria,
                            equal("User", "\${EMPTY}")
                    ))
        }
    }

    /**
     * Group rows, where User is ${EMPTY}, are kept if they sit under any of the given parents.
     * Rows with Reporting_To "-1" are dropped here, as they are in the subordinate and
     * direct-member queries.
     */
    override suspend fun getSubGroupsDataQuery(fromCache: Boolean, forecastId: Long, parentItems: List<String>): ZCRMCriteria {
        return with(ZCRMCriteriaHelper) {
            and(
                    and(
                            equal("Forecast_Name.id", forecastId.toString()),
                            notEqual("Reporting_To", "-1")
                    ),
                    and(
                            equal("User", "\${EMPTY}"),
                            `in`("Parent_Item", parentItems)
                    )
            )
        }
    }

    /**
     * This has the same shape as the sub-group query, but User must not be ${EMPTY}, so only
     * user-level rows under the parents match.
     */
    override suspend fun getSubOrdinateDataQuery(fromCache: Boolean, forecastId: Long, parentItems: List<String>): ZCRMCriteria {
        return with(ZCRMCriteriaHelper) {
            and(
                    and(
                            equal("Forecast_Name.id", forecastId.toString()),
                            notEqual("Reporting_To", "-1")
                    ),
                    and(
                            notEqual("User", "\${EMPTY}"),
                            `in`("Parent_Item", parentItems)
                    )
            )
        }
    }

    /**
     * Returns a query that fetches the subOrdinate data list
     */
    fun getDirectHierarchyMembersDataQuery(forecastId: Long, parentItems: List<String>): ZCRMCriteria {
        // This returns both group and user rows under the parents, because there is no User
        // condition, while still skipping Reporting_To "-1".
        return with(ZCRMCriteriaHelper) {
            and(
                    equal("Forecast_Name.id", forecastId.toString()),
                    and(
                            `in`("Parent_Item", parentItems),
                            notEqual("Reporting_To", "-1")
                    ))
        }
    }

    /**
     * Returns a query that fetches all data under the given parent items.
     */
    fun getNonReportingMembersDataQuery(forecastId: Long, parentItems: List<String>): ZCRMCriteria {
        // With no Reporting_To filter, the "-1" rows under the parents are included as well,
        // unlike in every other query here.
        return with(ZCRMCriteriaHelper) {
            and(
                    equal("Forecast_Name.id", forecastId.toString()),
                    `in`("Parent_Item", parentItems)
            )
        }
    }
}
