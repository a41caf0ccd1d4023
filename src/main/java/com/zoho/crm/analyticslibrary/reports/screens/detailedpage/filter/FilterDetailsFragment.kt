/*
 * Shows one editable filter row per table entry in the shared ReportDetailedViewModel, stacked
 * inside binding.layout. onCreateView builds rows from entries that already have a
 * selectedBasedOn, or one row on the first entry when none has. Each row is bound to its
 * FilterData, so every pick in the row is written straight into that entry. notifyOtherFilters
 * keeps the table drop-downs apart: each row lists its own table followed by tables no row has
 * picked. onResume pushes saved entry values, including formatted calendar dates, back into the
 * rows, and validateData checks every row.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.filter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.databinding.FilterLayoutBinding
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.FilterData
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.ReportDetailedViewModel
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

internal class FilterDetailsFragment : Fragment() {

    /**
     * Inflated through the themed inflater in onCreateView; its layout container holds the rows in
     * the same order as filterLayouts.
     */
    lateinit var binding: FilterLayoutBinding
    /**
     * Taken from the grandparent fragment's store, so the rows edit the same FilterData objects
     * other users of that owner see; it is only assigned when a context and that grandparent
     * exist, and onResume reads it.
     */
    private lateinit var viewModel: ReportDetailedViewModel
    /**
     * Rows in display order; the last row carries the border and add button, and onResume pairs
     * rows by index with entries that have a selectedBasedOn.
     */
    var filterLayouts = mutableListOf<FilterOptionsLayout>()

    companion object {
        const val TAG = "FilterDetailsFragment"
        const val DETAILS_BACK_STACK = "FilterDetailsBackStack"
        const val CALENDAR_BACK_STACK = "FilterCalendarBackStack"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Wraps the activity in the theme ThemeManager returns for this context; the inflater is
        // then cloned with it so the row views take that theme instead of the host's.
        val themeContext = activity.let { fragmentActivity ->
            requireContext().let { context ->
                ContextThemeWrapper(fragmentActivity, ThemeManager.getThemeRes(context))
            }
        }
        binding = FilterLayoutBinding.inflate(inflater.cloneInContext(themeContext), null, false)
        context?.let { context ->
            parentFragment?.requireParentFragment()?.let {
                viewModel = ViewModelProvider(it)[ReportDetailedViewModel::class.java]
                createAndAttachUI(context)
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Entries with a selectedBasedOn are the ones that have rows; if their count differs from
        // the row count (say 3 entries, 2 rows), nothing is refreshed, since pairing by index
        // would put values into the wrong row.
        val filterData = viewModel.filterData.filter { !it.selectedBasedOn.isNullOrEmpty()}
        if (filterData.size == filterLayouts.size) {
            filterLayouts.forEachIndexed { index, view ->
                val filter = filterData[index]
                filter.selectedBasedOn?.let { basedOn ->
                    view.selectedBasedOn = basedOn
                }
                filter.selectedTableName?.let { selectedTable ->
                    val newList = mutableListOf<String>()
                    newList.add(selectedTable)
                    newList.addAll(getNonSelectedNames())
                    view.reportsTableDataSet = newList
                    view.selectedTable = selectedTable
                    view.basedOnDataSet = filter.basedOn.map { it.displayName }
                    view.durationDataSet = FilterDuration.values().map { requireContext().getString(it.labelResId) }
                    view.operatorDataSet = OperatorType.values().map { it.symbol }
                }
                filter.selectedDuration?.let { view.selectedDuration = it }
                // Date fields can hold a non-Calendar value (the date-click callbacks store the
                // string "-1"), so only Calendar values are formatted, using the SDK's date
                // pattern with the device locale and time zone; end and single dates follow the
                // same rule.
                if (filter.selectedStartValue != null && filter.selectedStartValue is Calendar) {
                    view.selectedStartDate = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat().let {
                        SimpleDateFormat(it, Locale.getDefault()).apply {
                            timeZone = TimeZone.getDefault()
                        }.format((filter.selectedStartValue as Calendar).time)
                    }
                }
                if (filter.selectedEndValue != null && filter.selectedEndValue is Calendar) {
                    view.selectedEndDate = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat().let {
                        SimpleDateFormat(it, Locale.getDefault()).apply {
                            timeZone = TimeZone.getDefault()
                        }.format((filter.selectedEndValue as Calendar).time)
                    }
                }
                if (filter.selectedSingleDate != null && filter.selectedSingleDate is Calendar) {
                    view.selectedSingleDate = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat().let {
                        SimpleDateFormat(it, Locale.getDefault()).apply {
                            timeZone = TimeZone.getDefault()
                        }.format((filter.selectedSingleDate as Calendar).time)
                    }
                }
            }
        }
    }

    private fun createAndAttachUI(context: Context) {
        val filters = viewModel.filterData.filter { !it.selectedBasedOn.isNullOrEmpty()}
        // The fragment instance can outlive its view, so rows from an earlier view are dropped
        // before rebuilding.
        filterLayouts.clear()
        // The last in-use entry gets the add button and the method returns there, so the fallback
        // below only runs when no entry has a selectedBasedOn, giving one row on the first entry.
        filters.forEachIndexed { index, filterData ->
            addFilter(context, filterData)
            if (filters.size - 1 == index) {
                filterLayouts.last().showAddButton = true
                return
            }
            filterLayouts.last().showAddButton = false
        }
        if (viewModel.filterData.isNotEmpty())
            addFilter(context, viewModel.filterData.first())
    }

    private fun addFilter(context: Context, filterData: FilterData) {
        val view = FilterOptionsLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The table drop-down is shown only when there is more than one entry to choose from.
            showReportDropDown = viewModel.filterData.size > 1
            // A new view's selectedTable is added only when non-empty; the rest are tables no
            // existing row has picked.
            reportsTableDataSet = mutableListOf<String>().apply {
                if (selectedTable.isNotEmpty())
                    add(selectedTable)
                addAll(getNonSelectedNames())
            }

            basedOnDataSet = filterData.basedOn.map { it.displayName }
            // filterLayouts does not yet include this row, so with 3 entries and 1 existing row, 3
            // > 1 shows both; notifyOtherFilters recomputes them for the last row after the add.
            showBorderLayout = viewModel.filterData.size > filterLayouts.size
            showAddButton = viewModel.filterData.size > filterLayouts.size
        }
        // Saved entry values win; otherwise the first option is used, so a new row starts on the
        // first free table and first basedOn field.
        view.selectedTable = filterData.selectedTableName ?: view.reportsTableDataSet.first()
        view.selectedBasedOn = filterData.selectedBasedOn ?: view.basedOnDataSet.first()
        view.selectedDuration = filterData.selectedDuration ?: FilterDuration.values().first()
        view.selectedOperator = filterData.selectedOperator ?: OperatorType.values().first()
        view.selectedOperand = filterData.selectedOperand ?: 0

        // Writes the defaults back, giving the entry a selectedBasedOn so it counts as in use for
        // createAndAttachUI, onResume and onAddClicked.
        bindEntry(context, filterData, view)
        filterLayouts.add(view)
        binding.layout.addView(view)
        // Runs after the add so the new row's table drops out of the other rows' lists and close
        // buttons appear once there are two rows.
        notifyOtherFilters()
    }

    /** Writes what [view] shows into [filterData] and ties the view's callbacks to that entry. */
    private fun bindEntry(context: Context, filterData: FilterData, view: FilterOptionsLayout) {
        filterData.selectedTableName = view.selectedTable
        filterData.selectedBasedOn = view.selectedBasedOn
        filterData.selectedDuration = view.selectedDuration
        filterData.selectedOperator = view.selectedOperator
        filterData.selectedOperand = view.selectedOperand
        setFilterCallbacks(context, filterData, view)
    }

    /** Empties every selection of this entry, as when its layout is closed. */
    private fun FilterData.clearSelection() {
        selectedBasedOn = null
        selectedDuration = null
        selectedTableName = null
        selectedOperator = null
        selectedOperand = null
        selectedStartValue = null
        selectedEndValue = null
    }

    private fun setFilterCallbacks(context: Context, filterData: FilterData, filterView: FilterOptionsLayout) {
        // Clearing the entry frees it: onAddClicked can pick it again, and because
        // getNonSelectedNames reads rows rather than entries, the other rows regain this table
        // through notifyOtherFilters.
        filterView.onCloseClicked = {
            filterLayouts.remove(filterView)
            binding.layout.removeView(filterView)
            notifyOtherFilters()
            filterData.clearSelection()
        }
        filterView.onTableSelected = { value, position ->
            filterData.selectedTableName = value
            filterLayouts.forEachIndexed { _, repView ->
                if (filterView == repView)
                    Unit
                else {
                    // Each other row loses the picked table from its list and gets this row's
                    // selectedTable added back.
                    val reportData = ArrayList(repView.reportsTableDataSet)
                    reportData.remove(value)
                    reportData.add(filterView.selectedTable)
                    repView.reportsTableDataSet = reportData
                }
            }
            // getCriteria reads each entry's own basedOn and tableId, so the layout moves to the
            // picked table's entry with that table's fields; the entry it leaves is cleared.
            viewModel.filterData.firstOrNull { it.tableName == value }?.takeIf { it !== filterData }?.let { table ->
                filterData.clearSelection()
                filterView.selectedTable = value
                filterView.setBasedOnDataSet(table.basedOn.map { it.displayName })
                filterView.selectedBasedOn = filterView.basedOnDataSet.firstOrNull() ?: ""
                // bindEntry re-assigns every callback on this view, so later picks, date clicks
                // and close act on the new entry rather than the cleared one.
                bindEntry(context, table, filterView)
            }
        }
        filterView.onBasedOnSelected = { selectedBasedOn ->
            filterData.selectedBasedOn = selectedBasedOn
        }
        filterView.onFilterDurationSelected = { selectedFilterDuration ->
            filterData.selectedDuration = selectedFilterDuration
        }

        filterView.onOperatorTypeChange = { selectedOperator ->
            filterData.selectedOperator = selectedOperator
        }

        filterView.onOperandChanged = { operand ->
            filterData.selectedOperand = operand
        }

        // Takes the first entry with no selectedBasedOn, meaning no row holds it, and moves the
        // add button from this row to the new last row.
        filterView.onAddClicked = {
            addFilter(context, viewModel.filterData.first { it.selectedBasedOn.isNullOrEmpty() })
            filterView.showAddButton = false
        }

        // Storing a String marks which date is being picked while keeping it out of onResume's
        // Calendar-only formatting; the calendar opens only when the parent is a
        // FilterDialogFragment.
        filterView.onStartDateClicked = {
            filterData.selectedStartValue = "-1"
            (parentFragment as? FilterDialogFragment)?.showCalendar()
        }

        filterView.onEndDateClicked = {
            filterData.selectedEndValue = "-1"
            (parentFragment as? FilterDialogFragment)?.showCalendar()
        }

        filterView.onSingleDateClicked = {
            filterData.selectedSingleDate = "-1"
            (parentFragment as? FilterDialogFragment)?.showCalendar()
        }
    }

    /**
     * True only if every row validates, stopping at the first failing row; with no rows it returns
     * true.
     */
    fun validateData(): Boolean {
        filterLayouts.forEach {
            if (!it.validateData())
                return false
        }
        return true
    }

    private fun notifyOtherFilters() {
        // Rebuilds each row's table list from the current selections; close buttons show only when
        // there is more than one row, so the last remaining row has none.
        filterLayouts.forEachIndexed { index, view ->
            val newList = mutableListOf<String>()
            if (view.selectedTable.isNotEmpty()) {
                newList.add(view.selectedTable)
            }
            newList.addAll(getNonSelectedNames())
            view.reportsTableDataSet = newList
            view.showCloseButton = filterLayouts.size > 1
        }
        // Only the last row gets the border and add button, shown while entries outnumber rows: 3
        // entries and 2 rows show them, 2 and 2 hide them.
        filterLayouts.last().showBorderLayout = viewModel.filterData.size > filterLayouts.size
        filterLayouts.last().showAddButton = viewModel.filterData.size > filterLayouts.size
    }

    /**
     * Returns entry table names, in entry order, minus any name selected in some row; a name
     * repeated across entries stays repeated in the result.
     */
    private fun getNonSelectedNames(): List<String> {
        val filterNames = getTableNames()
        return filterNames.filter { name ->
            val alFilterNames = filterLayouts.map {
                it.selectedTable
            }
            !alFilterNames.contains(name)
        }
    }

    private fun getTableNames(): List<String> {
        return viewModel.filterData.map { it.tableName }
    }
}
