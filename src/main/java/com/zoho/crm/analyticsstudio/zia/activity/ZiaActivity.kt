/*
 * Shows the list of Zia notifications and a floating menu that opens Zia chat or a Zia voice call
 * through ZCRMAnalyticsSDKManager. onCreate renders fonts, then init wires the toolbar, click
 * listeners, recycler adapter and view model observers, and asks the view model to load
 * notifications. The notifications LiveData switches the screen between its loading, list and
 * failure views. A ZCRMException while loading, or a true shouldRestartApp, restarts the
 * application. Menu state, the error alert and the list scroll position are saved across rotation,
 * and chat or call screen-in events set flags in the view model so that onResume can log the
 * matching screen-out events.
 */
package com.zoho.crm.analyticsstudio.zia.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.crm.analyticslibrary.client.exceptions.UserOnOtherCallException
import com.zoho.crm.analyticslibrary.client.exceptions.ZIAInitStatus
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.apptics.AppticsScreenTrackerWrapper
import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.common.State
import com.zoho.crm.analyticsstudio.common.regularTypeface
import com.zoho.crm.analyticsstudio.common.showAlert
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKManager
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.databinding.ZiaActivityBinding
import com.zoho.crm.analyticsstudio.extensions.restartApplication
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.logger.ScreenEvent
import com.zoho.crm.analyticsstudio.logger.ZCRMAnalyticsScreen
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticsstudio.zia.model.ZiaNotification
import com.zoho.crm.analyticsstudio.zia.recycleradapter.ZiaNotificationAdapter
import com.zoho.crm.analyticsstudio.zia.viewmodel.ZIAFeatureMode
import com.zoho.crm.analyticsstudio.zia.viewmodel.ZiaViewModel
import com.zoho.crm.sdk.android.crud.ZCRMZiaNotification
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.apptics.analytics.AppticsEvents
import java.lang.ref.WeakReference

/**
 * Screen that lists Zia notifications and opens Zia chat or Zia call from a menu that animates
 * open and closed, keeping its UI state in fields that rotation saves and restores.
 */
internal class ZiaActivity : ZCRMAnalyticsBaseActivity<ZiaViewModel, ZiaActivityBinding>() {

    // Variables
    private var isRefreshing = false
    /**
     * Mirrors whether the root layout's transition is at its end (menu open). openZiaMenu and
     * closeZiaMenu check it, so calling either twice has no extra effect.
     */
    private var isMenuOpen = false
    private var errorState: Pair<String, String>? = null // is not null if error alert is on the screen

    // Handler to delay refresh
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Last pending delayed refresh task; it is kept so that a new pull-to-refresh or onDestroy can
     * remove it from mHandler.
     */
    private var runnable: Runnable? = null

    // Adapter
    private val mZiaNotificationAdapter = ZiaNotificationAdapter()

    // Overridden methods

    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?) =
        ZiaActivityBinding.inflate(layoutInflater)

    /**
     * ViewModelProvider hands back the same ZiaViewModel after a rotation, which is what lets init
     * skip reloading data that is already present.
     */
    override fun getViewModel() = ViewModelProvider(this)[ZiaViewModel::class.java]

    override fun handleError(errorState: ErrorState) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * renderUI and init run after setContentView, because both reach views through binding.root's
     * hierarchy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        renderUI()
        init()

        // Passes the network bar container to the base activity.
        setNetworkPromptViewTo(binding.networkBarContainer)
    }

    /**
     * The SDK's chart cache is cleared only when the SDK reports it is initialized, and any
     * pending refresh runnable is removed so it cannot touch the binding after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()

        // To clear the persisting `ChartView` from the ZIA SDK.
        if (ZCRMAnalyticsSDKManager.isInitialized) {
            ZCRMAnalyticsSDKManager.clearZiaChartsCache()
        }

        // To stop running the pending refresh task
        runnable?.let { mHandler.removeCallbacks(it) }
    }

    /**
     * Sends a screen-out event for the notifications screen; onResume sends the matching
     * screen-in.
     */
    override fun onPause() {
        super.onPause()
        val zcrmAnalyticsScreen = ZCRMAnalyticsScreen.ZiaNotificationsScreen(ScreenEvent.SCREEN_OUT).toString()
        AppticsScreenTrackerWrapper.outScreen(zcrmAnalyticsScreen)
    }

    // To handle device rotation
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Restoring latest state of Recycler View
        savedInstanceState.getParcelable<Parcelable?>(RECYCLER_VIEW_STATE)?.let {
            // Puts the list back at the scroll position that onSaveInstanceState stored under
            // RECYCLER_VIEW_STATE.
            binding.ziaNotificationRecyclerView.layoutManager?.onRestoreInstanceState(
                it
            )
        }
        // Restoring menu state when the device is rotated
        if (savedInstanceState.getBoolean(IS_MENU_OPEN, false)) {
            // The open is posted to run after the current main-thread message. onResume, which
            // follows this restore, calls closeZiaMenu while isMenuOpen is still false, so it does
            // nothing and the menu opens afterwards.
            Handler(Looper.getMainLooper()).post { openZiaMenu() }
        }

        // Restoring error alert when the device is rotated
        savedInstanceState.getString(ERROR_ALERT_TITLE, null)?.let { errorAlertTitle ->
            val errorAlertMessage = savedInstanceState.getString(ERROR_ALERT_MESSAGE, "")
            // A saved title means an alert was showing. showZiaErrorAlert sets errorState and the
            // alert text itself from the Zia initialisation strings.
            showZiaErrorAlert()
        }

        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Collapses the menu every time the screen returns, for example after chat or call closes.
     */
    override fun onResume() {
        super.onResume()
        closeZiaMenu()

        val zcrmAnalyticsScreen = ZCRMAnalyticsScreen.ZiaNotificationsScreen(ScreenEvent.SCREEN_IN).toString()
        AppticsScreenTrackerWrapper.inScreen(zcrmAnalyticsScreen)

        // Logging the Zia call page navigation
        if (mViewModel.isZIACallOpened) {
            val zcrmAnalyticsScreen = ZCRMAnalyticsScreen.ZiaVoiceScreen(ScreenEvent.SCREEN_OUT).toString()
            AppticsScreenTrackerWrapper.outScreen(zcrmAnalyticsScreen)
            mViewModel.isZIACallOpened = false
        }
        // Logging the Zia chat page navigation
        if (mViewModel.isZIAChatOpened) {
            val zcrmAnalyticsScreen = ZCRMAnalyticsScreen.ZiaChatScreen(ScreenEvent.SCREEN_OUT).toString()
            AppticsScreenTrackerWrapper.outScreen(zcrmAnalyticsScreen)
            mViewModel.isZIAChatOpened = false
        }
    }

    // To handle device rotation
    override fun onSaveInstanceState(outState: Bundle) {
        // Saving state of Recycler View
        outState.putParcelable(
            RECYCLER_VIEW_STATE,
            binding.ziaNotificationRecyclerView.layoutManager?.onSaveInstanceState()
        )
        // errorState is written only while an alert is showing, so onRestoreInstanceState reads a
        // null title when none was.
        outState.putBoolean(IS_MENU_OPEN, isMenuOpen)
        errorState?.let {
            outState.putString(ERROR_ALERT_TITLE, it.first)
            outState.putString(ERROR_ALERT_MESSAGE, it.second)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Sets the regular typeface on the two menu labels.
     */
    override fun renderUI() {
        binding.apply {
            ziaChatText.typeface = this@ZiaActivity.regularTypeface
            ziaCallText.typeface = this@ZiaActivity.regularTypeface
        }
    }

    // Functional methods

    @SuppressLint("SetTextI18n")
    private fun setActionBar() {
        // Hides the action bar title and removes its elevation. The layout's own title view shows
        // the text in the semi-bold font.
        setSupportActionBar(binding.toolBar)
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            title = ""
            elevation = 0.0f
        }
        // Setting the font of the custom title
        binding.title.typeface = FontManager.getFont(this, FontManager.Style.SemiBold)
    }

    private fun setOnClickListenersToActionMenuButton() {
        binding.ziaActiveBtn.setOnClickListener {
            // Chat-only and call-only modes launch their feature at once. Only ALL opens the menu.
            // Any other mode leaves the button inert.
            when (mViewModel.ziaFeatureMode) {
                ZIAFeatureMode.ZIA_CHAT_ONLY -> initChat()
                ZIAFeatureMode.ZIA_CALL_ONLY -> initCall()
                ZIAFeatureMode.ALL -> toggleMenu()
                else -> {}
            }
        }

        binding.ziaCloseBtn.setOnClickListener { closeZiaMenu() }

        binding.ziaCallText.setOnClickListener { initCall() }

        binding.ziaCallBtn.setOnClickListener { initCall() }

        binding.ziaChatText.setOnClickListener { initChat() }

        binding.ziaChatBtn.setOnClickListener { initChat() }

        // Pull-to-refresh works only when CommonUtils reports a network. Otherwise the spinner is
        // stopped and a no-network alert is shown.
        binding.ziaSwipeRefreshLayout.setOnRefreshListener {
            if (CommonUtils.isNetworkAvailable(this)) {
                isRefreshing = true
                try {
                    // Removing the previous refresh task from the handler
                    runnable?.let { mHandler.removeCallbacks(it) }
                    // Delaying the refresh block by 200ms
                    runnable = Runnable {
                        // The spinner is stopped before loading starts. The FETCHING state then
                        // hides the swipe layout and shows the progress bar in its place.
                        binding.ziaSwipeRefreshLayout.isRefreshing = false
                        binding.ziaSwipeRefreshLayout.post { loadNotifications() }
                    }
                    mHandler.postDelayed(runnable!!, 200L)
                } catch (e: ZCRMException) {
                    // A ZCRMException restarts the app, but only when the application is a
                    // ZohoCRMAnalytics. For any other application type the safe cast gives null
                    // and nothing happens.
                    application.let {
                        (WeakReference(it as? ZohoCRMAnalytics).get())?.restartApplication()
                    }
                }
            } else {
                binding.ziaSwipeRefreshLayout.isRefreshing = false
                binding.ziaSwipeRefreshLayout.post {
                    showAlert(
                        com.zoho.crm.analyticslibrary.R.string.zcrma_no_network,
                        R.string.zcrma_unable_to_connect_try_again_later
                    )
                }
            }
        }
        // The menu starts closed, so its chat and call controls begin disabled until openZiaMenu
        // enables them.
        setZiaButtonsUserInteractionEnabled(false)
    }

    private fun setRecyclerView() {
        binding.ziaNotificationRecyclerView.run {
            layoutManager = LinearLayoutManager(this@ZiaActivity)
            adapter = mZiaNotificationAdapter
        }
        // Colours and fonts are read from theme attributes once and handed to the adapter before
        // any data arrives.
        mZiaNotificationAdapter.options = getUIOptions()
        // Logs an analytics event for each tap, then opens the anomaly screen for the tapped
        // notification's id and title.
        mZiaNotificationAdapter.onNotificationClickListener = { id, title ->
            AppticsEvents.addEvent("ZIA_NOTIFICATION-ZIA_PAGE")
            onNotificationClick(id, title)
        }
    }

    /**
     * Builds the adapter's UI options, covering notification cells, the empty cell and headers.
     * Most colours come from theme attributes, except the date colour, which is a fixed colour
     * resource.
     */
    private fun getUIOptions(): ZiaNotificationAdapter.UIOptions {
        return ZiaNotificationAdapter.UIOptions().apply {
            notificationCellUIOptions.apply {
                unReadNotificationBg = getAttributeColor(this@ZiaActivity, R.attr.ziaUnReadNotificationBg)
                readNotificationBg = getAttributeColor(this@ZiaActivity, R.attr.ziaReadNotificationBg)
                unReadNotificationBorderColor = getAttributeColor(this@ZiaActivity, R.attr.ziaUnReadNotificationBorderColor)
                messageTextColor = getAttributeColor(this@ZiaActivity, R.attr.ziaNotificationMessageColor)
                dateTextColor = ContextCompat.getColor(this@ZiaActivity, R.color.dateColor)
                titleTextColor = getAttributeColor(this@ZiaActivity, R.attr.ziaNotificationHeadingColor)
                titleTypeface = FontManager.getFont(this@ZiaActivity, FontManager.Style.Bold)
                messageTypeface = FontManager.getFont(this@ZiaActivity, FontManager.Style.Regular)
                dateTypeface = FontManager.getFont(this@ZiaActivity, FontManager.Style.SemiBold)
            }

            emptyCellUIOptions.apply {
                textColor = getAttributeColor(this@ZiaActivity, R.attr.errorViewMessageTextColor)
                typeface = FontManager.getFont(this@ZiaActivity, FontManager.Style.Regular)
                backgroundColor =
                    getAttributeColor(this@ZiaActivity, com.zoho.crm.analyticslibrary.R.attr.backgroundColor)
            }

            headerUIOptions.apply {
                typeface = FontManager.getFont(this@ZiaActivity, FontManager.Style.SemiBold)
                textColor = getAttributeColor(this@ZiaActivity, R.attr.ziaDurationTextColor)
            }
        }
    }

    private fun setViewModel() {
        // The view model decides whether the Ask Zia controls are shown, and the answer is applied
        // once at setup.
        shouldShowAskZia(mViewModel.shouldDisplayAskZia(applicationContext))

        mViewModel.notifications.observe(this) {
            when (it.state) {
                State.SUCCESS -> {
                    // Refreshing is reset here on success. The spinner itself was already stopped
                    // by the refresh runnable, so this only acts when a refresh was still flagged.
                    if (isRefreshing) {
                        isRefreshing = false
                        binding.ziaSwipeRefreshLayout.isRefreshing = false
                    }
                    hideLoading()
                    binding.ziaSwipeRefreshLayout.visibility = View.VISIBLE
                    binding.ziaNotificationRecyclerView.scheduleLayoutAnimation()
                    // data is treated as a list of ZCRMZiaNotification and each item is converted
                    // for the adapter. When data is null, the adapter receives an empty list so
                    // the empty cell can show.
                    val notifications = (it.data as ArrayList<*>?)?.map { item ->
                        ZiaNotification.getNotification(item as ZCRMZiaNotification)
                    }
                    notifications?.let { list ->
                        mZiaNotificationAdapter.setNotifications(ArrayList(list))
                    } ?: kotlin.run {
                        mZiaNotificationAdapter.setNotifications(ArrayList())
                    }
                }

                // hideLoading already shows the recycler view, so on failure the list keeps its
                // previous contents, and a toast reports the error.
                State.FAILED -> {
                    hideLoading()
                    binding.ziaNotificationRecyclerView.visibility = View.VISIBLE
                    Toast.makeText(this, getString(R.string.zcrma_something_went_wrong), Toast.LENGTH_SHORT)
                        .show()
                }

                // Hides the whole swipe layout while fetching, so only the progress bar shows.
                State.FETCHING -> {
                    showLoading()
                    binding.ziaSwipeRefreshLayout.visibility = View.GONE
                }

                else -> Unit
            }
        }

        // Restarts the application whenever the view model signals true.
        mViewModel.shouldRestartApp.observe(this) { res ->
            if (res) {
                application.let {
                    (WeakReference(it as? ZohoCRMAnalytics).get())?.restartApplication()
                }
            }
        }
    }

    /**
     * Shows or hides all six menu controls together, so the menu never appears half visible.
     */
    private fun shouldShowAskZia(should: Boolean) {
        binding.apply {
            if (should) {
                ziaChatBtn.visibility = View.VISIBLE
                ziaCallBtn.visibility = View.VISIBLE
                ziaChatText.visibility = View.VISIBLE
                ziaCallText.visibility = View.VISIBLE
                ziaActiveBtn.visibility = View.VISIBLE
                ziaCloseBtn.visibility = View.VISIBLE
            } else {
                ziaChatBtn.visibility = View.GONE
                ziaCallBtn.visibility = View.GONE
                ziaChatText.visibility = View.GONE
                ziaCallText.visibility = View.GONE
                ziaActiveBtn.visibility = View.GONE
                ziaCloseBtn.visibility = View.GONE
            }
        }
    }

    /**
     * setViewModel runs before the load so the observer is registered when the first state
     * arrives. The null check avoids fetching again when a retained view model already holds a
     * result, such as after rotation.
     */
    private fun init() {
        setActionBar()
        setOnClickListenersToActionMenuButton()
        setRecyclerView()
        setViewModel()
        if (mViewModel.notifications.value == null) loadNotifications()
    }

    /**
     * Used only in ALL mode, where the active button switches between the two transition ends.
     */
    private fun toggleMenu() {
        if (isMenuOpen) closeZiaMenu()
        else openZiaMenu()
    }

    private fun openZiaMenu() {
        if (isMenuOpen) return
        isMenuOpen = true
        setZiaButtonsUserInteractionEnabled(true)
        // Enabling the buttons happens before the animation, so they can be tapped as soon as they
        // appear. closeZiaMenu disables them before animating back.
        binding.root.transitionToEnd()
    }

    private fun closeZiaMenu() {
        if (!isMenuOpen) return
        isMenuOpen = false
        setZiaButtonsUserInteractionEnabled(false)
        binding.root.transitionToStart()
    }

    /**
     * Chat opens only when the SDK reports SUCCESS. FAILED shows the initialisation alert, and
     * YET_TO_INITIALIZE shows a try-later toast.
     */
    private fun initChat() {
        when (ZCRMAnalyticsSDKManager.isZIaInitialized()) {
            ZIAInitStatus.SUCCESS -> {
                try {
                    AppticsEvents.addEvent("ZIA_CHAT-ZIA_PAGE")
                    val zcrmAnalyticsScreen = ZCRMAnalyticsScreen.ZiaChatScreen(ScreenEvent.SCREEN_IN).toString()
                    AppticsScreenTrackerWrapper.inScreen(zcrmAnalyticsScreen)
                    // The flag is set before opening so that onResume, on return, logs the chat
                    // screen-out. lastOpenedZiaPage becomes 1 for chat, while initCall stores 2.
                    mViewModel.isZIAChatOpened = true
                    ZCRMAnalyticsSDKManager.openZiaChat(this)
                    mViewModel.lastOpenedZiaPage = 1
                    mViewModel.shouldOpenZia = false
                } catch (e: Exception) {
                    val zcrmAnalyticsScreen = ZCRMAnalyticsScreen.ZiaChatScreen(ScreenEvent.SCREEN_OUT).toString()
                    AppticsScreenTrackerWrapper.outScreen(zcrmAnalyticsScreen)
                    mViewModel.isZIAChatOpened = false
                    AnalyticsLogger.logFailureOf(e)
                    showZiaErrorAlert()
                }
            }

            ZIAInitStatus.FAILED -> {
                errorState = Pair(
                    getString(R.string.ziaInitialisationErrorTitle),
                    getString(R.string.ziaInitialisationErrorMsg)
                )
                showZiaErrorAlert()
            }

            ZIAInitStatus.YET_TO_INITIALIZE -> {
                Toast.makeText(
                    this,
                    R.string.zcrma_unable_to_connect_try_again_later,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Works the same way as initChat, with the voice screen, its own event name and page value 2.
     */
    private fun initCall() {
        when (ZCRMAnalyticsSDKManager.isZIaInitialized()) {
            ZIAInitStatus.SUCCESS -> {
                try {
                    AppticsEvents.addEvent("ZIA_CALL-ZIA_PAGE")
                    val zcrmAnalyticsScreen = ZCRMAnalyticsScreen.ZiaVoiceScreen(ScreenEvent.SCREEN_IN).toString()
                    AppticsScreenTrackerWrapper.inScreen(zcrmAnalyticsScreen)
                    mViewModel.isZIACallOpened = true
                    ZCRMAnalyticsSDKManager.openZiaCall(this)
                    mViewModel.lastOpenedZiaPage = 2
                    mViewModel.shouldOpenZia = false
                } catch (e: UserOnOtherCallException) {
                    val zcrmAnalyticsScreen = ZCRMAnalyticsScreen.ZiaVoiceScreen(ScreenEvent.SCREEN_OUT).toString()
                    AppticsScreenTrackerWrapper.outScreen(zcrmAnalyticsScreen)
                    mViewModel.isZIACallOpened = false
                    Toast.makeText(this, getString(R.string.ziaOnAnotherCall), Toast.LENGTH_LONG)
                        .show()
                } catch (e: Exception) {
                    val zcrmAnalyticsScreen = ZCRMAnalyticsScreen.ZiaVoiceScreen(ScreenEvent.SCREEN_OUT).toString()
                    AppticsScreenTrackerWrapper.outScreen(zcrmAnalyticsScreen)
                    mViewModel.isZIACallOpened = false
                    AnalyticsLogger.logFailureOf(e)
                    errorState = Pair(
                        getString(R.string.ziaInitialisationErrorTitle),
                        getString(R.string.ziaInitialisationErrorMsg)
                    )
                    showZiaErrorAlert()
                }
            }

            ZIAInitStatus.FAILED -> {
                errorState = Pair(
                    getString(R.string.ziaInitialisationErrorTitle),
                    getString(R.string.ziaInitialisationErrorMsg)
                )
                showZiaErrorAlert()
            }

            ZIAInitStatus.YET_TO_INITIALIZE -> {
                Toast.makeText(
                    this,
                    R.string.zcrma_unable_to_connect_try_again_later,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * On SUCCESS, closes chat through the SDK and sets shouldOpenZia back to true, the opposite of
     * what initChat sets. Other statuses are handled as in initChat.
     */
    private fun closeZiaChat() {
        when (ZCRMAnalyticsSDKManager.isZIaInitialized()) {
            ZIAInitStatus.SUCCESS -> {
                try {
                    ZCRMAnalyticsSDKManager.closeZiaChat(this)
                    mViewModel.shouldOpenZia = true
                } catch (e: Exception) {
                    AnalyticsLogger.logFailureOf(e)
                    showZiaErrorAlert()
                }
            }

            ZIAInitStatus.FAILED -> showZiaErrorAlert()

            ZIAInitStatus.YET_TO_INITIALIZE -> {
                Toast.makeText(
                    this,
                    R.string.zcrma_unable_to_connect_try_again_later,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Closes the call through the SDK. Being on another call gives a toast, and any other failure
     * is logged and shown as the alert.
     */
    private fun closeZiaCall() {
        when (ZCRMAnalyticsSDKManager.isZIaInitialized()) {
            ZIAInitStatus.SUCCESS -> {
                try {
                    ZCRMAnalyticsSDKManager.closeZiaCall(this)
                    mViewModel.shouldOpenZia = true
                } catch (e: UserOnOtherCallException) {
                    Toast.makeText(this, getString(R.string.ziaOnAnotherCall), Toast.LENGTH_LONG)
                        .show()
                } catch (e: Exception) {
                    AnalyticsLogger.logFailureOf(e)
                    showZiaErrorAlert()
                }
            }

            ZIAInitStatus.FAILED -> showZiaErrorAlert()

            ZIAInitStatus.YET_TO_INITIALIZE -> {
                Toast.makeText(
                    this,
                    R.string.zcrma_unable_to_connect_try_again_later,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Loading goes through the view model. A ZCRMException thrown synchronously restarts the app,
     * the same way the refresh handler does.
     */
    private fun loadNotifications() {
        try {
            mViewModel.loadNotifications()
        } catch (e: ZCRMException) {
            application.let {
                (WeakReference(it as? ZohoCRMAnalytics).get())?.restartApplication()
            }
        }
    }

    /**
     * The id travels both as an intent extra and, with the title, in ZiaAnomalyActivity's
     * companion fields, which are set before startActivity.
     */
    private fun onNotificationClick(notificationId: Long, notificationTitle: String) {
        Intent(this, ZiaAnomalyActivity::class.java).run {
            putExtra("notification_id", notificationId)
            ZiaAnomalyActivity.notificationId = notificationId
            ZiaAnomalyActivity.notificationName = notificationTitle
            startActivity(this)
        }
    }

    /**
     * Sets both isEnabled and isClickable on the four chat and call controls, so disabled controls
     * ignore taps while the menu is collapsed.
     */
    private fun setZiaButtonsUserInteractionEnabled(enable: Boolean) {
        binding.apply {
            ziaChatText.isEnabled = enable
            ziaCallText.isEnabled = enable
            ziaCallBtn.isEnabled = enable
            ziaChatBtn.isEnabled = enable
            ziaChatText.isClickable = enable
            ziaCallText.isClickable = enable
            ziaCallBtn.isClickable = enable
            ziaChatBtn.isClickable = enable
        }
    }

    /**
     * Records errorState before showing the alert so onSaveInstanceState can persist it. The
     * dismiss callback clears it, so a rotation after dismissal does not bring the alert back.
     */
    private fun showZiaErrorAlert() {
        errorState = Pair(
            getString(R.string.ziaInitialisationErrorTitle),
            getString(R.string.ziaInitialisationErrorMsg)
        )
        showAlert(
            R.string.ziaInitialisationErrorTitle,
            R.string.ziaInitialisationErrorMsg,
            { errorState = null }
        )
    }

    /**
     * Progress bar and list are shown one at a time. hideLoading reverses this.
     */
    private fun showLoading() {
        binding.ziaProgressBar.visibility = View.VISIBLE
        binding.ziaNotificationRecyclerView.visibility = View.GONE
    }

    private fun hideLoading() {
        binding.ziaProgressBar.visibility = View.GONE
        binding.ziaNotificationRecyclerView.visibility = View.VISIBLE
    }

    /**
     * Back closes an open menu first. Only a second press leaves the screen.
     */
    override fun onBackPressed() {
        // If the Zia button menu is open, close it instead of going back
        if (isMenuOpen) closeZiaMenu()
        else super.onBackPressed()
    }

    /**
     * Bundle keys for the state written in onSaveInstanceState and read in onRestoreInstanceState.
     */
    companion object {
        private const val RECYCLER_VIEW_STATE = "RECYCLER_VIEW_STATE"
        private const val IS_MENU_OPEN = "IS_MENU_OPEN"
        private const val ERROR_ALERT_TITLE = "ERROR_ALERT_TITLE"
        private const val ERROR_ALERT_MESSAGE = "ERROR_ALERT_MESSAGE"
    }
}
