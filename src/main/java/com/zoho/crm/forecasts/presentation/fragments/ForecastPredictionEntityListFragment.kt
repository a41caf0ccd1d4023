/*
 * Shows one forecast prediction analysis item as a paginated table inside a themed fragment. On a
 * fresh start, onViewCreated passes the configuration, item and resource type from the arguments
 * to the view model and then asks it for the first page. After recreation it reuses the view
 * model's retained state and only re-attaches observers. attachStateObservers switches between the
 * progress bar, the table and the error layout according to each UIState from viewModel.tableData.
 * The binding exists only between onCreateView and onDestroyView, so every binding access must
 * happen in that window.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zoho.crm.analytics.utils.presentation.TableViewExtension
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.ResourceIds
import com.zoho.crm.analyticslibrary.databinding.ForecastPredicitonEntityListLayoutBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.ForecastUnHandledCaseException
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.invisible
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.setToolbarTypeface
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastPredictionEntityListViewModel
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import kotlinx.coroutines.flow.collectLatest

class ForecastPredictionEntityListFragment : ZCRMForecastBaseFragment() {
    private val viewModel: ForecastPredictionEntityListViewModel by viewModels()

    /**
     * Nullable backing field for the binding; the binding getter throws NullPointerException
     * through !! if read before onCreateView or after onDestroyView.
     */
    private var _binding: ForecastPredicitonEntityListLayoutBinding? = null
    private val binding: ForecastPredicitonEntityListLayoutBinding
        get() = _binding!!

    /**
     * Built lazily on the first Success and kept by the fragment across view recreation, so every
     * use outside the observer first checks isInitialized.
     */
    lateinit var tableView: TableView

    override val pageThemeResAttr: Int = ResourceIds.attr.forecastPredictionEntityScreenTheme

    override val screen: ForecastScreen = ForecastScreen.FORECAST_PREDICTION_ENTITY_SCREEN

    /**
     * Hides the table, scroll button and progress bar, and also the toolbar when attachToRoot is
     * true. It then adds the error view to the root and constrains it centered horizontally
     * between the toolbar's bottom and the parent's bottom. The constraints are keyed on view.id,
     * so the error view needs a real id.
     */
    override fun handleErrorLayout(
        state: UIState.Failed<*>,
        view: View,
        attachToRoot: Boolean
    ) {
        binding.tableContentLayout.gone()
        binding.scrollToTop.gone()
        binding.progressBar.gone()
        binding.tableContentLayout.gone()

        if (attachToRoot) {
            binding.toolBar.gone()
        }
        binding.root.addView(view)

        // clone copies the root's current constraints, including the view just added, and applyTo
        // writes them back with the new ones.
        ConstraintSet().apply {
            clone(binding.root)
            centerHorizontally(view.id, ConstraintSet.PARENT_ID)
            connect(view.id, ConstraintSet.TOP, binding.toolBar.id, ConstraintSet.BOTTOM)
            connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(binding.root)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = ForecastPredicitonEntityListLayoutBinding.inflate(inflater.getAsThemedInflater())
        createAndAttachStatusBar(binding.root.context, binding.root)
        binding.root.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the retained table from the layout being destroyed. Without this, the next
        // addView on the new tableContentLayout would throw IllegalStateException, because the
        // table would still have a parent.
        if (this::tableView.isInitialized) {
            (tableView.parent as? ViewGroup)?.removeView(tableView)
        }
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read only on a genuine first creation; after a configuration change or a
        // back-stack return, the fragment-scoped view model already holds them.
        if (savedInstanceState == null && !isRecreatedFromBackStack) {
            initViewModel()
        }

        this.setView()
        attachStateObservers()
        // Runs after attachStateObservers, so the states the request produces reach an active
        // collector.
        if (savedInstanceState == null && !isRecreatedFromBackStack) {
            fireRequest()
        }
    }

    private fun attachStateObservers() {
        // Collection is tied to the view lifecycle: it is suspended below STARTED and cancelled
        // when the view is destroyed. collectLatest drops handling of an older state once a newer
        // one arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.tableData.collectLatest { state ->
                when (state) {
                    is UIState.Fetching, is UIState.Empty -> {
                        binding.progressBar.visible()
                        binding.tableContentLayout.gone()
                    }

                    is UIState.Success -> {
                        binding.progressBar.gone()
                        binding.tableContentLayout.visible()
                        // Rebuilds the table when none exists yet, or when it belongs to an
                        // earlier view whose tableContentLayout is gone.
                        if (!this@ForecastPredictionEntityListFragment::tableView.isInitialized ||
                            tableView.parent !== binding.tableContentLayout
                        ) {
                            // Skips this state entirely if the view no longer exists.
                            val context = view?.context ?: return@collectLatest
                            tableView = TableView(context).apply {
                                id = View.generateViewId()
                                layoutParams = ConstraintLayout.LayoutParams(
                                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    setMargins(
                                        0,
                                        16.dp,
                                        0,
                                        0
                                    )
                                }
                                val style = TableViewExtension.getStyle(context, FontManager.getTypefaces(context))
                                style.sectionTextGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                                this.style = style
                                setBackgroundColor(
                                    context.getAttributeColor(
                                        ResourceIds.attr.componentCardBackgroundColor
                                    )
                                )

                                if (state.data.hasMoreData) {
                                    onPaginationTriggered = { _, _ ->
                                        this.context?.applicationContext?.let {
                                            viewModel.fetchNextPage(it, true)
                                        }
                                    }
                                }

                                onSaveInstanceState = {
                                    viewModel.saveScrollState(it)
                                }

                                // Strict threshold: a scrollY of 5 shows the button, while 4 or
                                // less hides it.
                                onScrollListener = { scrollY ->
                                    if (scrollY > 4) {
                                        binding.scrollToTop.show()
                                    } else {
                                        binding.scrollToTop.hide()
                                    }
                                }
                            }
                            binding.tableContentLayout.addView(tableView)
                            // Center the table in its container, then pin it to the top
                            ConstraintSet().apply {
                                clone(binding.tableContentLayout)
                                centerVertically(tableView.id, ConstraintSet.PARENT_ID)
                                centerHorizontally(tableView.id, ConstraintSet.PARENT_ID)
                                // A bias of 0 pins the table to the top of the vertical centering
                                // chain.
                                setVerticalBias(tableView.id, 0.0f)
                                // Caps the WRAP_CONTENT height at the container's bounds, so a
                                // tall table stays inside its container instead of overflowing.
                                constrainedHeight(tableView.id, true)
                                applyTo(binding.tableContentLayout)
                            }
                        } else {
                            // Reuse path: only the pagination flag is refreshed before the new
                            // data is set below.
                            tableView.isPaginationEnabled = state.data.hasMoreData
                        }
                        tableView.setDataSet(
                            state.data.tableData.headers,
                            state.data.tableData.sections,
                            null,
                            state.data.hasMoreData
                        )

                        // Restored after setDataSet, so the saved position applies to the rows
                        // just loaded.
                        viewModel.scrollState?.let {
                            tableView.restoreScrollState(it)
                        }
                    }

                    is UIState.Failed -> {
                        binding.progressBar.gone()
                        handleError(state)
                    }
                }
            }
        }
    }

    /**
     * Reads three required parcelable arguments. If any is missing, or the resource type is
     * RECORD_ID or UNKNOWN, it calls removeSelf() and the view model is never initialized.
     */
    private fun initViewModel() {
        val args = arguments
        if (args == null) {
            return removeSelf()
        }

        // From API 33 (TIRAMISU) the class-typed getParcelable is used; older versions fall back
        // to the untyped form.
        val config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable("CONFIGURATION", ZCRMForecast.Configuration::class.java)
        } else {
            args.getParcelable<ZCRMForecast.Configuration>("CONFIGURATION")
        }
        if (config == null) {
            return removeSelf()
        }
        val item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable(
                "PREDICTION_ANALYSIS_ITEM",
                ZCRMForecast.PredictionAnalysis::class.java
            )
        } else {
            args.getParcelable<ZCRMForecast.PredictionAnalysis>("PREDICTION_ANALYSIS_ITEM")
        }
        if (item == null) {
            return removeSelf()
        }
        val predictionEntityResourceType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable(
                "PREDICTION_ENTITY_RESOURCE_TYPE",
                ZCRMForecast.PredictionAnalysisEntity.ResourceType::class.java
            )
        } else {
            args.getParcelable<ZCRMForecast.PredictionAnalysisEntity.ResourceType>("PREDICTION_ENTITY_RESOURCE_TYPE")
        }
        if (predictionEntityResourceType == null) {
            return removeSelf()
        } else if (predictionEntityResourceType == ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID) {
            return removeSelf()
        } else if (predictionEntityResourceType == ZCRMForecast.PredictionAnalysisEntity.ResourceType.UNKNOWN) {
            // Only UNKNOWN is reported as a non-fatal exception before removal; RECORD_ID is
            // removed silently.
            logger.recordNonFatalException(
                ForecastUnHandledCaseException(
                    "UNKNOWN_RESOURCE_TYPE",
                    "Resource Type $predictionEntityResourceType is not handled."
                )
            )
            return removeSelf()
        }
        // Reached only with a non-null config and item and a resource type other than RECORD_ID or
        // UNKNOWN.
        viewModel.init(config, item, predictionEntityResourceType)
    }

    /**
     * Passes the application context and does nothing while the fragment has no context.
     */
    private fun fireRequest() {
        this.context?.let {
            it.applicationContext?.let {
                viewModel.getTableData(it, true)
            }
        }
    }

    private fun setView() {
        // Does nothing when there is no view.
        val context = view?.context ?: return
        setStatusAndNavBarColor(context)
        setToolbar()
        // Starts invisible and is first shown by the table's scroll listener once scrollY exceeds
        // 4.
        binding.scrollToTop.invisible()
        binding.scrollToTop.setOnClickListener {
            if (this@ForecastPredictionEntityListFragment::tableView.isInitialized) {
                tableView.scrollToTop()
            }
        }
    }

    private fun setToolbar() {
        binding.toolBar.apply toolbar@{
            setNavigationOnClickListener {
                // The navigation icon routes through the activity's back dispatcher, so registered
                // back callbacks still run.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }

            this.setToolbarTypeface()
            this.title = viewModel.getToolbarTitle(this@toolbar.context)
            this.subtitle = null
        }
    }

    /**
     * Re-shows the toolbar and table that handleErrorLayout may have hidden, shows the spinner,
     * then requests the data again with false, unlike the true used by fireRequest.
     */
    override fun refresh() {
        binding.toolBar.visible()
        binding.tableContentLayout.visible()
        binding.progressBar.visible()
        this.context?.let {
            it.applicationContext?.let {
                viewModel.getTableData(it, false)
            }
        }
    }

    /**
     * Applies the page theme's title bar color to the toolbar and its background color to the
     * root.
     */
    override fun updateThemeColors(theme: ZPageTheme) {
        binding.toolBar.setBackgroundColor(theme.titleBarColor)
        binding.root.setBackgroundColor(theme.backgroundColor)
    }

}
