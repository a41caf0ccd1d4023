package app.chart.highlight;

import com.zoho.charts.model.data.DataEntry2;

/** Finds what was touched: the highlight nearest a point and the entry a highlight stands for. */
public interface Highlighter {
    Highlight getHighlight(float x, float y);

    DataEntry2 getEntryForHighlight(Highlight highlight);
}
