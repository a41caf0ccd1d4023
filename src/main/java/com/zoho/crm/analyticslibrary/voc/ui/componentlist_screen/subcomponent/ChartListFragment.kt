/*
 * Despite its name, this is an activity that lists the sub charts of one multi-chart VOC card.
 * onCreate reads the module and the card's id from the intent extras and stores the id in
 * ChartListViewModel. It ends the screen if the SDK is not initialized, the extras are missing, or
 * the id cannot be read. initializeUI builds the toolbar and a SubComponentChartAdapter from the
 * view model's chartData. A tap starts VocDetailedComponent with the card id, the tapped position
 * and the module. The view model's isClickable flag blocks repeated taps until onResume.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen.subcomponent

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.databinding.ChartListFragmentLayoutBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen.VocComponentsListFragment
import com.zoho.crm.analyticslibrary.voc.ui.detail_screen.VocDetailedComponent

/**
 * Screen (an activity, started from a multi-chart VOC card) that lists every sub chart of the
 * card; a tap on a sub chart opens it in the detail screen.
 */
class ChartListFragment : ZCRMAnalyticsBaseActivity<ChartListViewModel, ChartListFragmentLayoutBinding>(R.attr.components) {

    /**
     * It reports the same ZCRMAnalyticsActivity value as VocComponentsListActivity.
     */
    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.VOC_COMPONENT_LIST_ACTIVITY

    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ChartListFragmentLayoutBinding {
        return ChartListFragmentLayoutBinding.inflate(layoutInflater)
    }

    /**
     * Scoped to this activity, so componentId, chartData and isClickable survive configuration
     * changes.
     */
    override fun getViewModel(): ChartListViewModel {
        return ViewModelProvider(this)[ChartListViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // Without the SDK, or the card it was opened for, there is nothing to list.
        if (!ZCRMAnalyticsSDK.isInitialized() || extras == null) {
            finish()
            return
        }
        // The module is kept on the activity because openSubComponent passes it on to the detail
        // screen.
        module = extras.getSerializable("module") as Module
        try {
            // The cast and the assignment are both in the try. A missing extra (a null cast to
            // Long) or one of another type also throws a RuntimeException and ends the screen.
            mViewModel.componentId = extras.getSerializable(VocComponentsListFragment.MULTI_CHART_ID) as Long
        } catch (exception: RuntimeException) {
            // The card's charts are no longer held (for example after the process was restored).
            AnalyticsLogger.handleNonFatalException(exception)
            finish()
            return
        }
        // The content view and the list are set up only after both extras have been read.
        setContentView(binding.root)
        initializeUI()
    }

    private fun initializeUI() {
        binding.componentsToolbar.title = mViewModel.chartData.name
        binding.componentsToolbar.setNavigationIcon(R.drawable.zcrma_back_arrow)
        binding.componentsToolbar.setNavigationOnClickListener { finish() }
        // The search results, error view and progress bar start hidden, so only the list is
        // visible.
        binding.searchResultsView.visibility = View.GONE
        binding.componentsErrorContentView.visibility = View.GONE
        binding.progressBarViewStub.progressBar.visibility = View.GONE
        // The sub charts come from the card already loaded, so there is nothing to refresh.
        binding.componentsSwipeRefreshView.isEnabled = false
        // The adapter gets the whole chart data. The click's sub-component name is not used; only
        // the position is passed to the detail screen.
        val adapter = SubComponentChartAdapter(mViewModel.chartData)
        adapter.onItemClickListener = object : SubComponentChartAdapter.OnItemClickListener {
            override fun onClick(position: Int, subComponentName: String) {
                openSubComponent(position)
            }
        }
        binding.componentsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.componentsRecyclerView.adapter = adapter
    }

    private fun openSubComponent(position: Int) {
        // A second tap while the detail screen opens is ignored.
        if (!mViewModel.isClickable) return
        // The flag is cleared before the detail screen starts; onResume sets it back when this
        // screen returns. For example, with two quick taps the first one clears the flag and the
        // second one returns at once.
        mViewModel.isClickable = false
        Intent(this, VocDetailedComponent::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The bundle holds the card id, the tapped position and the module, so the detail
            // screen opens the same sub chart of the same card.
            putExtras(VocDetailedComponent.getIntentBundle(VocDetailedComponent.IntentData(mViewModel.componentId, position, module)))
            ContextCompat.startActivity(this@ChartListFragment, this, null)
        }
        // The slide-in transition is applied right after the start request.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    override fun onResume() {
        super.onResume()
        mViewModel.isClickable = true
    }

    /**
     * Closing slides the screen down to the bottom, with no entry animation for the screen
     * beneath.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_animation, R.anim.slide_to_bottom)
    }

    /**
     * Nothing to do here, since swipe-to-refresh is disabled in initializeUI.
     */
    override fun refresh() {
    }

    override fun renderUI() {
        binding.root.setBackgroundColor(zPageTheme.backgroundColor)
        binding.componentsToolbar.setBackgroundColor(zPageTheme.titleBarColor)
    }

    /**
     * The base error hooks do nothing on this screen.
     */
    override fun handleDefaultError(errorState: ErrorState) {
    }

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
    }

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
    }
}
