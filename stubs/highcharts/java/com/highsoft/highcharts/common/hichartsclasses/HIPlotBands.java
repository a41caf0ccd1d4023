// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Setters here only store the value, while the library's also notify observers so a shown chart
 * redraws.
 */
public class HIPlotBands {
  private Object color;

  public Object getColor() {
    return color;
  }

  public void setColor(Object color) {
    this.color = color;
  }

  private HIEvents events;

  public HIEvents getEvents() {
    return events;
  }

  public void setEvents(HIEvents events) {
    this.events = events;
  }

  private Number from;

  public Number getFrom() {
    return from;
  }

  public void setFrom(Number from) {
    this.from = from;
  }

  private String innerRadius;

  public String getInnerRadius() {
    return innerRadius;
  }

  public void setInnerRadius(String innerRadius) {
    this.innerRadius = innerRadius;
  }

  private String outerRadius;

  public String getOuterRadius() {
    return outerRadius;
  }

  public void setOuterRadius(String outerRadius) {
    this.outerRadius = outerRadius;
  }

  private Number to;

  public Number getTo() {
    return to;
  }

  public void setTo(Number to) {
    this.to = to;
  }
}
