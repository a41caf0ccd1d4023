/*
 * Names the two directions in which a chart legend can be laid out.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

enum class LegendOrientation {
  Vertical, Horizontal
}
