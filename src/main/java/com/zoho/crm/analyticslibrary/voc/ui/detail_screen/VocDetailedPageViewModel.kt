/*
 * Holds the state behind a voice-of-customer chart detail screen and publishes it through two
 * state flows: one for the chart and one for downloading the component as a file. Charts are read
 * from the shared CommonDataInteractor.vocIdsVsCharts cache. refreshChart refetches the metadata
 * and data, rebuilds the chart and writes it back to that cache before emitting it.
 * getDownloadFile writes the downloaded stream to the cache directory and emits a FileProvider
 * URI. Only a download that is still in the Fetching state publishes its result, so
 * cancelScreenShot can stop a late result from reaching the screen.
 */
package com.zoho.crm.analyticslibrary.voc.ui.detail_screen

import android.app.Application
import android.content.Context
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analytics.utils.extensions.removeSpecialCharacters
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.VOCChartBuilderFactory
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.analyticslibrary.voc.domain.repository.VocRepository
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.Response
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.io.File
import java.io.IOException

class VocDetailedPageViewModel(application: Application) :
    ZCRMAnalyticsBaseViewModel(application) {

    /**
     * Set only by getChartData and read by getToolTipData, so a chart must be loaded before any
     * tooltip is requested.
     */
    private lateinit var _zChartResponse: VOCChartData
    private var _subComponentIndex = 0

    var dashboardId = -111L
    var componentId = -111L
    private var shareComponentChartJob: Job? = null
    private var mDefaultScope = CoroutineScope(Dispatchers.Default)

    private val _chartResponse = MutableStateFlow<Response<Pair<Int, VOCChartData>>?>(null)
    val chartResponse = _chartResponse.asStateFlow()

    private val _downloadFileResponse = MutableStateFlow<Response<Pair<ZCRMVOCDashboardComponent.DownloadType, android.net.Uri>>?>(null)
    val downloadFileResponse = _downloadFileResponse.asStateFlow()

    /**
     * Throws if the cache has no entry for componentId, because of the non-null assertion, or if
     * the entry is not a VOCChartData. Stores the chart and index so that later tooltip lookups
     * use the same chart.
     */
    fun getChartData(componentId: Long, subComponentIndex: Int = 0): VOCChartData {
        _zChartResponse = CommonDataInteractor.vocIdsVsCharts[componentId]!! as VOCChartData
        _subComponentIndex = subComponentIndex
        return _zChartResponse
    }

    fun getChart(componentId: Long, subComponentIndex: Int) {
        val chart = getChartData(componentId, subComponentIndex)
        // Re-emits the cached chart without fetching it again, tagged with the sub-component index
        // the caller asked for.
        viewModelScope.launch {
            _chartResponse.emit(Response.Success(Pair(subComponentIndex, chart), true))
        }
    }

    /**
     * Emits Fetching, then either a chart as Success or a Failed state. A failure while loading
     * data or building the chart still ends in Success, carrying an error chart. Only a
     * ZCRMException from the metadata fetch ends in Failed.
     */
    fun refreshChart() {
        viewModelScope.launch {
            _chartResponse.emit(Response.Fetching(false))

            // Assigned only in the outer catch. Both inner paths return, so the emit at the end
            // runs only after that catch.
            val err: Response.Failed<Pair<Int, VOCChartData>>
            try {
                val vocComponentMeta = VocRepository.getVocComponentMeta(
                    false, dashboardId, componentId
                )
                try {
                    val vocComponentData = VocRepository.getVocComponentData(
                        getApplication(),
                        false,
                        vocComponentMeta
                    )
                    val vocChartData = VOCChartBuilderFactory.getChartDataFor(
                        getApplication(),
                        vocComponentMeta,
                        vocComponentData
                    )
                    // Writing back to the shared cache means a later getChartData for this id
                    // returns the rebuilt chart.
                    CommonDataInteractor.vocIdsVsCharts[vocComponentMeta.id] = vocChartData

                    _chartResponse.emit(
                        Response.Success(
                            Pair(0, vocChartData),
                            false
                        )
                    )
                    return@launch
                } catch (c: Exception) {
                    AnalyticsLogger.logFailureOf(c)
                    val vocChartData = VOCChartBuilderFactory.getErrorChart(vocComponentMeta, c)
                    CommonDataInteractor.vocIdsVsCharts[vocComponentMeta.id] = vocChartData

                    _chartResponse.emit(
                        Response.Success(
                            Pair(0, vocChartData),
                            false
                        )
                    )
                    return@launch
                }
            } catch (c: ZCRMException) {
                AnalyticsLogger.logFailureOf(c)
                err = Response.Failed(
                    null, ErrorState(c), false
                )
            }
            _chartResponse.emit(err)
        }
    }

    fun getToolTipData(context: Context, groupingKeys: List<String>): ToolTipDataSet? {
        return VOCChartBuilderFactory.getTooltipDataFor(
            context,
            groupingKeys,
            _zChartResponse,
            _subComponentIndex
        )
    }

    /**
     * Resets both ids and swaps in a new default-dispatcher scope. The previous scope is not
     * cancelled here, unlike in reset.
     */
    fun clear() {
        dashboardId = -111L
        componentId = -111L
        mDefaultScope = CoroutineScope(Dispatchers.Default)
    }

    override fun reset() {
        super.reset()
        // Cancelling before replacing the scope stops work started in the old scope from outliving
        // the reset.
        mDefaultScope.coroutineContext.cancel()
        mDefaultScope = CoroutineScope(Dispatchers.Default)
    }

    /**
     * Setting the flow to null also makes the Fetching checks in getDownloadFile fail, so a
     * download that finishes after this call publishes nothing.
     */
    fun cancelScreenShot() {
        shareComponentChartJob?.cancel()
        viewModelScope.launch {
            _downloadFileResponse.emit(null)
        }
    }

    fun getDownloadFile(
        context: Context,
        downloadType: ZCRMVOCDashboardComponent.DownloadType
    ) {
        // Runs on the IO dispatcher in its own scope. The job is kept so that cancelScreenShot and
        // onCleared can cancel it.
        shareComponentChartJob = CoroutineScope(Dispatchers.IO).launch {
            val err: Response.Failed<Pair<ZCRMVOCDashboardComponent.DownloadType, android.net.Uri>>

            _downloadFileResponse.emit(Response.Fetching(false))

            try {
                val sharedPref = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
                // The id stored under "currentVocComponentID" wins over the field, and it
                // overwrites the field. The field is used only when that key is absent.
                componentId = sharedPref.getLong("currentVocComponentID", componentId)
                val vocComponentMeta = VocRepository.getVocComponentMeta(true, dashboardId, componentId)
                val inputStream = vocComponentMeta.download(downloadType)

                val file =
                    File(context.cacheDir, ZCRMAnalyticsSDK.getInstance().mFileProviderAuthorities.path)
                // Creates the subdirectory named by the SDK's file-provider path, so getUriForFile
                // can map the file to a content URI under that authority.
                file.mkdirs()

                // A component named "Sales/Q1" with a download type whose extension is "pdf" would
                // be written as its name with special characters removed plus ".pdf". An existing
                // file with that name is overwritten.
                val fileName =
                    vocComponentMeta.name
                        .removeSpecialCharacters() + "." + downloadType.extension

                val file1 = File(file, fileName)
                // Both streams are closed by use, even if copying fails.
                inputStream.use { input ->
                    file1.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
                val uri = FileProvider.getUriForFile(
                    context,
                    ZCRMAnalyticsSDK.getInstance().mFileProviderAuthorities.authorities,
                    file1
                )

                // Publish only while the request is still pending
                if (_downloadFileResponse.value is Response.Fetching) {
                    _downloadFileResponse.emit(
                        Response.Success(
                            Pair(downloadType, uri),
                            false
                        )
                    )

                }
                return@launch
            } catch (c: ZCRMException) {
                err = Response.Failed(
                    null,
                    ErrorState(c, ZCRMAnalyticsException.ShareFailure(c.code)), false
                )
            } catch (c: IOException) {
                AnalyticsLogger.logFailureOf(c)
                // Published below as a share failure, so the loading dialog closes and the user is told.
                err = Response.Failed(null, ErrorState(null, ZCRMAnalyticsException.ShareFailure("")), false)
            }
            // Same guard as the success path: a cancelled or already-finished request is not
            // overwritten with an error.
            if (_downloadFileResponse.value is Response.Fetching) {
                _downloadFileResponse.emit(err)
            }
        }
    }

    /**
     * Lets callers outside this class push a failure onto the chart flow directly.
     */
    fun updateErrorOnChartResponse(
        analyticsException: ZCRMAnalyticsException,
        exception: ZCRMException?
    ) {
        viewModelScope.launch {
            _chartResponse.emit(
                Response.Failed(
                    null,
                    ErrorState(exception, analyticsException), false
                )
            )
        }
    }

    fun updateErrorOnShareResponse(
        analyticsException: ZCRMAnalyticsException,
        exception: ZCRMException?
    ) {
        // Posts the failure first, then a separate launch resets the flow to null. Both run on
        // viewModelScope in the order they were launched.
        viewModelScope.launch {
            _downloadFileResponse.emit(
                Response.Failed(
                    null,
                    ErrorState(exception, analyticsException), false
                )
            )
        }

        viewModelScope.launch {
            _downloadFileResponse.emit(null)
        }
    }

    /**
     * Stops any download still running and work in the default scope when the ViewModel is
     * destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        shareComponentChartJob?.cancel()
        mDefaultScope.coroutineContext.cancel()
    }

    /**
     * Written only through saveScrollState and revertScrollState, so the table's scroll position
     * can be restored after a refresh.
     */
    var scrollState: TableView.ScrollState? = null
        private set

    fun saveScrollState(scrollState: TableView.ScrollState) {
        this.scrollState = scrollState
    }

    fun revertScrollState() {
        scrollState = null
    }

    var toolTipGrouping: List<String>? = null

    var isSystemGenerated = false

}
