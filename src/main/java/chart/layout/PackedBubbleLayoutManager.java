/*
 * Connects a packed-bubble renderer to a script-based layout engine. requestLayout loads the
 * layout page and, through layoutTask, computes a pack layout once loading finishes. layoutIfReady
 * repeats the work only after the bridge reports that it is loaded. Results come back through the
 * renderer's callback, which finishes the render.
 */
package chart.layout;

import chart.view.PlotChartView;

public class PackedBubbleLayoutManager {
    private final AbstractPackedBubbleRenderer renderer;
    private final LayoutEngine bridge;
    private final Runnable layoutTask;

    public PackedBubbleLayoutManager(PlotChartView chart) {
        this.bridge = new WebViewBridge(chart);
        this.renderer = new PackedBubbleDataRenderer(chart);
        this.layoutTask = new Runnable() {
            @Override
            public void run() {
                runLayout(true);
            }
        };
    }

    // Either asks the script to compute the pack layout or renders the current result directly.
    private void runLayout(boolean withPackLayout) {
        if (withPackLayout) {
            // The script gets the JSON tree plus the viewport's content width and height, which
            // bound the pack.
            Object[] args = {renderer.buildData(), renderer.chart.getViewPortHandler().getContentWidth(), renderer.chart.getViewPortHandler().getContentHeight()};
            bridge.evaluate("doPackLayout", args, renderer.getCallback());
        } else {
            renderer.finishRender();
        }
    }

    public void load() {
        bridge.clearHistory();
    }

    public void requestLayout() {
        bridge.load(renderer.getUrls(), layoutTask);
    }

    /**
     * Does nothing until the page is loaded. Passing false re-applies the existing pendingData
     * without calling the script.
     */
    public void layoutIfReady(boolean withPackLayout) {
        if (bridge.isLoaded()) {
            runLayout(withPackLayout);
        }
    }

    public void setCallback(Runnable invalidateTask) {
        this.renderer.invalidateTask = invalidateTask;

    }
}
