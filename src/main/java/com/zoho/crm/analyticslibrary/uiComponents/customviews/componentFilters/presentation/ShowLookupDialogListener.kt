/*
 * On click, opens the lookup dialog for one filter field. It passes the sheet's text field and the
 * records the view model already has selected for that field, so the dialog starts from the
 * current selection.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import android.view.View
import android.widget.AutoCompleteTextView
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

private class ShowLookupDialogListener(
    private val viewModelRef: WeakReference<ComponentFiltersViewModel>,
    private val sheet: ComponentFiltersBottomSheet,
    private val textField: Ref.ObjectRef<AutoCompleteTextView>,
    private val filterField: Field
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Nothing happens once the view model has been released. The text field is read from the
        // ref only when the click happens.
        viewModelRef.get()?.run {
            sheet.showLookupDialog(
                textField.element!!, filterField, getSelectedRecords(filterField)
            )
        }
    }
}
