// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIScrollablePlotArea {
  private Number minWidth;

  public Number getMinWidth() {
    return minWidth;
  }

  public void setMinWidth(Number minWidth) {
    this.minWidth = minWidth;
  }

  private Number opacity;

  public Number getOpacity() {
    return opacity;
  }

  public void setOpacity(Number opacity) {
    this.opacity = opacity;
  }

  private Number scrollPositionX;

  public Number getScrollPositionX() {
    return scrollPositionX;
  }

  public void setScrollPositionX(Number scrollPositionX) {
    this.scrollPositionX = scrollPositionX;
  }
}
