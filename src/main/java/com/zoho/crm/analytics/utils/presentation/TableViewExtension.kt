package com.zoho.crm.analytics.utils.presentation

import android.content.Context
import android.view.Gravity
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.tableview.data.ZTableStyle

internal object TableViewExtension {
    /**
     * Returns a new style on each call, so changes made by one table don't reach the others.
     */
    fun getStyle(context: Context, typefaces: Typefaces): ZTableStyle {
        // Background, border and link colours come from the chartDetailTheme attribute. Text
        // colours come from primaryTextColor of the context theme.
        val theme = ChartTheme(
            context.getContextThemeWrapper().getAttributeValue(
                R.attr.chartDetailTheme
            ), context
        )
        return ZTableStyle().apply {
            // Header, section, data and footer text all use size 12. Header and footer use the
            // semi-bold face; section and data use the regular face.
            setHeaderTextSize(12f)
            setHeaderTextColor(context.getAttributeColor(R.attr.primaryTextColor))
            setHeaderTypeface(typefaces.semiBold)
            setHeaderTextGravity(Gravity.CENTER)
            setSectionTextSize(12f)
            setSectionTextColor(context.getAttributeColor(R.attr.primaryTextColor))
            setSectionTypeface(typefaces.regular)
            // Section text is anchored start and top, while header, data and footer text is
            // centred.
            setSectionTextGravity(Gravity.START or Gravity.TOP)
            setDataTextSize(12f)
            setDataTextColor(context.getAttributeColor(R.attr.primaryTextColor))
            setDataTypeface(typefaces.regular)
            setDataTextGravity(Gravity.CENTER)
            setFooterTextSize(12f)
            setFooterTextColor(context.getAttributeColor(R.attr.primaryTextColor))
            setFooterTypeface(typefaces.semiBold)
            setFooterTextGravity(Gravity.CENTER)

            setBorderWidth(1.dp)
            setBorderRadius(12.dp)

            setDataPadding(6.dp)

            setHeaderPadding(6.dp)

            setFooterPadding(6.dp)

            setHeaderBackgroundColor(theme.tableTitleBackgroundColor)

            setDataBackgroundColor(theme.tableCellBackgroundColor)

            setFooterBackgroundColor(theme.tableFooterCellBackgroundColor)

            setSectionBackgroundColor(theme.tableSectionCellBackgroundColor)

            // Clickable and selected text in every row type shares the link colour.
            setDataClickableTextColor(theme.getLinkTextColor())

            setFooterClickableTextColor(theme.getLinkTextColor())

            setSectionClickableTextColor(theme.getLinkTextColor())
            setSelectedTextColor(theme.getLinkTextColor())
            setSelectedBackgroundColor(theme.selectedCellBackgroundColor)
            setSelectedBorderColor(theme.selectedCellBorderColor)
            // Header, data and footer borders all use the title border colour.
            setHeaderBorderColor(theme.tableTitleBorderColor)
            setDataBorderColor(theme.tableTitleBorderColor)
            setFooterBorderColor(theme.tableTitleBorderColor)
        }
    }
}
