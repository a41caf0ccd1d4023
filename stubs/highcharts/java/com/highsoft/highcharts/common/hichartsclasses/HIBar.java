// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Unlike the library class, setters here only store the value and notify no observers, so no shown
 * chart redraws.
 */
public class HIBar extends HISeries {
  public HIBar() {
    setType("bar");
  }

  private Object borderColor;

  public Object getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(Object borderColor) {
    this.borderColor = borderColor;
  }

  private Number groupPadding;

  public Number getGroupPadding() {
    return groupPadding;
  }

  public void setGroupPadding(Number groupPadding) {
    this.groupPadding = groupPadding;
  }

  private Boolean grouping;

  public Boolean getGrouping() {
    return grouping;
  }

  public void setGrouping(Boolean grouping) {
    this.grouping = grouping;
  }

  private Number minPointLength;

  public Number getMinPointLength() {
    return minPointLength;
  }

  public void setMinPointLength(Number minPointLength) {
    this.minPointLength = minPointLength;
  }

  private Number pointPadding;

  public Number getPointPadding() {
    return pointPadding;
  }

  public void setPointPadding(Number pointPadding) {
    this.pointPadding = pointPadding;
  }
}
