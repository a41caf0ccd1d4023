/*
 * Holds one section's title and value, plus optional data-cell title, value, row and id pair. Only
 * sectionRow has a non-null default of 0.
 */
package com.zoho.crm.charts.zcrmvtable.view

import androidx.annotation.Keep

@Keep
public class ZCRMVCellData(
    internal val sectionTitle: ZCRMVTableTitle,
    internal val sectionValue: String
) {

    internal var sectionRow: Int = 0

    internal var dataTitle: ZCRMVTableTitle? = null

    internal var dataValue: String? = null

    internal var dataRow: Int? = null
    internal var ids: Pair<String?, String?>? = null

}
