/*
 * Defines the layout variants a filter row can take in this package.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.filter

enum class LayoutType  {
    COMPARABLE, EDITABLE_RANGE, FIXED_RANGE, EDITABLE_VALUE, FIXED_VALUE
}
