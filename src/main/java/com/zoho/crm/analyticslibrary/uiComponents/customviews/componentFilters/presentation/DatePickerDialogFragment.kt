/*
 * Shows a themed platform date picker preset to the initial date. It hands the chosen day to the
 * callback as a fresh Calendar and keeps the selectable range strictly inside the optional bounds.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle

import com.zoho.crm.analyticslibrary.R

import androidx.fragment.app.DialogFragment

import java.util.Calendar

internal class DatePickerDialogFragment(
    private val initialDate: Calendar,
    private val minDate: Calendar?,
    private val maxDate: Calendar?,
    private val onDateSet: (Calendar) -> Unit
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val year = initialDate.get(Calendar.YEAR)
        val month = initialDate.get(Calendar.MONTH)
        val day = initialDate.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(
            requireContext(), R.style.AnalyticsTheme_DateTimePicker,
            { _, year, month, day ->
                val cal = Calendar.getInstance()
                // The month is zero-based, as the picker delivers it; the time-of-day fields keep
                // the current time from getInstance, and only the date is replaced.
                cal.set(year, month, day)
                onDateSet.invoke(cal)
            }, year, month, day
        )

        // The given bounds are exclusive, so the selectable range is narrowed by one day on each side
        if (maxDate != null) {
            val cal = Calendar.getInstance()
            // Copying into a new Calendar leaves the caller's bound unchanged by the shift; for
            // example, a max of 15 March makes 14 March the last selectable day.
            cal.timeInMillis = maxDate.timeInMillis
            cal.add(Calendar.DAY_OF_YEAR, -1)
            dialog.datePicker.maxDate = cal.timeInMillis
        }

        if (minDate != null) {
            val cal = Calendar.getInstance()
            cal.timeInMillis = minDate.timeInMillis
            // For example, a minimum of 1 March makes 2 March the first selectable day.
            cal.add(Calendar.DAY_OF_YEAR, 1)
            dialog.datePicker.minDate = cal.timeInMillis
        }

        return dialog
    }
}
