/*
 * Builds the SDK filter criteria that select forecast rows for the territory-hierarchy view. The
 * two header methods load the org's territories, from cache or not, and build a
 * TerritoriesTreeHelper over them. They then pick a branch by the user's role: admin, a user with
 * territories of their own, or anyone else. The sub-group and subordinate queries need no tree;
 * they filter by forecast id and parent items, and split rows on whether User is the ${EMPTY}
 * token. Every combination goes through ZCRMCriteriaHelper, whose and/or return the base criteria
 * they were given.
 */
package com.zoho.crm.forecasts.domain.queryhelper

import android.content.Context
import com.zoho.crm.forecasts.data.org_repository.OrgRepositoryImpl
import com.zoho.crm.forecasts.domain.TerritoriesTreeHelper
import com.zoho.crm.forecasts.domain.isAdminUser
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMTerritory
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

object TerritoryHierarchyDataQueryHelper: DataQueryHelper {
    override suspend fun getHeaderDataQuery(
        fromCache: Boolean,
        context: Context,
        forecastId: Long,
        user: ZCRMUser
    ): ZCRMQuery.Companion.ZCRMCriteria {

        val territories = OrgRepositoryImpl.getTerritories(fromCache)

        val territoriesTree = TerritoriesTreeHelper(territories)

        val userTerritories = territoriesTree.getUserTerritories(user.id)

        // The admin check runs first, so an admin who also owns territories still gets the
        // root-territory filter. When no root territory is found, the id falls back to -1 and is
        // sent as the text "-1".
        return if(user.isAdminUser(context)) {
            //Admin user: only the root territory
            ZCRMCriteriaHelper.and(
                ZCRMCriteriaHelper.equal(
                    "Territory",
                    (territoriesTree.getRootTerritory()?.id ?: -1).toString()
                ),
                ZCRMCriteriaHelper.equal("User", "\${EMPTY}" ),
            ).also {
                // The dollar sign in the User value is escaped, so the value is the literal text
                // ${EMPTY}, not a Kotlin template. The also block hands the built criteria to
                // ZCRMCriteriaHelper.and as base, with the forecast-id condition. The branch still
                // yields that same object, because also returns its receiver.
                ZCRMCriteriaHelper.and(
                    it,
                    ZCRMCriteriaHelper.equal("Forecast_Name.id", forecastId.toString())
                )
            }
        }else if(userTerritories.isNotEmpty()){
            // Example: territories with ids 10 and 12 give ["10", "12"]. The criteria then match
            // rows in those territories whose User is ${EMPTY}, or rows in any other territory
            // whose User is this user's id.
            val userTerritoryIds = userTerritories.map{
                it.id.toString()
            }
            //User who has associations with territories
            ZCRMCriteriaHelper.or(
                ZCRMCriteriaHelper.and(
                    ZCRMCriteriaHelper.`in`("Territory", userTerritoryIds),
                    ZCRMCriteriaHelper.equal("User", "\${EMPTY}" ),
                ),
                ZCRMCriteriaHelper.and(
                    ZCRMCriteriaHelper.notIn("Territory", userTerritoryIds),
                    ZCRMCriteriaHelper.equal("User", user.id.toString() )
                ),
            ).also {
                ZCRMCriteriaHelper.and(
                    it,
                    ZCRMCriteriaHelper.equal("Forecast_Name.id", forecastId.toString())
                )
            }
        }else{
            //Sales Person User
            ZCRMCriteriaHelper.equal("User", user.id.toString() ).also {
                // A user who is not an admin and has no territories is matched on User id alone.
                ZCRMCriteriaHelper.and(
                    it,
                    ZCRMCriteriaHelper.equal("Forecast_Name.id", forecastId.toString())
                )
            }
        }
    }

    override suspend fun getHeaderDataQueryForPreview(
        fromCache: Boolean,
        context: Context,
        forecastId: Long,
        user: ZCRMUser
    ): ZCRMQuery.Companion.ZCRMCriteria {

        val territories = OrgRepositoryImpl.getTerritories(fromCache)

        val territoriesTree = TerritoriesTreeHelper(territories)

        val userTerritories = territoriesTree.getUserTerritories(user.id)

        // Uses the same role branches as getHeaderDataQuery, but each branch yields a territory
        // condition and a user condition kept apart. A user with several territories is filtered
        // on only the first one the tree returns.
        val (territoryCriteria, userCriteria) =  if(user.isAdminUser(context)) {
            //Admin user: only the root territory
            Pair(
                ZCRMCriteriaHelper.equal(
                    "Territory",
                    (territoriesTree.getRootTerritory()?.id ?: -1).toString()
                ),
                ZCRMCriteriaHelper.equal("User", "\${EMPTY}" )
            )
        }else if(userTerritories.isNotEmpty()){
            //User who has associations with territories
            Pair(
                ZCRMCriteriaHelper.equal("Territory", userTerritories.first().id.toString()),
                ZCRMCriteriaHelper.equal("User", "\${EMPTY}" )
            )
        }else{
            //Sales Person User
            Pair(
                null,
                ZCRMCriteriaHelper.equal("User", user.id.toString() )
            )
        }

        // The result starts from the forecast-id condition joined with the user condition. The
        // territory condition is handed on only when a branch set one, so the sales-person case
        // carries no territory filter.
        return ZCRMCriteriaHelper.and(
            ZCRMCriteriaHelper.equal("Forecast_Name.id", forecastId.toString()),
        userCriteria).also {
            if(territoryCriteria != null){
                territoryCriteria.also{ territoryCriteria ->
                    ZCRMCriteriaHelper.and(
                        it,
                        territoryCriteria
                    )
                }
            }
        }
    }

    /**
     * Matches rows of this forecast whose Parent_Item is among parentItems and whose User is
     * ${EMPTY}. It is the counterpart of getSubOrdinateDataQuery below.
     */
    override suspend fun getSubGroupsDataQuery(
        fromCache: Boolean,
        forecastId: Long,
        parentItems: List<String>,
    ): ZCRMQuery.Companion.ZCRMCriteria {
        return ZCRMCriteriaHelper.and(
            ZCRMCriteriaHelper.equal("Forecast_Name.id", forecastId.toString()),
            ZCRMCriteriaHelper.and(
                ZCRMCriteriaHelper.`in`("Parent_Item", parentItems),
                ZCRMCriteriaHelper.equal("User", "\${EMPTY}")
            )
        )
    }

    /**
     * Uses the same forecast and Parent_Item filter as getSubGroupsDataQuery, but keeps only rows
     * whose User is something other than ${EMPTY}.
     */
    override suspend fun getSubOrdinateDataQuery(
        fromCache: Boolean,
        forecastId: Long,
        parentItems: List<String>,
    ): ZCRMQuery.Companion.ZCRMCriteria {
        return ZCRMCriteriaHelper.and(
            ZCRMCriteriaHelper.equal("Forecast_Name.id", forecastId.toString()),
            ZCRMCriteriaHelper.and(
                ZCRMCriteriaHelper.notEqual("User", "\${EMPTY}"),
                ZCRMCriteriaHelper.`in`("Parent_Item", parentItems),
            )
        )
    }
}
