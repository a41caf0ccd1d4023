/*
 * Runs layout scripts in a hidden, JavaScript-enabled WebView attached to the chart view. A page
 * is loaded with load, onPageFinished marks the bridge loaded and runs the stored task, and
 * evaluate then sends a call whose string result goes to the given callback.
 */
package chart.layout;

import chart.view.PlotChartView;

import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

class WebViewBridge extends WebViewClient implements LayoutEngine {

    private final WebView webView;
    private Runnable onLoaded = null;
    private boolean loaded = false;

    public WebViewBridge(PlotChartView chart) {
        webView = new WebView(chart.getContext());
        webView.setVisibility(View.GONE);
        chart.addView(webView);
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setBackgroundColor(0x00000000);
        webView.setWebViewClient(this);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void evaluate(String functionName, Object[] args, final ValueCallback callback) {
        String javascript = functionName + "(";
        String appendString = "";
        for (Object arg: args) {
            javascript += appendString + arg;
            appendString = ",";
        }
        javascript += ")";
        // With a null callback the script still runs but its result is dropped.
        ValueCallback webViewCallback = callback != null ? new ValueCallback() {
            void deliver(String response) {
                callback.onReceiveValue(response);
            }

            @Override
            public void onReceiveValue(Object value) {
                deliver((String)value);
            }
        } : null;
        webView.evaluateJavascript(javascript, webViewCallback);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only the first URL is loaded; a null or empty list loads nothing and leaves the stored task
     * unchanged.
     */
    @Override
    public void load(ArrayList urls, Runnable onLoaded) {
        if(urls == null || urls.isEmpty()) {
            return;
        }
        this.onLoaded = onLoaded;
        webView.loadUrl((String)urls.get(0));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loaded = true;
        if(onLoaded != null) {
            onLoaded.run();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Log.e("shapeGenerator", "web view threw error");
    }

    /**
     * Links followed inside the page are loaded in this same WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
