// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIAnimationOptionsObject {
  private Number duration;

  public Number getDuration() {
    return duration;
  }

  public void setDuration(Number duration) {
    this.duration = duration;
  }
}
