/*
 * Holds table headers and row sections, paging info, maps from sections to ids and popup labels,
 * and drawables keyed by id; appendSections adds more rows to the end.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

import android.graphics.drawable.Drawable
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics
import java.util.HashMap

class TableData(
    val headers: List<TableHeader>,
    var sections: List<TableCell.Section>
) : BTAChartData {
    var pagingInfo: ZCRMBTAFollowerAnalytics.PaginationInfo? = null
    var sectionVsId: HashMap<TableCell.Section, Long>? = null

    var valueVsPopupLabel: HashMap<TableCell.Section, String>? = null
    var nextPage: Int = 2

    var idVsDrawable: HashMap<Long, Drawable> = hashMapOf()
    fun appendSections(
        sections: List<TableCell.Section>,
        sectionVsId: HashMap<TableCell.Section, Long>
    ) {
        // Copies into a fresh list so the sections reference is replaced, not modified; old
        // sections stay first.
        val list = arrayListOf<TableCell.Section>()
        list.addAll(this.sections)
        list.addAll(sections)
        this.sections = list
        this.sectionVsId?.putAll(sectionVsId)
    }
}
