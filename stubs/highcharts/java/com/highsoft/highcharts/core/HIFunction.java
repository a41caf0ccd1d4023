// Stand-in for Highcharts' HIFunction: a JavaScript function text or a native handler for a chart event.
package com.highsoft.highcharts.core;

import java.util.Map;

public class HIFunction {
  private final String function;
  private final Runnable runnable;
  private final HIConsumer<HIChartContext> consumer;
  private final String[] properties;

  public HIFunction(String function) {
    this(function, null, null, new String[0]);
  }

  public HIFunction(Runnable runnable) {
    this(null, runnable, null, new String[0]);
  }

  public HIFunction(HIConsumer<HIChartContext> consumer) {
    this(null, null, consumer, new String[0]);
  }

  public HIFunction(HIConsumer<HIChartContext> consumer, String[] properties) {
    this(null, null, consumer, properties);
  }

  private HIFunction(String function, Runnable runnable, HIConsumer<HIChartContext> consumer, String[] properties) {
    this.function = function;
    this.runnable = runnable;
    this.consumer = consumer;
    this.properties = properties;
  }

  public String getFunction() {
    return function;
  }

  public String[] getProperties() {
    return properties;
  }

  /** Runs the native handler for an event whose point carries the given properties. */
  public void invoke(Map<String, Object> eventProperties) {
    if (runnable != null) {
      runnable.run();
    }
    if (consumer != null) {
      consumer.accept(new HIChartContext(eventProperties));
    }
  }
}
