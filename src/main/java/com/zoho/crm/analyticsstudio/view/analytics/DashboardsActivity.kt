/*
 * Runs the main screen: a custom toolbar, a bottom bar or side rail of modules, and a container
 * that holds one module fragment at a time. onCreate checks that the CRM SDK is ready, then sets
 * listeners, builds the toolbar and starts observers that turn view-model state into UI. A module
 * tapped in the bar, the rail popup or the bottom sheet goes to ModuleViewModel.selectModule; the
 * screen-state collector then attaches that module's fragment by tag and marks its menu item. Load
 * and init failures go through handleError, which maps error codes to error views, alerts or an
 * app restart. Picking a new portal clears the stored org data and relaunches the activity in a
 * fresh task.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.os.PowerManager
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.crm.analytics.utils.domain.CurrencyFormatter
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZIAInitStatus
import com.zoho.crm.analyticslibrary.data.Languages
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.uiComponents.tooltip.PopupLabelConfig
import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.uiUtils.showToolTip
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.best_time_analytics.ZCRMBTAConfigsImpl
import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.common.State
import com.zoho.crm.analyticsstudio.common.getBaseUrl
import com.zoho.crm.analyticsstudio.common.getEnvironmentString
import com.zoho.crm.analyticsstudio.common.regularTypeface
import com.zoho.crm.analyticsstudio.common.semiBoldTypeface
import com.zoho.crm.analyticsstudio.common.handleSessionExpired
import com.zoho.crm.analyticsstudio.common.showAlert
import com.zoho.crm.analyticsstudio.common.showInvalidLogin
import com.zoho.crm.analyticsstudio.common.showSessionExpiredAlertAndLogout
import com.zoho.crm.analyticsstudio.controller.CRMSDKManager
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKManager
import com.zoho.crm.analyticsstudio.data.CommonDataInteractor
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.data.FULL_SCREEN_LAYOUT
import com.zoho.crm.analyticsstudio.databinding.ActivityDashboardBinding
import com.zoho.crm.analyticsstudio.databinding.BottomSheetLayoutBinding
import com.zoho.crm.analyticsstudio.databinding.LayoutDashboardToolbarBinding
import com.zoho.crm.analyticsstudio.extensions.intentToRecord
import com.zoho.crm.analyticsstudio.extensions.logout
import com.zoho.crm.analyticsstudio.extensions.restartApplication
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.database.features.CRMFeaturesDBHelper
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.repo.preference.OrgDetails
import com.zoho.crm.analyticsstudio.repo.preference.PortalDetails
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import com.zoho.crm.analyticsstudio.repo.room.getDisplayLabel
import com.zoho.crm.analyticsstudio.repo.room.isSplitScreenSupported
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticsstudio.uiComponents.utility.ZCRMAlertDialogBuilder
import com.zoho.crm.analyticsstudio.view.base.ItemDecorator
import com.zoho.crm.analyticsstudio.view.base.SelectModuleBottomSheet
import com.zoho.crm.analyticsstudio.view.base.adapter.SelectModuleAdapter
import com.zoho.crm.analyticsstudio.view.portal.SelectPortalFragment
import com.zoho.crm.analyticsstudio.view.settings.SettingsFragment
import com.zoho.crm.analyticsstudio.view.settings.privacysettings.ZCRMPrivacySettingsActivity
import com.zoho.crm.analyticsstudio.view.settings.privacysettings.ZCRMPrivacySettingsFragment
import com.zoho.crm.analyticsstudio.zia.activity.ZiaActivity
import com.zoho.crm.besttimeanalytics.client.ZCRMBestTimeAnalytics
import com.zoho.crm.charts.commons.isEllipzed
import com.zoho.crm.forecasts.presentation.utils.invisible
import com.zoho.crm.forecasts.presentation.utils.setTypeface
import com.zoho.crm.sdk.android.crud.ZCRMCurrency
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Currency

/**
 * Implements SelectPortalFragment.Listener, so a portal chosen from the settings org switcher
 * comes back through onPortalSelected.
 */
class DashboardsActivity : Hilt_DashboardsActivity<DashboardActivityViewModel, ActivityDashboardBinding>(), SelectPortalFragment.Listener {

	companion object {
		/**
		 * Passed as threshold and count to ShakeDetector.setShakeConfig in showConsentView.
		 */
		private const val SHAKE_COUNT = 2
		private const val SHAKE_THRESHOLD = 1.5f
	}

	/**
	 * Full-screen overlay added once, on the first rail popup. It is shown while the popup is open
	 * and hidden by the popup's dismiss listener.
	 */
	private var dimmedBackground: View? = null
	/**
	 * Set only by attachAnalyticsModule and carried across recreation by the saved-state keys.
	 * onPause uses it to decide whether the privacy prompt is retired for good.
	 */
	private var isAnalyticsFragmentAttached = false
	/**
	 * Night-mode snapshot; onResume recreates the activity when the current theme no longer
	 * matches it.
	 */
	private var isNightMode = false
	private var mBTAFragment: Fragment? = null
	private var mPredictionFragment: Fragment? = null
	private var mPrivacySettingsFragment: ZCRMPrivacySettingsFragment? = null
	private var mSelectPortalFragment: SelectPortalFragment? = null
	private var mSettingsFragment: SettingsFragment? = null
	/**
	 * A new popup is built on every tap of More in the rail; onDestroy dismisses whichever one
	 * exists.
	 */
	private var popupWindow: PopupWindow? = null
	/**
	 * Held so attachScreenStateObserver can cancel the previous module collector before it starts
	 * another, so two collectors never attach fragments side by side.
	 */
	private var screenStateObserverJob: Job? = null
	/**
	 * Inflated on first use; the same binding serves as the action bar, the title, the Zia icon
	 * and the tinted background.
	 */
	private val mToolBar: LayoutDashboardToolbarBinding by lazy { inflateToolbar() }
	val moduleViewModel: ModuleViewModel by viewModels<ModuleViewModel>()
	/**
	 * One listener shared by every module item in the bar or rail. The More item gets its own
	 * listener in addMoreMenuIfNotExist.
	 */
	private val menuClickListener = MenuItem.OnMenuItemClickListener { handleMenuItemClick(it) }
	private var removeModuleJob: Job? = null
	/**
	 * True while the exit dialog is open. It is saved in the instance state so the dialog comes
	 * back after recreation.
	 */
	private var shouldShowExitAlert = false

	private var isConfigChange: Boolean = false
	/**
	 * Becomes true once a profile picture arrives and false after a network failure; onResume and
	 * onNetworkAvailable fetch again while it is false.
	 */
	private var didGetProfilePic: Boolean = false
	/**
	 * Assigned in setListeners. attachSettingsModule reads it, so setListeners must run before the
	 * first Settings selection.
	 */
	lateinit var mSettingsListener: SettingsFragment.Listeners

	/**
	 * Ignores the passed inflater and container; onCreate attaches the root with setContentView.
	 */
	override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ActivityDashboardBinding {
		return ActivityDashboardBinding.inflate(layoutInflater)
	}

	/**
	 * Returns the activity-scoped instance; onCreate reads the same provider again, so both give
	 * one shared view model.
	 */
	override fun getViewModel(): DashboardActivityViewModel {
		return ViewModelProvider(this)[DashboardActivityViewModel::class.java]
	}

	/**
	 * The position is both the menu order of the More item and the start index of the overflow
	 * modules. The rail opens a popup and the bottom bar opens a bottom sheet. A second call does
	 * nothing once More exists.
	 */
	private fun addMoreMenuIfNotExist(menu: Menu, moreMenuPosition: Int) {
		if (menu.findItem(R.id.zcrma_navigation_more) != null) {
			return
		}
		val themedMenuItem = menu.add(Menu.NONE, R.id.zcrma_navigation_more, moreMenuPosition, getString(R.string.zcrma_more))
		themedMenuItem.icon = ContextCompat.getDrawable(this, R.drawable.more_icon_selector)
		if (binding.railView != null) {
			themedMenuItem.setOnMenuItemClickListener(getPopUpItemClickListener(moreMenuPosition))
		} else {
			themedMenuItem.setOnMenuItemClickListener(getBottomSheetItemClickListener(moreMenuPosition))
		}
	}

	/**
	 * Debounces taps to one per 500 ms, using a timestamp kept in CommonDataInteractor. A rejected
	 * tap still moves the timestamp, so steady taps 300 ms apart keep being refused. For example,
	 * a last click at 1000 and a tap at 1400 is refused and the stamp becomes 1400. A stamp of 0
	 * means no earlier click.
	 */
	private fun allowClickEvent(): Boolean {
		if (CommonDataInteractor.mLastClickTime != 0L && SystemClock.elapsedRealtime() - CommonDataInteractor.mLastClickTime <= 500) {
			CommonDataInteractor.mLastClickTime = SystemClock.elapsedRealtime()
			return false
		}
		CommonDataInteractor.mLastClickTime = SystemClock.elapsedRealtime()
		return true
	}

	/**
	 * Attach dashboard view
	 */
	fun attachAnalyticsModule(module: ModuleInfo) {
		// Error views are taken off the fragment container first so they do not cover the module
		// being attached.
		removeErrorViews()
		setToolbar(title = module.getDisplayLabel(this), module, false)
		// Only this method and attachHomeModule change the system bar colours; the other modules
		// keep whichever colours were set last.
		setActivityStatusAndNavBarColor(getAttributeColor(R.attr.analyticsStatusBarColor), getAttributeColor(R.attr.analyticsNavigationBarColor))
		binding.progressBar.visibility = View.GONE
		attachFragmentIfNotExist("DashboardFragment", "Dashboards Fragment attached successfully") {
			ZCRMAnalyticsSDKManager.getDashboardFragment(this)

		}
		// Set even when the fragment already existed; onPause reads it to retire the privacy
		// prompt.
		isAnalyticsFragmentAttached = true
	}

	/**
	 * Uses a fixed string title rather than the module label, and leaves the system bar colours
	 * unchanged.
	 */
	fun attachBTAModule(module: ModuleInfo) {
		removeErrorViews()
		setToolbar(title = getString(R.string.best_time_to_contact_analytics), module, false)
		binding.progressBar.visibility = View.GONE
		attachFragmentIfNotExist("BestTimeAnalyticsFragment", "Best Time Analytics Fragment attached successfully") {
			// The navigation-bar actions reach the view model only through this weak reference, so
			// the fragment's callbacks do not hold it alive.
			val weakRef = WeakReference(mViewModel)
			ZCRMBestTimeAnalytics.getBTAFragment(ZCRMBTAConfigsImpl(),
					BtaHideNavigationBarAction(weakRef),
					BtaShowNavigationBarAction(weakRef),
					BtaHideModuleAction(this)).also {
						mBTAFragment = it
					}
		}
	}

	fun attachForecastsModule(module: ModuleInfo) {
		removeErrorViews()
		setToolbar(module.getDisplayLabel(this), module, false)
		binding.progressBar.visibility = View.GONE
		attachFragmentIfNotExist("ForecastsFragment", "Forecast Dashboards Fragment attached successfully") {
			ZCRMAnalyticsSDKManager.getForecastFragment(this)
		}
	}

	/**
	 * The factory runs only when no fragment carries the tag. replace drops whatever fragment the
	 * container held, so going Reports, then Home, then Reports builds a new Reports fragment.
	 * commitNow finishes synchronously, so a second emission for the same module finds the
	 * fragment by tag and does not add a copy.
	 */
	private fun attachFragmentIfNotExist(tag: String, logMessage: String, fragment: () -> Fragment) {
		if (supportFragmentManager.findFragmentByTag(tag) == null) {
			val newFragment = fragment()
			supportFragmentManager.beginTransaction()
					.replace(binding.dashboardFragmentLayout.id, newFragment, tag)
					.commitNow()
			AnalyticsLogger.logInfo(logMessage)
		}
	}

	/**
	 * Attach home view
	 */
	fun attachHomeModule(module: ModuleInfo) {
		// Home is the only module that shows the Zia icon in the toolbar.
		removeErrorViews()
		setToolbar(title = module.getDisplayLabel(this), module, true)
		setActivityStatusAndNavBarColor(getAttributeColor(R.attr.homeStatusBarColor), getAttributeColor(R.attr.homeNavigationBarColor))
		binding.progressBar.visibility = View.GONE
		attachFragmentIfNotExist("HomeFragment", "Home Fragment attached successfully") {
			ZCRMAnalyticsSDKManager.getHomeFragment(this)
		}
	}

	/**
	 * Logged in user does not have CRM Account
	 */
	private fun attachNoCRMAccountView(){
		// Clears every child of layoutContainer before showing the no-account view.
		binding.layoutContainer.removeAllViews()
		binding.layoutContainer.addView(getNoCRMAccountView())
	}

	/**
	 * If network is not available, show custom no network available view
	 */
	private fun attachNoNetworkView() {
		// Retry relaunches this activity with its own intent and finishes the current one, so
		// everything is rebuilt once the network is back; without a network it only shows a toast.
		mNoNetworkView = NetworkErrorView(this) {
			if (CommonUtils.isNetworkAvailable(this)) {
				startActivity(intent)
				finish()
			} else {
				Toast.makeText(this, getString(R.string.zcrma_unable_to_connect_try_again_later), Toast.LENGTH_LONG).show()
			}
		}.apply { layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
		// Only the progress bar is taken out; the error view is added on top of the remaining
		// children and fills the container.
		binding.layoutContainer.removeView(binding.progressBar)
		binding.layoutContainer.addView(mNoNetworkView!!)
	}

	/**
	 * Shows the no permission view. If `msg` is not null then that msg is displayed, else the
	 * default message is used
	 */
	private fun attachNoPermissionView(msg: String? = null) {
		// setNoPermissionView must leave mNoPermissionView set, because the next lines dereference
		// it with !!.
		setNoPermissionView(msg)
		binding.layoutContainer.removeAllViews()
		binding.layoutContainer.addView(mNoPermissionView!!)
		notifyFullScreenView()
	}

	fun attachPredictionModule(module: ModuleInfo) {
		removeErrorViews()
		setToolbar(title = getString(R.string.zcrma_prediction_analytics), module, false)
		binding.progressBar.visibility = View.GONE
		val weakRef = WeakReference(mViewModel)
		attachFragmentIfNotExist("PredictionFragment", "Prediction Fragment attached successfully") {
			// The factory hands the prediction module the navigation-bar and hide-module actions.
			mPredictionFragment = PredictionFragmentFactory(weakRef, this)()
			mPredictionFragment!!
		}
	}

	/**
	 * Attach report view
	 */
	fun attachReportsModule(module: ModuleInfo) {
		removeErrorViews()
		setToolbar(module.getDisplayLabel(this), module, false)
		binding.progressBar.visibility = View.GONE
		attachFragmentIfNotExist("ReportsFragment", "Reports Fragment attached successfully") {
			ZCRMAnalyticsSDKManager.getReportFragment(this)
		}
	}

	/**
	 * Starts three collectors: the selected module (while resumed), module removal requests, and
	 * the navigation bar state (both while started).
	 */
	private fun attachScreenStateObserver() {
		//region ScreenStateObserver
		screenStateObserverJob?.cancel()
		// The selection is applied only while resumed, so fragment transactions run with the state
		// not yet saved. Collection restarts on each resume; a module shown again then finds its
		// fragment by tag and is not rebuilt.
		screenStateObserverJob = lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.RESUMED) {
				moduleViewModel.selectedModule.collect { module ->
					if (module == null) return@collect
					// Analytics and Dashboards share the dashboard fragment; an unknown apiName
					// attaches nothing but still reaches the menu step below.
					when (module.apiName) {
						"Home" -> attachHomeModule(module)
						"Analytics", "Dashboards" -> attachAnalyticsModule(module)
						"Reports" -> attachReportsModule(module)
						"Voice_of_the_Customer__s" -> attachVOCModule(module)
						"Forecasts" -> attachForecastsModule(module)
						"Prediction" -> attachPredictionModule(module)
						"Best Time Analytics" -> attachBTAModule(module)
						"Settings" -> attachSettingsModule(module)
					}
					// The bar checks the module's item, or More for a module listed under More.
					getModuleIdAndIcon(module)?.let { (id, _) ->
						if (getNavigationMenu()?.findItem(id) != null) selectMenuItem(id)
						else getNavigationMenu()?.findItem(R.id.zcrma_navigation_more)?.isChecked = true
					}
				}
			}
		}
		// Removal requests name an apiName; hideModules looks it up in the current module list and
		// ignores names that are absent.
		removeModuleJob?.cancel()
		removeModuleJob = lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				moduleViewModel.removeModule.collect { apiName ->
					hideModules(apiName)
				}
			}
		}
		// Show and Hide toggle the bars; any other state leaves them as they are.
		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.STARTED){
				mViewModel.navigationBarState.collect { state ->
					if (state is NavigationBarState.Show) showNavBar() else if (state is NavigationBarState.Hide) hideNavBar()
				}
			}
		}
		//endregion
	}

	/**
	 * The fragment is built with mSettingsListener, which must already be set by setListeners.
	 */
	fun attachSettingsModule(module: ModuleInfo) {
		removeErrorViews()
		setToolbar(title = module.getDisplayLabel(this), module, false)
		binding.progressBar.visibility = View.GONE
		attachFragmentIfNotExist("SettingsFragment", "Settings Fragment attached successfully") {
			mSettingsFragment = SettingsFragment(mSettingsListener)
			mSettingsFragment!!
		}

	}

	/**
	 * Attach VOC View
	 */
	fun attachVOCModule(module: ModuleInfo) {
		removeErrorViews()
		setToolbar(module.getDisplayLabel(this), module, false)
		binding.progressBar.visibility = View.GONE
		attachFragmentIfNotExist("VOCDashboardFragment", "VOC Dashboards Fragment attached successfully") {
			ZCRMAnalyticsSDKManager.getVoCDashboardFragment(this)
		}
	}

	/**
	 * Records the back-press time in the shared CommonDataInteractor, then asks before finishing.
	 */
	private fun close() {
		CommonDataInteractor.mLastBackPressedTime = System.currentTimeMillis()
		shouldShowExitAlert = true
		showExitAlert()
	}

	/**
	 * Dismisses the More sheet only when the tagged fragment really is a SelectModuleBottomSheet.
	 */
	private fun closeBottomSheet() {
		var bottomSheet = this.supportFragmentManager.findFragmentByTag("MoreOptionFragment")
		bottomSheet = if (bottomSheet is SelectModuleBottomSheet) bottomSheet else null
		((bottomSheet)?.dialog)?.dismiss()
	}

	/**
	 * The inflated toolbar becomes the support action bar with its own title hidden, so
	 * titleTextView is the only visible title. Both privacy prompt buttons retire the prompt
	 * through hidePrivacyPrompt.
	 */
	private fun createAndAttachUI(isConfigChanged: Boolean) {
		setSupportActionBar(mToolBar.root)
		supportActionBar?.setDisplayShowTitleEnabled(false)
		binding.privacyPrompt.setCardBackgroundColor(getAttributeColor(R.attr.privacyPromptBG))
		binding.privacyPrompt.onReviewClicked = {
			hidePrivacyPrompt()
			if (mPrivacySettingsFragment == null) {
				mPrivacySettingsFragment = ZCRMPrivacySettingsFragment()
			}
			val intent = Intent(contextThemeWrapper, ZCRMPrivacySettingsActivity::class.java)
			startActivity(intent)
			@Suppress("DEPRECATION")
			overridePendingTransition(R.anim.slide_from_bottom, R.anim.no_animation)
		}
		binding.privacyPrompt.onCloseClicked = {
			hidePrivacyPrompt()
		}
	}

	/**
	 * Builds a new popup on every call. A null list shows an empty list, the current module is
	 * highlighted, and a tap selects that module and closes the popup. The popup is focusable and
	 * outside-touchable, so a touch outside it dismisses it.
	 */
	private fun createPopupWindow(list: List<ModuleInfo>?) {
		val binding = BottomSheetLayoutBinding.inflate(layoutInflater)
		binding.closeButton.setOnClickListener {
			popupWindow?.dismiss()
		}
		val mAppModuleAdapter = SelectModuleAdapter()
		mAppModuleAdapter.updateOptions(list ?: listOf())
		moduleViewModel.selectedModule.value?.let {
			mAppModuleAdapter.select(it)
		}
		mAppModuleAdapter.onItemClickListener = {
			moduleViewModel.selectModule(it)
			popupWindow?.dismiss()
		}
		binding.apply {
			optionsRecyclerview.adapter = mAppModuleAdapter
			optionsRecyclerview.layoutManager = LinearLayoutManager(contextThemeWrapper).apply {
				orientation = RecyclerView.VERTICAL
			}
			optionsRecyclerview.setHasFixedSize(true)
			optionsRecyclerview.addItemDecoration(ItemDecorator(contextThemeWrapper, contextThemeWrapper.getAttributeColor(com.zoho.crm.analyticslibrary.R.attr.itemDecoratorColor)))
		}
		popupWindow = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
			isOutsideTouchable = true
			contentView = binding.root
		}
		popupWindow?.apply {
			setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.drawable.popup_background, null))
			elevation = 10f
		}
	}

	/**
	 * Wraps the bottom-sheet handler so the More item keeps its start index.
	 */
	private fun getBottomSheetItemClickListener(moreMenuPosition: Int): MenuItem.OnMenuItemClickListener {
		return MenuItem.OnMenuItemClickListener { onBottomSheetItemClicked(moreMenuPosition, it) }
	}

	/**
	 * The overflow is the module list from index i to its end. For example, with 8 modules and i =
	 * 4, the sheet lists indices 4 to 7. Afterwards the current module's item is selected again,
	 * so the bar keeps pointing at the module on screen.
	 */
	private fun onBottomSheetItemClicked(i: Int, item: MenuItem): Boolean {
		val moreMenuItems = (mViewModel.moduleInfo.value?.data as? List<ModuleInfo>)?.let { it.subList(fromIndex = i, toIndex = it.size) }
		if (moreMenuItems != null) {
			openBottomSheet(modules = moreMenuItems)
		}
		moduleViewModel.selectedModule.value?.let {
			getModuleIdAndIcon(it)?.let {
				selectMenuItem(it.first)
			}
		}
		return true
	}

	/**
	 * Get default module if other modules were removed
	 */
	fun getDefaultModule(modules: List<ModuleInfo>): ModuleInfo? = modules.find { it.apiName == "Home" }

	/**
	 * Maps an apiName to its menu item id and icon. Analytics and Dashboards share one item, and
	 * an unknown apiName gives null; menu builders skip such a module, so it never gets an item of
	 * its own.
	 */
	fun getModuleIdAndIcon(module: ModuleInfo): Pair<Int, Int>? {
		return when (module.apiName) {
			"Home" -> R.id.zcrma_navigation_home to R.drawable.home_icon_selector
			"Analytics" -> R.id.zcrma_navigation_analytics to R.drawable.dashboard_icon_selector
			"Dashboards" -> R.id.zcrma_navigation_analytics to R.drawable.dashboard_icon_selector
			"Reports" -> R.id.zcrma_navigation_reports to R.drawable.reports_icon_selector
			"Prediction" -> R.id.zcrma_navigation_prediction to R.drawable.prediction_icon_selector
			"Best Time Analytics" -> R.id.zcrma_navigation_bta to R.drawable.bta_icon_selector
			"Forecasts" -> R.id.zcrma_navigation_forecasts to R.drawable.forecast_icon_selector
			"Voice_of_the_Customer__s" -> R.id.zcrma_navigation_voc to R.drawable.voc_icon_selector
			"Settings" -> R.id.zcrma_navigation_settings to R.drawable.settings_icon_selector
			else -> null
		}
	}

	/**
	 * Only one of the two views exists in a given layout; the bottom bar is checked first.
	 */
	fun getNavigationMenu(): Menu? {
		return binding.bottomNavView?.menu
				?: binding.railView?.menu
	}

	private fun getPopUpItemClickListener(moreMenuPosition: Int): MenuItem.OnMenuItemClickListener {
		return MenuItem.OnMenuItemClickListener {
			onPopUpItemClicked(moreMenuPosition, it)
		}
	}

	/**
	 * Places the popup to the right of the rail, raised above the More item. For example, at
	 * density 2 with the item at (0, 1200) and a 160 px rail, x = 0 + 160 + 20 = 180 and y = 1200
	 * − 100 = 1100. If the item view is not found, the location stays (0, 0).
	 */
	private fun onPopUpItemClicked(moreMenuPosition: Int, item: MenuItem): Boolean {
		val location = IntArray(2)
		val moreMenuItem = findViewById<View>(R.id.zcrma_navigation_more)
		moreMenuItem?.getLocationOnScreen(location)
		val xOffset = (binding.railView?.width ?: 0) + CommonUtils.dpToPx(10)
		val yOffset = CommonUtils.dpToPx(50)
		popupWindow?.dismiss()
		// Same overflow slice as the bottom sheet uses, starting at the More position.
		val moreMenuItems = (mViewModel.moduleInfo.value?.data as? List<ModuleInfo>)?.let { it.subList(fromIndex = moreMenuPosition, toIndex = it.size) }
		createPopupWindow(moreMenuItems)
		// The dim overlay is added to the content only once and afterwards just toggled between
		// visible and gone.
		if (dimmedBackground == null) {
			val layout = LinearLayout(this).apply {
				layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
				orientation = LinearLayout.VERTICAL
				setBackgroundColor(getColor(R.color.dimBackgroundColor))
			}
			dimmedBackground = layout
			addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
		}
		dimmedBackground?.visibility = View.VISIBLE
		popupWindow?.showAtLocation(moreMenuItem, Gravity.NO_GRAVITY, location[0] + xOffset, location[1] - yOffset)
		moduleViewModel.selectedModule.value?.let {
			getModuleIdAndIcon(it)?.let {
				selectMenuItem(it.first)
			}
		}
		popupWindow?.setOnDismissListener {
			dimmedBackground?.visibility = View.GONE
		}
		return true
	}

	private fun handleObservers(isConfigChanged: Boolean) {
		attachScreenStateObserver()
		//region ViewModel.userProfilePhotoResponse
		mViewModel.userProfilePhotoResponse.observe(this) {
			when (it.state) {
				State.SUCCESS -> {
					AnalyticsLogger.logSuccessOf("Profile Picture >> Success")
					it.data?.let { bitmap ->
						didGetProfilePic = true
						mSettingsFragment?.setUserImage(bitmap as Bitmap)
					}
				}
				State.FAILED -> {
					// A FAILED response is expected to carry an errorState; the !! throws if it
					// does not.
					val errorState = it.errorState!!
					errorState.exception?.let { exception ->
						AnalyticsLogger.logFailureOf("Profile Picture >> Failed", exception)
						// Network failures only reset the flag, so the picture is fetched again on
						// the next resume or network callback. Other codes go to handleError
						// unless already cleared.
						when (exception.code) {
							"NO_NETWORK_AVAILABLE", "API Request Failed" -> {
								didGetProfilePic = false
							}
							else -> {
								if (!errorState.isCleared) handleError(errorState)
							}
						}

					}
				}
				State.FETCHING -> {
					AnalyticsLogger.logInfo("Fetching user profile pic")
				}
				else -> {}
			}
		}
		lifecycleScope.launch {
			// Kept outside repeatOnLifecycle so it survives stop and start. A list equal element
			// by element to the last one does not rebuild the menu.
			var lastModules: List<ModuleInfo>? = null
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				mViewModel.moduleInfo.collect { response ->
					if (response.state != State.SUCCESS) return@collect
					val modules = (response.data as? List<ModuleInfo>) ?: return@collect
					if (modules == lastModules) return@collect
					lastModules = modules
					// The current selection is used first, then Home, which is selected so its
					// fragment attaches. If neither exists the menu is left as it is.
					val selectedModule = moduleViewModel.selectedModule.value ?: getDefaultModule(modules)?.also { moduleViewModel.selectModule(it) } ?: return@collect
					setMenu(modules, selectedModule)
				}
			}
		}
		//endregion
		//region ViewModel.analyticsInitResponse
		mViewModel.analyticsInitResponse.observe(this) {
			when (it.state) {
				State.SUCCESS -> {
					AnalyticsLogger.logSuccessOf("Analytics initialization successful")
					// Modules are requested only if they have never been requested before.
					if (mViewModel.moduleInfo.value?.state == State.NO_STATE) mViewModel.getModules()
					try {
						// If initZia throws, the exception is logged and showConsentView is
						// skipped for this init.
						AppPreferenceManager.getPortal(applicationContext)?.let { mViewModel.initZia(it.id) }
						showConsentView()
					}catch (e:SDKInitializationException){
						AnalyticsLogger.logFailureOf(e)
					}
				}
				State.FAILED -> {
					val error = it.errorState
					// A cleared error is ignored, so a value delivered again to a new observer
					// does not raise the same error twice.
					if (error!!.isCleared) return@observe
					handleError(error)
				}
				State.FETCHING -> {
					AnalyticsLogger.logInfo("Initializing Analytics SDK")
				}
				else -> {}
			}
		}
		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				// Starts analytics init once a user is loaded, but only if init has not produced a
				// response yet.
				mViewModel.userResponse.collect { response ->
					if (response.state == State.SUCCESS && mViewModel.analyticsInitResponse.value == null) init()
				}
			}
		}
		//endregion
		// A changed user language relaunches the screen, so it is built again in that language.
		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				observeScreenRestart()
			}
		}
		//region ViewModel.moduleInfo errors
		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				// Failures of the module list are handled by their own collector, apart from the
				// menu-building one above.
				mViewModel.moduleInfo.collect { response ->
					if (response.state == State.FAILED) {
						val errorState = response.errorState ?: return@collect
						if (!errorState.isCleared) handleError(errorState)
					}
				}
			}
		}
		//endregion

	}

	/**
	 * If the hidden module is the one on screen, Home is selected first so the screen does not go
	 * on showing a removed module.
	 */
	private fun hideModule(module: ModuleInfo) {
		if (moduleViewModel.selectedModule.value?.apiName == module.apiName) {
			(mViewModel.moduleInfo.value?.data as? List<ModuleInfo>)?.let {
				getDefaultModule(it)?.let(moduleViewModel::selectModule)
			}
		}
		mViewModel.removeModule(module)
	}

	/**
	 * Names are matched against the loaded module list; nothing happens before the list arrives or
	 * for names not in it.
	 */
	fun hideModules(vararg moduleAPIName: String) {
		(mViewModel.moduleInfo.value?.data as? List<ModuleInfo>)?.filter { moduleAPIName.contains(it.apiName) }?.forEach { hideModule(it) }
	}

	/**
	 * Hides both kinds of bar, the border above them and the privacy prompt.
	 */
	fun hideNavBar() {
		binding.bottomNavView?.visibility = View.GONE
		binding.railView?.visibility = View.GONE
		binding.topBorder.visibility = View.GONE
		hidePrivacyPrompt()
	}

	/**
	 * Fades the prompt and slides it down by twice its height over 250 ms, then removes it from
	 * the root. The stored flag keeps it from coming back on later launches.
	 */
	private fun hidePrivacyPrompt() {
		binding.privacyPrompt.animate()
				.alpha(0f)
				.translationY(2 * binding.privacyPrompt.height.toFloat())
				.setDuration(250L)
				.withEndAction { binding.privacyPrompt.invisible() }
				.withEndAction { binding.root.removeView(binding.privacyPrompt) }
				.start()
		AppPreferenceManager.setShowPrivacyPrompt(applicationContext, false)
	}

	/**
	 * A long press shows the full title in a tooltip at the title's window position, but only when
	 * the text is ellipsized. The press is always consumed.
	 */
	private fun inflateToolbar(): LayoutDashboardToolbarBinding {
		val binding = LayoutDashboardToolbarBinding.inflate(layoutInflater)
		binding.titleTextView.setOnLongClickListener {
			if (binding.titleTextView.isEllipzed()) {
				val location = intArrayOf(0, 0)
				binding.titleTextView.getLocationInWindow(location)
				val config = PopupLabelConfig(binding.titleTextView.text.toString(), location[0], location[1])
				config.apply {
					backgroundColor = contextThemeWrapper.getAttributeColor(com.zoho.crm.analyticslibrary.R.attr.titleBarColor)
					textColor = contextThemeWrapper.getAttributeColor(com.zoho.crm.analyticslibrary.R.attr.titleBarTextColor)
					typeface = this@DashboardsActivity.semiBoldTypeface!!
					textSize = 16f
					borderColor = contextThemeWrapper.getAttributeColor(com.zoho.crm.analyticslibrary.R.attr.borderColor)
					borderSize = 2
					cornerRadius = 10f
				}
				showToolTip(binding.root, config)
			}
			true
		}
		return binding
	}

	/**
	 * Initializes the analytics library once per view model, or restarts the app when no SDK
	 * client exists. The callbacks reach the activity and application through weak references, and
	 * they launch on lifecycleScope so module changes run on the main thread.
	 */
	fun init() {
		val weakRef = WeakReference(this)
		val weakRefWithApplication = WeakReference(application as? ZohoCRMAnalytics)
		val zcrmsdkClient = CRMSDKManager.getInstance().getSDKInstance(this)
		if (zcrmsdkClient != null) {
			if (!mViewModel.isAnalyticsSDKInitialized) {
				mViewModel.initAnalyticsLibrary(applicationContext,zcrmsdkClient,
						{
							// The library's Log out (error layouts, session alerts) signs the user
							// out as Settings does; a restart alone would sign the same user in again.
							weakRefWithApplication.get()?.logout()
						},
						{
							weakRef.get()?.lifecycleScope?.launch {
								// The activity is read again inside the coroutine because it may
								// be gone by the time the coroutine runs.
								val activity = weakRef.get() ?: return@launch
								activity.removeEnterPriceModules()
							}
						},
						{ module ->
							weakRef.get()?.lifecycleScope?.launch {
								val activity = weakRef.get() ?: return@launch
								activity.hideModules(module)
							}
						},
						{ moduleAPIName, recordId ->
							weakRefWithApplication.get()?.intentToRecord(moduleAPIName, recordId)
						}
				)
			}
		}else{
			weakRefWithApplication.get()?.restartApplication()
		}
	}

	/**
	 * Checks the tapped item, then maps its id to a module and an event name; an unknown id
	 * returns false. The event is logged even when the view model has no such module, but a
	 * selection happens only when the module is found.
	 */
	private fun handleMenuItemClick(menuItem: MenuItem): Boolean {
		menuItem.isChecked = true
		val (module, eventName) = when (menuItem.itemId) {
			R.id.zcrma_navigation_home -> mViewModel.getModule("Home") to "SHOW_HOME-BOTTOM_NAVIGATION_BAR"
			R.id.zcrma_navigation_analytics -> mViewModel.getModule("Analytics") to "SHOW_ANALYTICS-BOTTOM_NAVIGATION_BAR"
			R.id.zcrma_navigation_reports -> mViewModel.getModule("Reports") to "SHOW_REPORTS-BOTTOM_NAVIGATION_BAR"
			R.id.zcrma_navigation_voc -> mViewModel.getModule("Voice_of_the_Customer__s") to "SHOW_VOC-BOTTOM_NAVIGATION_BAR"
			R.id.zcrma_navigation_forecasts -> mViewModel.getModule("Forecasts") to "SHOW_FORECASTS-BOTTOM_NAVIGATION_BAR"
			R.id.zcrma_navigation_prediction -> mViewModel.getModule("Prediction") to "SHOW_PREDICTION_ANALYTICS-BOTTOM_NAVIGATION_BAR"
			R.id.zcrma_navigation_bta -> mViewModel.getModule("Best Time Analytics") to "SHOW_BEST_TIME_ANALYTICS-BOTTOM_NAVIGATION_BAR"
			R.id.zcrma_navigation_settings -> mViewModel.getModule("Settings") to "SHOW_SETTINGS-BOTTOM_NAVIGATION_BAR"
			else -> return false
		}
		com.zoho.apptics.analytics.AppticsEvents.addEvent(eventName)
		if (module != null) moduleViewModel.selectModule(module)
		return true
	}

	/**
	 * The tag check stops a second sheet from opening. The modules travel as a parcelable list
	 * under APP_MODULES.
	 */
	private fun openBottomSheet(modules: List<ModuleInfo>) {
		if (supportFragmentManager.findFragmentByTag("MoreOptionFragment") == null) {
			val bundle = Bundle()
			bundle.putParcelableArrayList("APP_MODULES", ArrayList(modules))
			SelectModuleBottomSheet().run {
				arguments = bundle
				show(supportFragmentManager, "MoreOptionFragment")
			}
		}
	}

	/**
	 * Debounced through allowClickEvent. The start uses the application context, which needs
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private fun openZIAActivity() {
		if (allowClickEvent()) {
			val intent = Intent(applicationContext, ZiaActivity::class.java)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			ContextCompat.startActivity(applicationContext, intent, null)
		}
	}

	private fun removeEnterPriceModules() {
		hideModules("Dashboards", "Analytics", "Forecasts")
	}

	/**
	 * Removes the error views from the fragment container so a newly attached module is visible.
	 */
	private fun removeErrorViews() {
		binding.dashboardFragmentLayout.removeView(mNoNetworkView)
		binding.dashboardFragmentLayout.removeView(mNoPermissionView)
		binding.dashboardFragmentLayout.removeView(mFreeEditionView)
	}

	/**
	 * Changes the selection only when it differs and the id is in the menu; ids of overflow
	 * modules are ignored.
	 */
	fun selectMenuItem(@IdRes id: Int) {
		val navigationView = binding.bottomNavView ?: binding.railView
		if (navigationView != null) {
			val menu = navigationView.menu
			if (navigationView.selectedItemId != id && menu.findItem(id) != null) {
				navigationView.selectedItemId = id
			}
		}
	}

	/**
	 * Attribute value 0 makes the icons dark on both system bars. Value 1 clears only the
	 * light-status flag, so the navigation bar flag stays as it was. Any other value clears all
	 * flags.
	 */
	private fun setActivityStatusAndNavBarColor(statusBarColor: Int, navigationBarColor: Int) {
		window?.statusBarColor = statusBarColor
		window?.navigationBarColor = navigationBarColor
		when (contextThemeWrapper.getAttributeValue(R.attr.statusBarTextColor)) {
			0 -> { // status bar color is light hence the icons/text must be dark i.e., light status bar
				@Suppress("DEPRECATION")
				window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
			}
			1 -> { // status bar color is dark hence the icons/text must be light
				@Suppress("DEPRECATION")
				window?.decorView?.systemUiVisibility = window.decorView.systemUiVisibility.and(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
			}
			else -> {
				@Suppress("DEPRECATION")
				window?.decorView?.systemUiVisibility = 0
			}
		}
	}

	/**
	 * The callback is always enabled, so each back press that reaches it goes through close and
	 * the exit dialog.
	 */
	private fun setBackHandler() {
		val callback = object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() {
				close()
			}
		}
		onBackPressedDispatcher.addCallback(callback)
	}

	/**
	 * Five or fewer modules all fit. With more, the first four get items and More lists the rest;
	 * for example, 7 modules give 4 items plus More holding indices 4 to 6. Any open sheet is
	 * closed because its list may be stale.
	 */
	private fun setBottomNavigationMenu(modules: List<ModuleInfo>, menu: Menu) {
		closeBottomSheet()
		menu.clear()
		if (modules.size <= 5) {
			setNavigationMenuItemsIfNotExist(modules, menu)
		} else {
			setNavigationMenuItemsIfNotExist(modules.subList(0, 4), menu)
			addMoreMenuIfNotExist(menu, 4)
		}
	}

	/**
	 * Must run before attachSettingsModule, which reads mSettingsListener.
	 */
	private fun setListeners() {
		mToolBar.ziaIcon.setOnClickListener {
			WeakReference(this).get()?.openZIAActivity()
		}
		mSettingsListener = object : SettingsFragment.Listeners {
			override fun onCloseClicked() {

			}

			// The portal picker is added over the whole root and put on the back stack, so Back
			// removes it; the choice comes back through onPortalSelected.
			override fun onOrgChangeViewClicked() {
				mSelectPortalFragment = SelectPortalFragment(this@DashboardsActivity)
				supportFragmentManager.beginTransaction()
						.setCustomAnimations(com.zoho.crm.analyticslibrary.R.anim.slide_in_from_right, com.zoho.crm.analyticslibrary.R.anim.slide_out_to_right, com.zoho.crm.analyticslibrary.R.anim.slide_in_from_right, com.zoho.crm.analyticslibrary.R.anim.slide_out_to_right)
						.add(binding.root.id, mSelectPortalFragment!!, SelectPortalFragment::class.java.simpleName)
						.addToBackStack(SelectPortalFragment::class.java.simpleName)
						.commit()
			}

			override fun onPrivacySettingsClicked() {
				if (mPrivacySettingsFragment == null) {
					mPrivacySettingsFragment = ZCRMPrivacySettingsFragment()
				}
				val intent = Intent(contextThemeWrapper, ZCRMPrivacySettingsActivity::class.java)
				startActivity(intent)
				@Suppress("DEPRECATION")
				overridePendingTransition(R.anim.slide_from_bottom, R.anim.no_animation)
			}

			// Codes other than these three are ignored.
			override fun onRequestFailed(exception: ZCRMException) {
				when (exception.code) {
					"NO_CRM_ACCOUNT" -> {
						attachNoCRMAccountView()
					}

					"INVALID_TOKEN" -> {
						handleSessionExpired()
					}

					"NO_PERMISSION" -> {
						attachNoPermissionView()
					}

				}
			}
		}

	}

	/**
	 * When the prompt should not show, it is moved out of sight with no animation time; otherwise
	 * it is made visible.
	 */
	fun setMenu(modules: List<ModuleInfo>, selectedModule: ModuleInfo) {
		if (!AppPreferenceManager.shouldShowPrivacyPrompt(applicationContext)) {
			binding.privacyPrompt.animate()
					.alpha(0f)
					.translationY(2 * binding.privacyPrompt.height.toFloat())
					.setDuration(0L)
		} else {
			binding.privacyPrompt.visibility = View.VISIBLE
		}
		if (binding.bottomNavView != null) {
			binding.bottomNavView?.itemIconTintList = null
			val navigationMenu = binding.bottomNavView!!.menu
			setBottomNavigationMenu(modules, navigationMenu)
		} else if (binding.railView != null) {
			binding.railView?.itemIconTintList = null
			val navigationMenu = binding.railView!!.menu
			setRailViewMenuItems(modules, navigationMenu)
		}
		// The rail shows six items before More, so a module with displayOrder 7 or more checks
		// More; the bottom bar does the same from 5. Otherwise the module's own item is selected.
		if (selectedModule.displayOrder >= 7 && binding.railView != null) {
			val moreMenuItem = getNavigationMenu()?.findItem(R.id.zcrma_navigation_more)
			moreMenuItem?.isChecked = true
		} else {
			getModuleIdAndIcon(selectedModule)?.let { selectMenuItem(it.first) }
		}

		if (selectedModule.displayOrder >= 5 && binding.bottomNavView != null) {
			val moreMenuItem = getNavigationMenu()?.findItem(R.id.zcrma_navigation_more)
			moreMenuItem?.isChecked = true
		} else {
			getModuleIdAndIcon(selectedModule)?.let { selectMenuItem(it.first) }
		}
	}

	/**
	 * Modules are sorted by displayOrder. Unknown apiNames and ids already added are skipped, so
	 * with both Analytics and Dashboards present only the first one gets an item. Every item has
	 * order 1, so they keep the sorted insertion order, and More (order 4 or 6) comes last.
	 */
	private fun setNavigationMenuItemsIfNotExist(modules: List<ModuleInfo>, menu: Menu) {
		menu.clear()
		val sortedModules = modules.sortedBy { it.displayOrder }
		for (module in sortedModules) {
			val (moduleId, drawable) = getModuleIdAndIcon(module) ?: continue
			if (menu.findItem(moduleId) != null) continue
			menu.add(Menu.NONE, moduleId, 1, module.getDisplayLabel(this)).apply {
				icon = ContextCompat.getDrawable(this@DashboardsActivity, drawable)
				setOnMenuItemClickListener(menuClickListener)
			}.setTypeface(this.regularTypeface!!)
		}
	}

	/**
	 * Seven or fewer modules all fit in the rail; with more, six get items and More lists the rest
	 * from index 6.
	 */
	private fun setRailViewMenuItems(modules: List<ModuleInfo>, menu: Menu) {
		if (modules.size <= 7) {
			setNavigationMenuItemsIfNotExist(modules, menu)
		} else {
			setNavigationMenuItemsIfNotExist(modules.subList(0, 6), menu)
			addMoreMenuIfNotExist(menu, 6)
		}
	}

	override fun setStyles() {
		mToolBar.titleTextView.typeface = this.semiBoldTypeface
	}

	/**
	 * The lighting filter multiplies the colour channels by zero and adds the chosen colour, so
	 * the whole background takes that colour. Tablets showing a split-screen module use the
	 * secondary title colour.
	 */
	private fun setToolbar(title: String, module: ModuleInfo, showZiaIcon: Boolean = false) {
		mToolBar.titleTextView.text = title
		mToolBar.ziaIcon.visibility = if (showZiaIcon) View.VISIBLE else View.GONE


		mToolBar.toolBar.background.colorFilter = if (DeviceOrientation.isTablet(this) && module.isSplitScreenSupported()) {
			LightingColorFilter(0xFF000000.toInt(), contextThemeWrapper.getAttributeColor(R.attr.secondaryTitleBarColor))
		} else {
			LightingColorFilter(0xFF000000.toInt(), contextThemeWrapper.getAttributeColor(R.attr.toolbarColor))
		}
		mToolBar.toolBar.title = ""
		mViewModel.setCustomToolBar(mToolBar.toolBar, mToolBar.toolBar)
	}

	/**
	 * Turns on shake detection and sets the signed-in user for tracking. Usage and crash tracking
	 * with PII is set only once, after which the preference is turned off. A NullPointerException
	 * restarts the app.
	 */
	private fun showConsentView() {
		try {
			// shake gesture settings
			com.zoho.apptics.core.ShakeDetector.enableShake()
			com.zoho.apptics.core.ShakeDetector.setShakeConfig(SHAKE_THRESHOLD, SHAKE_COUNT)
			val userId = IAMOAuth2SDK.getInstance(applicationContext).currentUser?.zuid
			userId?.let {
				com.zoho.apptics.core.Apptics.setUser(userId)
				if (AppPreferenceManager.shouldSetUserConsent(this)) {
					com.zoho.apptics.core.Apptics.setTrackingState(com.zoho.apptics.core.TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII)
					AppPreferenceManager.disableSetUserConsent(this)
				}
			}
		} catch (exc: NullPointerException) {
			WeakReference(application as? ZohoCRMAnalytics).get()?.restartApplication()
		}
	}

	/**
	 * Both buttons clear shouldShowExitAlert; only Yes finishes the activity.
	 */
	private fun showExitAlert() {
		ZCRMAlertDialogBuilder(this)
				.setMessage(R.string.appCloseMsg)
				.setButton(DialogInterface.BUTTON_POSITIVE, R.string.yes) {
					shouldShowExitAlert = false
					this@DashboardsActivity.finish()
				}
				.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.no) { shouldShowExitAlert = false }
				.show()
	}

	fun showNavBar() {
		binding.bottomNavView?.visibility = View.VISIBLE
		binding.railView?.visibility = View.VISIBLE
		binding.topBorder.visibility = View.VISIBLE
	}

	/**
	 * The snackbar stays until its action is tapped; Install completes the downloaded update.
	 */
	private fun showSnackToInstallUpdate() {
		val snack = Snackbar.make(binding.root, R.string.appUpdateComplete, Snackbar.LENGTH_INDEFINITE)
		val snackbarView = snack.view
		val snackTextView = snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
		snackTextView?.setTextColor((getAttributeColor(R.attr.textColor)))
		snackbarView.setBackgroundColor(getAttributeColor(com.zoho.crm.analyticslibrary.R.attr.alertDialogBackgroundColor))
		snack.setActionTextColor(getAttributeColor(com.zoho.crm.analyticslibrary.R.attr.ziaBlue))
		snack.setAction(R.string.install) {
			com.zoho.apptics.appupdates.AppticsInAppUpdates.completeUpdate()
		}
		snack.show()

	}

	/**
	 * Maps error codes to views or actions. Any other code shows a generic alert whose callback
	 * marks the error cleared, so observers skip it afterwards.
	 */
	override fun handleError(errorState: ErrorState) {
		val applicationObject = application as? ZohoCRMAnalytics
		val weakRef = WeakReference(applicationObject)
		when (errorState.exception?.code) {
			"NO_CRM_ACCOUNT" -> attachNoCRMAccountView()
			"SDK_INITIALIZATION_ERROR" -> attachNoPermissionView()
			"API Request Failed" -> attachNoNetworkView()
			"INVALID_LOGIN" -> showInvalidLogin { weakRef.get()?.restartApplication() }
			"INVALID_TOKEN" -> showSessionExpiredAlertAndLogout()
			"FEATURE_NOT_SUPPORTED" -> removeEnterPriceModules()
			// nothing to do in that case
			"NO_NETWORK_ON_ANALYTICS_INIT" -> return
			"NO_ORGS_AVAILABLE" -> attachNoCRMAccountView()
			"INITIALIZATION_ERROR" -> weakRef.get()?.restartApplication()
			"NO_PERMISSION" -> attachNoPermissionView()
			"INVALID_PORTAL_ID" -> attachNoPermissionView()
			"NO_NETWORK_AVAILABLE" -> attachNoNetworkView()
			else -> showAlert(R.string.zcrma_something_went_wrong, R.string.zcrma_please_try_again_after_sometime, { errorState.isCleared = true })
		}
	}

	/**
	 * Forwards results to the in-app update flow.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		com.zoho.apptics.appupdates.AppticsInAppUpdates.onActivityResult(requestCode, resultCode)
	}

	/**
	 * Refreshing the snapshot here means onResume does not recreate the activity for a theme
	 * change that was already applied in place.
	 */
	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		isNightMode = ThemeManager.isNightMode(applicationContext)
	}

	/**
	 * The app restarts when the SDK is not initialized, or when a saved instance is restored but
	 * the view model has no init response. Otherwise listeners, UI and observers are set up in
	 * that order. Init runs now only when features are cached; if they are not, features are
	 * fetched and init is not called here.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		isNightMode = ThemeManager.isNightMode(applicationContext)
		setContentView(binding.root)
		setBackHandler()
		setActivityStatusAndNavBarColor(getAttributeColor(R.attr.homeStatusBarColor), getAttributeColor(R.attr.homeNavigationBarColor))
		val app = application as? ZohoCRMAnalytics
		val weakRefWithApplication = WeakReference(app)
		when {
			!CRMSDKManager.isInitialized() -> {
				weakRefWithApplication.get()?.restartApplication()
			}
			savedInstanceState != null && mViewModel.analyticsInitResponse.value == null -> {
				weakRefWithApplication.get()?.restartApplication()
			}
			else -> {
				val isConfigChanged = savedInstanceState != null
				this@DashboardsActivity.mViewModel = ViewModelProvider(this)[DashboardActivityViewModel::class.java]
				setListeners()
				createAndAttachUI(isConfigChanged)
				handleObservers(isConfigChanged)
				if (CRMFeaturesDBHelper.getInstance(applicationContext).isFeaturesCached()) {
					if (mViewModel.analyticsInitResponse.value == null) {
						init()
					}
				} else {
					mViewModel.getFeatures()
				}
				mViewModel.setCustomToolBar(mToolBar.toolBar, mToolBar.toolBar)
				com.zoho.apptics.appupdates.AppticsInAppUpdates.checkForUpdate(this)
				com.zoho.apptics.appupdates.AppticsInAppUpdates.setOnUpdateDownloaded {
					showSnackToInstallUpdate()
				}
			}
		}

	}

	/**
	 * Clearing the listener and dismissing the popup keep them from outliving the activity.
	 */
	override fun onDestroy() {
		mToolBar.ziaIcon.setOnClickListener(null)
		popupWindow?.dismiss()
		super.onDestroy()
	}

	/**
	 * Retries the profile picture and Zia init once the network returns; any exception is only
	 * logged.
	 */
	override fun onNetworkAvailable() {
		super.onNetworkAvailable()
		try {
			if (!didGetProfilePic) mViewModel.getUserProfilePic()
			if (ZCRMAnalyticsSDKManager.isZIaInitialized() == ZIAInitStatus.YET_TO_INITIALIZE) {
				AppPreferenceManager.getPortal(applicationContext)?.let { mViewModel.initZia(it.id) }
			}
		} catch (e: Exception) {
			AnalyticsLogger.logFailureOf(e)
		}
	}

	override fun onPause() {
		super.onPause()

		val powerManager: PowerManager? = this.getSystemService(Context.POWER_SERVICE) as? PowerManager
		// Without a PowerManager the screen counts as on.
		val isScreenOn: Boolean = powerManager?.isInteractive ?: true

		// Rotation keeps the prompt. Leaving the analytics screen with the screen on retires it.
		if (!isChangingConfigurations) {
			if (isAnalyticsFragmentAttached && isScreenOn) {
				AppPreferenceManager.setShowPrivacyPrompt(applicationContext, false)
				hidePrivacyPrompt()
			}
		}
	}

	/**
	 * Clears the stored org, language and caches, then derives the language and number format from
	 * the new company info. The format is INDIAN only when the base currency says so. A company
	 * locale that is not supported falls back to EnglishUS.
	 */
	override fun onPortalSelected(portal: ZCRMOrganization, companyInfo: ZCRMCompanyInfo?, baseCurrency: ZCRMCurrency?) {
		AppPreferenceManager.clearOrg(applicationContext)
		AppPreferenceManager.clearLanguage(applicationContext)

		ZCRMAnalyticsSDKManager.clearAllCache(applicationContext)

		if (companyInfo != null) {
			val language = if (Languages.isLanguageSupported(companyInfo.currencyLocale!!)) {
				Languages.getLanguageOf(companyInfo.currencyLocale!!)
			} else {
				Languages.EnglishUS
			}
			val formatType = when (baseCurrency?.format?.numeralSystem) {
				ZCRMCurrency.Format.NumeralSystem.INTERNATIONAL -> CurrencyFormatter.FormatType.INTERNATIONAL
				ZCRMCurrency.Format.NumeralSystem.INDIAN -> CurrencyFormatter.FormatType.INDIAN
				else -> CurrencyFormatter.FormatType.INTERNATIONAL
			}

			// Each separator takes only the first character of its string, falling back to '.' and
			// ','. Decimal places default to 2. Without a base currency, the currency of the
			// locale stands in for the currency code.
			AppPreferenceManager.setOrgDetails(
				applicationContext, OrgDetails(
				baseCurrency?.isoCode
					?: runCatching { Currency.getInstance(language.locale).currencyCode }.getOrNull()
					?: language.locale.isO3Language,
				language,
				companyInfo.currencySymbol!!,
				baseCurrency?.format?.decimalSeparator?.toCharArray()?.firstOrNull() ?: '.',
				baseCurrency?.format?.thousandSeparator?.toCharArray()?.firstOrNull() ?: ',',
				baseCurrency?.format?.decimalPlaces ?: 2,
				formatType
			)
			)
		}
		// The previous portal id is read before the new portal is stored and is kept in the new
		// PortalDetails.
		val portalId = AppPreferenceManager.getPortal(applicationContext)?.id
		AppPreferenceManager.setPortal(applicationContext, PortalDetails(portal.name, portal.id.toString(), getBaseUrl(portal.webUrl), portal.type, portalId, getEnvironmentString(this, portal.type), true,portal.domainName))

		// Cached module metadata is dropped so the new portal's modules are loaded fresh.
		ZohoCRMAnalytics.RoomDBHelper.getInstance(applicationContext).moduleInfoDao().clearData()

		val intent = Intent(applicationContext, DashboardsActivity::class.java)
		// CLEAR_TASK together with NEW_TASK removes every earlier activity, so the relaunch starts
		// with nothing from the old portal.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

		ContextCompat.startActivity(applicationContext, intent, null)
		@Suppress("DEPRECATION")
		overridePendingTransition(com.zoho.crm.analyticslibrary.R.anim.slide_in_from_left, com.zoho.crm.analyticslibrary.R.anim.slide_out_to_right)
		finish()
	}

	/**
	 * Like the settings listener, but INITIALIZATION_ERROR also restarts the app; other codes are
	 * ignored.
	 */
	override fun onRequestFailed(exception: ZCRMException) {
		when (exception.code) {
			"NO_CRM_ACCOUNT" -> {
				attachNoCRMAccountView()
			}

			"INVALID_TOKEN" -> {
				handleSessionExpired()
			}

			"INITIALIZATION_ERROR" -> {
				WeakReference(application as? ZohoCRMAnalytics).get()?.restartApplication()
			}

			"NO_PERMISSION" -> {
				attachNoPermissionView()
			}

		}
	}

	/**
	 * Restores both flags and reopens the exit dialog if it was open. The keys must match the ones
	 * written in onSaveInstanceState.
	 */
	override fun onRestoreInstanceState(savedInstanceState: Bundle) {
		isAnalyticsFragmentAttached = savedInstanceState.getBoolean("isAnalyticsFragmentIsAttached")
		if (isAnalyticsFragmentAttached) binding.progressBar.visibility = View.GONE
		shouldShowExitAlert = savedInstanceState.getBoolean("shouldShowExitAlert")
		if (shouldShowExitAlert) showExitAlert()
		super.onRestoreInstanceState(savedInstanceState)
	}

	/**
	 * Retires the prompt if it should not show, recreates the activity on a theme change, fetches
	 * the profile picture again if needed and keeps the free-edition view full screen.
	 */
	override fun onResume() {
		super.onResume()
		if (!AppPreferenceManager.shouldShowPrivacyPrompt(applicationContext)) {
			AppPreferenceManager.setShowPrivacyPrompt(applicationContext, false)
			hidePrivacyPrompt()
		}
		if (isNightMode != ThemeManager.isNightMode(applicationContext)) {
			recreate()
		}
		if (!didGetProfilePic) {
			mViewModel.getUserProfilePic()
		}
		mFreeEditionView?.systemUiVisibility = FULL_SCREEN_LAYOUT
	}

	/**
	 * These keys are read back in onRestoreInstanceState.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putBoolean("isAnalyticsFragmentIsAttached", isAnalyticsFragmentAttached)
		outState.putBoolean("shouldShowExitAlert", shouldShowExitAlert)
	}
}
