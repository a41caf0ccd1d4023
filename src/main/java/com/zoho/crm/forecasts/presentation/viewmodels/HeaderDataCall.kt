/*
 * Fetches forecast header data from getForecastData, passing the Android context, cache flag and
 * query parameters through unchanged.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context

import com.zoho.crm.sdk.android.crud.ZCRMQuery

internal suspend fun ForecastHierarchyViewModel.headerDataCall(context: Context, fromCache: Boolean, params: ZCRMQuery.Companion.GetParams) = getForecastData.getForecastHeaderData(context, fromCache, params)
