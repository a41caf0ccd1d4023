// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HITitle {
  private HICSSObject style;

  public HICSSObject getStyle() {
    return style;
  }

  public void setStyle(HICSSObject style) {
    this.style = style;
  }

  private String text;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
