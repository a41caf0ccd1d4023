// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFunction;

/**
 * Unlike the library class, this stub has no observable base, so setting a tooltip option here
 * only stores it and a shown chart is not told of the change.
 */
public class HITooltip {
  private HICSSObject style;

  public HICSSObject getStyle() {
    return style;
  }

  public void setStyle(HICSSObject style) {
    this.style = style;
  }

  private Object backgroundColor;

  public Object getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Object backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  private Number borderRadius;

  public Number getBorderRadius() {
    return borderRadius;
  }

  public void setBorderRadius(Number borderRadius) {
    this.borderRadius = borderRadius;
  }

  private Boolean enabled;

  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  private String footerFormat;

  public String getFooterFormat() {
    return footerFormat;
  }

  public void setFooterFormat(String footerFormat) {
    this.footerFormat = footerFormat;
  }

  private HIFunction formatter;

  public HIFunction getFormatter() {
    return formatter;
  }

  public void setFormatter(HIFunction formatter) {
    this.formatter = formatter;
  }

  private String shape;

  public String getShape() {
    return shape;
  }

  public void setShape(String shape) {
    this.shape = shape;
  }

  private Boolean shared;

  public Boolean getShared() {
    return shared;
  }

  public void setShared(Boolean shared) {
    this.shared = shared;
  }

  private Boolean useHTML;

  public Boolean getUseHTML() {
    return useHTML;
  }

  public void setUseHTML(Boolean useHTML) {
    this.useHTML = useHTML;
  }
}
