/*
 * Shows a forecast chart filter picker, either as a dialog on tablets or as a full screen
 * elsewhere, where the user chooses a date granularity (day, week or month, with an optional day
 * range) or one pipeline from a radio list. initViewModel copies the fragment arguments into
 * ForecastChartFilterViewModel; setView then builds the toolbar and inserts one filter panel below
 * the divider; attachStateObservers keeps the radio buttons, range fields and Apply button in step
 * with the view model's flows. User choices go to viewModel.updateFilter or selectRange, and Apply
 * hands viewModel.updatedFilter to the activity-scoped ForecastChartFilterChangeViewModel before
 * closing. The view model must be initialised before setView and the observers run, because both
 * read its state.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.databinding.ForecastChartFilterLayoutBinding
import com.zoho.crm.analyticslibrary.databinding.ForecastDateGranularityFilterLayoutBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.FontManager.Style.Regular
import com.zoho.crm.analyticslibrary.theme.FontManager.Style.SemiBold
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.ScreenEvent
import com.zoho.crm.forecasts.configs.ZCRMForecastSDK
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.domain.DateGranularity
import com.zoho.crm.forecasts.domain.Filterable
import com.zoho.crm.forecasts.domain.utils.lastSecond
import com.zoho.crm.forecasts.domain.utils.isMonthlyForecast
import com.zoho.crm.forecasts.domain.utils.resetTime
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.charts.data.Pipeline
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import com.zoho.crm.forecasts.presentation.utils.setToolbarTypeface
import com.zoho.crm.forecasts.presentation.utils.setTypeface
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastChartFilterChangeViewModel
import com.zoho.crm.forecasts.presentation.viewmodels.ForecastChartFilterViewModel
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import kotlinx.coroutines.flow.collectLatest
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

internal class ForecastChartFilterFragment : DialogFragment() {

    /**
     * Reported as SCREEN_IN in onCreate only on a fresh start and as SCREEN_OUT in onDestroy only
     * when the activity is not changing configuration, so a rotation produces neither event.
     */
    private val screen = ForecastScreen.FORECAST_CHART_FILTER_SCREEN

    /**
     * Fragment-scoped, so the in-progress selection survives recreation; this is why initViewModel
     * runs only when there is no saved state.
     */
    private val viewModel: ForecastChartFilterViewModel by viewModels()
    /**
     * Scoped to the hosting activity when attached, so whichever screen observes it receives the
     * applied filter; only updateFilter writes to it, and only when Apply is pressed.
     */
    private val filterViewModel: ForecastChartFilterChangeViewModel by viewModels(ownerProducer = { activity ?: this })

    private var _binding: ForecastChartFilterLayoutBinding? = null
    /**
     * Throws if read outside the span between onCreateView and the point where the backing field
     * is nulled again.
     */
    private val binding: ForecastChartFilterLayoutBinding
        get() = _binding!!

    /**
     * Set only in setDateGranularityFilterView, so it stays null when the filter is a Pipeline and
     * its getter is usable only on the date-granularity path.
     */
    private var _dateGranularityFilterBinding: ForecastDateGranularityFilterLayoutBinding? = null
    private val dateGranularityFilterBinding: ForecastDateGranularityFilterLayoutBinding
        get() = _dateGranularityFilterBinding!!

    /**
     * Assigned at the end of setPipelinePicklistView; only selectPipeline reads it, and that runs
     * only for Pipeline emissions.
     */
    private lateinit var picklistRadioGroupView: RadioGroup

    /**
     * Both collectors are bound to the view lifecycle and run only while it is started;
     * collectLatest drops unfinished handling of an older value when a newer one arrives. They
     * touch views built in setView, so they are attached after it.
     */
    private fun attachStateObservers() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.selectedFilter.collectLatest { filterable ->
                when (filterable) {
                    // A null selection means there is nothing to edit, so the fragment closes
                    // itself.
                    null -> (this@ForecastChartFilterFragment).removeSelf()
                    is DateGranularity -> updateGranularity(filterable)
                    is Pipeline -> selectPipeline(filterable)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.selectedRange.collectLatest {
                // No range has been chosen yet, so the text fields keep their current contents.
                if (it == null) return@collectLatest
                val lowerRangeDate = it.lower
                val upperRangeDate = it.upper
                dateGranularityFilterBinding.rangeStartEditText.setText(viewModel.getDateLabel(lowerRangeDate))
                dateGranularityFilterBinding.rangeEndEditText.setText(viewModel.getDateLabel(upperRangeDate))
            }
        }
    }

    /**
     * Opens a Material range picker limited to the forecast period, opened at the current range
     * start or, with no range, at today's date after resetTime. The selection is handled by the
     * positive-button listener below.
     */
    private fun constructDateRangePicker(context: Context) {
        val updateRange = viewModel.selectedRange.value
        val current = updateRange?.lower?: Date().resetTime()

        // Shift picker times by the local zone and DST offset
        val calendar = Calendar.getInstance()
        // The Material picker treats its longs as UTC days, so local instants are shifted by this
        // offset. Example: at UTC+5:30 with no DST the offset is 19,800,000 ms, and local midnight
        // (18:30 UTC the previous day) becomes 00:00 UTC of the same calendar day.
        val offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)

        val rangeRestrictions = CalendarConstraints.Builder().apply {
            // Start, end and open-at all get the same shift, so the bounds and the first visible
            // month line up with the shifted selection below.
            setStart(viewModel.forecastStartDate.time + offset)
            setEnd(viewModel.forecastEndDate.time + offset)
            setOpenAt(current.time + offset)
            setValidator(
                DateValidator(
                    viewModel.forecastStartDate,
                    viewModel.forecastEndDate
                )
            )
        }.build()

        val datePicker = MaterialDatePicker.Builder
            .dateRangePicker()
            .apply {
                setTextInputFormat(viewModel.userDateFormat)
                setTitleText(context.getString(R.string.forecast_select_date_range))
                TimeZone.getTimeZone("")
                setTheme(context.getAttributeColor(R.attr.datePickerTheme))
                // A previous range is preselected only if one exists; otherwise the picker opens
                // empty at the open-at month.
                if(updateRange != null) setSelection(
                    Pair(
                        updateRange.lower.time + offset,
                        updateRange.upper.time + offset
                    )
                )
                setCalendarConstraints(rangeRestrictions)
            }.build().also {
                // Converts back by subtracting the zone offset in effect at each picked instant,
                // not the fixed offset used above. Example at UTC+5:30: a picked 00:00 UTC becomes
                // 18:30 UTC the previous day, which is local midnight of the picked day. The start
                // is then passed through resetTime and the end through lastSecond.
                it.addOnPositiveButtonClickListener { selection ->
                    val startDate = selection.first
                    val endDate = selection.second
                    viewModel.selectRange(
                        start = Date(startDate - TimeZone.getDefault().getOffset(startDate)).resetTime(),
                        end = Date(endDate - TimeZone.getDefault().getOffset(endDate)).lastSecond()
                    )
                }
            }
        // This tag lets the click handler skip opening a second picker and lets setView find a
        // picker that is still showing after recreation.
        datePicker.show(
            parentFragmentManager,
            "ForecastDatePickerFragment"
        )
    }

    /**
     * Reads every argument the view model needs. If any required one is missing, the fragment
     * removes itself and init is never called. From API 33 the class-typed getParcelable overloads
     * are used, and before that the untyped ones.
     */
    private fun initViewModel() {
        if (arguments == null) {
            removeSelf()
            return
        }

        // requireArguments cannot throw here because the null check above has already returned.
        val configuration =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable(
                    "CONFIGURATION",
                    ZCRMForecast.Configuration::class.java
                )
            } else {
                requireArguments().getParcelable<ZCRMForecast.Configuration>("CONFIGURATION")
            } ?: run {
                removeSelf()
                return
            }

        val forecast = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(
                "FORECAST__",
                ZCRMForecast::class.java
            )
        } else {
            arguments?.getParcelable<ZCRMForecast>("FORECAST__")
        } ?: run {
            removeSelf()
            return
        }

        val forecastType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(
                "FORECAST_TYPE__",
                ForecastType::class.java
            )
        } else {
            arguments?.getParcelable<ForecastType>("FORECAST_TYPE__")
        } ?: run {
            removeSelf()
            return
        }

        val chartType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(
                "CHART_TYPE",
                ForecastChartType::class.java
            )
        } else {
            arguments?.getParcelable<ForecastChartType>("CHART_TYPE")
        } ?: run {
            removeSelf()
            return
        }

        val selectedFilter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(
                "FILTERABLE",
                Filterable::class.java
            )
        } else {
            arguments?.getParcelable<Filterable>("FILTERABLE")
        } ?: run {
            removeSelf()
            return
        }

        // The only optional argument; a missing list is rejected below only when the selected
        // filter is a Pipeline.
        val filterOptions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList(
                "PICKLIST_OPTIONS",
                Filterable::class.java
            )
        } else {
            arguments?.getParcelableArrayList<Filterable>("PICKLIST_OPTIONS")
        }

        if (selectedFilter is Pipeline && filterOptions == null) {
            removeSelf()
            return
        }

        // Called once per view model, because onViewCreated skips this method when state is being
        // restored.
        viewModel.init(
            configuration,
            forecast,
            forecastType,
            chartType,
            selectedFilter,
            filterOptions,
        )
    }

    /**
     * The radio buttons were created from filterableOptions in list order, so the list index is
     * also the child index. An unknown pipeline leaves the checked button unchanged. Checking a
     * button fires the group listener, which passes the same pipeline back to updateFilter.
     */
    private fun selectPipeline(pipeline: Pipeline) {
        invalidateApplyButtonState()
        val index = viewModel.filterableOptions.indexOf(pipeline)
        if(index == -1) return
        picklistRadioGroupView.apply {
            check(getChildAt(index).id)
        }
    }

    /**
     * Inflates the granularity panel, styles it, pins it under the divider and wires the range
     * picker and the duration radio group. It does nothing when the fragment has no view.
     */
    private fun setDateGranularityFilterView() {
        val context = view?.context ?: return

        _dateGranularityFilterBinding = ForecastDateGranularityFilterLayoutBinding.inflate(LayoutInflater.from(context))

        dateGranularityFilterBinding.root.apply {
            // A size of 0 by 0 is MATCH_CONSTRAINT, so the constraints applied below decide the
            // panel's size.
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                0
            )
        }

        dateGranularityFilterBinding.apply {
            rangeStartEditText.typeface = FontManager.get(context, Regular)
            rangeEndEditText.typeface = FontManager.get(context, Regular)
            daily.typeface = FontManager.get(context, Regular)
            weekly.typeface = FontManager.get(context, Regular)
            monthly.typeface = FontManager.get(context, Regular)
            rangeEndEditTextLayout.typeface = FontManager.get(context, Regular)
            rangeStartEditTextLayout.typeface = FontManager.get(context, Regular)
            // Monthly forecasts never offer the Monthly option; updateGranularity repeats this
            // check on every emission.
            if (viewModel.forecast.isMonthlyForecast()) monthly.gone()
        }

        // The panel is added before clone so the cloned set includes it. applyTo then stretches it
        // from the divider's bottom to the parent's bottom at full width, and a vertical bias of 0
        // keeps its content at the top of that span.
        binding.contentView.addView(dateGranularityFilterBinding.root)
        val constraintSet = ConstraintSet()
        constraintSet.run {
            clone(binding.contentView)
            connect(
                dateGranularityFilterBinding.root.id,
                ConstraintSet.TOP,
                binding.divider.id,
                ConstraintSet.BOTTOM
            )
            connect(
                dateGranularityFilterBinding.root.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            setVerticalBias(dateGranularityFilterBinding.root.id, 0F)
            centerHorizontally(dateGranularityFilterBinding.root.id, ConstraintSet.MATCH_CONSTRAINT)

            applyTo(binding.contentView)
        }

        dateGranularityFilterBinding.datePickerLayer.setOnClickListener {
            // Opens a picker only when none with this tag is already attached.
            if (parentFragmentManager.findFragmentByTag("ForecastDatePickerFragment") == null)
                constructDateRangePicker(context)
        }

        // This listener also fires when updateGranularity checks a button in code, so a
        // programmatic change feeds back into updateFilter.
        dateGranularityFilterBinding.durationRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.daily -> {
                    // When range support is on, Day keeps any existing range. Otherwise it
                    // defaults to the forecast start and the end from getMaxRangeDate for that
                    // start.
                    if (viewModel.isDateRangeAvailable) {
                        dateGranularityFilterBinding.datePickerParent.visible()
                        val dateRange = viewModel.selectedRange.value
                        val start = dateRange?.lower ?: viewModel.forecastStartDate
                        val end = dateRange?.upper ?: viewModel.getMaxRangeDate(start)
                        val day = DateGranularity.Day(
                            isDateRangeSupported = viewModel.isDateRangeAvailable,
                            startDate = start,
                            endDate = end
                        )
                        viewModel.updateFilter(day)
                    } else {
                        // Without range support, Day carries no dates and the range fields stay
                        // hidden.
                        dateGranularityFilterBinding.datePickerParent.gone()
                        val day = DateGranularity.Day(isDateRangeSupported = false)
                        viewModel.updateFilter(day)
                    }
                }

                R.id.weekly -> {
                    dateGranularityFilterBinding.datePickerParent.gone()
                    viewModel.updateFilter(DateGranularity.Week)
                }

                R.id.monthly -> {
                    dateGranularityFilterBinding.datePickerParent.gone()
                    viewModel.updateFilter(DateGranularity.Month)
                }
            }
        }
    }

    /**
     * Builds the pipeline radio group in code, with one button per pipeline in list order, and
     * constrains it like the granularity panel. The height of 0 is MATCH_CONSTRAINT.
     */
    private fun setPipelinePicklistView(pipelines: List<Pipeline>) {
        val context = view?.context ?: return
        val pipelinePicklistView = RadioGroup(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
            )

            // The checked button is mapped to its pipeline by child index, which relies on buttons
            // being added in the same order as the list.
            setOnCheckedChangeListener { group, checkedId ->
                val radioButton = group.findViewById<RadioButton>(checkedId)
                val index = group.indexOfChild(radioButton)
                // clearCheck notifies with id -1; findViewById then returns null and indexOfChild
                // gives -1, so nothing is updated.
                if (index == -1) return@setOnCheckedChangeListener

                val pipeline = pipelines[index]
                viewModel.updateFilter(pipeline)
            }

            pipelines.forEach { pipeline ->
                addView(
                    RadioButton(context).apply {
                        id = View.generateViewId()
                        layoutParams = RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // Each button gets 8 dp of horizontal margin and 4 dp of vertical
                            // margin.
                            setMargins(
                                8.dp,
                                4.dp,
                                8.dp,
                                4.dp
                            )
                        }
                        text = pipeline.getLabel(context)
                        setTextColor(context.getAttributeColor(R.attr.primaryTextColor))
                        typeface = FontManager.get(context, Regular)
                    }
                )
            }
        }

        binding.contentView.addView(pipelinePicklistView)

        val constraintSet = ConstraintSet()
        constraintSet.run {
            clone(binding.contentView)
            connect(
                pipelinePicklistView.id,
                ConstraintSet.TOP,
                binding.divider.id,
                ConstraintSet.BOTTOM
            )
            connect(
                pipelinePicklistView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            centerHorizontally(pipelinePicklistView.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(binding.contentView)
        }

        // Stored only after the group is attached and constrained, so selectPipeline always checks
        // buttons that are on screen.
        picklistRadioGroupView = pipelinePicklistView
    }

    /**
     * Sets the title and fonts and routes navigation to a back press. The navigation icon is
     * removed when shown as a dialog, where Cancel and Apply close it instead.
     */
    private fun setToolbar() {
        binding.toolBar.apply {
            title = this.context.getString(R.string.forecast_select_duration)
            this.setToolbarTypeface()
            val menu = this.menu
            for (index in 0 until menu.size()) {
                menu.getItem(index).setTypeface(
                    FontManager.get(context, SemiBold)
                )
            }
            setNavigationOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            if (isInflatedAsDialog())
                navigationIcon = null
        }
    }

    /**
     * Builds the whole UI from view model state, so it must run after initViewModel. It returns
     * early when there is no view.
     */
    private fun setView() {
        val context = view?.context ?: return

        if(!isTablet()){
            setStatusAndNavBarColor(context)
        }

        setToolbar()

        // Which panel is built depends on the selected filter's type; for any other type, no panel
        // is added.
        when (val filterable = viewModel.filterable) {

            is DateGranularity -> setDateGranularityFilterView()

            is Pipeline -> setPipelinePicklistView(viewModel.filterableOptions as List<Pipeline>)
        }

        binding.divider.visible()

        dialog?.apply {
            // A transparent window lets the card's 6 dp rounded corners show through.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        binding.root.apply {
            radius = 6.dpInF
            setCardBackgroundColor(context.getAttributeColor(R.attr.componentCardBackgroundColor))
        }

        binding.filterApplyBtn.apply {
            typeface = FontManager.get(context, SemiBold)
            setOnClickListener { updateFilter() }
        }

        binding.filterCancelBtn.apply {
            typeface = FontManager.get(context, SemiBold)
            setOnClickListener {
                // Tablets close by dismissing the dialog; other devices leave through back
                // navigation, as in updateFilter.
                if (isInflatedAsDialog()) dismiss()
                else
                    activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        (parentFragmentManager.findFragmentByTag("ForecastDatePickerFragment") as MaterialDatePicker<Pair<Long, Long>>?)?.apply {
            // After recreation, a picker left open is still in the fragment manager, but the
            // listener from constructDateRangePicker was added by the old instance. This adds a
            // listener on the current instance that logs a chart filter change event and applies
            // the same offset conversion.
            addOnPositiveButtonClickListener {
                // Chart types other than these two are reported as a non-fatal exception and
                // logged under the name UNHANDLED.
                val chartTypeName = when (viewModel.chartType) {
                    ForecastChartType.PERFORMANCE_TREND -> "PerformanceTrend"
                    ForecastChartType.OPEN_DEALS_BY_STAGE -> "OpenDealsByStage"
                    else -> "UNHANDLED".apply {
                        logger.recordNonFatalException(
                            Exception(
                                "UNHANDLED_FORECAST_TYPE"
                            )
                        )
                    }
                }

                val paramsMap = hashMapOf<String, Any>("Chart" to chartTypeName)

                logger.onEvent(ZCRMAnalyticsScreenEvents.Forecast.OnChartFilterChange(paramsMap))

                val startDate = it.first
                val endDate = it.second
                viewModel.selectRange(
                    start = Date(startDate - TimeZone.getDefault().getOffset(startDate)).resetTime(),
                    end = Date(endDate - TimeZone.getDefault().getOffset(endDate)).lastSecond()
                )
            }
        }
    }

    /**
     * Without a pending change there is nothing to publish and the screen stays open;
     * invalidateApplyButtonState keeps Apply disabled in that case.
     */
    private fun updateFilter() {
        val updatedFilter = viewModel.updatedFilter ?: return
        filterViewModel.updateFilter(updatedFilter)

        if (isInflatedAsDialog()) dismiss()
        else
            activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Syncs the granularity panel to an emitted filter. RadioGroup.check notifies its listener
     * only when the checked id changes, so re-emitting the current granularity does not loop back
     * into updateFilter.
     */
    private fun updateGranularity(granularity: DateGranularity) {
        val dateGranularityFilterBinding = this.dateGranularityFilterBinding

        invalidateApplyButtonState()

        // Re-evaluated on every emission as well as in setDateGranularityFilterView.
        if (viewModel.forecast.isMonthlyForecast()) {
            dateGranularityFilterBinding.monthly.gone()
        } else {
            dateGranularityFilterBinding.monthly.visible()
        }

        when (granularity) {
            is DateGranularity.Day -> {
                // Only Day shows the range fields, and only when ranges are supported.
                if (viewModel.isDateRangeAvailable) {
                    dateGranularityFilterBinding.datePickerParent.visible()
                } else {
                    dateGranularityFilterBinding.datePickerParent.gone()
                }
                dateGranularityFilterBinding.durationRadioGroup.check(R.id.daily)
            }

            is DateGranularity.Week -> {
                dateGranularityFilterBinding.durationRadioGroup.check(R.id.weekly)
            }

            is DateGranularity.Month -> {
                dateGranularityFilterBinding.durationRadioGroup.check(R.id.monthly)
            }
        }
    }

    private fun invalidateApplyButtonState() {
        val updatedFilter = viewModel.updatedFilter
        // Apply is enabled only while the view model reports a pending updated filter.
        binding.filterApplyBtn.isEnabled = updatedFilter != null
    }

    /**
     * Returns false when the fragment is not attached to a context.
     */
    private fun isTablet() = context?.let { DeviceOrientation.isTablet(it) } ?: false

    /**
     * Dialog presentation is tied only to tablet detection.
     */
    private fun isInflatedAsDialog() = isTablet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state means this is a recreation, so SCREEN_IN was already reported. If the SDK
        // is not initialised, the fragment removes itself instead.
        if (savedInstanceState == null) {
            if (ZCRMForecastSDK.isInitialized())
                ZCRMForecastSDK.getInstance().configs.onScreenChange(screen, ScreenEvent.SCREEN_IN)
            else
                (this@ForecastChartFilterFragment).removeSelf()
        }
    }

    /**
     * initViewModel runs only on a fresh start, then the views are built from view model state,
     * and the observers are attached last because they update those views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) initViewModel()
        setView()
        attachStateObservers()
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so Cancel and Apply are the only
     * ways to close it. When shown, it takes half the screen width and 40% of the height in
     * portrait or 70% otherwise; for example, a 1600 by 2560 portrait screen gives 800 by 1024.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            setOnShowListener {
               val width = (resources.displayMetrics.widthPixels * 0.5).toInt()
               val height = (resources.displayMetrics.heightPixels * if(DeviceOrientation.isPortrait(context)) 0.4 else 0.7).toInt()
               window?.setLayout(width, height)
            }
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with the themed inflater so the theme attributes read in setView resolve, and
        // sized to fill its container.
        _binding = ForecastChartFilterLayoutBinding.inflate(inflater.getAsThemedInflater())
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return binding.root
    }

    /**
     * Reports SCREEN_OUT only when the activity is not recreating for a configuration change,
     * matching the SCREEN_IN check in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity?.isChangingConfigurations != true) {
            if (ZCRMForecastSDK.isInitialized())
                ZCRMForecastSDK.getInstance().configs.onScreenChange(screen, ScreenEvent.SCREEN_OUT)
            else
                removeSelf()
        }

        _binding = null
        _dateGranularityFilterBinding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is gone, so the main binding is cleared; the view-scoped collectors stop with
        // viewLifecycleOwner.
        _binding = null
    }
}
