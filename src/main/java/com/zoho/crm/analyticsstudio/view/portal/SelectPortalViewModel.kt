/*
 * Loads the list of CRM portals for a picker and switches the SDK to a chosen portal. getPortals
 * runs on a background coroutine scope and emits FETCHING and then either SUCCESS or FAILED into a
 * StateFlow; when the stored current portal's base organization is found in the list, that base's
 * sandbox portals are appended. switchPortals publishes FETCHING on a LiveData and asks the SDK
 * manager to switch. On success it fetches company info and then its base currency, and only then
 * stores CompanyDetails and publishes SUCCESS; a failure at any of the three steps publishes
 * FAILED. getCompanyDetails hands out the stored details only while the switch state is SUCCESS,
 * and onCleared cancels the scope's job.
 */
package com.zoho.crm.analyticsstudio.view.portal

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.common.State.FAILED
import com.zoho.crm.analyticsstudio.common.State.FETCHING
import com.zoho.crm.analyticsstudio.common.State.SUCCESS
import com.zoho.crm.analyticsstudio.common.ZCRMAnalyticsResponse
import com.zoho.crm.analyticsstudio.controller.AnalyticsController
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKManager
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.api.PortalRepository
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCurrency
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class SelectPortalViewModel(application: Application) :
    ZCRMAnalyticsBaseViewModel(application) {
    /**
     * Holds null until the first getPortals call emits, so collectors must treat null as "not
     * requested yet".
     */
    private val _portalsResponse =
        MutableStateFlow<ZCRMAnalyticsResponse<List<ZCRMOrganization>>?>(null)
    val portalsResponse = _portalsResponse.asStateFlow()
    /**
     * A SupervisorJob keeps one failed launch from cancelling the scope for later getPortals
     * calls; it is cancelled in onCleared.
     */
    private val viewModelJob = SupervisorJob()
    /**
     * Dispatchers.Default keeps repository calls off the main thread, and StateFlow emission is
     * allowed from any thread.
     */
    private val uiScope = CoroutineScope(Dispatchers.Default + viewModelJob)
    /**
     * Set when a switch starts and again in every completion callback, so it holds the portal most
     * recently requested whether or not that switch worked.
     */
    var lastAccessedPortal: ZCRMOrganization? = null

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    /**
     * Written only when the currency callback completes and never cleared afterwards, which is why
     * the getter checks the switch state.
     */
    private var companyDetails: CompanyDetails? = null

    fun getCompanyDetails(): CompanyDetails? {
        // While a later switch is FETCHING or FAILED this returns null, even though details from
        // an earlier successful switch are still stored.
        return if (switchPortalResponse.value?.state == SUCCESS) {
            return companyDetails
        } else {
            null
        }
    }

    /**
     * Returns the launched Job. fromCache picks the repository source and is carried in every
     * emitted response.
     */
    fun getPortals(fromCache: Boolean) = uiScope.launch {
        _portalsResponse.emit(ZCRMAnalyticsResponse(FETCHING, isFromCache = fromCache))
        try {
            AnalyticsLogger.logSuccessOf("getPortals:: Success")
            var expandablePortals: List<ZCRMOrganization>
            if (fromCache) {
                expandablePortals = PortalRepository.getPortals()
            } else {
                expandablePortals = PortalRepository.getPortalsFromServer()
            }
            // The id and parentId of the stored portal are strings, so they go through
            // toLongOrNull before being compared with list ids; an unparsable value gives a null
            // key.
            val currentPortal = AppPreferenceManager.getPortal(getApplication())
            // Sandbox portals of the current portal's base organization are appended to the list
            when (currentPortal?.type) {
                // For these types, and when no portal is stored, the base organization is the
                // current portal itself, looked up by its own id.
                null,
                CommonUtil.OrganizationType.PRODUCTION,
                CommonUtil.OrganizationType.DEVELOPER,
                CommonUtil.OrganizationType.BIGIN,
                CommonUtil.OrganizationType.SOLUTIONS -> {

                    val base = expandablePortals.firstOrNull {
                        return@firstOrNull it.id == currentPortal?.id?.toLongOrNull()
                    }
                    // When no base is found, the list is emitted without sandboxes.
                    if (base == null) {
                        _portalsResponse.emit(
                            ZCRMAnalyticsResponse(
                                SUCCESS,
                                expandablePortals,
                                isFromCache = fromCache
                            )
                        )
                    } else {
                        // For example, with fetched portals A and B and the stored portal being A,
                        // the emitted list is A, B, followed by A's sandbox portals from the same
                        // source.
                        val sandboxPortals = PortalRepository.getSandboxPortals(fromCache, base)
                        _portalsResponse.emit(
                            ZCRMAnalyticsResponse(
                                SUCCESS,
                                expandablePortals + sandboxPortals,
                                isFromCache = fromCache
                            )
                        )
                    }
                }
                // A sandbox's base is its parent, found through parentId, so the sandboxes that
                // share that parent are appended.
                CommonUtil.OrganizationType.SANDBOX -> {
                    val base = expandablePortals.firstOrNull {
                        return@firstOrNull it.id == currentPortal.parentId?.toLongOrNull()
                    }
                    if (base == null) {
                        _portalsResponse.emit(
                            ZCRMAnalyticsResponse(
                                SUCCESS,
                                expandablePortals,
                                isFromCache = fromCache
                            )
                        )
                    } else {
                        val sandboxPortals = PortalRepository.getSandboxPortals(fromCache, base)
                        _portalsResponse.emit(
                            ZCRMAnalyticsResponse(
                                SUCCESS,
                                expandablePortals + sandboxPortals,
                                isFromCache = fromCache
                            )
                        )
                    }
                }
                else-> {

                }
            }
        } catch (e: ZCRMException) {
            // A ZCRMException thrown by any repository call ends in FAILED, and the fromCache flag
            // is kept on the response.
            AnalyticsLogger.logFailureOf(e)
            _portalsResponse.emit(
                ZCRMAnalyticsResponse(
                    FAILED,
                    errorState = ErrorState(e, false),
                    isFromCache = fromCache
                )
            )
        }
    }

    /**
     * Holds the state of the latest switch request, with the target portal as its data.
     */
    var switchPortalResponse = MutableLiveData<ZCRMAnalyticsResponse<ZCRMOrganization>>()

    fun switchPortals(
        context: Context,
        portal: ZCRMOrganization
    ) {
        // A local name hides the property here. On later switches the existing response object is
        // changed in place instead of being assigned again, so observers get no new value for
        // FETCHING, but getCompanyDetails sees the change at once.
        val switchPortalResponse = switchPortalResponse.value
        if (switchPortalResponse != null) {
            switchPortalResponse.state = FETCHING
            switchPortalResponse.isFromCache = false
            switchPortalResponse.data = portal
        } else {
            this.switchPortalResponse.value = ZCRMAnalyticsResponse(
                FETCHING,
                portal,
                isFromCache = false
            )
        }
        lastAccessedPortal = portal
        // The SDK is switched by portal id and API URL, and the result arrives through the
        // CompletionTask callbacks.
        ZCRMAnalyticsSDKManager.switchPortal(
            portal.id,
            portal.apiUrl,
            object : CompletionTask {
                override fun failed(exception: ZCRMException) {
                    lastAccessedPortal = portal
                    // FAILED responses keep the portal as data so the UI can tell which switch
                    // failed.
                    this@SelectPortalViewModel.switchPortalResponse.value =
                        ZCRMAnalyticsResponse(
                            FAILED,
                            portal,
                            ErrorState(exception, false),
                            false
                        )
                    AnalyticsLogger.logFailureOf(exception)
                }

                override fun success() {
                    // Company info and base currency are fetched one after the other because
                    // CompanyDetails needs both.
                    AnalyticsController.getInstance().getCompanyInfo(false,object : ResponseCallback<ZCRMCompanyInfo>{
                        override fun completed(companyInfo: ZCRMCompanyInfo) {
                           companyInfo.getBaseCurrency(object: ResponseCallback<ZCRMCurrency>{
                               override fun completed(currency:ZCRMCurrency) {
                                   lastAccessedPortal = portal
                                   // Stored before SUCCESS is published, so an observer that
                                   // reacts to SUCCESS can read the new details through
                                   // getCompanyDetails.
                                   companyDetails = CompanyDetails(companyInfo, portal,currency)
                                   AnalyticsLogger.logSuccessOf("Switch Portal to - ${portal.name}")
                                   this@SelectPortalViewModel.switchPortalResponse.value = ZCRMAnalyticsResponse(
                                       SUCCESS,
                                       portal,
                                       isFromCache = false
                                   )
                               }

                               // A currency failure also fails the whole switch, even though the
                               // SDK switch itself succeeded.
                               override fun failed(exception: ZCRMException) {
                                   lastAccessedPortal = portal
                                   this@SelectPortalViewModel.switchPortalResponse.value =
                                       ZCRMAnalyticsResponse(
                                           FAILED,
                                           portal,
                                           ErrorState(exception, false),
                                           false
                                       )
                                   AnalyticsLogger.logFailureOf(exception)
                               }
                           })
                        }

                        // A company-info failure is reported the same way as a failed SDK switch.
                        override fun failed(exception: ZCRMException) {
                            lastAccessedPortal = portal
                            this@SelectPortalViewModel.switchPortalResponse.value =
                                ZCRMAnalyticsResponse(
                                    FAILED,
                                    portal,
                                    ErrorState(exception, false),
                                    false
                                )
                            AnalyticsLogger.logFailureOf(exception)
                        }
                    })
                }
            }
        )
    }
}
