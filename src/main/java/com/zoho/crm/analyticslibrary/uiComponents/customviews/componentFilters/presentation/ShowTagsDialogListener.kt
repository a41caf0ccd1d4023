/*
 * On click, opens the tags dialog for one filter field. It passes the sheet's text field and the
 * tags already selected in the view model, so the dialog starts from the current selection.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import android.view.View
import android.widget.AutoCompleteTextView
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

private class ShowTagsDialogListener(
    private val viewModelRef: WeakReference<ComponentFiltersViewModel>,
    private val sheet: ComponentFiltersBottomSheet,
    private val textField: Ref.ObjectRef<AutoCompleteTextView>,
    private val filterField: Field
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Nothing happens once the view model has been released.
        viewModelRef.get()?.run {
            sheet.showTagsDialog(textField.element!!, filterField, getSelectedTags(filterField))
        }
    }
}
