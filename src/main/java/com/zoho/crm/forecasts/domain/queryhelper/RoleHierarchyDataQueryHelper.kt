/*
 * Builds ZCRMCriteria filters over forecast rows for a role hierarchy, matching on
 * Forecast_Name.id, Role, User and Parent_Item. The header query branches on isAdminUser, and the
 * sub-group and subordinate queries split rows under given parents by whether User is the literal
 * ${EMPTY}. The object holds no state, and fromCache is never read.
 */
package com.zoho.crm.forecasts.domain.queryhelper

import android.content.Context
import com.zoho.crm.forecasts.data.preferences.MetaDataPreference
import com.zoho.crm.forecasts.domain.isAdminUser
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.ZCRMCriteria
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

/**
 * Implementation of DataQueryHelper.
 * It helps to create query for fetching data based upon the Role Hierarchy.
 */
object RoleHierarchyDataQueryHelper : DataQueryHelper {

    /**
     * An admin gets the group row of the stored CEO role, while any other user gets the row
     * holding their own user id.
     */
    override suspend fun getHeaderDataQuery(fromCache: Boolean, context: Context, forecastId: Long, user: ZCRMUser): ZCRMCriteria {
        val isAdmin = user.isAdminUser(context)
        val query: ZCRMCriteria

        when (isAdmin) {
            true -> {
                // isAdminUser returns false when getCEORole is null, so a true result means a
                // stored pair existed when it was read just before. This takes the pair's second
                // value as the role id, while isAdminUser compared the user's role id with the
                // first.
                val ceoRoleId = MetaDataPreference.getCEORole(context)!!.second
                query = with(ZCRMCriteriaHelper) {
                    and(
                            equal("Forecast_Name.id", forecastId.toString()),
                            and(
                                    equal("Role", ceoRoleId.toString()),
                                    equal("User", "\${EMPTY}")
                            ))
                }
            }
            else -> {
                query = with(ZCRMCriteriaHelper) {
                    and(
                            equal("Forecast_Name.id", forecastId.toString()),
                            equal("User", user.id.toString())
                    )
                }
            }
        }

        return query
    }

    /**
     * Unlike the reporting-to version, no Reporting_To filter is applied, so all group rows under
     * the parents match.
     */
    override suspend fun getSubGroupsDataQuery(fromCache: Boolean, forecastId: Long, parentItems: List<String>): ZCRMCriteria {
        return with(ZCRMCriteriaHelper) {
            and(
                    equal("Forecast_Name.id", forecastId.toString()),
                    and(
                            equal("User", "\${EMPTY}"),
                            `in`("Parent_Item", parentItems)
                    )
            )
        }
    }


    /**
     * User must not be ${EMPTY}, which selects only user-level rows beneath the given parent
     * items.
     */
    override suspend fun getSubOrdinateDataQuery(fromCache: Boolean, forecastId: Long, parentItems: List<String>): ZCRMCriteria {
        return with(ZCRMCriteriaHelper) {
            and(
                    equal("Forecast_Name.id", forecastId.toString()),
                    and(
                            `in`("Parent_Item", parentItems),
                            notEqual("User", "\${EMPTY}")
                    )
            )
        }
    }
}
