package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.shape.TextShape

/**
 * Highlights the selected word shapes by dimming the word shapes of the series whose data is not in [selectedEntries].
 */
internal fun highlightSelectedWordShapes(
    series: ShapeList,
    selectedEntries: List<DataEntry2?>
) {
    // Shapes that are not TextShape are skipped and keep their alpha.
    series.shapeList.forEach { wordShape ->
        val textShape = wordShape as? TextShape ?: return@forEach
        // True when the word's data matches no selected entry, so with an empty selection every
        // word is dimmed.
        val shouldHighlight = selectedEntries.none { it == textShape.data }
        if (shouldHighlight) {
            textShape.alpha = 50
            textShape.strokeAlpha = 50
        }
    }
}
