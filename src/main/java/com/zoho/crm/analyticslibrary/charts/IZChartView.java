/*
 * Empty marker interface with no methods; ZChartDetailedView implements it.
 */
package com.zoho.crm.analyticslibrary.charts;

public interface IZChartView {

}
