// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIPlotLines {
  private Object color;

  public Object getColor() {
    return color;
  }

  public void setColor(Object color) {
    this.color = color;
  }

  private String dashStyle;

  public String getDashStyle() {
    return dashStyle;
  }

  public void setDashStyle(String dashStyle) {
    this.dashStyle = dashStyle;
  }

  private Number value;

  public Number getValue() {
    return value;
  }

  public void setValue(Number value) {
    this.value = value;
  }

  private Object width;

  public Object getWidth() {
    return width;
  }

  public void setWidth(Object width) {
    this.width = width;
  }
}
