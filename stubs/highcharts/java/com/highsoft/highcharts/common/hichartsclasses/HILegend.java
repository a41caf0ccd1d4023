// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Setters only store the value, while the library's also notify observers of changes.
 */
public class HILegend {
  private HICSSObject itemStyle;

  public HICSSObject getItemStyle() {
    return itemStyle;
  }

  public void setItemStyle(HICSSObject itemStyle) {
    this.itemStyle = itemStyle;
  }

  private HINavigation navigation;

  public HINavigation getNavigation() {
    return navigation;
  }

  public void setNavigation(HINavigation navigation) {
    this.navigation = navigation;
  }

  private Boolean enabled;

  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  private Number itemDistance;

  public Number getItemDistance() {
    return itemDistance;
  }

  public void setItemDistance(Number itemDistance) {
    this.itemDistance = itemDistance;
  }
}
