/*
 * Sets the opacity of bubble chart shapes from a list of selected entries. Arcs whose entry is in
 * the list get full opacity (255), and all others get 50. An arc with sub shapes is made fully
 * transparent instead, and each of its text sub shapes gets 255 or 50 by its own entry.
 */
@file:JvmName("ZCRMVBubbleTapHandlerKt")

package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.shape.TextShape

fun highlightBubbleSelectedShapes(series: ShapeList, entries: List<DataEntry2>) {
    series.shapes.forEach { shape ->
        if (shape is ArcShape) {
            val entry = shape.data as? DataEntry2

            // Uses list equality; an arc without DataEntry2 data gives null, which never matches,
            // so it is faded.
            if (entry in entries) {
                shape.setStrokeAlpha(255)
                shape.alpha = 255
            } else {
                shape.setStrokeAlpha(50)
                shape.alpha = 50
            }

            // Overrides the 255/50 set just above, so only the text labels of such arcs stay
            // visible.
            if (shape.subShapes != null) {
                shape.setStrokeAlpha(0)
                shape.alpha = 0

                shape.subShapes?.forEach { subShape ->
                    if (subShape is TextShape) {
                        val txtEntry = subShape.data as? DataEntry2

                        if (txtEntry in entries) {
                            subShape.setStrokeAlpha(255)
                            subShape.alpha = 255
                        } else {
                            subShape.setStrokeAlpha(50)
                            subShape.alpha = 50
                        }
                    }
                }
            }

        }
    }
}
