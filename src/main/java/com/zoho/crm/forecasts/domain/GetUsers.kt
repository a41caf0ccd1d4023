/*
 * Builds a table of users for a prediction analysis. The suspend overload fetches the current
 * organisation and the analysis's user-keyed entities concurrently, looks up users by the
 * entities' resource ids, and lays them out as table sections. Any thrown error becomes a failed
 * Result. The non-suspend overload does only the layout and can be called directly with a user
 * list.
 */
package com.zoho.crm.forecasts.domain

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.forecasts.data.ResponseWithInfo
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.org_repository.OrgRepository
import com.zoho.crm.forecasts.data.transform
import com.zoho.crm.forecasts.data.users_repository.UsersRepository
import com.zoho.crm.forecasts.presentation.table.TableData
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

import kotlin.coroutines.CoroutineContext

internal class GetUsers(
    private val forecastRepository: ForecastRepository,
    private val orgRepository: OrgRepository,
    private val userRepository: UsersRepository,
    private val coroutineContext: CoroutineContext,
) {

    internal fun asTableData(
        users: List<ZCRMUser>,
        context: Context
    ): TableData {
        // Three columns, each pairing a localized title with a field key.
        val headers = mutableListOf<TableHeader>()
        headers.add(TableHeader(context.getString(R.string.user_name), "User_Name"))
        headers.add(TableHeader(context.getString(R.string.zcrma_email), "Email"))
        headers.add(TableHeader(context.getString(R.string.role), "Role"))
        val sections = arrayListOf<TableCell.Section>()
        // Each user becomes one section headed by full name, with the id as its value. Its row
        // lists email then role, matching the Email and Role headers after User_Name.
        users.forEach {
            val rows = mutableListOf<TableCell.CellData>()
            rows.add(TableCell.CellData(label = it.emailId, value = it.emailId).also {
                it.isClickable = false
            })
            // A user without a role shows "-" and an empty value.
            rows.add(TableCell.CellData(label = it.role?.name ?: "-", value = it.role?.id ?: "").also {
                it.isClickable = false
            })
            val header = TableCell.CellData(label = it.fullName, value = it.id).also {
                it.isClickable = false
            }
            sections.add(TableCell.Section(header).also {
                // The two cells form a single row.
                it.rows = listOf(rows)
                it.isClickable = false
            })
        }
        return TableData(headers, sections = sections)
    }

    suspend fun asTableData(
        context: Context,
        fromCache: Boolean,
        params: ZCRMQuery.Companion.GetParams,
        item: ZCRMForecast.PredictionAnalysis
    ): Result<ResponseWithInfo<TableData>> {
        return try {
            // Company info and prediction entities are loaded concurrently
            val companyInfoCall = CoroutineScope(coroutineContext).async {
                orgRepository.getCurrentOrganisation(fromCache)
            }
            val resourceItemsCall = CoroutineScope(coroutineContext).async {
                forecastRepository.getPredictionAnalysisEntities(
                    fromCache,
                    ZCRMForecast.PredictionAnalysisEntity.ResourceType.USER_ID,
                    params,
                    item
                )
            }
            val companyInfo = companyInfoCall.await()
            val resourceItems = resourceItemsCall.await()
            // Users are fetched only after both calls finish, because the ids come from the
            // entities and the organisation is passed along.
            val usersInfo = userRepository.getUsers(resourceItems.data.map { it.resourceId }, companyInfo)
            val tableData = asTableData(usersInfo.data, context)
            // The result is built by calling transform on the entity response, not on usersInfo,
            // with the table as the payload.
            Result.success(resourceItems.transform(tableData))
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }
}
