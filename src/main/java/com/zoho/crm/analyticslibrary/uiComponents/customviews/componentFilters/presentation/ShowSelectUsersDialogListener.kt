/*
 * On click, opens the user selection dialog for one filter field. It reads the field's current
 * filter value from the view model and turns it into record info using the sheet's context. The
 * dialog then gets the text field and those users.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import android.view.View
import android.widget.AutoCompleteTextView
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.mapToRecordInfo
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

private class ShowSelectUsersDialogListener(
    private val viewModelRef: WeakReference<ComponentFiltersViewModel>,
    private val filterField: Field,
    private val sheet: ComponentFiltersBottomSheet,
    private val textField: Ref.ObjectRef<AutoCompleteTextView>
) : (View) -> Unit {
    override fun invoke(view: View) {
        viewModelRef.get()?.also {
            // When no value has been selected yet, an empty Lookup stands in, so the dialog opens
            // with no users. Any stored value is treated as a Lookup.
            val selectedUsersLookup =
                (it.getSelectedFilterData(filterField)
                    ?: CRMAnalyticsQuery.Criteria.Value.Lookup(ArrayList())) as CRMAnalyticsQuery.Criteria.Value.Lookup
            // The context comes from the sheet's binding root, so the sheet's view must still be
            // bound when the click happens.
            val selectedUsers = selectedUsersLookup.mapToRecordInfo(sheet._binding.root.context)
            sheet.showSelectUsersDialog(textField.element!!, filterField, selectedUsers)
        }
    }
}
