/*
 * Keeps the chart and a per-data-set map of laid-out nodes, and turns that map into chart shapes
 * once a subclass's layout callback has filled it.
 */
package chart.layout;

import chart.view.PlotChartView;

import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

import app.chart.xaxis.SunburstShapeGenerator;

public abstract class LayoutDataManager implements ChartDataProvider2 {
    protected final PlotChartView chart;
    protected Runnable renderCallback;
    protected Map nodesBySet = new HashMap<>();

    public LayoutDataManager(final PlotChartView view) {
        chart = view;
        renderCallback = new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        };
    }

    /**
     * Builds shapes from nodesBySet, lets the pre-render listener see them, then runs
     * renderCallback once and clears it, so later renders skip that hook until a new one is set.
     */
    protected void finishRender() {
        SunburstShapeGenerator.generate(chart, nodesBySet);

        if(chart.getPreRenderCallBack() != null) {
            chart.getPreRenderCallBack().onShapesPrepared(chart, chart.getPlotObjects());
        }
        if(renderCallback != null) {
            renderCallback.run();
            renderCallback = null;
        }
    }

    abstract ValueCallback getCallback();

    abstract Object getData();

    public PlotChartView getChart() {
        return chart;
    }

}
