package com.zoho.crm.charts.listeners

import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableTitle

/** A cell was selected: section title and value, section row, column title, cell value, data row. */
typealias DataLambda = (sectionTitle: ZCRMVTableTitle, sectionValue: String, sectionRow: Int,
                        dataTitle: ZCRMVTableTitle?, dataValue: String?, dataRow: Int?) -> Unit

/** [DataLambda] plus the cell's (section id, row id) pair. */
typealias DataSelectLambda = (sectionTitle: ZCRMVTableTitle, sectionValue: String, sectionRow: Int,
                              dataTitle: ZCRMVTableTitle?, dataValue: String?, dataRow: Int?,
                              ids: Pair<String?, String?>?) -> Unit

/** A header (column title) was tapped. */
typealias DataClickListener = (header: ZCRMVTableTitle) -> Unit

/** Selection cleared / more data wanted / tooltip closed. */
typealias DataUnSelectCallback = () -> Unit
