/*
 * Builds two-column tables of hierarchy entities (roles or territories) linked to a forecast
 * prediction analysis, each row pairing an entity name with its forecast manager. Each public
 * suspend method gets the entity ids from the forecast repository, turns them into roles or
 * territories through the org repository, and maps those into TableData. Every table has one
 * section per entity. Both methods return a Result that holds a failure instead of throwing, and
 * they pass the forecast repository's info along unchanged with the table.
 */
package com.zoho.crm.forecasts.domain

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.forecasts.data.ResponseWithInfo
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.org_repository.OrgRepository
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.forecasts.presentation.table.TableData
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMTerritory
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMRole
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * The coroutine context is the only thing used to start the async fetches; the class keeps no
 * other state between calls.
 */
internal class GetAssociatedHierarchyItems(
    private val forecastRepository: ForecastRepository,
    private val orgRepository: OrgRepository,
    private val coroutineContext: CoroutineContext,
) {

    suspend fun getRolesAsTableData(
        context: Context,
        fromCache: Boolean,
        params: ZCRMQuery.Companion.GetParams,
        item: ZCRMForecast.PredictionAnalysis,
    ): Result<ResponseWithInfo<TableData>> {
        return try {
            // The organisation and entity fetches start at the same time in new scopes built on
            // the injected context. The role lookup below needs both, so both are awaited first.
            val companyInfoCall = CoroutineScope(coroutineContext).async {
                orgRepository.getCurrentOrganisation(fromCache)
            }
            val resourceItemsCall = CoroutineScope(coroutineContext).async {
                forecastRepository.getPredictionAnalysisEntities(
                    fromCache,
                    ZCRMForecast.PredictionAnalysisEntity.ResourceType.HIERARCHY_ID,
                    params,
                    item
                )
            }

            val companyInfo = companyInfoCall.await()
            val resourceItems = resourceItemsCall.await()

            // Roles are looked up from the organisation info and the fetched resource ids, so the
            // table shows only the roles that this lookup returns for those ids.
            val roles = orgRepository.getRoles(companyInfo, resourceItems.data.map { it.resourceId })

            Result.success(ResponseWithInfo(getAsTableData(roles, context), resourceItems.info))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Each role becomes a section whose header cell holds the role name and id, with one row
     * containing one forecast manager cell. Every cell and section is marked non-clickable. For
     * example, a role with no forecast manager gets a row cell showing "-" with id -1.
     */
    private fun getAsTableData(roles: List<ZCRMRole>, context: Context): TableData {

        // Each header pairs a localized title with a fixed key string; the order of the headers
        // matches the order of the columns in each section.
        val header = arrayListOf<TableHeader>(
            TableHeader(
                context.getString(R.string.role_name),
                "Role_Name",
            ),
            TableHeader(
                context.getString(R.string.forecast_manager),
                "Forecast_Manager",
            )
        )

        val data = arrayListOf<TableCell.Section>().apply {
            roles.forEach { role ->
                val cells = arrayListOf<TableCell.CellData>().apply {
                    add(
                        TableCell.CellData(
                            role.forecastManager?.fullName ?: "-", role.forecastManager?.id ?: -1L
                        ).apply { isClickable = false }

                    )
                }
                TableCell.Section(
                    TableCell.CellData(
                        role.name, role.id
                    ).apply { isClickable = false }
                ).apply {
                    // rows is a list of rows, and here it holds one row with the single manager
                    // cell.
                    this.rows = listOf(cells)
                    this.isClickable = false
                }.also {
                    add(it)
                }
            }
        }

        return TableData(
            headers = header,
            sections = data
        )
    }

    suspend fun getTerritoriesAsTableData(
        context: Context,
        fromCache: Boolean,
        params: ZCRMQuery.Companion.GetParams,
        item: ZCRMForecast.PredictionAnalysis,
    ): Result<ResponseWithInfo<TableData>> {
        return try {
            // There is only one fetch here, so the deferred is awaited at once and the method runs
            // in sequence.
            val resourceItemsCall = CoroutineScope(coroutineContext).async {
                forecastRepository.getPredictionAnalysisEntities(
                    fromCache,
                    ZCRMForecast.PredictionAnalysisEntity.ResourceType.HIERARCHY_ID,
                    params,
                    item
                )
            }.await()

            // The ids are turned into strings to build an "in" criteria on the id field, which
            // limits the territories to those linked to the analysis.
            val criteria = ZCRMCriteriaHelper.`in`("id", resourceItemsCall.data.map { it.resourceId.toString() })

            val territories = orgRepository.getTerritories(fromCache,criteria)

            Result.success(ResponseWithInfo(asTableData(territories, context), resourceItemsCall.info))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
    /**
     * The layout is the same as for roles. A territory without a manager shows "-" with an
     * empty-string id instead of -1.
     */
    private fun asTableData(territories: List<ZCRMTerritory>, context: Context): TableData {

        val header = arrayListOf<TableHeader>(
            TableHeader(
                context.getString(R.string.territory_name),
                "Territory_Name",
            ),
            TableHeader(
                context.getString(R.string.forecast_manager),
                "Forecast_Manager",
            )
        )

        val data = arrayListOf<TableCell.Section>().apply {
            territories.forEach { territory ->
                val cells = arrayListOf<TableCell.CellData>().apply {
                    add(
                        TableCell.CellData(
                            territory.manager?.fullName ?: "-" ,territory.manager?.id ?: ""
                        ).apply { isClickable = false }

                    )
                }
                TableCell.Section(
                    TableCell.CellData(
                        territory.name,territory.id
                    ).apply { isClickable = false }
                ).apply {
                    this.rows = listOf(cells)
                    this.isClickable = false
                }.also {
                    add(it)
                }
            }
        }

        return TableData(
            headers = header,
            sections = data
        )
    }
}
