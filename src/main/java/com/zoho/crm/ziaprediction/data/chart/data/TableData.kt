/*
 * Table chart payload made of headers and sections, with optional per-section popup labels and
 * ids, and drawables looked up by id.
 */
package com.zoho.crm.ziaprediction.data.chart.data

import android.graphics.drawable.Drawable

import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader

class TableData(
    val headers: List<TableHeader>,
    val sections: List<TableCell.Section>
) : PredictionChartData {
    var valueVsPopupLabel: HashMap<TableCell.Section, String>? = null
    var sectionVsId: HashMap<TableCell.Section, Long>? = null
    /**
     * Unlike the two section maps, this starts empty rather than null.
     */
    var idVsDrawable: HashMap<Long, Drawable> = hashMapOf()
}
