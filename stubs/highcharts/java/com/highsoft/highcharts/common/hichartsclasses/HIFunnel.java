// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HIFunnel extends HISeries {
  public HIFunnel() {
    setType("funnel");
  }

  private Object borderColor;

  public Object getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(Object borderColor) {
    this.borderColor = borderColor;
  }

  private ArrayList colors;

  public ArrayList getColors() {
    return colors;
  }

  public void setColors(ArrayList colors) {
    this.colors = colors;
  }
}
