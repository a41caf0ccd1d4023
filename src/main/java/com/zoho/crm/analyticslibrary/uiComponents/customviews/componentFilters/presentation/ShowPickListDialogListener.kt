/*
 * On click, opens the pick-list dialog for one filter field. It passes the sheet's text field and
 * the pick-list values already selected in the view model, so the dialog starts from the current
 * selection.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import android.view.View
import android.widget.AutoCompleteTextView
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

private class ShowPickListDialogListener(
    private val viewModelRef: WeakReference<ComponentFiltersViewModel>,
    private val sheet: ComponentFiltersBottomSheet,
    private val textField: Ref.ObjectRef<AutoCompleteTextView>,
    private val filterField: Field
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Nothing happens once the view model has been released. The text field is read from the
        // ref only when the click happens.
        viewModelRef.get()?.run {
            sheet.showPickListDialog(
                textField.element!!, filterField, getSelectedPickLists(filterField)
            )
        }
    }
}
