/*
 * Builds the ZTableStyle used by table views from the context's theme attributes and a Typefaces
 * set. Header, section, data and footer text all take size 12 and the primaryTextColor attribute.
 * Header and footer use the semi-bold face; section and data use the regular one. Only section
 * text aligns to start and top instead of centre. A ChartTheme, configured from the
 * chartDetailTheme attribute read through a wrapped context, supplies every background, border,
 * link and selection colour.
 */
package com.zoho.crm.analytics.utils.presentation

import android.content.Context
import android.view.Gravity
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.tableview.data.ZTableStyle

internal object TableViewExtension {
    fun getStyle(context: Context, typefaces: Typefaces): ZTableStyle {
        // The value read for chartDetailTheme on the wrapped context, together with the context
        // itself, configures the ChartTheme used below.
        val theme = ChartTheme(
            context.getContextThemeWrapper().getAttributeValue(
                R.attr.chartDetailTheme
            ), context
        )
        return ZTableStyle().apply {
            headerTextSize = 12f
            headerTextColor = context.getAttributeColor(R.attr.primaryTextColor)
            headerTypeface = typefaces.semiBold
            headerTextGravity = Gravity.CENTER
            sectionTextSize = 12f
            sectionTextColor = context.getAttributeColor(R.attr.primaryTextColor)
            sectionTypeface = typefaces.regular
            sectionTextGravity = Gravity.START or Gravity.TOP
            dataTextSize = 12f
            dataTextColor = context.getAttributeColor(R.attr.primaryTextColor)
            dataTypeface = typefaces.regular
            dataTextGravity = Gravity.CENTER
            footerTextSize = 12f
            footerTextColor = context.getAttributeColor(R.attr.primaryTextColor)
            footerTypeface = typefaces.semiBold
            footerTextGravity = Gravity.CENTER
            // Dimensions go through the dp extension; only borderRadius is converted to Float for
            // the style.
            borderWidth = 1.dp
            borderRadius = 12.dp.toFloat()
            dataPadding = 6.dp
            headerPadding = 6.dp
            footerPadding = 6.dp
            headerBackgroundColor = theme.tableTitleBackgroundColor
            dataBackgroundColor = theme.tableCellBackgroundColor
            footerBackgroundColor = theme.tableFooterCellBackgroundColor
            sectionBackgroundColor = theme.tableSectionCellBackgroundColor
            // Clickable text in data, footer and section cells, and selected text, all share the
            // theme's link colour.
            dataClickableTextColor = theme.linkTextColor
            footerClickableTextColor = theme.linkTextColor
            sectionClickableTextColor = theme.linkTextColor
            selectedTextColor = theme.linkTextColor
            selectedBackgroundColor = theme.selectedCellBackgroundColor
            selectedBorderColor = theme.selectedCellBorderColor
            // Header, data and footer borders all use the title border colour, while selected
            // cells take their own border colour above.
            headerBorderColor = theme.tableTitleBorderColor
            dataBorderColor = theme.tableTitleBorderColor
            footerBorderColor = theme.tableTitleBorderColor
        }
    }
}
