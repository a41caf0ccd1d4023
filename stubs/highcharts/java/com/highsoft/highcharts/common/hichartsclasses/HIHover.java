// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIHover {
  private Object color;

  public Object getColor() {
    return color;
  }

  public void setColor(Object color) {
    this.color = color;
  }

  private Boolean enabled;

  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }
}
