// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIStates {
  private HIHover hover;

  public HIHover getHover() {
    return hover;
  }

  public void setHover(HIHover hover) {
    this.hover = hover;
  }
}
