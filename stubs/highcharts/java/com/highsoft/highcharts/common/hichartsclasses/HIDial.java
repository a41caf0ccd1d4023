// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Unlike the library class, setters here only store the value. The library's setters also notify
 * observers, so a shown gauge redraws on change.
 */
public class HIDial {
  private Object backgroundColor;

  public Object getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Object backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  private String baseLength;

  public String getBaseLength() {
    return baseLength;
  }

  public void setBaseLength(String baseLength) {
    this.baseLength = baseLength;
  }

  private Number baseWidth;

  public Number getBaseWidth() {
    return baseWidth;
  }

  public void setBaseWidth(Number baseWidth) {
    this.baseWidth = baseWidth;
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

  private String rearLength;

  public String getRearLength() {
    return rearLength;
  }

  public void setRearLength(String rearLength) {
    this.rearLength = rearLength;
  }
}
