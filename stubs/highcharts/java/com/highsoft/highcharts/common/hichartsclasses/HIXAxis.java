// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Setters here only store the value, unlike the Highcharts option classes, whose setters also
 * notify their observers so that a chart already shown updates.
 */
public class HIXAxis {
  private ArrayList<String> categories;

  public ArrayList<String> getCategories() {
    return categories;
  }

  public void setCategories(ArrayList<String> categories) {
    this.categories = categories;
  }

  private HICrosshair crosshair;

  public HICrosshair getCrosshair() {
    return crosshair;
  }

  public void setCrosshair(HICrosshair crosshair) {
    this.crosshair = crosshair;
  }

  private HILabels labels;

  public HILabels getLabels() {
    return labels;
  }

  public void setLabels(HILabels labels) {
    this.labels = labels;
  }

  private HITitle title;

  public HITitle getTitle() {
    return title;
  }

  public void setTitle(HITitle title) {
    this.title = title;
  }

  private Object gridLineColor;

  public Object getGridLineColor() {
    return gridLineColor;
  }

  public void setGridLineColor(Object gridLineColor) {
    this.gridLineColor = gridLineColor;
  }

  private Number gridLineWidth;

  public Number getGridLineWidth() {
    return gridLineWidth;
  }

  public void setGridLineWidth(Number gridLineWidth) {
    this.gridLineWidth = gridLineWidth;
  }

  private Object lineColor;

  public Object getLineColor() {
    return lineColor;
  }

  public void setLineColor(Object lineColor) {
    this.lineColor = lineColor;
  }

  private ArrayList<HIPlotLines> plotLines;

  public ArrayList<HIPlotLines> getPlotLines() {
    return plotLines;
  }

  public void setPlotLines(ArrayList<HIPlotLines> plotLines) {
    this.plotLines = plotLines;
  }

  private Number tickLength;

  public Number getTickLength() {
    return tickLength;
  }

  public void setTickLength(Number tickLength) {
    this.tickLength = tickLength;
  }

  private Number tickPixelInterval;

  public Number getTickPixelInterval() {
    return tickPixelInterval;
  }

  public void setTickPixelInterval(Number tickPixelInterval) {
    this.tickPixelInterval = tickPixelInterval;
  }

  private Number tickWidth;

  public Number getTickWidth() {
    return tickWidth;
  }

  public void setTickWidth(Number tickWidth) {
    this.tickWidth = tickWidth;
  }

  private String type;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  private Boolean visible;

  public Boolean getVisible() {
    return visible;
  }

  public void setVisible(Boolean visible) {
    this.visible = visible;
  }

  private Object tickColor;

  public Object getTickColor() {
    return tickColor;
  }

  public void setTickColor(Object tickColor) {
    this.tickColor = tickColor;
  }
}
