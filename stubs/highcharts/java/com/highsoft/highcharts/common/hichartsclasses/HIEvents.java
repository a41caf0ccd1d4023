// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFunction;

public class HIEvents {
  private HIFunction click;

  public HIFunction getClick() {
    return click;
  }

  public void setClick(HIFunction click) {
    this.click = click;
  }

  private HIFunction load;

  public HIFunction getLoad() {
    return load;
  }

  public void setLoad(HIFunction load) {
    this.load = load;
  }

  private HIFunction mouseOver;

  public HIFunction getMouseOver() {
    return mouseOver;
  }

  public void setMouseOver(HIFunction mouseOver) {
    this.mouseOver = mouseOver;
  }
}
