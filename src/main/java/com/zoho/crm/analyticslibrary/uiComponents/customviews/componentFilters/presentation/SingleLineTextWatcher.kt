/*
 * Watches a single-line text field and sends its text to the view model as the value of one filter
 * field on every change.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import android.text.Editable
import android.text.TextWatcher
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import java.lang.ref.WeakReference

private class SingleLineTextWatcher(
    private val viewModelRef: WeakReference<ComponentFiltersViewModel>, private val filterField: Field
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //NA
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Each change sends the whole current text, not just the edited part, so the view model
        // always holds the field's full latest value.
        viewModelRef.get()?.selectSingleLine(filterField, s.toString())
    }

    override fun afterTextChanged(s: Editable?) {
        //NA
    }
}
