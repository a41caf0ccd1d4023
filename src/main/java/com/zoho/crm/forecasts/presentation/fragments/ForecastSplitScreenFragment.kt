/*
 * Hosts a split-screen forecast view: on first creation it reads a ForecastGroup from the
 * arguments and hands it to the view model, then collects the view model's flows. The
 * selected-forecast state toggles the progress bar or shows an error layout, and hierarchy
 * arguments push a ForecastHierarchyFragment in place of this screen. The binding exists only
 * between onCreateView and onDestroyView, and the state collector is tied to the view lifecycle so
 * it stops before the binding is cleared.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ForecastSplitScreenLayoutBinding
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.presentation.state.ForecastGroup
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastSplitScreenViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ForecastSplitScreenFragment : ZCRMForecastBaseFragment() {

    private val viewModel : ForecastSplitScreenViewModel by viewModels()
    // This property is only valid between onCreateView and onDestroyView.
    private var _binding: ForecastSplitScreenLayoutBinding? = null
    /**
     * Kept so each attachStateObserver call cancels the previous hierarchy collector, leaving at
     * most one running; it lives in the fragment's scope, not the view's.
     */
    private var hierarchyPageArgumentsListenerJob: Job? = null
    override val screen: ForecastScreen = ForecastScreen.FORECAST_SPLIT_SCREEN

    internal val binding get() = _binding!!

    private fun initViewModel(){
        arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                // API 33 and later use the typed overload, older releases the untyped one; a
                // missing key yields null and selectForecast is then skipped.
                it.getParcelable("FORECAST__", ForecastGroup::class.java)
            }else
                it.getParcelable<ForecastGroup>("FORECAST__")
        }?.let { forecastGroup ->
            viewModel.selectForecast(forecastGroup)
        }
    }

    internal fun openHierarchyPage(argument: Bundle?){
        val fragment = ForecastHierarchyFragment().also {
            it.arguments = argument
        }
        (view?.parent as? View)?.also {
            activity?.supportFragmentManager?.beginTransaction()?.apply {
                setCustomAnimations(
                    R.anim.forecast_slide_in_from_right,
                    R.anim.forecast_slide_out_to_left,
                    R.anim.forecast_slide_in_from_left,
                    R.anim.forecast_slide_out_to_right
                )
                replace(it.id, fragment, "ForecastHierarchyFragment")
                // Back stack entry lets a back press pop the hierarchy page, playing the last two
                // animations in reverse.
                addToBackStack("ForecastHierarchyFragment")
                commit()
            }
        }
    }

    private fun attachStateObserver(){
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedForecast.collect {
                when(it){
                    is UIState.Failed -> {
                        // Empty-for-filter and no-network failures leave the progress bar and
                        // container untouched; any other failure hides both and shows the error
                        // layout.
                        if(!(it.forecastException == ForecastException.ForecastEmptyForFilter||
                                    it.forecastException == ForecastException.NoNetwork)){
                            binding.progressBar.gone()
                            binding.container.gone()
                            handleError(it)
                        }
                    }
                    is UIState.Fetching, is UIState.Empty -> {
                        // Empty is grouped with Fetching, so the progress bar stays shown for
                        // both.
                        binding.progressBar.visible()
                    }
                    else -> {
                        binding.progressBar.gone()
                    }
                }
            }
        }
        hierarchyPageArgumentsListenerJob?.cancel()
        hierarchyPageArgumentsListenerJob = lifecycleScope.launch {
            viewModel.hierarchyPageArguments.collect {
                openHierarchyPage(it)
            }
        }
    }

    private fun setView(){
        view?.context?.let {
            setStatusAndNavBarColor(it)
        }
    }

    override fun handleErrorLayout(
        state: UIState.Failed<*>, view: View,
        attachToRoot: Boolean,
    ) {
        binding.container.gone()
        // The error view goes straight into the root ConstraintLayout; cloning after addView makes
        // the set include it, so width and height can be set to MATCH_CONSTRAINT.
        binding.root.addView(view)
        ConstraintSet().also {
            it.clone(binding.root)
            it.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
            it.constrainHeight(view.id, ConstraintSet.MATCH_CONSTRAINT)
            it.applyTo(binding.root)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without a parent, so the root gets explicit MATCH_PARENT layout params below.
        _binding = ForecastSplitScreenLayoutBinding.inflate(inflater.getAsThemedInflater())
        createAndAttachStatusBar(binding.root.context, binding.root)
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a fresh start selects the forecast; a restored or back-stack view keeps the view
        // model's existing selection.
        if (savedInstanceState == null && !isRecreatedFromBackStack){
            initViewModel()
        }
        setView()
        attachStateObserver()
    }

    override fun refresh() {
        binding.container.visible()
        // Forwards the refresh to the ForecastListFragment in the left container, if one is there.
        _binding?.leftContainer?.getFragment<ForecastListFragment?>()?.refresh()
    }
}
