package com.zoho.crm.analyticslibrary.charts.chartData

/**
 * Data of one chart drawn by the chart engine builders (uiBuilder.zcharts); each chart kind has its
 * own subclass.
 */
abstract class ZChartsData
