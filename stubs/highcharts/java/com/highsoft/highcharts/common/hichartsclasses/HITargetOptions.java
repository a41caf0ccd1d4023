// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HITargetOptions {
  private Object color;

  public Object getColor() {
    return color;
  }

  public void setColor(Object color) {
    this.color = color;
  }

  private Number height;

  public Number getHeight() {
    return height;
  }

  public void setHeight(Number height) {
    this.height = height;
  }

  private Object width;

  public Object getWidth() {
    return width;
  }

  public void setWidth(Object width) {
    this.width = width;
  }
}
