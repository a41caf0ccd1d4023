/*
 * Turns forecast deal records into table data. build first turns the ordered field API names into
 * headers, then makes one clickable section per record. Each section's title is the record's first
 * ordered field, and its single row holds one cell per remaining header. Cell text comes from
 * getLabel by field data type. Some fields are then restyled: forecast category and stage values
 * get a padded, rounded, coloured background span, closing dates are reformatted and probability
 * gets a percent sign. The subject comes from fieldsOrder.first() while cells start at header
 * index 1, so the two line up only when the first ordered field is found in fields.
 */
package com.zoho.crm.forecasts.presentation.table

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.core.graphics.ColorUtils
import com.zoho.crm.analytics.utils.presentation.RoundedBackgroundSpanV2
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.forecasts.presentation.theme.getAsThemedContext
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale

/**
 * Categories are matched to forecast category cell text by label; when this is null or empty, that
 * cell stays plain text.
 */
class DealsTableViewDataBuilder(private val forecastCategories: List<ZCRMForecast.Category>? = null) {
    /**
     * Keeps the order of fieldsOrder and skips names with no matching apiName. Each header stores
     * the field id as its value so buildSections can find the field again.
     */
    private fun buildHeaders(fields: List<ZCRMField>, fieldsOrder: List<String>): List<TableHeader> {
        val headers = LinkedList<TableHeader>()

        //the first field is expected to be Subject field
        fieldsOrder.forEach {
            val field = fields.firstOrNull { field -> field.apiName == it }
            field?.let { field ->
                headers.add(TableHeader(field.displayName, field.id))
            }
        }
        return headers
    }

    private fun buildSections(context: Context, fieldsOrder: List<String>, fields: List<ZCRMField>, headers: List<TableHeader>, records: List<ZCRMRecord>): ArrayList<TableCell.Section> {
        val sections = arrayListOf<TableCell.Section>()

        records.forEach { record ->
            val subject = record.getString(fieldsOrder.first()) ?: ""
            val rows = mutableListOf<TableCell.CellData>()
            // Index 0 is the subject column, shown as the section title, so cells start at 1; with
            // one header or none the range is empty and the row has no cells.
            for (headerIndex in 1..headers.lastIndex) {
                // Header values are the field ids set by buildHeaders; the !! throws if a header's
                // field is not in fields.
                val field = fields.firstOrNull { it.id == headers[headerIndex].value as Long }!!
                val apiName = field.apiName
                val isAccountField = apiName == "Account_Name"
                var value: CharSequence = getLabel(record, context, field) ?: ""
                if (apiName == "Forecast_Category__s" && forecastCategories?.isEmpty() == false) {
                    // A label with no match gives a null category, and getForecastCategoryValue
                    // then returns the padded text without a span.
                    val category = forecastCategories.firstOrNull { it.label == value }
                    value = getForecastCategoryValue(context = context, "    $value    ", category) //prefix and postfix with some white margin
                } else if (apiName == "Stage") {
                    value = getStageValue(context, "    $value    ", field) //prefix and postfix with some white margin
                } else if (apiName == "Closing_Date") {
                    val originalFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                    // The value must start with a yyyy-MM-dd date. parse returns null
                    // otherwise, including on an empty value, and the value is kept as it is.
                    val date = originalFormat.parse(value.toString(), ParsePosition(0))
                    if (date != null) {
                        // The stored yyyy-MM-dd value is re-rendered in the pattern the SDK's date
                        // format manager gives, so a dd/MM/yyyy pattern shows the day first.
                        val targetFormat = SimpleDateFormat(ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat(), Locale.ENGLISH)
                        value = targetFormat.format(date)
                    }
                }
                else if (apiName == "Probability") {
                    // A probability of 75 shows as 75%.
                    value = "$value%"
                }
                // The same text is used for both the shown text and the cell value; only account
                // name cells are clickable.
                val cell = TableCell.CellData(value, value)
                cell.isClickable = isAccountField
                rows.add(cell)
            }

            // The section title holds the subject text and the record id.
            val section = TableCell.Section(TableCell.CellData(subject, record.id))
            section.rows = listOf(rows)
            section.isClickable = true
            sections.add(section)
        }
        return sections
    }

    /**
     * Picks the label text colour by perceived brightness, weighting red, green and blue by 299,
     * 587 and 114 per thousand. Pure yellow gives (76245 + 149685) / 1000 = 225, not below 175, so
     * black. Pure blue gives 29, so white. Transparent falls back to the theme's primary text
     * colour.
     */
    private fun getLabelColor(context: Context, backgroundColor: Int): Int {
        if (backgroundColor == Color.TRANSPARENT) {
            return context.getAsThemedContext().getAttributeColor(R.attr.primaryTextColor)
        }
        val redValue = Color.red(backgroundColor)
        val blueValue = Color.blue(backgroundColor)
        val greenValue = Color.green(backgroundColor)
        val brightness = (redValue * 299 + greenValue * 587 + blueValue * 114)/1000
        return if(brightness < 175) {
            Color.WHITE
        } else {
            Color.BLACK
        }
    }

    /**
     * Reads the value by the field's data type. Unknown types fall back to the raw string, and a
     * missing value gives null, which the caller shows as empty text.
     */
    private fun getLabel(record: ZCRMRecord, context: Context, field: ZCRMField): String? {
        return when (field.dataType) {
            "double" -> record.getDouble(field.apiName)?.toString()
            "lookup" -> record.getZCRMRecordDelegate(field.apiName)?.label
            "ownerlookup" -> record.getZCRMUserDelegate(field.apiName)?.fullName
            "long" -> record.getLong(field.apiName)?.toString()
            "integer" -> record.getInt(field.apiName)?.toString()
            "currency" -> {
                //if the home_currency preference is turned off the variable home_converted_currency will be null
                val valueMap = record.properties["formatted_currency"] as? HashMap<*, *> ?: return null
                // Currency needs the formatted map, a symbol and an Amount, else null; the plain
                // text is the symbol, a space, then the amount.
                val currencySymbol = record.properties["currency_symbol"] ?: return null
                val formattedAmount = valueMap["Amount"] ?: return null
                val unformattedAmount = "$currencySymbol $formattedAmount"
                // If any step of the home converted amount is missing or not numeric, the plain
                // text is returned; otherwise both go into the zcrma_home_converted_currency
                // string.
                val homeConvertedAmountMap = record.properties["home_converted_currency"] as? HashMap<*,*> ?: return unformattedAmount
                val amount = homeConvertedAmountMap["Amount"] ?: return unformattedAmount
                val homeConvertedAmountValue = amount.toString().toDoubleOrNull() ?: return unformattedAmount
                val formattedHomeConvertedAmount = LabelFormatter.run { homeConvertedAmountValue.asCurrency() } ?: return unformattedAmount
                context.getString(R.string.zcrma_home_converted_currency, unformattedAmount, formattedHomeConvertedAmount)
            }
            else -> record.getString(field.apiName)
        }
    }

    /**
     * Wraps the whole padded text in a rounded background span; a null category or colour leaves
     * it plain.
     */
    private fun getForecastCategoryValue(context: Context, value: CharSequence, category: ZCRMForecast.Category?): CharSequence {
        if (category?.color == null) {
            return value
        }
        val spannableString = SpannableStringBuilder(value)
        // The string transparent maps to Color.TRANSPARENT; any other value goes through
        // Color.parseColor, which throws on a malformed colour.
        val backgroundColor = if(category.color  == "transparent") Color.TRANSPARENT else Color.parseColor(category.color)
        spannableString.setSpan(RoundedBackgroundSpanV2(backgroundColor, getLabelColor(context, backgroundColor), 16.dpInF, 1.dpInF, getStrokeColor(backgroundColor), 2.dpInF), 0, value.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    private fun getStageValue(context: Context, value: CharSequence, field: ZCRMField): CharSequence {
        val pickListValues = field.pickListValues
        pickListValues ?: return value
        // The value arrives padded with spaces, so it is trimmed before matching the pick list
        // display name; no match or no colour code returns the padded text without a span.
        val pickListValue = pickListValues.firstOrNull { it.displayName == value.trim() } ?: return value
        return pickListValue.colorCode?.let {
            val backgroundColor = if(it  == "transparent") {
                Color.TRANSPARENT
            } else {
                Color.parseColor(it)
            }

            val spannableString = SpannableStringBuilder(value)
            spannableString.setSpan(
                RoundedBackgroundSpanV2(backgroundColor, getLabelColor(context, backgroundColor), 16.dpInF, 1.dpInF, getStrokeColor(backgroundColor), 2.dpInF),
                0, value.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString
        } ?: value
    }

    private fun getStrokeColor(backgroundColor: Int): Int {
        if (backgroundColor == Color.TRANSPARENT) {
            return Color.parseColor("#C8C8C8")
        }
        // Transparent backgrounds get a fixed light grey outline; other backgrounds are darkened
        // by mixing in 25 percent black, so the stroke keeps the fill's hue.
        return ColorUtils.blendARGB(backgroundColor, Color.BLACK, 0.25f)
    }

    fun build(context: Context, fields: List<ZCRMField>, fieldsOrder: LinkedList<String>, records: List<ZCRMRecord>): TableData {
        val headers = buildHeaders(fields, fieldsOrder)
        // Headers must be built first, since each cell finds its field through the header ids.
        val sections = buildSections(context, fieldsOrder, fields, headers, records)
        return TableData(headers, sections)
    }
}
