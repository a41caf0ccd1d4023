// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Setters only store values, while the library's also notify observers of changes.
 */
public class HIPane {
  private ArrayList center;

  public ArrayList getCenter() {
    return center;
  }

  public void setCenter(ArrayList center) {
    this.center = center;
  }

  private String size;

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  private Number startAngle;

  public Number getStartAngle() {
    return startAngle;
  }

  public void setStartAngle(Number startAngle) {
    this.startAngle = startAngle;
  }

  private Number endAngle;

  public Number getEndAngle() {
    return endAngle;
  }

  public void setEndAngle(Number endAngle) {
    this.endAngle = endAngle;
  }
}
