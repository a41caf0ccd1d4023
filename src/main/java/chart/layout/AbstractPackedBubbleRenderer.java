/*
 * Base for renderers that send chart data to a layout script and apply the layout it returns. It
 * holds the chart, a map that subclasses fill with parsed results, and a repaint task. Subclasses
 * supply the outgoing data and the callback that receives the result. finishRender pushes the map
 * into the chart, tells any pre-render listener, then repaints.
 */
package chart.layout;

import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

import app.chart.xaxis.PackedBubbleRenderer;
import chart.view.PlotChartView;

abstract class AbstractPackedBubbleRenderer implements ChartDataProvider2 {
    protected final PlotChartView chart;
    protected Map pendingData = new HashMap<>();
    protected Runnable invalidateTask;

    public AbstractPackedBubbleRenderer(PlotChartView chart) {
        this.chart = chart;
        this.invalidateTask = new Runnable() {
            @Override
            public void run() {
                chart.invalidate();
            }
        };
    }

    abstract Object buildData();

    abstract ValueCallback getCallback();


    protected void finishRender() {
        PackedBubbleRenderer.updatePackedBubble(chart, pendingData);
        if (chart.getPreRenderCallBack() != null) {
            chart.getPreRenderCallBack().onShapesPrepared(chart, chart.getPlotObjects());
        }
        // The repaint task runs once and is then cleared, so later renders skip repainting until a
        // new task is set.
        if (invalidateTask != null) {
            invalidateTask.run();
            invalidateTask = null;
        }

    }


}
