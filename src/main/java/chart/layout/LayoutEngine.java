package chart.layout;

import android.webkit.ValueCallback;

import java.util.ArrayList;

/** Runs a layout page's JavaScript functions and hands their results back. */
public interface LayoutEngine {

    /** Loads the first of the urls; onLoaded runs once the page has finished loading. */
    void load(ArrayList urls, Runnable onLoaded);

    boolean isLoaded();

    /** Calls functionName(args...) on the loaded page; callback gets the result as JSON text. */
    void evaluate(String functionName, Object[] args, ValueCallback callback);

    void clearHistory();
}
