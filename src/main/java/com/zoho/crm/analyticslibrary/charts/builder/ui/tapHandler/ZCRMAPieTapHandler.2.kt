package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ShapeList

/**
 * Dims every arc whose entry is not in selectedEntries to alpha 50. Arcs in the list, and shapes
 * that are not ArcShape, keep their current alpha.
 */
internal fun highlightArcSelectedShapes(series: ShapeList, selectedEntries: List<DataEntry2>) {
    for (shape in series.shapes) {
        with(shape as? ArcShape) {
            if ((this?.data in selectedEntries).not()) {
                this?.setAlpha(50)
                this?.strokeAlpha = 50
            }
        }
    }
}

internal fun highlightArcSelectedShapes(series: ShapeList, selectedEntries: List<DataEntry2>, previousSelectedEntries: List<DataEntry2>) {
    for (shape in series.shapes) {
        with(shape as? ArcShape) {
            // The dim pass runs before the restore pass, so an entry in both lists ends at 255.
            // Arcs in neither list keep their alpha.
            if (this?.data in previousSelectedEntries) {
                this?.setAlpha(50)
                this?.strokeAlpha = 50
            }

            if (this?.data in selectedEntries) {
                this?.setAlpha(255)
                this?.strokeAlpha = 255
            }
        }
    }
}
