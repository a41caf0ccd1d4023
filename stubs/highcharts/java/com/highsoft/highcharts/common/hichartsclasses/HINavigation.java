// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HINavigation {
  private HICSSObject style;

  public HICSSObject getStyle() {
    return style;
  }

  public void setStyle(HICSSObject style) {
    this.style = style;
  }
}
