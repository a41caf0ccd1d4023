// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Setters only store values, while the library's also notify observers of changes.
 */
public class HIPivot {
  private Object backgroundColor;

  public Object getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Object backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  private Object borderColor;

  public Object getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(Object borderColor) {
    this.borderColor = borderColor;
  }

  private Number borderWidth;

  public Number getBorderWidth() {
    return borderWidth;
  }

  public void setBorderWidth(Number borderWidth) {
    this.borderWidth = borderWidth;
  }

  private Object radius;

  public Object getRadius() {
    return radius;
  }

  public void setRadius(Object radius) {
    this.radius = radius;
  }
}
