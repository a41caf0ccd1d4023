/*
 * Drives a sunburst layout through a hidden web page: the page is loaded first, its load
 * completion triggers a layout call with the chart's data, sweep angle and radius, and the reply
 * goes to the data manager's callback, which builds the shapes.
 */
package chart.layout;

import chart.options.FillOptions;
import chart.view.PlotChartView;

public class LayoutRunner {
    private final LayoutEngine bridge;
    private final LayoutDataManager manager;
    private final Runnable reloadTask;

    public LayoutRunner(PlotChartView view) {
        bridge = new WebViewBridge(view);
        manager = new SunburstDataManager(view);
        reloadTask = new Runnable() {
            @Override
            public void run() {
                runLayout(true);
            }
        };
    }

    /**
     * True asks the page for a new layout; false only rebuilds shapes from the last result.
     * Example: a sweep of 360 gives 2π radians, and an 800 by 600 content area gives radius 300.
     */
    private void runLayout(boolean firstTry) {
        if (firstTry) {
            double radians = ((FillOptions) manager.getChart().getPlotOptions().get(PlotChartView.PlotType.SUNBURST))
                    .getSweepAngle() * Math.PI / 180.0;
            float radius = Math.min(manager.chart.getViewPortHandler().contentWidth(),
                    manager.chart.getViewPortHandler().contentHeight()) / 2.0f;
            bridge.evaluate("doPackLayout", new Object[]{manager.getData(), radians, radius},
                    manager.getCallback());
        } else {
            manager.finishRender();
        }
    }

    public void loadLayoutPage() {
        bridge.load(manager.getUrls(), reloadTask);
    }

    public void layoutIfLoaded(boolean preRender) {
        boolean loaded = bridge.isLoaded();

        if(loaded) {
            runLayout(preRender);
        }
    }

    public void setRenderCallback(Runnable renderCallback) {
        manager.renderCallback = renderCallback;
    }
}
