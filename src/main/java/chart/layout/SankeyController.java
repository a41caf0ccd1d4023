/*
 * Pairs a WebViewBridge layout engine with a SankeyDataManager shape builder. update either loads
 * the builder's URLs into the engine with a LayoutTask, or skips layout and rebuilds shapes from
 * the existing data. When the LayoutTask runs, it evaluates "doPackLayout" with the builder's
 * inputs and callback. The invalidator and node lookup go straight to the builder's fields.
 */
package chart.layout;

import java.util.ArrayList;

import chart.view.PlotChartView;

public class SankeyController {

    private final BaseSankeyBuilder shapeBuilder;
    private final LayoutEngine layoutEngine;

    public SankeyController(PlotChartView chartView) {
        this.layoutEngine = new WebViewBridge(chartView);
        this.shapeBuilder = new SankeyDataManager(chartView);
    }

    private void runPackLayout(boolean redraw) {
        Object layoutInput = this.shapeBuilder.getLayoutInput();
        ArrayList layoutItems = this.shapeBuilder.getLayoutItems();
        Object layoutOutput = this.shapeBuilder.getLayoutOutput();
        String functionName = "doPackLayout";
        this.layoutEngine.evaluate(functionName, new Object[]{layoutInput, layoutItems, layoutOutput}, this.shapeBuilder.createLayoutCallback(redraw));

    }

    private void scheduleLayout(boolean redraw) {
        this.layoutEngine.load(this.shapeBuilder.getUrls(), new LayoutTask(redraw));
    }

    public Runnable getInvalidator() {
        return this.shapeBuilder.invalidator;
    }

    public boolean hasNode(String name) {
        return this.shapeBuilder.nodeNameSet.contains(name);
    }

    /**
     * redraw reaches createLayoutCallback on the layout path and prepareShapes as
     * visibilityChanged otherwise.
     */
    public void update(boolean runLayout, boolean redraw) {
        if (runLayout) {
            this.scheduleLayout(redraw);
        } else {
            this.shapeBuilder.prepareShapes(redraw);
        }

    }

    /**
     * Replaces the builder's one-shot invalidator, so the next prepareShapes runs it.
     */
    public void setInvalidator(Runnable invalidator) {
        this.shapeBuilder.invalidator = invalidator;
    }

    private class LayoutTask implements Runnable {
        boolean animated;

        public LayoutTask(boolean animated) {
            this.animated = animated;
        }

        @Override
        public void run() {
            SankeyController.this.runPackLayout(this.animated);
        }
    }
}
