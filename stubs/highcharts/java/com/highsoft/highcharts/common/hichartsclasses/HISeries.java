// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Unlike the library class, this stub has no observable base and builds no parameter map for
 * export. Setters only store the value, so nothing here is sent to a chart, and later changes to
 * nested objects such as dataLabels or tooltip are not tracked.
 */
public class HISeries {
  private HIAnimationOptionsObject animation;

  public HIAnimationOptionsObject getAnimation() {
    return animation;
  }

  public void setAnimation(HIAnimationOptionsObject animation) {
    this.animation = animation;
  }

  private HIDataLabels dataLabels;

  public HIDataLabels getDataLabels() {
    return dataLabels;
  }

  public void setDataLabels(HIDataLabels dataLabels) {
    this.dataLabels = dataLabels;
  }

  private HIMarker marker;

  public HIMarker getMarker() {
    return marker;
  }

  public void setMarker(HIMarker marker) {
    this.marker = marker;
  }

  private HIPoint point;

  public HIPoint getPoint() {
    return point;
  }

  public void setPoint(HIPoint point) {
    this.point = point;
  }

  private HIStates states;

  public HIStates getStates() {
    return states;
  }

  public void setStates(HIStates states) {
    this.states = states;
  }

  private HITooltip tooltip;

  public HITooltip getTooltip() {
    return tooltip;
  }

  public void setTooltip(HITooltip tooltip) {
    this.tooltip = tooltip;
  }

  private Object color;

  public Object getColor() {
    return color;
  }

  public void setColor(Object color) {
    this.color = color;
  }

  private String dashStyle;

  public String getDashStyle() {
    return dashStyle;
  }

  public void setDashStyle(String dashStyle) {
    this.dashStyle = dashStyle;
  }

  private ArrayList data;

  public ArrayList getData() {
    return data;
  }

  public void setData(ArrayList data) {
    this.data = data;
  }

  private Number lineWidth;

  public Number getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth(Number lineWidth) {
    this.lineWidth = lineWidth;
  }

  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  private Number pointStart;

  public Number getPointStart() {
    return pointStart;
  }

  public void setPointStart(Number pointStart) {
    this.pointStart = pointStart;
  }

  private Boolean showInLegend;

  public Boolean getShowInLegend() {
    return showInLegend;
  }

  public void setShowInLegend(Boolean showInLegend) {
    this.showInLegend = showInLegend;
  }

  private String stacking;

  public String getStacking() {
    return stacking;
  }

  public void setStacking(String stacking) {
    this.stacking = stacking;
  }

  private Number yAxis;

  public Number getYAxis() {
    return yAxis;
  }

  public void setYAxis(Number yAxis) {
    this.yAxis = yAxis;
  }

  private String type;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
