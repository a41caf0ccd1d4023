// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HICrosshair {
  private Object width;

  public Object getWidth() {
    return width;
  }

  public void setWidth(Object width) {
    this.width = width;
  }
}
