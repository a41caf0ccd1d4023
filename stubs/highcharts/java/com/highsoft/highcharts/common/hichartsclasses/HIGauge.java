// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIGauge extends HISeries {
  public HIGauge() {
    setType("gauge");
  }

  private HIDial dial;

  public HIDial getDial() {
    return dial;
  }

  public void setDial(HIDial dial) {
    this.dial = dial;
  }

  private HIPivot pivot;

  public HIPivot getPivot() {
    return pivot;
  }

  public void setPivot(HIPivot pivot) {
    this.pivot = pivot;
  }

  private Boolean wrap;

  public Boolean getWrap() {
    return wrap;
  }

  public void setWrap(Boolean wrap) {
    this.wrap = wrap;
  }
}
