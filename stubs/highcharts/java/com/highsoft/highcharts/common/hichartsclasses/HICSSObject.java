// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Setters only store values, while the library's also notify observers of changes.
 */
public class HICSSObject {
  private Object color;

  public Object getColor() {
    return color;
  }

  public void setColor(Object color) {
    this.color = color;
  }

  private String fontFamily;

  public String getFontFamily() {
    return fontFamily;
  }

  public void setFontFamily(String fontFamily) {
    this.fontFamily = fontFamily;
  }

  private String textOverflow;

  public String getTextOverflow() {
    return textOverflow;
  }

  public void setTextOverflow(String textOverflow) {
    this.textOverflow = textOverflow;
  }

  private Object width;

  public Object getWidth() {
    return width;
  }

  public void setWidth(Object width) {
    this.width = width;
  }
}
