/*
 * Shows a TableData in Compose by hosting a TableView inside a PredictionTableContainer through
 * AndroidView. The factory builds the views, applies setTableTheme and loads headers and sections.
 * The update block resets layout params and installs a ZTableEvent listener. That listener
 * resolves section images through chartData's id-to-drawable cache and shows tooltips, mostly for
 * truncated labels off the overview screen. setTableTheme maps the Compose colors and configured
 * typefaces onto a ZTableStyle, converting dp sizes to pixels.
 */
package com.zoho.crm.ziaprediction.ui.charts

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.zoho.crm.charts.tableview.ScreenCoordinate
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.charts.tableview.ZTableEvent
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.charts.tableview.data.ZTableStyle
import com.zoho.crm.ziaprediction.data.chart.data.TableData
import com.zoho.crm.ziaprediction.data.configs.IconResource
import com.zoho.crm.ziaprediction.data.configs.Style
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.ui.commons.PopupLabelConfig
import com.zoho.crm.ziaprediction.ui.commons.PredictionTableContainer
import com.zoho.crm.ziaprediction.ui.commons.showTooltip
import com.zoho.crm.ziaprediction.ui.theme.Colors
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.isOverview
import com.zoho.crm.ziaprediction.util.isTablet
import kotlin.math.roundToInt

/**
 * onClicked fires when the container reports a click, and loadImage fetches a drawable for a
 * section id when the cache lacks one; both may be null.
 */
@Composable
fun TableChart(chartData: TableData, onClicked: (() -> Unit)? = null, loadImage: (suspend (Long) -> Drawable?)? = null) {
    val context = LocalContext.current
    // Captured so the event callbacks can suppress truncated-label tooltips on the overview
    // screen.
    val isOverviewScreen = isOverview()
    // Both the container and the TableView get these MATCH_PARENT params, so the table fills the
    // space the AndroidView is given.
    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
    val colors = ZiaPredictionTheme.colors
    val isTab = isTablet()
    // On the overview screen the whole box scrolls vertically; elsewhere it only fills the width.
    val modifier = if (isOverview()) {
        Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
    } else {
        Modifier.fillMaxWidth()
    }
    Box(modifier = modifier){
        // AndroidView runs this factory once per view instance, so headers and sections are set
        // only here; the update block refreshes only layout params and the event listener.
        AndroidView(factory = {
            val tableContainer = PredictionTableContainer(context) {
                // With a null onClicked the click does nothing.
                onClicked?.invoke()
            }
            tableContainer.layoutParams = params
            val tableView = TableView(context)
            tableView.layoutParams = params
            setTableTheme(context, tableView, colors)
            tableView.setDataSet(chartData.headers, chartData.sections, null, false)
            tableContainer.addView(tableView)
            tableContainer
        }, modifier = Modifier
            .fillMaxWidth()
            .padding(4.dp), update = {
            val tableView = it.getChildAt(0) as? TableView
            tableView?.let {
                // The factory added the TableView as child 0; if that child is not a TableView,
                // the as? cast yields null and the listener is not installed.
                it.layoutParams = params
                // The listener captures this composition's chartData, colors and isOverviewScreen,
                // and update replaces it on each run.
                it.tableEvent = (object : ZTableEvent {
                    override suspend fun getImageForSection(context: Context, section: TableCell.Section): Drawable? {
                        // A section missing from sectionVsId, or a null map, falls back to key 0,
                        // so all such sections share one cache entry and loadImage receives 0.
                        val key = chartData.sectionVsId?.get(section) ?: 0L
                        // Cache first, then the suspend loadImage; if loadImage is null the value
                        // stays null and the default icon path below is taken.
                        val value = chartData.idVsDrawable[key] ?: loadImage?.invoke(key)
                        // On a miss, the cache stores the default profile icon and this call
                        // returns it. A later call for the same key returns the cached
                        // default.
                        return (value ?: AppCompatResources.getDrawable(context, ZCRMPrediction.configs.getIcon(context, IconResource.DEFAULT_PROFILE_ICON)))?.also { chartData.idVsDrawable[key] = it }
                    }

                    override fun onCellLongClicked(cell: TableCell.CellData, coordinates: ScreenCoordinate, isEllipsized: Boolean) {
                        // A tooltip appears only when the label was cut short and the screen is
                        // not the overview.
                        if(isEllipsized && !isOverviewScreen) {
                            val config = PopupLabelConfig(cell.label.toString(), coordinates.x, coordinates.y).apply {
                                typeface = ZCRMPrediction.configs.getTypeFace(context, Style.REGULAR)
                                backgroundColor = colors.predictionBackgroundColor.toArgb()
                                textColor = colors.primaryTextColor.toArgb()
                                borderColor = colors.popupBorderColor.toArgb()
                                // Only the two long-click popups set a border and corner radius;
                                // the click popups keep PopupLabelConfig's own defaults.
                                borderSize = 1
                                cornerRadius = 10f
                            }
                            showTooltip(tableView, config)
                        }
                    }

                    // One click can show two tooltips: the section's truncated label, then a
                    // mapped popup label for the same section.
                    override fun onDataClicked(cell: TableCell.CellData, section: TableCell.Section, parentSection: TableCell.Section, header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean) {
                        if (isEllipsized && !isOverviewScreen) {
                            // The text comes from the section's label, not from the clicked cell.
                            val config = PopupLabelConfig(section.cellData.label.toString(), coordinates.x, coordinates.y).apply {
                                typeface = ZCRMPrediction.configs.getTypeFace(context, Style.REGULAR)
                                backgroundColor = colors.predictionBackgroundColor.toArgb()
                                textColor = colors.primaryTextColor.toArgb()
                            }
                            showTooltip(tableView, config)
                        }
                        // This check skips the overview guard, so a mapped label shows even on the
                        // overview screen or when nothing is truncated.
                        chartData.valueVsPopupLabel?.apply {
                            if (this.containsKey(section)) {
                                // The map is read again by key; a key mapped to null turns into
                                // the text "null" through toString.
                                val config = PopupLabelConfig(chartData.valueVsPopupLabel?.get(section).toString(), coordinates.x, coordinates.y).apply {
                                    typeface = ZCRMPrediction.configs.getTypeFace(context, Style.REGULAR)
                                    backgroundColor = colors.predictionBackgroundColor.toArgb()
                                    textColor = colors.primaryTextColor.toArgb()
                                }
                                showTooltip(tableView, config)
                            }
                        }
                    }

                    // Header long-clicks use the same bordered popup style as cell long-clicks.
                    override fun onHeaderLongClicked(header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean) {
                        if(isEllipsized && !isOverviewScreen) {
                            val config = PopupLabelConfig(header.label.toString(), coordinates.x, coordinates.y).apply {
                                typeface = ZCRMPrediction.configs.getTypeFace(context, Style.REGULAR)
                                backgroundColor = colors.predictionBackgroundColor.toArgb()
                                textColor = colors.primaryTextColor.toArgb()
                                borderColor = colors.popupBorderColor.toArgb()
                                borderSize = 1
                                cornerRadius = 10f
                            }
                            showTooltip(tableView, config)
                        }
                    }

                    // Section clicks show the section's own label with the plain popup style.
                    override fun onSectionClicked(section: TableCell.Section, header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean) {
                        if(isEllipsized && !isOverviewScreen) {
                            val config = PopupLabelConfig(section.cellData.label.toString(), coordinates.x, coordinates.y).apply {
                                typeface = ZCRMPrediction.configs.getTypeFace(context, Style.REGULAR)
                                backgroundColor = colors.predictionBackgroundColor.toArgb()
                                textColor = colors.primaryTextColor.toArgb()
                            }
                            showTooltip(tableView, config)
                        }
                    }
                })
            }
        })
    }
}

/**
 * Builds a ZTableStyle from the theme colors and the configured typefaces and assigns it to the
 * table; the factory calls it before setDataSet.
 */
fun setTableTheme(context: Context, tableView: TableView, colors: Colors) {
    val regularTypeface = ZCRMPrediction.configs.getTypeFace(context, Style.REGULAR)
    // The Style.BOLD face goes to the header and footer text, and the regular face goes to section
    // and data text.
    val mediumTypeface = ZCRMPrediction.configs.getTypeFace(context, Style.BOLD)
    val style = ZTableStyle().apply {
        headerTextSize = 12f
        headerTextColor = colors.predictionTitleTextColor.toArgb()
        headerTypeface = mediumTypeface
        // The flags combine so text sits at the start edge and is centered vertically; all four
        // text areas share the 12f size and this alignment.
        headerTextGravity = Gravity.START or Gravity.CENTER_VERTICAL

        sectionTextSize = 12f
        sectionTextColor = colors.predictionTitleTextColor.toArgb()
        sectionTypeface = regularTypeface
        sectionTextGravity = Gravity.START or Gravity.CENTER_VERTICAL

        dataTextSize = 12f
        dataTextColor = colors.predictionTitleTextColor.toArgb()
        dataTypeface = regularTypeface
        dataTextGravity = Gravity.START or Gravity.CENTER_VERTICAL

        footerTextSize = 12f
        footerTextColor = colors.predictionTitleTextColor.toArgb()
        footerTypeface = mediumTypeface
        footerTextGravity = Gravity.START or Gravity.CENTER_VERTICAL

        // dp values converted to pixels
        borderWidth = (1 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
        // densityDpi / 160 is the dp-to-pixel factor; at 480 dpi it is 3, so the 12 dp radius
        // becomes 36f and the 1 dp border rounds to 3 px.
        borderRadius = 12 * (Resources.getSystem().displayMetrics.densityDpi / 160f)
        // The 8 dp paddings become 24 px at 480 dpi, and roundToInt rounds fractional factors such
        // as 1.5 to the nearest pixel.
        dataPadding = (8 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
        headerPadding = (8 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
        footerPadding = (8 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
        // 36 dp becomes 108 px at 480 dpi for the section icons returned by getImageForSection.
        iconSize = (36 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()

        // colors
        headerBackgroundColor = colors.tableTitleBackgroundColor.toArgb()
        // Data and section cells share one background color, so only the header and footer stand
        // out.
        dataBackgroundColor = colors.tableCellBackgroundColor.toArgb()
        footerBackgroundColor = colors.tableFooterCellBackgroundColor.toArgb()
        sectionBackgroundColor = colors.tableCellBackgroundColor.toArgb()

        // The selected-cell text uses the link color, with its own background and border.
        selectedTextColor = colors.linkTextColor.toArgb()
        selectedBackgroundColor = colors.tableSelectedCellBackgroundColor.toArgb()
        selectedBorderColor = colors.tableSelectedCellBorderColor.toArgb()
        // The header, data and footer borders all use the title border color.
        headerBorderColor = colors.tableTitleBorderColor.toArgb()
        dataBorderColor = colors.tableTitleBorderColor.toArgb()
        footerBorderColor = colors.tableTitleBorderColor.toArgb()
    }
    // Assigning the style makes the table use these settings.
    tableView.style = style
}
