// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HISpline extends HISeries {
  public HISpline() {
    setType("spline");
  }
}
