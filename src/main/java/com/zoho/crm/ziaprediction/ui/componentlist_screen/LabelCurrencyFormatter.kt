/*
 * Supplies the criteria string builder with currency text by applying LabelFormatter's asCurrency
 * extension to each double value it is given.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import com.zoho.crm.analytics.utils.domain.ZCRMCriteriaStringBuilder
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter

internal object LabelCurrencyFormatter: ZCRMCriteriaStringBuilder.CurrencyFormatter {

    override fun format(double: Double): String {
        return LabelFormatter.run { double.asCurrency() }
    }
}
