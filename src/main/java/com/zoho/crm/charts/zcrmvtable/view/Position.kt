/*
 * Two placement choices that ZCRMVRow.setRate pairs with a rate outcome.
 */
package com.zoho.crm.charts.zcrmvtable.view

public enum class Position {
    LEADING, TRAILING
}
