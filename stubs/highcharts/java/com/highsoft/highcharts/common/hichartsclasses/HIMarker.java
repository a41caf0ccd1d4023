// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIMarker {
  private Object radius;

  public Object getRadius() {
    return radius;
  }

  public void setRadius(Object radius) {
    this.radius = radius;
  }

  private String symbol;

  public String getSymbol() {
    return symbol;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }
}
