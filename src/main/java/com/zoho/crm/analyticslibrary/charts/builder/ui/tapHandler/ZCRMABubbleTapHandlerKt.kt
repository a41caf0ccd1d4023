/*
 * Alpha helpers for bubble charts. fadeAllShapes dims every ArcShape, and
 * highlightBubbleSelectedShapes raises alpha back on the shapes that match selected entries, so
 * they must be called in that order. Arcs that carry sub-shapes are hidden entirely, and their
 * TextShape labels are dimmed or highlighted instead.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.shape.TextShape
import com.zoho.crm.charts.commons.second

fun fadeAllShapes(series: ShapeList) {
    series.shapes.forEach { shape ->
        (shape as? ArcShape)?.let {
            it.alpha = 50
            it.strokeAlpha = 50
            if(it.subShapes != null) {
                // An arc with sub-shapes ends at alpha 0, overriding the 50 set just above, while
                // its text sub-shapes stay at 50.
                it.alpha = 0
                it.strokeAlpha = 0
                it.subShapes?.forEach { subShapes ->
                    (subShapes as? TextShape)?.let {subshape ->
                        subshape.alpha = 50
                        subshape.strokeAlpha = 50
                    }
                }
            }
        }
    }
}

fun highlightBubbleSelectedShapes(series: ShapeList, entries:List<DataEntry2>){
    series.shapes.forEach { shape ->
        (shape as? ArcShape)?.let {
            val entry = it.data as? DataEntry2
            entries.forEach {selectedEntry ->
                if (entry != null && entry.objectData.size == 3 && entry.objectData.first() == selectedEntry.objectData.first() && entry.objectData.second() == selectedEntry.objectData.second() && entry.x == selectedEntry.x && entry.y == selectedEntry.y) {
                    it.strokeAlpha = 255
                    it.alpha = 255
                }
            }
            if(it.subShapes != null) {
                // Runs after the match loop, so an arc with sub-shapes ends invisible even when it
                // matched.
                it.strokeAlpha = 0
                it.alpha = 0
                it.subShapes?.forEach { subShapes ->
                    (subShapes as? TextShape)?.let {sub ->
                        val data = sub.data as? DataEntry2
                        entries.forEach {selectedEntry ->
                            if (data != null && selectedEntry.objectData.second() == sub.text && data.x == selectedEntry.x && data.y == selectedEntry.y){
                                sub.strokeAlpha = 255
                                sub.alpha = 255
                            }
                        }
                    }
                }
            }

        }
    }
}
