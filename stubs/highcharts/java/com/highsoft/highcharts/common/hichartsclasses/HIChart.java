// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Unlike the library class, this stub has no observable base, so setting a field here only stores
 * it and no shown chart updates.
 */
public class HIChart {
  private HIEvents events;

  public HIEvents getEvents() {
    return events;
  }

  public void setEvents(HIEvents events) {
    this.events = events;
  }

  private HIScrollablePlotArea scrollablePlotArea;

  public HIScrollablePlotArea getScrollablePlotArea() {
    return scrollablePlotArea;
  }

  public void setScrollablePlotArea(HIScrollablePlotArea scrollablePlotArea) {
    this.scrollablePlotArea = scrollablePlotArea;
  }

  private HICSSObject style;

  public HICSSObject getStyle() {
    return style;
  }

  public void setStyle(HICSSObject style) {
    this.style = style;
  }

  private String type;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  private Object backgroundColor;

  public Object getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Object backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  private Boolean inverted;

  public Boolean getInverted() {
    return inverted;
  }

  public void setInverted(Boolean inverted) {
    this.inverted = inverted;
  }
}
