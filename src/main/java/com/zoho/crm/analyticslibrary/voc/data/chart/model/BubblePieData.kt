/*
 * Holds one ChartData with its xSplit and ySplit values and custom x and y orders;
 * isKeyWordStructure defaults to false and stays mutable.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.model

import com.zoho.charts.model.data.ChartData

import java.util.ArrayList

data class BubblePieData(
    val chartData : ChartData,
    val xSplit : Float,
    val ySplit : Float,
    val customOrderX : ArrayList<String>,
    val customOrderY : ArrayList<String>,
    var isKeyWordStructure : Boolean  = false,
)
