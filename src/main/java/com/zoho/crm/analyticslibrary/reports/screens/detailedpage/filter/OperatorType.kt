/*
 * Defines comparison operators for filters, each paired with its printable symbol.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.filter

enum class OperatorType(val symbol: String){
    EQUALS("="),
    NOT_EQUALS("!="),
    LESSER_THAN("<"),
    LESSER_EQUAL("<="),
    GREATER_THAN(">"),
    GREATER_EQUAL(">=")
}
