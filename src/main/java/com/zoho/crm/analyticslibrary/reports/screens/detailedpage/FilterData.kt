/*
 * Holds one filterable table, its filterable fields, and the user's current filter choices.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.filter.FilterDuration
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.filter.OperatorType
import com.zoho.crm.sdk.android.crud.ZCRMField

data class FilterData(
    val tableName: String,
    val tableId: Long,
    val basedOn: List<ZCRMField>
) {
    /**
     * The selections start null and sit outside the constructor, so data-class equality, hashing
     * and copy ignore them.
     */
    var selectedOperator: OperatorType? = null
    var selectedOperand: Int? = null
    var selectedDuration: FilterDuration? = null
    var selectedStartValue: Any? = null
    var selectedEndValue: Any? = null
    var selectedSingleDate: Any? = null
    var selectedBasedOn: String? = null
    var selectedTableName: String? = null
}
