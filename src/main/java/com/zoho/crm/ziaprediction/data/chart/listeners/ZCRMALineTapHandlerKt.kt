/*
 * Fades every line path whose data set holds none of the selected entries and gives full opacity
 * back to paths that hold at least one, so the selected series stands out from the rest.
 */
package com.zoho.crm.ziaprediction.data.chart.listeners

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.ShapeList

fun highlightSelectedLineShapes(series: ShapeList, selectedEntries: List<DataEntry2>) {
    for (shape in series.shapes) {
        // A shape that is not a PathShape2, or whose data is not a DataSet2, matches nothing, and
        // both apply blocks then skip it because the path is null.
        val pathShape2 = shape as? PathShape2
        val dataSet = (pathShape2?.data as? DataSet2)
        var entryFound = false
        for (selectedEntry in selectedEntries) {
            if (dataSet?.containsEntry(selectedEntry) == true) {
                entryFound = true
                break
            }
        }
        // If there is no selected entry exists in current path, changes its alpha to 100
        if (entryFound) {
            pathShape2?.apply {
                // Setting 255 again matters because a path faded by an earlier selection would
                // otherwise stay faded.
                alpha = 255
                strokeAlpha = 255

            }
        } else {
            pathShape2?.apply {
                alpha = 100
                strokeAlpha = 100
            }
        }
    }
}
