/*
 * Hosts the components list fragment and turns that fragment's errors into views, toasts or
 * closing the screen. It runs only on phones, or on tablets in single-screen display mode.
 * onCreate checks that the SDK utils are set up and that the intent carries a module, then
 * inflates the binding. It then adds the fragment, or finds it by tag after recreation, and passes
 * it the module. The handler built in setFragmentErrorHandler is attached to the fragment, and
 * refresh clears its error views before reloading. finish records the dashboard list as the last
 * activity, clears shared data and plays the exit animation.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getModule
import com.zoho.crm.analyticslibrary.databinding.ComponentsActivityBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.FreeEditionView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.charts.commons.second

/**
 * Internal Class
 * This Activity hold the Fragment of list of components
 */
internal class ComponentsListActivity : ZCRMAnalyticsBaseActivity<ZCRMAnalyticsBaseViewModel, ComponentsActivityBinding>(R.attr.components),
    ZCRMAScreenAction {
    /**
     * Set on both onCreate paths, but left unset when onCreate returns early, hence the
     * isInitialized check in onBackPressed.
     */
    private lateinit var mComponentsFragment: ComponentsListFragment
    /**
     * Kept here so onDestroy can drop it; the fragment is given the same reference.
     */
    private var componentListFragmentHandler: ComponentsListFragment.Handler? = null

    private fun setFragmentErrorHandler() {

        this.componentListFragmentHandler = object: ComponentsListFragment.Handler {

            override fun onErrorCode(
                errorCode: ZCRMAnalyticsException,
                isFullScreen: Boolean,
                errorView: View?
            ) {

                // An error view supplied by the fragment fills errorViewContainer, and
                // notifyFullScreenView is called only when isFullScreen is true.
                if (errorView != null) {

                    // The view's own layout params are replaced with match-parent LinearLayout
                    // params before it is added, so it fills the container.
                    errorView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

                    this@ComponentsListActivity.binding.errorViewContainer.addView(errorView)
                    this@ComponentsListActivity.binding.errorViewContainer.visibility = View.VISIBLE

                    if (isFullScreen) {

                        this@ComponentsListActivity.notifyFullScreenView()
                    }
                }
                else {

                    // No error view given, fall back to a full screen view for the error code
                    val defaultErrorView =
                        when (errorCode) {

                            ZCRMAnalyticsException.NoPermission -> {

                                NoPermissionView(this@ComponentsListActivity)
                            }
                            ZCRMAnalyticsException.FreeEdition -> {

                                FreeEditionView(this@ComponentsListActivity)
                            }
                            // InvalidToken shows the same no-permission view as NoPermission.
                            ZCRMAnalyticsException.InvalidToken -> {

                                NoPermissionView(this@ComponentsListActivity)
                            }
                            ZCRMAnalyticsException.InitializationException -> {

                                // Initialization errors close the screen and add no view; the
                                // isDestroyed check skips finishing an activity that is already
                                // destroyed.
                                if (!this@ComponentsListActivity.isDestroyed) {

                                    this@ComponentsListActivity.finish()
                                }

                                null
                            }
                            else -> {

                                // Permission and feature-availability errors close the screen; any
                                // other error shows a short toast and leaves the layout as it is.
                                if ((
                                        errorCode == ZCRMAnalyticsException.NoPermission
                                        || errorCode == ZCRMAnalyticsException.NoPermissionVoC
                                        || errorCode == ZCRMAnalyticsException.NoPermissionDashboards
                                        || errorCode == ZCRMAnalyticsException.FeatureNotSupported
                                        || errorCode == ZCRMAnalyticsException.FeatureDisabled
                                        || errorCode == ZCRMAnalyticsException.FeatureNotEnabled
                                        ) && errorCode != ZCRMAnalyticsException.FreeEdition
                                ) {

                                    this@ComponentsListActivity.finish()
                                }
                                else {

                                    ToastHelper.showShortToast(this@ComponentsListActivity, this@ComponentsListActivity.getString(
                                        R.string.zcrma_something_went_wrong
                                    ))
                                }

                                null
                            }
                        }

                    // Only the views built above reach this point. Their size is set after
                    // addView, because addView supplies default layout params when a view has
                    // none.
                    defaultErrorView?.let {

                        this@ComponentsListActivity.binding.root.addView(it)
                        it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

                        this@ComponentsListActivity.notifyFullScreenView()
                    }
                }
            }

            override fun onResizeClicked() {}

            // Clears only errorViewContainer; default full-screen views added to the root stay in
            // place.
            override fun toRemoveAllErrorViews() {

                this@ComponentsListActivity.binding.errorViewContainer.removeAllViews()
                this@ComponentsListActivity.binding.errorViewContainer.visibility = View.GONE
            }
        }
    }

    /**
     * The back screen action goes through finish, so the same cleanup and exit animation run.
     */
    override fun back() {

        this.finish()
    }

    /**
     * The early finishes in onCreate also pass through here, so the last activity state and shared
     * data are reset on those exits as well.
     */
    override fun finish() {

        PreferenceManager.getInstance(this).setLastActivityState(ZCRMAnalyticsActivity.DASHBOARD_LIST_ACTIVITY)

        CommonDataInteractor.clearData()

        super.finish()

        // When CUSTOM_ANIMATIONS is missing, the slide defaults are used; otherwise its first()
        // and second() values become the enter and exit animations.
        val customAnim = intent.getIntArrayExtra("CUSTOM_ANIMATIONS")

        overridePendingTransition(customAnim?.first() ?: R.anim.slide_in_from_left, customAnim?.second() ?: R.anim.slide_out_to_right)
    }

    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.COMPONENT_LIST_ACTIVITY

    override fun getViewModel(): ZCRMAnalyticsBaseViewModel {

        // Uses the plain base view model, scoped to this activity through ViewModelProvider.
        return ViewModelProvider(this).get(ZCRMAnalyticsBaseViewModel::class.java)
    }

    /**
     * The base interface's error callbacks are no-ops here; errors from this screen arrive through
     * the fragment handler.
     */
    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {

        // Do nothing
    }

    override fun handleDefaultError(errorState: ErrorState) {

        // Do nothing
    }

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {

        // Do nothing
    }

    override fun handleToastError(message: String, errorState: ErrorState) {

        // Do nothing
    }

    /**
     * Error views are cleared before the fragment reloads, so views from a failed load do not stay
     * over new content; mComponentsFragment must already be set or the lateinit access throws.
     */
    override fun refresh() {

        this.binding.errorViewContainer.removeAllViews()
        this.binding.errorViewContainer.visibility = View.GONE

        this.mComponentsFragment.refresh()
    }

    override fun onBackPressed() {

        // The fragment gets the first chance at a back press, and a true result from it consumes
        // the event.
        if (::mComponentsFragment.isInitialized) {

            if (this.mComponentsFragment.handleOnBackPressed()) {

                return
            }
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        this.supportActionBar?.setDisplayHomeAsUpEnabled(false)

        this.supportActionBar?.title = ""

        // Either caught failure ends onCreate before the binding or the fragment is set up.
        try {

            // Initialize SDK utils instance from the host, if not done it'll throw the SDKInitializationException
            ZCRMAnalyticsUIUtils.getInstance()

            // A missing module makes the !! throw NullPointerException; that branch only logs and
            // toasts and does not finish the activity.
            this.module = intent.getModule()!!
        }
        catch (e: NullPointerException) {

            AnalyticsLogger.handleNonFatalException(e)

            ToastHelper.showLongToast(applicationContext, R.string.zcrma_something_went_wrong)

            return
        }
        catch (e: SDKInitializationException) {
            // Initialization failed
            this@ComponentsListActivity.finish()

            return
        }

        // Tablets in any mode other than single-screen close this activity right away.
        if (DeviceDisplayType.isTablet(this) && ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.displayMode != DisplayMode.SINGLE_SCREEN) {

            this.finish()

            return
        }

        this.binding = ComponentsActivityBinding.inflate(this.layoutInflater)

        this.setContentView(this.binding.root)

        // Both branches below put the module into the fragment's arguments under the key module,
        // including after recreation.
        val bundle = Bundle().apply {

            this.putSerializable("module", this@ComponentsListActivity.module)
        }

        // A null saved state means a first launch, so the fragment is added; on recreation the
        // fragment manager has restored it, so it is found by the same tag.
        if (savedInstanceState == null) {

            mComponentsFragment = ComponentsListFragment()

            mComponentsFragment.arguments = bundle

            this.supportFragmentManager.beginTransaction().add(this.binding.componentFragmentContainer.id, mComponentsFragment, "ComponentsListFragment").commit()
        }
        else {

            this.mComponentsFragment = this.supportFragmentManager.findFragmentByTag("ComponentsListFragment") as ComponentsListFragment
            this.mComponentsFragment.arguments = bundle
        }

        // Attach the error handler to the fragment
        this.setFragmentErrorHandler()
        // The handler is attached after the fragment is created or found, on both paths.
        this.mComponentsFragment.handler = componentListFragmentHandler

        // Marks this screen as the last activity; finish later overwrites this with the dashboard
        // list.
        PreferenceManager.getInstance(this).setLastActivityState(ZCRMAnalyticsActivity.COMPONENT_LIST_ACTIVITY)

        renderUI()
    }

    /**
     * Both arguments are ignored; the binding is inflated from the activity's own layoutInflater.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ComponentsActivityBinding {

        return ComponentsActivityBinding.inflate(this.layoutInflater)
    }

    override fun onDestroy() {

        // Only the activity's reference is cleared; the fragment still holds the handler it was
        // given.
        this.componentListFragmentHandler = null

        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)

        outState.putBoolean("isSaved", true)
    }

    override fun renderUI() {
        super.renderUI()

        // The background follows the page theme's colour once the base renderUI has run.
        this.binding.root.setBackgroundColor(this.zPageTheme.backgroundColor)
    }
}
