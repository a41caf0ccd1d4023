// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HIYAxis {
  private HILabels labels;

  public HILabels getLabels() {
    return labels;
  }

  public void setLabels(HILabels labels) {
    this.labels = labels;
  }

  private ArrayList<HIPlotBands> plotBands;

  public ArrayList<HIPlotBands> getPlotBands() {
    return plotBands;
  }

  public void setPlotBands(ArrayList<HIPlotBands> plotBands) {
    this.plotBands = plotBands;
  }

  private HITitle title;

  public HITitle getTitle() {
    return title;
  }

  /**
   * In this stub the setter only stores the value, unlike the Highcharts Android library, whose
   * option setters also notify observers so that a chart already on screen is updated.
   */
  public void setTitle(HITitle title) {
    this.title = title;
  }

  private ArrayList<String> categories;

  public ArrayList<String> getCategories() {
    return categories;
  }

  public void setCategories(ArrayList<String> categories) {
    this.categories = categories;
  }

  private Object gridLineColor;

  public Object getGridLineColor() {
    return gridLineColor;
  }

  public void setGridLineColor(Object gridLineColor) {
    this.gridLineColor = gridLineColor;
  }

  private String gridLineDashStyle;

  public String getGridLineDashStyle() {
    return gridLineDashStyle;
  }

  public void setGridLineDashStyle(String gridLineDashStyle) {
    this.gridLineDashStyle = gridLineDashStyle;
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

  private Number lineWidth;

  public Number getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth(Number lineWidth) {
    this.lineWidth = lineWidth;
  }

  private Number max;

  public Number getMax() {
    return max;
  }

  public void setMax(Number max) {
    this.max = max;
  }

  private Number min;

  public Number getMin() {
    return min;
  }

  public void setMin(Number min) {
    this.min = min;
  }

  private Number minorTickLength;

  public Number getMinorTickLength() {
    return minorTickLength;
  }

  public void setMinorTickLength(Number minorTickLength) {
    this.minorTickLength = minorTickLength;
  }

  private Boolean opposite;

  public Boolean getOpposite() {
    return opposite;
  }

  public void setOpposite(Boolean opposite) {
    this.opposite = opposite;
  }

  private ArrayList<HIPlotLines> plotLines;

  public ArrayList<HIPlotLines> getPlotLines() {
    return plotLines;
  }

  public void setPlotLines(ArrayList<HIPlotLines> plotLines) {
    this.plotLines = plotLines;
  }

  private Object tickColor;

  public Object getTickColor() {
    return tickColor;
  }

  public void setTickColor(Object tickColor) {
    this.tickColor = tickColor;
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

  private String tickPosition;

  public String getTickPosition() {
    return tickPosition;
  }

  public void setTickPosition(String tickPosition) {
    this.tickPosition = tickPosition;
  }

  private ArrayList tickPositions;

  public ArrayList getTickPositions() {
    return tickPositions;
  }

  public void setTickPositions(ArrayList tickPositions) {
    this.tickPositions = tickPositions;
  }

  private Number tickWidth;

  public Number getTickWidth() {
    return tickWidth;
  }

  public void setTickWidth(Number tickWidth) {
    this.tickWidth = tickWidth;
  }

  private Boolean visible;

  public Boolean getVisible() {
    return visible;
  }

  public void setVisible(Boolean visible) {
    this.visible = visible;
  }
}
