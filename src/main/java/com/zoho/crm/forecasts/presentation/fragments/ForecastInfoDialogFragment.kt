/*
 * Shows a forecast's summary in a dialog: who created it, who last modified it, its criteria rows
 * and its criteria pattern. The deals module API name, forecast and current user come from the
 * arguments and are given to ForecastInfoViewModel once, on first creation. Each time the view is
 * created, the summary is requested and the view model's state flow is collected to switch between
 * a loading layout and the filled content. A NetworkStatusBar is added to the content layout and
 * updated by a connectivity observer. Screen-in is reported in onCreate and screen-out in
 * onDestroyView or onDestroy, guarded by screenOutHandled.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zoho.crm.analyticslibrary.networkConnectivity.ConnectivityObserver
import com.zoho.crm.analyticslibrary.networkConnectivity.NetworkConnectivityObserver
import com.zoho.crm.analytics.utils.presentation.customviews.NetworkStatusBar
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ForecastInfoLayoutBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.ScreenEvent
import com.zoho.crm.forecasts.configs.ZCRMForecastSDK
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.CustomTypefaceSpan
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastInfoViewModel
import com.zoho.crm.forecasts.presentation.viewmodels.Summary
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.flow.collectLatest
import java.lang.ref.WeakReference

class ForecastInfoDialogFragment : DialogFragment() {
    /**
     * The view model comes from viewModels(), so it survives configuration changes; this is why
     * initViewModel runs only when savedInstanceState is null.
     */
    private val viewModel: ForecastInfoViewModel by viewModels()
    private val screen = ForecastScreen.FORECAST_INFO_SCREEN

    private var _binding: ForecastInfoLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, where _binding is set and cleared;
     * reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private var networkStatusBar: NetworkStatusBar? = null
    private var connectivityObserver: ConnectivityObserver? = null
    /**
     * Set by whichever of onDestroyView or onDestroy first handles screen-out, so onDestroy does
     * not report or remove a second time.
     */
    private var screenOutHandled = false

    // region <lifecycle>

    override fun getTheme(): Int =
        R.style.Forecast_Dialog_Theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated fragment has a saved state, so screen-in is reported once per real opening
        // and not again after rotation.
        if (savedInstanceState == null) {
            configs.onScreenChange(screen, ScreenEvent.SCREEN_IN)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ForecastInfoLayoutBinding.inflate(inflater.getAsThemedInflater())

        // attach network status bar
        val context = binding.root.context
        // The bar is attached before the root is returned, so it exists by the time setView starts
        // pushing connectivity status to it.
        createAndAttachStatusBar(context, binding.contentView)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On recreation the retained view model already holds the injected forecast data, so only
        // the first creation reads the arguments.
        if (savedInstanceState == null) {
            // initialize view model
            initViewModel()
        }

        // view setup
        setView()

        // listen for state changes
        attachStateObservers()
        // This runs on every view creation, including after a configuration change, so the summary
        // is requested again each time.
        fireRequest()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val activity = activity
        // During a configuration change the fragment returns, so this branch is skipped. Only a
        // real close reports screen-out, or removes the fragment when the SDK is not initialized.
        if (activity == null || activity.isChangingConfigurations.not()) {
            screenOutHandled = true
            if (ZCRMForecastSDK.isInitialized()) configs.onScreenChange(screen, ScreenEvent.SCREEN_OUT)
            else removeSelf()
        }
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        val activity = activity
        // This repeats the rule from onDestroyView: screen-out only when not changing
        // configuration, and self-removal when the SDK is not initialized. It is skipped when
        // onDestroyView has already handled it.
        if (!screenOutHandled && (activity == null || activity.isChangingConfigurations.not())) {
            screenOutHandled = true
            if (ZCRMForecastSDK.isInitialized()) configs.onScreenChange(screen, ScreenEvent.SCREEN_OUT)
            else removeSelf()
        }
        _binding = null
    }

    // endregion

    // region <utility methods>

    private fun createAndAttachStatusBar(context: Context, root: ConstraintLayout) {
        // A width of 0 in a ConstraintLayout means match constraints, so once it is centred
        // between the parent's sides the bar stretches across the full width.
        val bar = NetworkStatusBar(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The raised translationZ draws the bar above the content views.
            translationZ = 12.dpInF
        }

        // add status bar
        root.addView(bar)

        // constrain status bar
        ConstraintSet().apply {
            // Cloning copies the existing constraints of the root's children, so applyTo keeps
            // them and only adds the bar's constraints.
            clone(root)
            setTranslationY(bar.id, bar.translationY)
            connect(bar.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            centerHorizontally(bar.id, ConstraintSet.PARENT_ID)
            // After the constraints are applied, the bar's alpha is set to 0, so it starts fully
            // transparent even when VISIBLE.
            applyTo(root)
        }.also { bar.alpha = 0f }

        // set status bar visibility
        bar.visibility = if (ZCRMForecastSDK.isInitialized().not() || configs.attachNetworkStatusBar().not()) {
            // Short-circuiting means configs.attachNetworkStatusBar() is called only when the SDK
            // is initialized.
            View.GONE
        } else View.VISIBLE

        // Kept so the connectivity collector in setView can update it; that code uses safe calls,
        // so a null bar is skipped.
        networkStatusBar = bar
    }

    private fun fireRequest() {
        // Without a view, for example after it is destroyed, no request is made.
        val context = view?.context ?: return
        viewModel.getSummary(context, true)
    }

    private fun initViewModel() {
        // Each missing argument (bundle, module name, forecast or user) dismisses the dialog and
        // leaves the view model uninitialised.
        val arguments = arguments ?: return dismiss()

        val dealsModuleApiName = arguments.getString("DEALS_MODULE_API_NAME")
            ?: return dismiss()

        // API 33 added the typed getParcelable overload; older versions use the untyped call.
        val forecast: ZCRMForecast? = if (Build.VERSION.SDK_INT >= 33) {
            arguments.getParcelable("FORECAST__", ZCRMForecast::class.java)
        } else {
            arguments.getParcelable("FORECAST__")
        }
        forecast ?: return dismiss()

        val currentUser: ZCRMUser? = if (Build.VERSION.SDK_INT >= 33) {
            arguments.getParcelable("CURRENT_USER", ZCRMUser::class.java)
        } else {
            arguments.getParcelable("CURRENT_USER")
        }
        currentUser ?: return dismiss()

        // inject deals module, forecast and current user
        viewModel.init(
            dealsModuleApiName,
            forecast,
            currentUser
        )
    }

    private fun attachStateObservers() {
        // Tied to the view lifecycle, so collection stops before onDestroyView nulls the binding
        // and pauses while the view is below STARTED.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // collectLatest cancels the handling of a state when a newer one arrives. Empty is
            // shown as loading. Failed only logs and leaves the visibility unchanged.
            viewModel.summary.collectLatest { uiState ->
                when (uiState) {
                    is UIState.Fetching, is UIState.Empty -> {
                        binding.loadingLayout.visible()
                        binding.contentScrollView.gone()
                    }
                    is UIState.Success -> {
                        binding.loadingLayout.gone()
                        binding.contentScrollView.visible()
                        setSummaryView(uiState.data)
                    }
                    is UIState.Failed -> {
                        // record exception to logger
                        logger.recordNonFatalException(uiState.exception)
                    }
                }
            }
        }
    }

    private fun setSummaryView(data: Summary) {
        val context = view?.context ?: return

        with (binding) {
            // created by
            with (data.createdActionInfo) {
                // The on and at values are joined with a space into one format argument, after the
                // by value.
                createdByValue.text = context.getString(
                    R.string.by_on_at,
                    by,
                    "$on $at"
                )
            }

            // modified by
            with (data.modifiedActionInfo) {
                // With no modification info, the label, value and spacer of that section are all
                // hidden.
                if (this == null) {
                    modifiedByLabel.gone()
                    modifiedByValue.gone()
                    modifiedBySpace.gone()
                } else {
                    modifiedByValue.text = context.getString(
                        R.string.by_on_at,
                        by,
                        "$on $at"
                    )
                }
            }

            // criteria
            with (data.criteria) {
                // With no criteria, every criteria view is hidden, as is the spacer of whichever
                // section is now last: the created spacer when there is no modification info,
                // otherwise the modified spacer, so no gap trails the content.
                if (this.isNullOrEmpty()) {
                    criteriaSpace.gone()
                    criteriaLabel.gone()
                    criteriaValue.gone()
                    criteriaPatternLabel.gone()
                    criteriaPatternValue.gone()
                    with (data.modifiedActionInfo) {
                        if (this == null) {
                            createdBySpace.gone()
                        } else {
                            modifiedBySpace.gone()
                        }
                    }
                } else {
                    // Only reached with a non-empty list, so the built text always has at least
                    // one row.
                    criteriaValue.text = context.buildCriteriaText(this)
                    with (data.criteriaPattern) {
                        // A missing pattern also hides criteriaSpace, so the criteria value is
                        // followed by no spacer.
                        if (this != null) {
                            criteriaPatternValue.text = this
                        } else {
                            criteriaPatternLabel.gone()
                            criteriaPatternValue.gone()
                            criteriaSpace.gone()
                        }
                    }
                }
            }

            // close icon
            with (WeakReference(this@ForecastInfoDialogFragment)) {
                // The listener holds the fragment only weakly, so it does not keep the fragment
                // strongly reachable.
                closeIcon.setOnClickListener { this.get()?.dismiss() }
            }
        }
    }

    private fun setView() {
        // observe network connectivity
        val context = context ?: return
        // Built on the application context, so the observer holds no reference to the fragment's
        // context.
        val observer = NetworkConnectivityObserver(context.applicationContext)
        connectivityObserver = observer
        // Scoped to the fragment lifecycle rather than the view lifecycle, and started once the
        // fragment is created.
        lifecycleScope.launchWhenCreated {
            observer.observe().collectLatest { status ->
                when (status) {
                    // Every status other than Available is shown as disconnected.
                    ConnectivityObserver.Status.Available ->
                        networkStatusBar?.status = NetworkStatusBar.NetworkStatus.CONNECTED

                    else ->
                        networkStatusBar?.status = NetworkStatusBar.NetworkStatus.DISCONNECTED
                }
            }
        }
    }

    /**
     * Rows are numbered from 1 and laid out as "number label  comparator  value". For rows (Stage,
     * is, Closed) and (Amount, >, 100) the result is "1 Stage  is  Closed" on one line and "2
     * Amount  >  100" on the next.
     */
    private fun Context.buildCriteriaText(criteriaRows: List<Summary.CriteriaRow>): CharSequence {
        val criteriaColor = getAttributeColor(R.attr.criteriaFieldLabelColor)
        val builder = SpannableStringBuilder()
        criteriaRows.forEachIndexed { index, criteria ->
            val serialNumber = (index + 1).toString()
            val fieldLabel = criteria.fieldLabel
            val row = SpannableStringBuilder(
                serialNumber + " " +
                        fieldLabel + "  " +
                        criteria.comparator + "  " +
                        criteria.value
            )
            // The serial number covers indexes 0 until its length, for example 0..1 for "1".
            row.setSpan(
                CustomTypefaceSpan(FontManager.get(this, FontManager.Style.SemiBold)),
                0,
                serialNumber.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // field label is shown in semi bold with the criteria label color
            val labelStart = row.indexOf(fieldLabel)
            // indexOf returns the first match in the row. For "1 Stage  is  Closed", labelStart is
            // 2 and the span covers 2..7.
            row.setSpan(
                CustomTypefaceSpan(FontManager.get(this, FontManager.Style.SemiBold)),
                labelStart,
                labelStart + fieldLabel.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            row.setSpan(
                ForegroundColorSpan(criteriaColor),
                labelStart,
                labelStart + fieldLabel.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // appendLine adds a newline after every row, including the last.
            builder.appendLine(row)
        }
        // trim removes the trailing newline left by the last appendLine.
        return builder.trim()
    }

    // endregion
}
