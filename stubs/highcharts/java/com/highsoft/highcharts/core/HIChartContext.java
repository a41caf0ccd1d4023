// Stand-in for Highcharts' HIChartContext: the properties of the point an event came from.
package com.highsoft.highcharts.core;

import java.util.HashMap;
import java.util.Map;

public class HIChartContext {
  private final Map<String, Object> properties;

  public HIChartContext(Map<String, Object> properties) {
    this.properties = new HashMap<>(properties);
  }

  public Object getProperty(String name) {
    return properties.get(name);
  }
}
