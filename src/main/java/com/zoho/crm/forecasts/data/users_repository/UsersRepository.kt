/*
 * Declares suspending user operations that return single users, image bytes, user lists and
 * grouped counts of associated users. Several of them take a fromCache flag chosen by the caller.
 * Both list fetches need the company info and return their users wrapped in a ResponseWithInfo.
 * getFeatures returns a plain list of strings.
 */
package com.zoho.crm.forecasts.data.users_repository

import com.zoho.crm.forecasts.data.ResponseWithInfo
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMAssociatedUserCount
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

internal interface UsersRepository {

    suspend fun getCurrentUser(fromCache: Boolean): ZCRMUser

    suspend fun getUser(fromCache: Boolean, id: Long): ZCRMUser

    suspend fun getUserImage(fromCache: Boolean, userId: Long): ByteArray

    suspend fun getUsers(
        params: ZCRMQuery.Companion.GetUsersParam, companyInfo: ZCRMCompanyInfo
    ): ResponseWithInfo<List<ZCRMUser>>

    suspend fun getUsers(
        ids: List<Long>, companyInfo: ZCRMCompanyInfo
    ): ResponseWithInfo<List<ZCRMUser>>

    suspend fun getAssociatedUserCount(
        fromCache: Boolean, userType: CommonUtil.UserType, groupBy: ZCRMAssociatedUserCount.GroupBy
    ): List<ZCRMAssociatedUserCount>
    suspend fun getFeatures(): List<String>
}
