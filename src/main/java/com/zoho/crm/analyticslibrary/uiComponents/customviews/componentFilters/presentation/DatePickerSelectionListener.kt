/*
 * Handles a date picked in a calendar picker for a date filter by storing it in the filter view
 * model and showing it in the text field. A specific date replaces the filter's date, while a
 * range date fills one end, chosen by index. Other date types update only the text field.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import android.widget.AutoCompleteTextView
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.FilterDateType
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.getFormattedCalendarString
import java.lang.ref.WeakReference
import java.util.Calendar

private class DatePickerSelectionListener(
    private val viewModelRef: WeakReference<ComponentFiltersViewModel>,
    private val selectedFilter: FilterDateType,
    private val sheet: ComponentFiltersBottomSheet,
    private val filter: Field,
    private val index: Int,
    private val textField: AutoCompleteTextView
) : (Calendar) -> Unit {

    override fun invoke(selectedDateCalendar: Calendar) {
        // The weak reference only decides whether anything runs; once its view model is gone,
        // nothing is stored or shown. The updates themselves go through sheet.viewModel.
        viewModelRef.get()?.also {
            when (selectedFilter) {
                is FilterDateType.SpecificDate -> {
                    sheet.viewModel.selectSpecificDate(filter, selectedDateCalendar)
                }

                is FilterDateType.DateRange -> {
                    // Writing into the range's own value list at index, for example slot 0 or slot
                    // 1, keeps the FilterDateType instance in step with what the view model
                    // receives.
                    selectedFilter.value[index] = selectedDateCalendar
                    sheet.viewModel.selectRangeDate(filter, selectedDateCalendar, index)
                }

                else -> {}
            }
            // The text field shows the picked date for every date type, including types that store
            // nothing.
            textField.setText(selectedDateCalendar.getFormattedCalendarString(true, false))
        }
    }
}
