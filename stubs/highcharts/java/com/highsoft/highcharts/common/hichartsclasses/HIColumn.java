// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Setters here only store the value, while the library's also notify observers so a shown chart
 * redraws.
 */
public class HIColumn extends HISeries {
  public HIColumn() {
    setType("column");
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
