/*
 * Symbol strings that the funnel and KPI utilities put in front of rate texts.
 */
package com.zoho.crm.charts.commons

internal object ZCRMUISymbols {
    internal val decText = "\u25BC"
    internal val incText = "\u25B2"
    val decArrow = "\u2193"
    val incArrow = "\u2191"
}
