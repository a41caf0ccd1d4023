// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Setters here only store the reference. The library class also registers as an observer of each
 * nested options object, so later edits to it reach a shown chart, which does not happen with this
 * stub.
 */
public class HIOptions {
  private HIChart chart;

  public HIChart getChart() {
    return chart;
  }

  public void setChart(HIChart chart) {
    this.chart = chart;
  }

  private HIColorAxis colorAxis;

  public HIColorAxis getColorAxis() {
    return colorAxis;
  }

  public void setColorAxis(HIColorAxis colorAxis) {
    this.colorAxis = colorAxis;
  }

  private HILegend legend;

  public HILegend getLegend() {
    return legend;
  }

  public void setLegend(HILegend legend) {
    this.legend = legend;
  }

  private HIPane pane;

  public HIPane getPane() {
    return pane;
  }

  public void setPane(HIPane pane) {
    this.pane = pane;
  }

  private HIPlotOptions plotOptions;

  public HIPlotOptions getPlotOptions() {
    return plotOptions;
  }

  public void setPlotOptions(HIPlotOptions plotOptions) {
    this.plotOptions = plotOptions;
  }

  private ArrayList<HISeries> series;

  public ArrayList<HISeries> getSeries() {
    return series;
  }

  public void setSeries(ArrayList<HISeries> series) {
    this.series = series;
  }

  private HITooltip tooltip;

  public HITooltip getTooltip() {
    return tooltip;
  }

  public void setTooltip(HITooltip tooltip) {
    this.tooltip = tooltip;
  }

  private ArrayList<HIXAxis> xAxis;

  public ArrayList<HIXAxis> getXAxis() {
    return xAxis;
  }

  public void setXAxis(ArrayList<HIXAxis> xAxis) {
    this.xAxis = xAxis;
  }

  private ArrayList<HIYAxis> yAxis;

  public ArrayList<HIYAxis> getYAxis() {
    return yAxis;
  }

  public void setYAxis(ArrayList<HIYAxis> yAxis) {
    this.yAxis = yAxis;
  }

  private ArrayList colors;

  public ArrayList getColors() {
    return colors;
  }

  public void setColors(ArrayList colors) {
    this.colors = colors;
  }
}
