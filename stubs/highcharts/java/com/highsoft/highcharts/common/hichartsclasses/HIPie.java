// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HIPie extends HISeries {
  public HIPie() {
    setType("pie");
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

  private Object innerSize;

  public Object getInnerSize() {
    return innerSize;
  }

  public void setInnerSize(Object innerSize) {
    this.innerSize = innerSize;
  }
}
