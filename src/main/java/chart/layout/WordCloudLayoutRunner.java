/*
 * Drives a word-cloud layout: each fresh run loads the layout page, its completion runs
 * WordCloudLoadTask, which calls the page's getPrepareData with the data source's input, and the
 * reply goes to the data source's callback that builds the shapes.
 */
package chart.layout;

import chart.view.PlotChartView;

public class WordCloudLayoutRunner {
    private final LayoutEngine bridge;
    private final WordCloudDataManager manager;

    public WordCloudLayoutRunner(PlotChartView view) {
        bridge = new WebViewBridge(view);
        manager = new WordCloudDataSource(view);
    }

    private void fetchPrepareData(boolean preRender) {
        bridge.evaluate("getPrepareData", new Object[]{manager.getData()}, manager.getCallback(preRender));
    }

    private void loadLayoutPage(boolean preRender) {
        bridge.load(manager.getUrls(), new WordCloudLoadTask(preRender));
    }

    public Runnable getRenderCallback() {
        return manager.renderCallback;
    }

    /**
     * firstTry reloads the page for a new layout; otherwise shapes are rebuilt from the last
     * stored reply. preRender is passed along and decides whether the chart is invalidated.
     */
    public void runLayout(boolean firstTry, boolean preRender) {
        if(firstTry) {
            // Load the layout page first; the prepared data is fetched once it has finished loading
            loadLayoutPage(preRender);
        } else {
            manager.finishRender(preRender);
        }
    }

    public void setRenderCallback(Runnable callback) {
        manager.renderCallback = callback;
    }

    private class WordCloudLoadTask implements Runnable {
        boolean preRender;

        public WordCloudLoadTask(boolean preRender) {
            this.preRender = preRender;
        }

        @Override
        public void run() {
            fetchPrepareData(preRender);
        }
    }
}
