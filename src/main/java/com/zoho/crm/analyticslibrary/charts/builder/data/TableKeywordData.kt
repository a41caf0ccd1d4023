/*
 * Exposes a keyword together with its mutable list of sentiment names.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

interface TableKeywordData {
    val keyword:String
    val sentiments:ArrayList<String>
}
