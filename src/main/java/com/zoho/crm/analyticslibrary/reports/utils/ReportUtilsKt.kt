/*
 * Builds a ZTableStyle for a report TableView from theme attributes of the given context and
 * assigns it as the table's style. Colors come from a ChartTheme built over the chart card theme
 * attribute, and text color comes from primaryTextColor. Header, section, data and footer text all
 * use size 12f and differ only in typeface and gravity.
 */
@file:JvmName("ReportUtilsKt")

package com.zoho.crm.analyticslibrary.reports.utils

import android.content.Context
import android.view.Gravity

import com.zoho.crm.analytics.utils.presentation.getAttributeValue
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.charts.tableview.data.ZTableStyle
import com.zoho.crm.forecasts.presentation.utils.getDimension

internal fun TableView.setTableTheme(context: Context) {
    // Resolves chartCardTheme through the wrapped context; the resulting ChartTheme supplies the
    // background, link, selection and border colors set below.
    val theme = ChartTheme(
        context.getContextThemeWrapper().getAttributeValue(R.attr.chartCardTheme),
        context
    )
    val textColor = context.getAttributeValue(R.attr.primaryTextColor)
    // Read from reportsTableBorderRadius and truncated to Int; despite its name it sets only
    // borderRadius below, not any padding.
    val cellPadding = context.getDimension(R.dimen.reportsTableBorderRadius).toInt()
    val zTableStyle = ZTableStyle().apply {
        //Header style
        headerTextSize = 12f
        headerTextColor = textColor
        headerTypeface = context.getSemiBoldTypeface()
        headerTextGravity = Gravity.CENTER

        //Section style
        sectionTextSize = 12f
        sectionTextColor = textColor
        sectionTypeface = context.getRegularTypeface()
        // Section text sits at the top-start corner, while header, data and footer text is
        // centred.
        sectionTextGravity = Gravity.START or Gravity.TOP

        //Data style
        dataTextSize = 12f
        dataTextColor = textColor
        dataTypeface = context.getRegularTypeface()
        dataTextGravity = Gravity.CENTER

        //Footer style
        footerTextSize = 12f
        footerTextColor = textColor
        footerTypeface = context.getSemiBoldTypeface()
        footerTextGravity = Gravity.CENTER

        //Misc style
        borderWidth = CommonUtils.dpToPx(1)
        // The truncated dimension value is already in pixels and is used as is.
        borderRadius = cellPadding.toFloat()
        // Data, header and footer padding are each 6dp; no section padding is set here.
        dataPadding = CommonUtils.dpToPx(6)
        headerPadding = CommonUtils.dpToPx(6)
        footerPadding = CommonUtils.dpToPx(6)
        headerBackgroundColor = theme.tableTitleBackgroundColor
        dataBackgroundColor = theme.tableCellBackgroundColor
        // Footer reuses the title background so the header and footer rows match.
        footerBackgroundColor = theme.tableTitleBackgroundColor
        sectionBackgroundColor = theme.tableSectionCellBackgroundColor
        dataClickableTextColor = theme.linkTextColor
        footerClickableTextColor = theme.linkTextColor
        sectionClickableTextColor = theme.linkTextColor
        selectedTextColor = theme.linkTextColor
        selectedBackgroundColor = theme.selectedCellBackgroundColor
        selectedBorderColor = theme.selectedCellBorderColor
        headerBorderColor = theme.tableTitleBorderColor
        // Header, data and footer borders all use the title border color.
        dataBorderColor = theme.tableTitleBorderColor
        footerBorderColor = theme.tableTitleBorderColor

    }

    // Assigned after every field is set, so the table receives the complete style in one
    // assignment.
    style = zTableStyle
}
