/*
 * On click, moves focus to the text field held in a Ref.ObjectRef and asks the system input method
 * manager to show the soft keyboard for that field.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import kotlin.jvm.internal.Ref

private class RequestFocusListener(
    private val textField: Ref.ObjectRef<AutoCompleteTextView>,
    private val sheet: ComponentFiltersBottomSheet
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The field is read from the ref at click time, so it must be assigned before the first
        // click.
        textField.element!!.requestFocus()
        (sheet.context?.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager).showSoftInput(
            textField.element!!, InputMethodManager.SHOW_IMPLICIT
        )
    }
}
