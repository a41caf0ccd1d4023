// Stand-in for the Highcharts Android class of this name: keeps the options the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIPoint {
  private HIEvents events;

  public HIEvents getEvents() {
    return events;
  }

  public void setEvents(HIEvents events) {
    this.events = events;
  }
}
