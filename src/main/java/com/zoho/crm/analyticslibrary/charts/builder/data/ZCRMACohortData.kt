package com.zoho.crm.analyticslibrary.charts.builder.data

/**
 * Only "\n" is replaced, so "a\r\nb" becomes "a\r b" and carriage returns stay.
 */
fun String.asSingleLine(): String =
    replace("\n", " ")
