// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFunction;

/**
 * Unlike the library class, this stub has no observable base, so setting a label option here only
 * stores it and nothing reaches a shown chart.
 */
public class HIDataLabels {
  private String align;

  public String getAlign() {
    return align;
  }

  public void setAlign(String align) {
    this.align = align;
  }

  private Object backgroundColor;

  public Object getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Object backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  private Object color;

  public Object getColor() {
    return color;
  }

  public void setColor(Object color) {
    this.color = color;
  }

  private Boolean enabled;

  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  private String format;

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  private HIFunction formatter;

  public HIFunction getFormatter() {
    return formatter;
  }

  public void setFormatter(HIFunction formatter) {
    this.formatter = formatter;
  }

  private Boolean inside;

  public Boolean getInside() {
    return inside;
  }

  public void setInside(Boolean inside) {
    this.inside = inside;
  }

  private Object style;

  public Object getStyle() {
    return style;
  }

  public void setStyle(Object style) {
    this.style = style;
  }
}
