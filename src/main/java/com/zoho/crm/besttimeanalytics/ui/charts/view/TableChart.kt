/*
 * Shows a paged table in Compose by hosting a TableView inside a BTATableContainer through
 * AndroidView. The factory builds the view once, styles it with setTableTheme and loads the first
 * page from tableData. The update block runs on every recomposition: it appends a newer page
 * passed in as data, re-registers the event handler and sets the pagination callback. tableData is
 * shared mutable state, since appended sections, their ids and cached drawables are merged into
 * it. The caller gets the next page number through loadMore and passes the page it loads back in
 * as data.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.zoho.crm.besttimeanalytics.data.chartdata.TableData
import com.zoho.crm.besttimeanalytics.ui.commons.BTATableContainer
import com.zoho.crm.besttimeanalytics.ui.commons.PopupLabelConfig
import com.zoho.crm.besttimeanalytics.ui.commons.showTooltip
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.ui.theme.Colors
import com.zoho.crm.besttimeanalytics.ui.theme.LocalComponentViewType
import com.zoho.crm.besttimeanalytics.util.ComponentViewType
import com.zoho.crm.besttimeanalytics.util.getBoldTypeface
import com.zoho.crm.besttimeanalytics.util.getNormalTypeface
import com.zoho.crm.charts.tableview.ScreenCoordinate
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.charts.tableview.ZTableEvent
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.charts.tableview.data.ZTableStyle
import kotlin.math.roundToInt

/**
 * tableData is the base table and also collects every appended page; data is the latest page to
 * append; loadImage turns a section id into a drawable for that section's icon.
 */
@Composable
fun TableChart(
    tableData: TableData,
    onClicked: (() -> Unit)? = null,
    loadMore: ((Int?) -> Unit)? = null,
    loadImage: (suspend (Long) -> Drawable?)? = null,
    data: TableData? = null,
) {
    val context = LocalContext.current
    val colors = BTATheme.colors
    // A one-slot array remembered across recompositions holds the last page that was appended,
    // compared by identity. A plain array is not snapshot state, so writing to it does not trigger
    // another recomposition.
    val lastAppended = remember { arrayOfNulls<TableData>(1) }
    var scrollModifier = Modifier.fillMaxWidth()
    // Only in the overview view type does the column scroll vertically on its own; in any other
    // type it just fills the width.
    if (ComponentViewType.OverView == LocalComponentViewType.current) {
        scrollModifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
    }
    Column(modifier = scrollModifier) {
        AndroidView(
            factory = {
                BTATableContainer(context = context) {
                    onClicked?.invoke()
                }.apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    // The TableView must stay the container's first child, because update finds it
                    // with getChildAt(0) and skips all of its work if that cast fails.
                    addView(TableView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                        setTableTheme(context, this, colors)
                        // The first page comes from tableData. A null pagingInfo counts as having
                        // no more records.
                        setDataSet(
                            tableData.headers,
                            tableData.sections,
                            null,
                            tableData.pagingInfo?.hasMoreRecords ?: false,
                        )
                    })
                }
            }, modifier = Modifier
                .fillMaxWidth()
                .padding(BTATheme.padding.extraSmall), update = { container ->
                (container.getChildAt(0) as? TableView)?.apply {
                    // The layout params are set again on every update, not only in the factory.
                    layoutParams =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    // Sections from the latest page are appended to the view and then merged into
                    // tableData, so the image and popup lookups, which read only tableData, also
                    // find the new sections. Nothing is appended when data or its section list is
                    // null or empty, or when the same page was already appended.
                    data?.takeIf { it !== lastAppended[0] }?.sections?.takeIf { !it.isNullOrEmpty() }?.let {
                        // The page is recorded before it is appended, so a recomposition that
                        // passes the same data object again skips it.
                        lastAppended[0] = data
                        appendDataSet(
                            sections = it, hasMoreRecord = data.pagingInfo?.hasMoreRecords ?: false
                        )
                        // A page with no sectionVsId merges with an empty id map, so its sections
                        // later fall back to id 0 in the image lookup.
                        tableData.appendSections(it, data.sectionVsId ?: hashMapOf())
                    }
                    // The listener is replaced on each update, so it always captures the current
                    // loadImage, colors and tableData.
                    tableEvent = (object : ZTableEvent {
                        override suspend fun getImageForSection(context: Context, section: TableCell.Section): Drawable? {
                            // Reuse a cached drawable for the section's id, otherwise load it and cache the result
                            val id = tableData.sectionVsId?.get(section) ?: 0L
                            // On a cache miss with no loadImage this is null, and a null result is
                            // not cached, so the load is tried again the next time.
                            val drawable = tableData.idVsDrawable[id] ?: loadImage?.let { it(id) }
                            drawable?.let { tableData.idVsDrawable[id] = it }
                            return drawable
                        }

                        override fun onDataClicked(
                            cell: TableCell.CellData, section: TableCell.Section, parentSection: TableCell.Section,
                            header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean,
                        ) {
                            // A popup only appears for a section that has a label in
                            // valueVsPopupLabel. The label is looked up by section, not by cell,
                            // so every cell in that section shows the same text at the tap point.
                            tableData.valueVsPopupLabel?.takeIf { it.containsKey(section) }?.let {
                                showTooltip(
                                    this@apply, PopupLabelConfig(
                                        text = it[section].toString(), xPosition = coordinates.x, yPosition = coordinates.y
                                    ).apply {
                                        typeface = getNormalTypeface(context)
                                        backgroundColor = colors.primaryBackground.toArgb()
                                        textColor = colors.primaryTextColor.toArgb()
                                        borderColor = colors.popupBorderColor.toArgb()
                                        // All three tooltips share this style: a 1-unit border, a
                                        // 10f corner radius and theme colors.
                                        borderSize = 1
                                        cornerRadius = 10f
                                    })
                            }
                        }

                        override fun onCellLongClicked(cell: TableCell.CellData, coordinates: ScreenCoordinate, isEllipsized: Boolean) {
                            // A long press shows the full cell label only when the view reports it
                            // as truncated. Otherwise nothing happens.
                            if (isEllipsized) {
                                showTooltip(
                                    this@apply, PopupLabelConfig(
                                        text = cell.label.toString(), xPosition = coordinates.x, yPosition = coordinates.y
                                    ).apply {
                                        typeface = getNormalTypeface(context)
                                        backgroundColor = colors.primaryBackground.toArgb()
                                        textColor = colors.primaryTextColor.toArgb()
                                        borderColor = colors.popupBorderColor.toArgb()
                                        borderSize = 1
                                        cornerRadius = 10f
                                    })
                            }
                        }

                        override fun onHeaderLongClicked(header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean) {
                            // A long press on a header works like one on a cell: it shows a
                            // tooltip only for a truncated header label.
                            if (isEllipsized) {
                                showTooltip(
                                    this@apply, PopupLabelConfig(
                                        text = header.label.toString(), xPosition = coordinates.x, yPosition = coordinates.y
                                    ).apply {
                                        typeface = getNormalTypeface(context)
                                        backgroundColor = colors.primaryBackground.toArgb()
                                        textColor = colors.primaryTextColor.toArgb()
                                        borderColor = colors.popupBorderColor.toArgb()
                                        borderSize = 1
                                        cornerRadius = 10f
                                    })
                            }
                        }

                    })
                    // Paging state comes from the latest page when there is one, and from
                    // tableData otherwise.
                    val currentData = data ?: tableData
                    if (currentData.pagingInfo?.hasMoreRecords == true) {
                        // The callback ignores both of its arguments and requests
                        // currentData.nextPage, which can be null. A null loadMore makes
                        // pagination do nothing.
                        onPaginationTriggered = { _, _ ->
                            loadMore?.invoke(currentData.nextPage)
                        }
                    }
                }
            })
    }
}

/**
 * Builds one ZTableStyle from theme colors and fixed sizes and puts it on the given TableView; the
 * factory calls it before setting data.
 */
private fun setTableTheme(
    context: Context,
    tableView: TableView,
    colors: Colors,
) {
    val normalTypeface = getNormalTypeface(context)
    val boldTypeface = getBoldTypeface(context)
    tableView.tableEvent

    tableView.style = ZTableStyle().apply {
        headerTextSize = 12f
        headerTextColor = colors.primaryTextColor.toArgb()
        // Headers use the platform's default bold typeface, while footers use the app's bold
        // typeface and sections and data use its normal one.
        headerTypeface = Typeface.DEFAULT_BOLD
        headerTextGravity = Gravity.START or Gravity.CENTER_VERTICAL

        sectionTextSize = 12f
        sectionTextColor = colors.primaryTextColor.toArgb()
        sectionTypeface = normalTypeface
        sectionTextGravity = Gravity.START or Gravity.CENTER_VERTICAL

        dataTextSize = 12f
        dataTextColor = colors.primaryTextColor.toArgb()
        dataTypeface = normalTypeface
        dataTextGravity = Gravity.START or Gravity.CENTER_VERTICAL

        footerTextSize = 12f
        footerTextColor = colors.primaryTextColor.toArgb()
        footerTypeface = boldTypeface
        footerTextGravity = Gravity.START or Gravity.CENTER_VERTICAL

        dataClickableTextColor = colors.primaryTextColor.toArgb()

        // Sizes are converted from dp to pixels with the system density scale, densityDpi / 160.
        // At 440 dpi the scale is 2.75: a border of 1 becomes 2.75 and rounds to 3 px, padding 8
        // rounds to 22, icon 36 rounds to 99, and the radius stays a float, 33.0.
        borderWidth = (1 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
        borderRadius = 12 * (Resources.getSystem().displayMetrics.densityDpi / 160f)
        dataPadding = (8 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
        headerPadding = (8 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
        footerPadding = (8 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
        iconSize = (36 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()

        // Data rows and section rows share the cell background; only the header row uses the title
        // background.
        headerBackgroundColor = colors.tableTitleBackground.toArgb()
        dataBackgroundColor = colors.tableCellBackgroundColor.toArgb()
        sectionBackgroundColor = colors.tableCellBackgroundColor.toArgb()

        // The header, data and footer borders all use the title border color.
        headerBorderColor = colors.tableTitleBorderColor.toArgb()
        dataBorderColor = colors.tableTitleBorderColor.toArgb()
        footerBorderColor = colors.tableTitleBorderColor.toArgb()
    }
}
