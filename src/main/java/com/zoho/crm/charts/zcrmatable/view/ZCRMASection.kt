/*
 * Data class of a titled row list; isClickable stays outside equals, hashCode and copy.
 */
package com.zoho.crm.charts.zcrmatable.view

data class ZCRMASection(
    val title:String,
    val rowList:List<ZCRMARow>,
    val id:String?=null
) {
    var isClickable:Boolean=false
}
