/*
 * Turns homepage table data (a field list plus a page of CRM records) into a ZCRMATable for the
 * chart table view. getTableData checks the input, then getTableStructure walks the records: the
 * first field becomes each section's title and the remaining fields become that section's single
 * row. Each value goes through getTableCellData, which reformats dates, builds currency text and
 * styles picklists and tags as coloured spans. Ids of clickable cells are mapped to their record
 * or lookup delegates, and that map, the paging state and the next-page token are stored on the
 * returned table. A later page merges the earlier table's delegate map.
 */
package com.zoho.crm.analyticslibrary.home.builder

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.home.models.ZCRMATable
import com.zoho.crm.analyticslibrary.home.repository.HomepageRepository
import com.zoho.crm.charts.zcrmatable.view.ZCRMARow
import com.zoho.crm.charts.zcrmatable.view.ZCRMASection
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle
import com.zoho.crm.sdk.android.crud.ZCRMDataProcessingBasisDetails
import com.zoho.crm.sdk.android.crud.ZCRMEventParticipant
import com.zoho.crm.sdk.android.crud.ZCRMInventoryLineItem
import com.zoho.crm.sdk.android.crud.ZCRMLayoutDelegate
import com.zoho.crm.sdk.android.crud.ZCRMLineTax
import com.zoho.crm.sdk.android.crud.ZCRMPickListValue
import com.zoho.crm.sdk.android.crud.ZCRMPriceBookPricing
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import com.zoho.crm.sdk.android.crud.ZCRMTagDelegate
import com.zoho.crm.sdk.android.crud.ZCRMTaxDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale

object ZCRMATableDataBuilder {
    /**
     * Per-column field metadata used to format one cell; pickListValues is only read for
     * "picklist" string values.
     */
    private class TableCellData(
        val apiName: String,
        val dataType: String?,
        val isHyperLink: Boolean,
        val pickListValues: List<ZCRMPickListValue>? = null
    )

    /**
     * Builds a full table only when there is at least one field and at least one record. Otherwise
     * it returns an empty table flagged isDataSufficient = false, so callers can tell "no data"
     * apart from a built table. Pass zcrmaTable and page when loading a further page of an already
     * shown table.
     */
    fun getTableData(context: Context,
                     componentId: Long, tableData:
                     HomepageRepository.TableData,
                     zcrmaTable: ZCRMATable? = null, page: Int = 1
    ): ZCRMATable{
        return if (tableData.fields.isNotEmpty() && tableData.zcrmRecordDetails.recordList.isNotEmpty()){
            getTableStructure(context, componentId, tableData, zcrmaTable, page)
        }
        else{
            ZCRMATable(componentId).apply { isDataSufficient = false }
        }

    }

    /**
     * Each record yields exactly one section holding one row, so the section count equals the
     * record count. Column 0 supplies the section title, and columns 1 and up supply the row
     * values keyed by the header at the same index. Headers and fields must therefore line up by
     * index.
     */
    private fun getTableStructure(
        context: Context,
        componentId: Long,
        tableData: HomepageRepository.TableData,
        existingTableData: ZCRMATable?,
        page: Int
    ): ZCRMATable {
        val sections = arrayListOf<ZCRMASection>()
        // Keys are id strings, either the record's own id or the id of a lookup shown in a
        // clickable cell. A lookup id that repeats across rows simply overwrites the earlier
        // entry.
        val delegateVsModuleId = hashMapOf<String, ZCRMRecordDelegate>()
        // Headers from an existing table are reused for later pages, so they keep matching the
        // columns of the first page.
        val tableHeaders = existingTableData?.tableHeaders?: tableData.fields.map {
            ZCRMATableTitle(it.displayName, it.isSortable)
        }

        val tableCellData = tableData.fields.map {
            TableCellData(it.apiName, it.dataType, it.isHyperlink, it.pickListValues)
        }
        // Both formats come from the "themePref" preferences, falling back to "MMM dd, yyyy" and
        // "hh:mm a" when the key is absent or null.
        val dateFormat = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
            .getString("dateFormat", "MMM dd, yyyy")?: "MMM dd, yyyy"
        val timeFormat = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
            .getString("timeFormat", "hh:mm a")?: "hh:mm a"

        for (record in tableData.zcrmRecordDetails.recordList) {
            val row = ZCRMARow()
            // Starts at 1 because column 0 is rendered as the section title below, not as a row
            // cell.
            for (column in 1 until tableCellData.size) {
                val cellValue = getTableCellData(context, tableCellData[column], record,
                    dateFormat, timeFormat)
                if (cellValue.isClickable){
                    // A clickable lookup cell links to the lookup's own id. Any other clickable
                    // cell, such as a hyperlink field or Last_Name, links to the row's record id.
                    cellValue.recordDelegate?.let {delegate ->
                        row.addValue(tableHeaders[column], cellValue.displayLabel.toString(), true, delegate.id.toString())
                        delegateVsModuleId[delegate.id.toString()] = delegate
                    }?: run {
                        row.addValue(tableHeaders[column], cellValue.displayLabel, true, record.id.toString())
                    }
                }
                else{
                    row.addValue(tableHeaders[column], cellValue.displayLabel, false)

                }
                delegateVsModuleId[record.id.toString()] = record
            }
            // Same rule for the title: a lookup title links to the lookup, otherwise to the record
            // itself, and a non-clickable title gets no id.
            val cell = getTableCellData(context, tableCellData[0], record, dateFormat, timeFormat)
            val section = if (cell.isClickable){
                cell.recordDelegate?.let {
                    ZCRMASection(cell.displayLabel.toString(), listOf(row), it.id.toString()).also { section ->
                        delegateVsModuleId[it.id.toString()] = it
                    }
                }?: ZCRMASection(cell.displayLabel.toString(), listOf(row), record.id.toString())
            }else{
                ZCRMASection(cell.displayLabel.toString(), listOf(row))
            }
            // The record is always registered under its own id, so even a row with no clickable
            // cells can be resolved from the map.
            delegateVsModuleId[record.id.toString()] = record
            section.isClickable = cell.isClickable
            sections.add(section)
        }
        // A first load keeps componentId as the table id. A later page uses componentId + page,
        // which gives each page's table a different id, for example component 100 page 2 becomes
        // 102.
        return if (existingTableData == null){
            ZCRMATable(componentId).also {
                it.tableHeaders = tableHeaders
                it.sections = sections
                it.recordDelegates = delegateVsModuleId
                it.headerVsAPINames = tableData.fields.associate { field ->
                    field.displayName to field.apiName
                }
                it.isPermissionGranted = true
                it.isDataSufficient = true
                it.totalCount = tableData.zcrmRecordDetails.recordCount
                // The token is kept only if it is a String; any other type or a missing entry
                // gives null.
                val pageToken = tableData.zcrmRecordDetails.recordInfo?.fieldNameVsValue?.get("next_page_token")
                it.pageToken = pageToken as? String ?: null
                // pageNumber is advanced only when the response reports more records, so it points
                // at the next page to request.
                tableData.zcrmRecordDetails.recordInfo?.let { info ->
                    val moreRecords = info.moreRecords
                    if (moreRecords){
                        it.pageNumber += 1
                    }
                    it.hasMoreRecords = moreRecords
                }
            }
        }
        else{
            ZCRMATable(componentId + page).also {
                it.tableHeaders = tableHeaders
                it.sections = sections
                // Delegates from this page are added first, then the earlier table's. On a shared
                // id the earlier table's entry is the one kept.
                it.recordDelegates.putAll(delegateVsModuleId)
                it.recordDelegates.putAll(existingTableData.recordDelegates)
                // A later page reuses the earlier total and does not read recordCount again.
                it.totalCount = existingTableData.totalCount
                it.pageNumber = page
                val pageToken = tableData.zcrmRecordDetails.recordInfo?.fieldNameVsValue?.get("next_page_token")
                it.pageToken = pageToken as? String ?: null
                tableData.zcrmRecordDetails.recordInfo?.let { recordInfo ->
                    val moreRecords = recordInfo.moreRecords
                    if (moreRecords){
                        it.pageNumber += 1
                    }
                    it.hasMoreRecords = moreRecords
                }
            }
        }

    }

    /**
     * Picks the display text by the runtime type of the value. Lookups are the only type that
     * creates a clickable cell carrying its delegate, and missing or unknown values show "-".
     * Clickability is then forced on for hyperlink fields and Last_Name, whatever the value type.
     */
    private fun getTableCellData(
        context: Context,
        tableCellData: TableCellData,
        record: ZCRMRecord,
        dateFormat: String,
        timeFormat: String
    ): Cell {
        val fieldValue = record.getFieldValue(tableCellData.apiName)
        return when(fieldValue) {
            is ZCRMInventoryLineItem -> Cell(fieldValue.product.label ?: "-")
            is ZCRMEventParticipant -> Cell(fieldValue.user?.fullName?: "-")
            is ZCRMPriceBookPricing -> Cell("${fieldValue.discount}")
            is ZCRMUserDelegate -> Cell(fieldValue.fullName)
            is ZCRMTaxDelegate -> Cell(fieldValue.displayName)
            is ZCRMLineTax -> Cell("${fieldValue.percentage}")
            is ZCRMRecordDelegate -> Cell(fieldValue.label?: "-", true, fieldValue)
            is ZCRMLayoutDelegate -> Cell(fieldValue.name)
            is ZCRMDataProcessingBasisDetails -> Cell(fieldValue.dataProcessingBasis)
            is List<*> -> getListCellData(context, fieldValue)
            is Boolean -> if (fieldValue) Cell("✓") else Cell("")
            is String -> {
                // String values are reformatted according to the field's declared data type.
                // Datetimes are parsed as "yyyy-MM-dd'T'HH:mm:ss" and printed with the combined
                // pattern, for example "MMM dd, yyyy hh:mm a" in English. Dates use the date
                // pattern alone in the default locale.
                when (tableCellData.dataType) {
                    "picklist" -> Cell(getPickListSpannableText(context, tableCellData.pickListValues, fieldValue))
                    "datetime" -> Cell(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                        Locale.getDefault()).parse(fieldValue)?.let { SimpleDateFormat("$dateFormat $timeFormat",
                        Locale.ENGLISH).format(it) }?: "-")
                    "date" -> Cell(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(fieldValue)?.let { SimpleDateFormat(dateFormat, Locale.getDefault()).format(it) }?: "-")
                    else -> Cell(fieldValue)
                }
            }
            is Number -> {
                // Currency text has the form " <symbol> <formatted value> (<home symbol>
                // <converted value>)". The symbol and formatted value come from the record's
                // properties. When the record has no currency_symbol property, the symbol falls
                // back to the "localeCurrency" preference. The bracketed part appears only when a
                // home-converted String exists for this field.
                if (tableCellData.dataType == "currency"){
                    val formattedCurrency = record.properties["formatted_currency"] as? HashMap<*, *>
                    val value = formattedCurrency?.get(tableCellData.apiName)
                    val currencySymbol = record.properties["currency_symbol"]?: context.applicationContext.getSharedPreferences("themePref", Context.MODE_PRIVATE).getString("localeCurrency", "")!!
                    val homeConvertedCurrency = record.properties["home_converted_currency"] as? HashMap<*, *>
                    var data = ""
                    (homeConvertedCurrency?.get(tableCellData.apiName) as? String)?.let {
                        data = " (" + ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getCurrencySymbol() + " " + CommonUtils.getFormattedDecimal(
                            context, BigDecimal(it)) + ")"
                    }
                    val cellValue =  " $currencySymbol ${value?: ""} $data"
                    Cell(cellValue)
                }else {
                    Cell(fieldValue.toString())
                }
            }
            else -> {
                Cell("-")
            }
        }.apply {
            // Applied after the when, so it also marks plain text cells as clickable. Those cells
            // have no delegate and link back to the record id.
            if (tableCellData.isHyperLink || tableCellData.apiName == "Last_Name") isClickable = true
        }
    }

    /**
     * Empty lists show "-". Otherwise the result is decided by the last item that is a String or a
     * tag. String items show the whole list's toString, for example "[a, b]", and tag items render
     * every element as a tag. A non-empty list with neither kind of item shows an empty cell.
     */
    private fun getListCellData(context: Context, value: List<*>): Cell {
        var data = Cell("")
        if (value.isEmpty()) {
            data = Cell("-")
        }
        value.forEach { item ->
            if (item is String) {
                data = Cell(value.toString())
                // return@forEach only skips to the next item, so later items can replace this
                // result.
                return@forEach
            }
            if (item is ZCRMTagDelegate) {
                data = Cell(getTagSpannableText(context, value as List<ZCRMTagDelegate>))
                return@forEach
            }
        }
        return data
    }

    /**
     * Builds " " followed by " name  " for each tag, so every tag takes name.length + 3
     * characters. label.length - endcharIndex is the offset reached so far. For tags "A" and "BC"
     * the label has length 10, and the spans cover [1,4) " A " and [5,9) " BC ", leaving index 0
     * and the gap at index 4 unstyled.
     */
    private fun getTagSpannableText(context: Context, tagList: List<ZCRMTagDelegate>): CharSequence {
        var tags: CharSequence
        if (tagList.isEmpty()) {
            tags = SpannableString("")
        }
        var label = " "
        tagList.forEach { tag ->
            label += " ${tag.name}  "
        }
        var endcharIndex = label.length
        val reTags = SpannableString(label)
        tagList.forEach { tag ->
            val backgroundColor = tag.colorCode?.let { code ->
                try {
                    // Pure white is swapped for a light grey. An unparsable colour code yields 0,
                    // a fully transparent background, and a null code falls back to the theme's
                    // card background colour.
                    if (code.equals("#FFF", true) || code.equals("#FFFFFF", true))
                        Color.parseColor("#EBEBEB")
                    else
                        Color.parseColor(code)
                } catch (e: Exception) {
                    0
                }
            } ?: context.getAttributeColor(R.attr.componentCardBackgroundColor)
            // 14sp converted to pixels, which AbsoluteSizeSpan's int constructor expects.
            val textSize =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
                    .toInt()
            reTags.setSpan(BackgroundColorSpan(backgroundColor), label.length - endcharIndex + 1, label.length - endcharIndex + tag.name.length + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            reTags.setSpan(AbsoluteSizeSpan(textSize), label.length - endcharIndex + 1, label.length - endcharIndex + tag.name.length + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // Text colour is chosen from the background colour, so the label is picked to suit
            // each tag's chip.
            val textColor = CommonUtils.getLabelColor(context, backgroundColor)
            reTags.setSpan(ForegroundColorSpan(textColor), label.length - endcharIndex + 1, label.length - endcharIndex + tag.name.length + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // Moving the offset by the same name.length + 3 used to build the label keeps each
            // span aligned with its own tag.
            endcharIndex -= (tag.name.length + 3)
        }
        tags = reTags
        return tags
    }

    /**
     * Looks up the option whose display name equals the value. When there is no match or no option
     * list, the text is returned padded with spaces but without any colour or size spans.
     */
    private fun getPickListSpannableText(
        context: Context,
        pickListValues: List<ZCRMPickListValue>?,
        value: String
    ): CharSequence {
        val pickListValue = pickListValues?.find { it.displayName == value }
        val text = " $value "
        val spannableText = SpannableString(text)
        pickListValue?.let { tag ->
            val backgroundColor = tag.colorCode?.let { code ->
                try {
                    if (code.equals("#FFF", true) || code.equals("#FFFFFF", true))
                        Color.parseColor("#EBEBEB")
                    else
                        Color.parseColor(code)
                } catch (e: Exception) {
                    0
                }
            } ?: context.getAttributeColor(R.attr.componentCardBackgroundColor)
            val textSize =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
                    .toInt()
            // The spans cover the padding spaces too, so the colour shows as a chip around the
            // value.
            spannableText.setSpan(BackgroundColorSpan(backgroundColor), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(AbsoluteSizeSpan(textSize), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val textColor = CommonUtils.getLabelColor(context, backgroundColor)
            spannableText.setSpan(ForegroundColorSpan(textColor), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannableText
    }
}
