// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFunction;

/**
 * Setters here only store the value, while the library's also notify observers so a shown chart
 * redraws.
 */
public class HILabels {
  private HICSSObject style;

  public HICSSObject getStyle() {
    return style;
  }

  public void setStyle(HICSSObject style) {
    this.style = style;
  }

  private Number distance;

  public Number getDistance() {
    return distance;
  }

  public void setDistance(Number distance) {
    this.distance = distance;
  }

  private Boolean enabled;

  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  private HIFunction formatter;

  public HIFunction getFormatter() {
    return formatter;
  }

  public void setFormatter(HIFunction formatter) {
    this.formatter = formatter;
  }

  private Number padding;

  public Number getPadding() {
    return padding;
  }

  public void setPadding(Number padding) {
    this.padding = padding;
  }

  private Number y;

  public Number getY() {
    return y;
  }

  public void setY(Number y) {
    this.y = y;
  }
}
