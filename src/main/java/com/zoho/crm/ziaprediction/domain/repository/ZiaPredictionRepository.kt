/*
 * Declares the suspending data source behind the prediction feature. GetZiaPredictionListUseCase
 * calls getZiaPredictions and keeps only the entries whose isActive is true. Every member
 * suspends, so each call must run inside a coroutine.
 */
package com.zoho.crm.ziaprediction.domain.repository

import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.setup.users.ZCRMProfile
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

import java.io.InputStream

interface ZiaPredictionRepository {

    suspend fun getZiaPredictions(): List<ZCRMZiaPrediction>

    suspend fun getModules(): List<ZCRMModule>

    suspend fun getFields(moduleName: String): List<ZCRMField>

    suspend fun getCurrentUser(): ZCRMUser

    suspend fun getUserImage(id: Long): InputStream

    suspend fun getProfile(id: Long): ZCRMProfile

    suspend fun getConfiguration(prediction: ZCRMZiaPrediction): ZCRMZiaPrediction.Configuration

    @Throws(ZCRMSDKException::class)
    suspend fun getAnalytics(prediction: ZCRMZiaPrediction, duration: ZiaPrediction.Duration, type: ZiaPrediction.Type): ZCRMZiaPrediction.Analytics

}
