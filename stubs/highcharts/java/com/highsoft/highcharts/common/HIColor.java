// Stand-in for Highcharts' HIColor: a colour given as hex, name or RGBA, kept as its CSS text.
package com.highsoft.highcharts.common;

public class HIColor {
  private final String css;

  private HIColor(String css) {
    this.css = css;
  }

  public static HIColor initWithHexValue(String hex) {
    return new HIColor(hex.startsWith("#") ? hex : "#" + hex);
  }

  public static HIColor initWithName(String name) {
    return new HIColor(name);
  }

  public static HIColor initWithRGBA(int red, int green, int blue, double alpha) {
    return new HIColor("rgba(" + red + "," + green + "," + blue + "," + alpha + ")");
  }

  public Object getData() {
    return css;
  }

  @Override
  public String toString() {
    return css;
  }
}
