/*
 * ViewModel behind the analytics dashboard screen: it loads the signed-in CRM user, that user's
 * photo and feature list, builds the module list used for navigation, and starts the analytics
 * SDK. Each result comes back through SDK callbacks or suspend calls and is wrapped in a
 * ZCRMAnalyticsResponse whose state moves from FETCHING to SUCCESS or FAILED. Results are
 * published on LiveData or flows that the screen observes. The SDK config stored by a successful
 * initAnalyticsLibrary is shared state: setCustomToolBar and setUpScreenChangeCallback act on it
 * and do nothing before that call succeeds. getModule only finds entries once getModules has
 * filled moduleInfo with a list.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsInitException
import com.zoho.crm.analyticslibrary.client.zia.ZIAInitCallback
import com.zoho.crm.analyticslibrary.data.Languages
import com.zoho.crm.analyticsstudio.AppCallback
import com.zoho.crm.analyticsstudio.FrameworkInitCallback
import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.common.State
import com.zoho.crm.analyticsstudio.common.ZCRMAnalyticsResponse
import com.zoho.crm.analyticsstudio.controller.AnalyticsController
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKManager
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKSetup
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.data.ZCRMAnalyticsUser
import com.zoho.crm.analyticsstudio.domain.usecases.DeleteNavBarItemUseCase
import com.zoho.crm.analyticsstudio.domain.usecases.GetBottomNavBarItemUseCase
import com.zoho.crm.analyticsstudio.domain.usecases.GetModulesFromServerForNavigationUseCase
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.api.OrgRepository
import com.zoho.crm.analyticsstudio.repo.database.features.CRMFeaturesDBHelper
import com.zoho.crm.analyticsstudio.repo.database.photoProvider.PhotoCallBack
import com.zoho.crm.analyticsstudio.repo.database.photoProvider.ZCRMUserPhotoProvider
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

import java.lang.ref.WeakReference

class DashboardActivityViewModel(application: Application) :
    ZCRMAnalyticsBaseViewModel(application) {

    /**
     * The same repository object is passed to the server-module use case, and getModules also
     * calls it directly to load the current user.
     */
    private val orgRepository = OrgRepository

    private val getModulesFromServerUseCase = GetModulesFromServerForNavigationUseCase(orgRepository)
    private val getBottomNavBarItemUseCase = GetBottomNavBarItemUseCase()
    private val deleteBottomNavBarItemUseCase = DeleteNavBarItemUseCase()

    // LiveData for user profile photo info
    var userProfilePhotoResponse = MutableLiveData<ZCRMAnalyticsResponse<*>>()
    /**
     * A MutableSharedFlow created with no replay or buffer drops emissions when no collector is
     * active, so a collector that starts late misses earlier FETCHING or SUCCESS values.
     */
    val userResponse = MutableSharedFlow<ZCRMAnalyticsResponse<*>>()

    /**
     * initAnalyticsLibrary reuses the object held here when one exists instead of always creating
     * a new one.
     */
    val analyticsInitResponse = MutableLiveData<ZCRMAnalyticsResponse<Any?>>()

    /**
     * Each value is a Pair of module and screen, sent from the SDK's onScreenChange hook set in
     * setUpScreenChangeCallback.
     */
    private val _screenChangeState = MutableSharedFlow<Any>()
    val screenChangeState = _screenChangeState.asSharedFlow()

    /**
     * The initial NO_STATE value has null data, so getModule returns null until a module list has
     * been emitted.
     */
    private val _moduleInfo =
        MutableStateFlow<ZCRMAnalyticsResponse<*>>(ZCRMAnalyticsResponse(State.NO_STATE, null, null, false))
    val moduleInfo = _moduleInfo.asStateFlow()

    /**
     * Stays null until hideNavigationBar or showNavigationBar is first called.
     */
    private val _navigationBarState = MutableStateFlow<NavigationBarState?>(null)
    internal val navigationBarState = _navigationBarState.asStateFlow()

    /**
     * In this class it is only ever set to true, when storeCurrentUser reports that the stored
     * language changed.
     */
    private val _screenRestartNeeded = MutableStateFlow(false)
    val screenRestartNeeded = _screenRestartNeeded.asStateFlow()

    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Holds the coroutine that collects locally stored navigation items, so a repeated getModules
     * call can cancel the old collector before starting a new one; without that, two collectors
     * would both write into _moduleInfo.
     */
    private var localModulesJob: Job? = null

    /**
     * Held weakly, so get() can return null once the config has been collected; it is assigned
     * only in the success callback of initAnalyticsLibrary.
     */
    private var mZCRMASDKConfig: WeakReference<ZCRMAnalyticsSDKSetup>? = null

    /**
     * Set to true on both success and failure of SDK init, so it means that init has finished, not
     * that it succeeded.
     */
    var isAnalyticsSDKInitialized : Boolean = false

    // Get the logged in user info
    fun getUserProfilePic() {
        // Photo and user results go to two separate channels; both are marked FETCHING before the
        // request starts.
        userProfilePhotoResponse.value = ZCRMAnalyticsResponse(State.FETCHING, null, null, true)
        viewModelScope.launch {
            userResponse.emit(
                ZCRMAnalyticsResponse(
                    State.FETCHING,
                    null,
                    null,
                    true
                )
            )
        }
        // On success the user is emitted and a second request for the thumbnail photo begins; on
        // failure both channels receive the same FAILED error.
        AnalyticsController.getInstance()
            .getCurrentUser(true, object : AppCallback<ZCRMUser> {
                override fun onCompleted(currentUser: ZCRMUser) {
                    viewModelScope.launch {
                        userResponse.emit(
                            ZCRMAnalyticsResponse(
                                State.SUCCESS,
                                currentUser,
                                null,
                                true
                            )
                        )
                    }
                    // The application context is passed so the photo request does not hold on to
                    // an Activity.
                    getUserProfilePic(getApplication<Application>(), currentUser)
                }

                override fun onFailed(exception: ZCRMException) {
                    viewModelScope.launch {
                        userResponse.emit(
                            ZCRMAnalyticsResponse(
                                State.FAILED,
                                null,
                                ErrorState(exception, false),
                                true
                            )
                        )
                    }
                    userProfilePhotoResponse.value = ZCRMAnalyticsResponse(
                        State.FAILED,
                        null,
                        ErrorState(exception, false),
                        true
                    )
                    AnalyticsLogger.logFailureOf(exception)
                }
            })
    }

    // Get the profile picture of current user
    private fun getUserProfilePic(context: Context, user: ZCRMUser) {
        // Only onPhotoReceived is overridden here, so userProfilePhotoResponse changes to SUCCESS
        // only when a bitmap arrives.
        ZCRMUserPhotoProvider.getInstance()
            .getProfilePicture(
                context,
                user.id,
                CommonUtil.PhotoSize.THUMB,
                object : PhotoCallBack {
                    override fun onPhotoReceived(bitmap: Bitmap) {
                        userProfilePhotoResponse.value = ZCRMAnalyticsResponse(
                            State.SUCCESS,
                            bitmap,
                            null,
                            true
                        )
                    }
                })
    }

    // Store the current user info
    /**
     * @return true if language setting is different
     * @return false if language setting is same
     * */
    private fun storeCurrentUser(context: Context, user: ZCRMUser) : Boolean {
        // Preferences are written through the application context.
        val applicationContext = context.applicationContext

        val zcrmAnalyticsUser = ZCRMAnalyticsUser(user.fullName, user.emailId)
        zcrmAnalyticsUser.dateFormat = user.dateFormat
        zcrmAnalyticsUser.timeFormat = user.timeFormat

        AppPreferenceManager.setUser(applicationContext, zcrmAnalyticsUser)

        // Stays false when the user has no language set, and in that case no language is written.
        var isLanguageChanged = false
        if (user.language != null) {
            val language = if (Languages.isLanguageSupported(user.language!!)) {
                Languages.getLanguageOf(user.language!!)
            } else {
                Languages.EnglishUS
            }

            // The stored language is read before it is overwritten so the comparison is against
            // the previous value. Example: stored EnglishUS and an unsupported user language falls
            // back to EnglishUS, giving false; a first run with nothing stored compares null with
            // the new language and gives true.
            val existingLanguage = AppPreferenceManager.getLanguage(context)
            AppPreferenceManager.setLanguage(applicationContext, language)
            if(existingLanguage != language){
                isLanguageChanged = true
            }
        }
        return isLanguageChanged
    }

    // Get features of the current user
    fun getFeatures() {
        // Observers see FETCHING, then a single SUCCESS or FAILED once both the user and the
        // feature requests have returned.
        viewModelScope.launch {
            userResponse.emit(
                ZCRMAnalyticsResponse(
                    State.FETCHING,
                    null,
                    null,
                    true
                )
            )
        }
        AnalyticsLogger.logInfo("Fetch current user.")
        AnalyticsController.getInstance()
            .getCurrentUser(true, object : AppCallback<ZCRMUser> {
                override fun onCompleted(currentUser: ZCRMUser) {
                    AnalyticsLogger.logInfo("getCurrentUser Success")
                    AnalyticsController.getInstance().getFeaturesList(object :
                        AppCallback<List<String>> {
                        override fun onCompleted(list: List<String>) {
                            viewModelScope.launch {
                                userResponse.emit(
                                    ZCRMAnalyticsResponse(
                                        State.SUCCESS,
                                        currentUser,
                                        null,
                                        true
                                    )
                                )
                            }
                            AnalyticsLogger.logInfo("getFeature success")
                            // The fetched feature names are written to the local features
                            // database.
                            CRMFeaturesDBHelper.getInstance(getApplication<Application>()).insertFeatures(list)
                        }

                        // A feature-list failure still reports SUCCESS with the user, because the
                        // user itself loaded; the error is only logged and sent as a non-fatal
                        // report.
                        override fun onFailed(exception: ZCRMException) {
                            viewModelScope.launch {
                                userResponse.emit(
                                    ZCRMAnalyticsResponse(
                                        State.SUCCESS,
                                        currentUser,
                                        null,
                                        true
                                    )
                                )
                            }
                            AnalyticsLogger.logFailureOf("getFeature failed", exception)
                            AppticsNonFatals.logNonFatal(exception)
                        }
                    })
                }

                override fun onFailed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    viewModelScope.launch {
                        userResponse.emit(
                            ZCRMAnalyticsResponse(
                                State.FAILED,
                                null,
                                ErrorState(exception),
                                true
                            )
                        )
                    }
                }
            })
    }

    /**
     * The unchecked cast assumes that a non-null data value is a List of ModuleInfo, which is what
     * getModules emits on success.
     */
    @Suppress("UNCHECKED_CAST")
    fun getModule(apiName: String): ModuleInfo? {
        // Dashboards and Analytics are matched as the same module
        val predicate: (ModuleInfo) -> Boolean = if (apiName != "Dashboards" && apiName != "Analytics") {
            { it.apiName == apiName }
        } else {
            { it.apiName == "Dashboards" || it.apiName == "Analytics" }
        }
        // Returns null while data is null, as it is in the NO_STATE, FETCHING and FAILED
        // responses. Example: getModule("Analytics") returns the first entry whose apiName is
        // either "Dashboards" or "Analytics".
        return (moduleInfo.value.data as List<ModuleInfo>?)?.find(predicate)
    }

    // Get modules list
    fun getModules() {
        // Steps run in order: publish FETCHING, load and store the current user, then either load
        // modules or ask for a screen restart. Any throw from these steps lands in the catch block
        // below.
        viewModelScope.launch {
            try {
                _moduleInfo.emit(
                    ZCRMAnalyticsResponse(
                        State.FETCHING,
                        null,
                        null,
                        true
                    )
                )

                val currentUser = orgRepository.getCurrentUser()
                val isLanguageChanged = storeCurrentUser(getApplication<Application>(), currentUser) // It stores the current user in shared pref
                if(!isLanguageChanged) {
                    // Cancels the earlier collector so that only one stream of local items feeds
                    // _moduleInfo at a time.
                    localModulesJob?.cancel()
                    localModulesJob = viewModelScope.launch {
                        // collectLatest handles only the newest list; empty lists are skipped, so
                        // the last non-empty list stays published.
                        getBottomNavBarItemUseCase.invoke(getApplication<Application>()).collectLatest {
                            if (it.isNotEmpty()) {
                                _moduleInfo.emit(
                                    ZCRMAnalyticsResponse(
                                        State.SUCCESS,
                                        it,
                                        null,
                                        true
                                    )
                                )
                            }
                        }
                    }

                    // The sandbox flag comes from the stored portal type and is false when no
                    // portal is stored.
                    val currentPortalDetail = AppPreferenceManager.getPortal(getApplication<Application>())
                    val isSandBox =
                        currentPortalDetail?.type == CommonUtil.OrganizationType.SANDBOX

                    // Its return value is not used, so in this method _moduleInfo only changes
                    // through the local collector started above.
                    getModulesFromServerUseCase.invoke(getApplication<Application>(), isSandBox)
                } else {
                    // When the language changed, modules are not loaded and only the restart flag
                    // is raised.
                    _screenRestartNeeded.emit(true)
                }
            } catch (throwable: Throwable) {
                // The ExceptionMapper scope supplies the getAsZCRMException and isNetworkException
                // extensions used below.
                with(ExceptionMapper) {
                    val error = throwable.getAsZCRMException()
                    val moduleResponse = _moduleInfo.value.data as List<*>?
                    if(moduleResponse.isNullOrEmpty() || !throwable.getAsZCRMException().isNetworkException()) {
                        _moduleInfo.emit(
                            ZCRMAnalyticsResponse(
                                State.FAILED,
                                null,
                                ErrorState(error),
                                true
                            )
                        )
                    }
                }
            }
        }
    }

    // Hide or Show the original navigation of analytics library and client
    fun hideNavigationBar() {
        // As a StateFlow, it keeps the latest value so a collector that starts later still sees
        // it.
        viewModelScope.launch {
            _navigationBarState.emit(NavigationBarState.Hide())
        }
    }

    fun showNavigationBar() {
        viewModelScope.launch {
            _navigationBarState.emit(NavigationBarState.Show())
        }
    }

    // Init analytics library to handle SDK specific functions
    fun initAnalyticsLibrary(
        context: Context,
        crmSDKInstance: ZCRMSDKClient,
        logout: () -> Unit,
        hideBottomNavigation: () -> Unit,
        hideModule: (String) -> Unit,
        onRecordSelected: (String, Long) -> Unit
    ) {
        // Either path leaves observers with a FETCHING value before the SDK init starts.
        val initResponse = analyticsInitResponse.value
        if (initResponse != null) {
            // The earlier response is kept and set again as FETCHING, so observers hear of it.
            analyticsInitResponse.value = initResponse.apply { state = State.FETCHING }
        } else {
            analyticsInitResponse.value = ZCRMAnalyticsResponse(State.FETCHING, null, null, false)
        }
        // On success, the config is stored and the screen-change hook is wired before SUCCESS is
        // published, so observers that react to SUCCESS can use setCustomToolBar right away.
        val sdkInitCallback = object : FrameworkInitCallback {
            override fun onCompleted(config: ZCRMAnalyticsSDKSetup) {
                mZCRMASDKConfig = WeakReference(config)
                isAnalyticsSDKInitialized = true
                setUpScreenChangeCallback()
                analyticsInitResponse.value = ZCRMAnalyticsResponse(
                    State.SUCCESS,
                    Unit,
                    null,
                    false
                )
            }

            // Each init error is turned into a ZCRMException whose code names the case and whose
            // message is empty; the when covers every case it lists with no else branch.
            override fun onFailed(exception: ZCRMAnalyticsInitException) {
                isAnalyticsSDKInitialized = true
                analyticsInitResponse.value = ZCRMAnalyticsResponse(
                    State.FAILED,
                    null,
                    ErrorState(
                        ZCRMException(
                            when (exception) {
                                ZCRMAnalyticsInitException.API_REQUEST_FAILURE -> "API Request Failed"
                                ZCRMAnalyticsInitException.NO_NETWORK -> "NO_NETWORK_ON_ANALYTICS_INIT"
                                ZCRMAnalyticsInitException.NO_PERMISSION -> "NO_PERMISSION"
                                ZCRMAnalyticsInitException.SDK_INITIALIZATION_ERROR -> "SDK_INITIALIZATION_ERROR"
                                ZCRMAnalyticsInitException.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
                                ZCRMAnalyticsInitException.SESSION_EXPIRY -> "INVALID_TOKEN"
                                ZCRMAnalyticsInitException.INVALID_PORTAL_ID -> "INVALID_PORTAL_ID"
                                ZCRMAnalyticsInitException.INVALID_LOGIN -> "INVALID_LOGIN"
                            },
                            ""
                        ),
                        false
                    ),
                    true
                )
            }
        }
        // The four callbacks from the caller are passed to the SDK through the builder.
        val configBuilder = ZCRMAnalyticsSDKSetup.Builder(crmSDKInstance).apply {
            handleLogout = logout
            this.hideBottomNavigation = hideBottomNavigation
            this.hideModule = hideModule
            this.onRecordSelected = onRecordSelected
        }

        // Falls back to EnglishUS when no language has been stored yet.
        configBuilder.language = AppPreferenceManager.getLanguage(context) ?: Languages.EnglishUS

        // Currency and number formats are set only when stored org details exist; otherwise the
        // builder keeps its own values.
        val orgDetails = AppPreferenceManager.getOrgDetails(context)
        orgDetails?.let {
            configBuilder.currencyLocale = it.currencyLocale
            configBuilder.currencySymbol = it.currencySymbol
            configBuilder.decimalSeparator = it.decimalSeparator
            configBuilder.thousandSeparator = it.thousandSeparator
            configBuilder.decimalPlaces = it.decimalPlaces
        }

        AppPreferenceManager.getUser(context)?.let {
            // Fixed patterns are used when the stored user has no date or time format.
            configBuilder.dateFormat = it.dateFormat ?: "MMM dd, yyyy"
            configBuilder.timeFormat = it.timeFormat ?: "hh:mm a"
        }

        // Portal id and base URL come from the stored portal, if there is one.
        AppPreferenceManager.getPortal(context)?.let {
            configBuilder.portalId = it.id
            configBuilder.apiBaseURL = it.baseUrl
        }

        // init is called after every builder field is set, so the SDK starts with the full
        // configuration.
        configBuilder.init(context, sdkInitCallback)
    }

    fun initZia(portalId: String) {
        // When there is no network the call is skipped with no callback and no log.
        if (CommonUtils.isNetworkAvailable(getApplication<Application>())) {
            AnalyticsLogger.logSuccessOf("InitZia")
            ZCRMAnalyticsSDKManager.initZia(portalId, object : ZIAInitCallback {
                override fun onCompleted() {
                    AnalyticsLogger.logSuccessOf("InitZia success")
                }

                override fun onFailed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                }

            })
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the IO scope when the ViewModel is cleared, so coroutines launched in it do not
        // outlive it.
        ioScope.coroutineContext.cancel()
    }

    /**
     * The module list is not edited directly here; only the delete use case is run.
     */
    fun removeModule(moduleInfo: ModuleInfo) {
        viewModelScope.launch {
            deleteBottomNavBarItemUseCase(getApplication<Application>(), moduleInfo)
        }
    }

    /**
     * Has no effect until SDK init has succeeded, or after the weakly held config has been
     * collected.
     */
    fun setCustomToolBar(toolbar: Toolbar, parentView: View) {
        mZCRMASDKConfig?.get()?.customToolbar = WeakReference(toolbar)
        mZCRMASDKConfig?.get()?.customViewGroup = WeakReference(parentView)
    }

    /**
     * Replaces any earlier onScreenChange hook; each screen change is sent on viewModelScope as a
     * module and screen Pair.
     */
    fun setUpScreenChangeCallback() {
        mZCRMASDKConfig?.get()?.onScreenChange = { module, screen ->
            viewModelScope.launch {
                _screenChangeState.emit(Pair(module, screen))
            }
        }
    }
}
