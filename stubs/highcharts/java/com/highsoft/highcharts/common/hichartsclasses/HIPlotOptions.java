// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Setters here only store the series options, while the library's also observe them and notify
 * their own observers of changes.
 */
public class HIPlotOptions {
  private HIBar bar;

  public HIBar getBar() {
    return bar;
  }

  public void setBar(HIBar bar) {
    this.bar = bar;
  }

  private HIBullet bullet;

  public HIBullet getBullet() {
    return bullet;
  }

  public void setBullet(HIBullet bullet) {
    this.bullet = bullet;
  }

  private HIColumn column;

  public HIColumn getColumn() {
    return column;
  }

  public void setColumn(HIColumn column) {
    this.column = column;
  }

  private HIFunnel funnel;

  public HIFunnel getFunnel() {
    return funnel;
  }

  public void setFunnel(HIFunnel funnel) {
    this.funnel = funnel;
  }

  private HIGauge gauge;

  public HIGauge getGauge() {
    return gauge;
  }

  public void setGauge(HIGauge gauge) {
    this.gauge = gauge;
  }

  private HIPie pie;

  public HIPie getPie() {
    return pie;
  }

  public void setPie(HIPie pie) {
    this.pie = pie;
  }

  private HISeries series;

  public HISeries getSeries() {
    return series;
  }

  public void setSeries(HISeries series) {
    this.series = series;
  }
}
