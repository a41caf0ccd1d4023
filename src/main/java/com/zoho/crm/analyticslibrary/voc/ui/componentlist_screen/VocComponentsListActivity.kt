/*
 * Hosts a single VocComponentsListFragment and shows its errors in a separate error container.
 * onCreate stops the screen before any UI is set up if the SDK instance or the intent's module is
 * missing. On the first creation it adds the fragment with the module as an argument; after
 * recreation it looks the fragment up by tag instead. The fragment's handler puts error views into
 * errorViewContainer, and refresh clears that container before telling the fragment to reload.
 * Back presses go to the fragment first.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.getModule
import com.zoho.crm.analyticslibrary.databinding.ComponentsActivityBinding
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.FreeEditionView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

/**
 * Holds the VOC component cards of the chosen dashboard on a phone, where the dashboard list and
 * the cards don't share the screen. A deleted dashboard is reported back to the list as its result.
 */
internal class VocComponentsListActivity : ZCRMAnalyticsBaseActivity<ZCRMAnalyticsBaseViewModel, ComponentsActivityBinding>(R.attr.components) {

    /**
     * This is assigned only when onCreate gets past its checks, which is why onBackPressed tests
     * isInitialized before using it.
     */
    private lateinit var mComponentsFragment: VocComponentsListFragment

    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.VOC_COMPONENT_LIST_ACTIVITY

    /**
     * ViewModelProvider scoped to this activity returns the same instance across configuration
     * changes.
     */
    override fun getViewModel(): ZCRMAnalyticsBaseViewModel {
        return ViewModelProvider(this)[ZCRMAnalyticsBaseViewModel::class.java]
    }

    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ComponentsActivityBinding {
        return ComponentsActivityBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The two catches end the screen before setContentView: one when
        // ZCRMAnalyticsUIUtils.getInstance throws SDKInitializationException, the other when the
        // intent has no module and the !! throws NullPointerException.
        try {
            ZCRMAnalyticsUIUtils.getInstance()
            module = intent.getModule()!!
        } catch (e: NullPointerException) {
            finish()
            return
        } catch (e: SDKInitializationException) {
            finish()
            return
        }
        setContentView(binding.root)
        val bundle = Bundle().apply { putSerializable("module", module) }
        // A restored fragment is already in the FragmentManager after recreation, so adding a new
        // one would put two in the container. The existing one is found by its TAG instead.
        mComponentsFragment = if (savedInstanceState == null) {
            VocComponentsListFragment().also {
                it.arguments = bundle
                supportFragmentManager.beginTransaction().add(binding.componentFragmentContainer.id, it, VocComponentsListFragment.TAG).commit()
            }
        } else {
            supportFragmentManager.findFragmentByTag(VocComponentsListFragment.TAG) as VocComponentsListFragment
        }
        // The handler is set on every onCreate because a restored fragment instance does not carry
        // the handler object of the previous activity.
        mComponentsFragment.handler = object : VocComponentsListFragment.Handler {
            override fun onResizeClicked() {}

            override fun onErrorCode(errorCode: ZCRMAnalyticsException, isFullScreen: Boolean, errorView: View?) {
                // An errorView passed in wins. Otherwise FreeEdition maps to FreeEditionView, and
                // NoPermission, NoPermissionVoC and InvalidToken map to NoPermissionView. Any
                // other code returns without touching the screen; for example, InvalidToken with a
                // null errorView shows a NoPermissionView.
                val view = errorView ?: when (errorCode) {
                    ZCRMAnalyticsException.FreeEdition -> FreeEditionView(this@VocComponentsListActivity)
                    ZCRMAnalyticsException.NoPermission,
                    ZCRMAnalyticsException.NoPermissionVoC,
                    ZCRMAnalyticsException.InvalidToken -> NoPermissionView(this@VocComponentsListActivity)
                    else -> null
                } ?: return
                view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                // Any earlier error view is removed first, so the container holds at most one.
                binding.errorViewContainer.removeAllViews()
                binding.errorViewContainer.addView(view)
                binding.errorViewContainer.visibility = View.VISIBLE
                // Only full-screen errors notify the base activity; others just show in the
                // container.
                if (isFullScreen) notifyFullScreenView()
            }
        }
    }

    override fun onBackPressed() {
        // The fragment gets the back press first; a true result consumes it and keeps the activity
        // open.
        if (::mComponentsFragment.isInitialized && mComponentsFragment.handleOnBackPressed()) return
        super.onBackPressed()
    }

    /**
     * The slide-out runs on every finish, including the early finishes in onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    /**
     * The error container is emptied and hidden before the fragment reloads; any new error comes
     * back through the handler.
     */
    override fun refresh() {
        binding.errorViewContainer.removeAllViews()
        binding.errorViewContainer.visibility = View.GONE
        mComponentsFragment.refresh()
    }

    override fun renderUI() {
        super.renderUI()
        binding.root.setBackgroundColor(zPageTheme.backgroundColor)
    }

    /**
     * These base error hooks do nothing; this screen's error views are added by the fragment
     * handler set in onCreate.
     */
    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
    }

    override fun handleDefaultError(errorState: ErrorState) {
    }

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
    }
}
