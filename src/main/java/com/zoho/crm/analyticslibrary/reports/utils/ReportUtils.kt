/*
 * Shared helpers for report tables: callbacks a folder toolbar exposes, folder-or-filter grouping,
 * and cell helpers for blank and clickable cells.
 */
package com.zoho.crm.analyticslibrary.reports.utils

import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldInfo
import com.zoho.crm.charts.tableview.data.TableCell

internal object ReportUtils {

    interface FolderToolbarEventListener {

        var onFolderTypeChangeListener: ((com.zoho.crm.analyticslibrary.reports.eventHandler.ReportFolderType) -> Unit)?

        var queryChangeListener: ((String) -> Unit)?

        var onSearchFocusChangeListener: ((Boolean) -> Unit)?

        var onClearClickListener: (() -> Unit)?
    }

    enum class ReportGroupType {
        FOLDER,
        FILTER
    }

    fun createEmptyCellData(): TableCell.CellData {
        return TableCell.CellData("", "").apply {
            isClickable = false
        }
    }

    /**
     * True only for a non-empty label other than the "-" placeholder whose field info says it is
     * clickable; for example, "12" with null field info gives false.
     */
    fun isCellClickable(label: String, fieldInfo: ReportFieldInfo?): Boolean {
        return label.isNotEmpty() && label != "-" && (fieldInfo?.isClickable == true)
    }
}
