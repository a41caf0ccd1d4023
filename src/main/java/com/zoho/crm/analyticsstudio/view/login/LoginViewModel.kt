/*
 * Drives the login screen's startup steps: updating the security provider, starting the identity
 * SDK, signing in, starting the CRM SDK, picking an organisation and loading required data. Each
 * step reports progress through its own LiveData as a response in the FETCHING, SUCCESS or FAILED
 * state. The required-data load instead goes through a StateFlow that starts at NO_STATE. Work
 * runs on IO-dispatcher coroutines or SDK callbacks, and results are posted for main-thread
 * observers. The screen chooses the order by observing each response and calling the next step,
 * since the view model does not chain the steps itself.
 */
package com.zoho.crm.analyticsstudio.view.login

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.security.ProviderInstaller
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.common.State
import com.zoho.crm.analyticsstudio.common.ZCRMAnalyticsResponse
import com.zoho.crm.analyticsstudio.controller.CRMSDKManager
import com.zoho.crm.analyticsstudio.controller.IAMSDKManager
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.zoho.apptics.core.Apptics

class LoginViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application) {
    /**
     * This scope is built directly on the IO dispatcher and is not tied to the view model, so
     * coroutines launched here are not cancelled when the view model is cleared.
     */
    private val mIOScope = CoroutineScope(Dispatchers.IO)

    var iamSDKInitResponse = MutableLiveData<ZCRMAnalyticsResponse<Unit>>()
    var crmSDKInitResponse = MutableLiveData<ZCRMAnalyticsResponse<Unit>>()
    var orgResponse = MutableLiveData<ZCRMAnalyticsResponse<List<ZCRMOrganization>?>>()
    var currentOrgResponse = MutableLiveData<ZCRMAnalyticsResponse<Unit>>()
    var isZAnalyticsInitialized = MutableLiveData(false)

    /**
     * This is read once from the identity manager singleton when the view model is built and is
     * not refreshed later.
     */
    val isABIFailed = IAMSDKManager.getInstance(application).isABIFailed

    /**
     * It starts at NO_STATE so collectors can tell that no fetch has been started yet.
     */
    private val _fetchReqDataResponse = MutableStateFlow(ZCRMAnalyticsResponse<Any>(State.NO_STATE))
    val fetchReqDataResponse: StateFlow<ZCRMAnalyticsResponse<Any>> get() = _fetchReqDataResponse

    fun updateSecurityProvider(context: Context) {
        // Asks Google Play services to update the platform security provider in the background,
        // and the call returns at once.
        ProviderInstaller.installIfNeededAsync(
            context,
            object : ProviderInstaller.ProviderInstallListener {
                override fun onProviderInstalled() {
                }

                override fun onProviderInstallFailed(errorCode: Int, intent: Intent?) {
                }
            }
        )
    }

    /**
     * The three handlers are set on a shared singleton, so each call replaces any handlers an
     * earlier caller assigned. Token events are then routed to this view model's
     * iamSDKInitResponse.
     */
    fun initIAMSDK(context: Context) {
        val iamSDKManager = IAMSDKManager.getInstance(context)
        iamSDKManager.init()

        iamSDKManager.onTokenFetchSuccess = {
            iamSDKInitResponse.postValueOnMain(ZCRMAnalyticsResponse(State.SUCCESS, Unit))
        }

        iamSDKManager.onTokenFetchInitialized = {
            iamSDKInitResponse.postValueOnMain(ZCRMAnalyticsResponse(State.FETCHING))
        }

        // The error code's string form becomes the exception code and its description becomes the
        // message, so observers get an ordinary ZCRMException.
        iamSDKManager.onTokenFetchFailed = { errorCode ->
            iamSDKInitResponse.postValueOnMain(
                ZCRMAnalyticsResponse(
                    State.FAILED, errorState = ErrorState(
                        ZCRMException(errorCode.toString(), errorCode.description)
                    )
                )
            )
        }
    }

    fun initCRMSDK(context: Context) {
        val crmSDKManager = CRMSDKManager.getInstance()
        AnalyticsLogger.logInfo("Initializing CRM-SDK.")
        // FETCHING is posted before the coroutine is launched, so observers see progress even
        // while the work waits for an IO thread.
        crmSDKInitResponse.postValueOnMain(ZCRMAnalyticsResponse(State.FETCHING))
        crmSDKManager.mIOScope.launch {
            try {
                // If no portal is saved, a null id and a null URL are passed to the SDK init.
                val selectedPortal = AppPreferenceManager.getPortal(context)
                crmSDKManager.init(
                    context = context, portalId = selectedPortal?.id,
                    portalURL = selectedPortal?.baseUrl
                )
                AnalyticsLogger.logInfo("CRM-SDK initialization success.")
                // SUCCESS is posted only after the user's language has been fetched and applied as
                // the analytics locale.
                val lang = crmSDKManager.getLanguage(context)
                Apptics.setLocale(lang)
                crmSDKInitResponse.postValueOnMain(ZCRMAnalyticsResponse(State.SUCCESS, Unit))
                AnalyticsLogger.logInfo("Language set.")
            } catch (e: ZCRMException) {
                AnalyticsLogger.logFailureOf(e)
                // An INACTIVE_USER failure is still reported as SUCCESS so the flow can continue,
                // and in that case the language step is skipped. Only ZCRMException is caught
                // here.
                if (e.code == "INACTIVE_USER") {
                    crmSDKInitResponse.postValueOnMain(ZCRMAnalyticsResponse(State.SUCCESS, Unit))
                } else {
                    crmSDKInitResponse.postValueOnMain(
                        ZCRMAnalyticsResponse(State.FAILED, errorState = ErrorState(e))
                    )
                }
            }
        }
    }

    fun initApptics() {
        (getApplication() as ZohoCRMAnalytics).initApptics()
        AnalyticsLogger.initLogger()
        // This sets the value directly, which LiveData allows only on the main thread, so this
        // method must be called from it.
        isZAnalyticsInitialized.value = true
    }

    fun login(context: Context) {
        if (
            AppPreferenceManager.shouldEnforceForceLogout(context) &&
            listOf(43, 42).contains(50)
        ) {
            // The forced-logout case is reported on the same iamSDKInitResponse as token failures,
            // with inactive_refreshtoken as both code and message.
            iamSDKInitResponse.postValueOnMain(
                ZCRMAnalyticsResponse(
                    State.FAILED,
                    errorState = ErrorState(
                        ZCRMException("inactive_refreshtoken", "inactive_refreshtoken")
                    )
                )
            )
        } else {
            IAMSDKManager.getInstance(context).login()
        }
    }

    fun openLoginPage(activity: AppCompatActivity) {
        IAMSDKManager.getInstance(activity).openLoginPage(activity)
    }

    fun getAllOrganisations() {
        AnalyticsLogger.logInfo("Fetching getAllOrganisations.")
        // FETCHING goes out first. The SDK callback later posts either SUCCESS with the
        // organisation list or FAILED with the exception.
        orgResponse.postValueOnMain(ZCRMAnalyticsResponse(State.FETCHING))

        CRMSDKManager.getInstance().getAllOrganisation(object : ResponseCallback<List<ZCRMOrganization>> {
            override fun completed(organisations: List<ZCRMOrganization>) {
                AnalyticsLogger.logInfo("getAllOrganisations success.")
                orgResponse.postValueOnMain(ZCRMAnalyticsResponse(State.SUCCESS, organisations))
            }

            override fun failed(exception: ZCRMException) {
                AnalyticsLogger.logFailureOf(exception)
                orgResponse.postValueOnMain(
                    ZCRMAnalyticsResponse(
                        State.FAILED,
                        errorState = ErrorState(exception)
                    )
                )
            }
        })
    }

    fun setOrganisation(context: Context, organisationID: String, baseUrl: String) {
        // Unlike in initCRMSDK, FETCHING is posted inside the coroutine, so it reaches observers
        // only once the IO work has started.
        mIOScope.launch {
            try {
                AnalyticsLogger.logInfo("Setting Organisation")
                currentOrgResponse.postValueOnMain(ZCRMAnalyticsResponse(State.FETCHING))
                val sdkManager = CRMSDKManager.getInstance()
                sdkManager.switchOrganisation(context, organisationID, baseUrl)
                val lang = sdkManager.getLanguage(context)
                Apptics.setLocale(lang)
                AnalyticsLogger.logInfo("set Organisation success")
                // SUCCESS carries no data, so observers learn only that the switch and the locale
                // update finished.
                currentOrgResponse.postValueOnMain(ZCRMAnalyticsResponse(State.SUCCESS))
            } catch (e: ZCRMException) {
                AnalyticsLogger.logFailureOf(e)
                currentOrgResponse.postValueOnMain(
                    ZCRMAnalyticsResponse(
                        State.FAILED, errorState = ErrorState(e)
                    )
                )
            }
        }
    }

    fun isDeviceRooted() =
        IAMSDKManager.getInstance(getApplication()).isDeviceRooted()

    fun isUserSignedIn(context: Context) =
        IAMSDKManager.getInstance(context).isUserSignedIn()

    /**
     * A portal counts as selected whenever a saved one exists in preferences, and its fields are
     * not checked.
     */
    fun isPortalSelected(context: Context) = AppPreferenceManager.getPortal(context) != null

    fun fetchRequiredData(context: Context) {
        mIOScope.launch {
            try {
                AnalyticsLogger.logInfo("Fetching Required Data")
                // Assigning a StateFlow value is thread-safe, so the state is set straight from
                // the IO thread without posting to main.
                _fetchReqDataResponse.value = ZCRMAnalyticsResponse(State.FETCHING)
                val crmSDKManager = CRMSDKManager.getInstance()
                crmSDKManager.fetchRequiredData(context)
                AnalyticsLogger.logInfo("Fetch Required data success")
                _fetchReqDataResponse.value = ZCRMAnalyticsResponse(State.SUCCESS)
            } catch (e: ZCRMException) {
                AnalyticsLogger.logFailureOf(e)
                _fetchReqDataResponse.value =
                    ZCRMAnalyticsResponse<Any>(State.FAILED, errorState = ErrorState(e))
            }
        }
    }
}
