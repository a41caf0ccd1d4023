/*
 * Combines several ChartHighlighters for one chart. Each one runs its own lookup for the touch.
 * The result whose closestXValue lies nearest the touch's data x wins, and a primary highlighter,
 * when set, overrides that choice if it found the same closest x.
 */
package app.chart.highlight;

import chart.view.PlotChartView;

import java.util.ArrayList;

public class HighlighterGroup {

    /**
     * Registered highlighters, without duplicates, queried in the order they were added.
     */
    ArrayList highlighters = new ArrayList();
    boolean hasPrimary = false;
    ChartHighlighter primary = null;
    PlotChartView chart;


    public HighlighterGroup (PlotChartView chart) {
        this.chart = chart;
    }

    /**
     * A later primary replaces an earlier one; the primary is also added to the list when it is
     * not already there.
     */
    public void addHighlighter (ChartHighlighter highlighter, boolean isPrimary) {
        if (isPrimary) {
            hasPrimary = true;
            primary = highlighter;
        }
        if (!highlighters.contains(highlighter)) {
            highlighters.add(highlighter);
        }
    }


    public Highlight getHighlight(float x, float y) {
        double xVal = chart.getXTransformer().getValueForPixel(x);
        double closestXVal = Double.MAX_VALUE;
        double minDistance = Double.MAX_VALUE;
        double distance;
        Highlight result = null;
        Highlight primaryResult = null;
        for (ChartHighlighter highlighter: (ArrayList<ChartHighlighter>)highlighters) {
            Highlight highlight = highlighter.getHighlight(x, y);
            if (highlight != null) {
                if (highlighter == primary) {
                    primaryResult = highlight;
                }
                // closestXValue is read only after that highlighter's getHighlight has refreshed
                // it.
                distance = Math.abs(xVal - highlighter.closestXValue);
                // Strictly less, so on a tie the earlier registered highlighter keeps the result;
                // for a touch at x 3.2, closest values of 3 and 4 make the first one win.
                if (distance < minDistance) {
                    minDistance = distance;
                    closestXVal = highlighter.closestXValue;
                    result = highlight;
                }

            }
        }
        // the primary highlighter wins when it found the same closest x value
        if (hasPrimary && primary.closestXValue == closestXVal && primaryResult != null) {
            result = primaryResult;
        }
        return result;
    }


    /**
     * True only when more than one distinct highlighter is registered.
     */
    public boolean hasMultipleHighlighters() {
        return highlighters.size() > 1;
    }
}
