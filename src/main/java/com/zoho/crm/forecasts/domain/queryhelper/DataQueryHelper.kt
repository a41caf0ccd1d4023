package com.zoho.crm.forecasts.domain.queryhelper

import android.content.Context
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.ZCRMCriteria
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

/**
 * It helps to create query for fetching data based upon the hierarchy.
 */
interface DataQueryHelper {

    /**
     * Returns a query that fetches the data for current user, as the header of a groups.
     */
    suspend fun getHeaderDataQuery(fromCache: Boolean, context: Context, forecastId: Long, user: ZCRMUser): ZCRMCriteria

    /**
     * Returns a query that fetches the data for current user, as the header of a groups.
     */
    suspend fun getHeaderDataQueryForPreview(fromCache: Boolean, context: Context, forecastId: Long, user: ZCRMUser): ZCRMCriteria {
        // By default, the preview uses the same criteria as the regular header.
        // ReportingToHierarchyDataQueryHelper overrides this, and RoleHierarchyDataQueryHelper
        // keeps the default. fromCache is passed through unchanged.
        return getHeaderDataQuery(fromCache, context, forecastId, user)
    }

    /**
     * Returns a query that fetches the subGroups data
     */
    suspend fun getSubGroupsDataQuery(fromCache: Boolean, forecastId: Long, parentItems: List<String>): ZCRMCriteria

    /**
     * Returns a query that fetches the user(Leaf Level) data
     */
    suspend fun getSubOrdinateDataQuery(fromCache: Boolean, forecastId: Long, parentItems: List<String>): ZCRMCriteria
}
