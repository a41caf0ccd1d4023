/*
 * Holds state shared across screens: the latest chart state as a read-only flow, navigation flags,
 * and user avatar lookup. The repository and resource provider are lateinit and must be assigned
 * before getImageForUser runs.
 */
package com.zoho.crm.besttimeanalytics.ui.shared

import android.graphics.drawable.Drawable
import androidx.lifecycle.ViewModel
import com.zoho.crm.besttimeanalytics.client.IconResource
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.di.ResourceProvider
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 *
 * ## Shared ViewModel for sharing data and updating UI
 *
 * */
class SharedDataViewModel : ViewModel() {

    var shouldOpenFilter = false

    private val _chartState = MutableStateFlow<ChartState?>(null)
    /**
     * Starts as null until updateChart is first called; collectors then receive each new distinct
     * state.
     */
    val chartState = _chartState.asStateFlow()

    lateinit var resourceProvider: ResourceProvider

    lateinit var repository: BTARepository

    /**
     * Converts the repository's user image to a drawable; a ZCRMException falls back to the
     * default profile icon, while any other exception propagates to the caller.
     */
    internal suspend fun getImageForUser(id: Long): Drawable? {
        return try {
            val drawable = repository.getUserImage(id)
            resourceProvider.getBitmap(drawable)
        } catch (e: ZCRMException) {
            resourceProvider.getBitmap(IconResource.DEFAULT_PROFILE_ICON)
        }
    }

    fun updateChart(chartState: ChartState) {
        _chartState.value = chartState
    }

    var isNavigationInProcessToComponentScreen = false
    var isNavigationInProcessToDetailScreen = false
}
