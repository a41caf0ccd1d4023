// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Setters here only store the value, while the library's also notify observers so that a shown
 * chart redraws.
 */
public class HIBullet extends HISeries {
  public HIBullet() {
    setType("bullet");
  }

  private HITargetOptions targetOptions;

  public HITargetOptions getTargetOptions() {
    return targetOptions;
  }

  public void setTargetOptions(HITargetOptions targetOptions) {
    this.targetOptions = targetOptions;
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

  private Number pointWidth;

  public Number getPointWidth() {
    return pointWidth;
  }

  public void setPointWidth(Number pointWidth) {
    this.pointWidth = pointWidth;
  }
}
