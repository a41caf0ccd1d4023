package com.zoho.crm.analyticslibrary.charts;

import com.zoho.crm.analyticslibrary.charts.dataClass.DataProvider;

/**
 * Base class for the abstract representation of a chart.
 *
 * @property name name of the chart
 * @property enabled is the [ZChart] has to be rendered or not
 * @property timestamp when the last data fetch for the chart performed
 * @property dataAvailable true if any data available for the chart to render
 * @property dataProvider the [DataProvider] of the chart
 */
public abstract class ZChart {

    /**
     * [DataProvider] instance of the [ZChart]
     */
    private DataProvider dataProvider;

    /**
     * Boolean variable for checking whether the [ZChart] has dataProvider or not
     */
    private boolean dataAvailable;

    /**
     * Variable for showing the chart or not
     */
    private boolean enabled;

    /**
     * Fixed at construction; there is no setter.
     */
    private final String name;

    /**
     * Timestamp of when the last data fetch from the [DataProvider] performed
     */
    private long timestamp;

    /**
     * A new chart starts disabled, with no provider and dataAvailable false.
     */
    public ZChart(String name) {
        this.name = name;
        // Until setTimestamp is called the value is -111, not zero.
        timestamp = -111L;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final DataProvider getDataProvider() {
        return dataProvider;
    }

    public final String getName() {
        return name;
    }

    public final boolean getDataAvailable() {
        return dataAvailable;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setDataProvider(DataProvider dataProvider) {
        // Keeps dataAvailable in step with the provider: non-null gives true, null gives false.
        // setDataAvailable can later override the flag without touching the provider.
        dataAvailable = dataProvider != null;
        this.dataProvider = dataProvider;
    }

    public final void setDataAvailable(boolean dataAvailable) {
        this.dataAvailable = dataAvailable;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Abstract function for rendering the chart view
     */
    public abstract void render();

    /**
     * Function called when new data has been pushed
     * to the [DataProvider] instance and need to update the chart
     */
    public void onUpdate() {
    }

    /**
     * Animation flag setter; has no effect in this base class.
     */
    public final void setAnimated(boolean animated) {
    }
}
