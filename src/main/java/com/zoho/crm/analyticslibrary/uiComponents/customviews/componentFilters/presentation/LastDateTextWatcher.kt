/*
 * Watches a numeric text field and sends each value that parses as a whole number to the view
 * model. The view model gets it as the count for a "last N" date filter, along with the type
 * carried by the FilterDateType.Last instance. Only onTextChanged does any work.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import android.text.Editable
import android.text.TextWatcher
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.FilterDateType
import java.lang.ref.WeakReference

private class LastDateTextWatcher(
    private val viewModelRef: WeakReference<ComponentFiltersViewModel>,
    private val filter: Field,
    private val dataType: FilterDateType.Last
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //NA
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Text that is not a whole number, such as "7a", returns early, so the view model keeps
        // its earlier count. "12" is sent as 12.
        val lastCount = s.toString().toIntOrNull() ?: return
        viewModelRef.get()?.selectLastDate(filter, lastCount, dataType.type)
    }

    override fun afterTextChanged(s: Editable?) {
        //NA
    }
}
