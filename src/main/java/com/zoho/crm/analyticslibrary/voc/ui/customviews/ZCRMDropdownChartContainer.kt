/*
 * A ConstraintLayout that shows one chart from a dropdown chart set and lets the user swap
 * sub-charts through a popup list under a dropdown button. setChartData stores the data and
 * listener, settles which sub-chart is selected and builds the popup. Each tap on the button
 * builds the popup again and shows it, and dismissing it turns the arrow and background back.
 * Picking a different entry sends local broadcasts, saves the component id to shared preferences,
 * clears the chart container and builds the new chart with ChartsUIBuilder. Hosts can also attach
 * charts and descriptions directly and toggle the button and the selected-filter label.
 */
package com.zoho.crm.analyticslibrary.voc.ui.customviews

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.databinding.DropDownChartContainerBinding
import com.zoho.crm.analyticslibrary.home.customviews.HomepageSelectorView
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.model.ErrorChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.analyticslibrary.voc.ui.charts.ChartsUIBuilder
import com.zoho.crm.analyticslibrary.voc.ui.charts.VOCChartActionListener
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

class ZCRMDropdownChartContainer : ConstraintLayout {

    /**
     * Assigned in init, which every constructor calls, so it is set before any other member can
     * use it.
     */
    private lateinit var binding: DropDownChartContainerBinding
    /**
     * Stays null until setChartData runs; while it is null the popup list gets no rows.
     */
    private var chartData: MultiChartData.DropDownChartData? = null
    private var popupWindow: PopupWindow? = null
    private var actionListener: VOCChartActionListener? = null

    /**
     * Holds the current chart title based on the drop down container value.
     */
    private var currentComponentName: String? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    private fun init() {
        val context = this.context.getContextThemeWrapper()
        binding =
            DropDownChartContainerBinding.bind(inflate(context, R.layout.drop_down_chart_container, this))
        // Special Case: Initialize the dropdown click listener before any data is assigned
        binding.dropDownBtn.setOnClickListener(dropDownOnClickListener)
    }

    /**
     * Holds the last target rotation of the dropdown arrow, which is only ever 0 or 180.
     */
    private var dropDownArrowRotation = 0f

    /**
     * The arrow flips based on its current rotation, not on selected, so opening and dismissing
     * must alternate to keep it right: at 0, opening turns it to 180 and the dismiss listener
     * turns it back to 0. The selected flag only chooses the background.
     */
    private fun animateHomepageContainerFor(selected: Boolean) {
        dropDownArrowRotation = if (binding.dropDownBtn.getDropDownRotation() == 180f) 0f else 180f
        binding.dropDownBtn.setDropDownAnimateRotation(dropDownArrowRotation)
        if (selected) {
            binding.dropDownBtn.background = ContextCompat.getDrawable(context.getContextThemeWrapper(),
                R.drawable.homepage_selector_container_selected_background)
        } else {
            binding.dropDownBtn.background = ContextCompat.getDrawable(context.getContextThemeWrapper(),
                R.drawable.homepage_selector_container_background)
        }
    }

    /**
     * A popup that is showing is dismissed. Otherwise a new popup is built and shown 5dp below the
     * button, so its rows always reflect the current selection.
     */
    private val dropDownOnClickListener = OnClickListener { view ->
        if (popupWindow == null) {
            createPopupWindow()
            animateHomepageContainerFor(selected = true)
            popupWindow?.showAsDropDown(
                view, 0, 5.dpToPx(), Gravity.TOP or Gravity.END
            )
        } else if (popupWindow?.isShowing == true) popupWindow?.dismiss() else {
            createPopupWindow()
            animateHomepageContainerFor(selected = true)
            popupWindow?.showAsDropDown(
                view, 0, 5.dpToPx(), Gravity.TOP or Gravity.END
            )
        }
    }

    /**
     * Use chart data's dropdown container and create's a popup window.
     */
    private fun createPopupWindow() {
        binding.dropDownBtn.apply {
            // Each key is a pair: first is matched against selectedChartData, and second is the
            // display name. If no key matches, the first key's name is used.
            val selectedChartKey =
                chartData?.subChartData?.keys?.find { it.first == chartData?.selectedChartData }
            val name = selectedChartKey?.second
                ?: chartData?.subChartData?.keys?.first()?.second ?: ""
            setHomepageText(name)
            // Resets the button to its unselected background. The click listener then switches it
            // to the selected background when the popup opens.
            background = ContextCompat.getDrawable(context.getContextThemeWrapper(), R.drawable.homepage_selector_container_background)
            setTypeFace(FontManager.getFont(context.getContextThemeWrapper(), FontManager.Style.SemiBold))
            setDropDownVisibility(true)
            setTextEllipsizeAtEnd()
            setTextPadding(12.dpToPx(), 4.dpToPx())
        }

        val context = this.context.getContextThemeWrapper()
        val dropDownLayout =
            inflate(context, R.layout.homepage_dropdown, null) as ConstraintLayout
        // The homepage_dropdown layout must have a ScrollView as its first child with a
        // LinearLayout inside, or these casts throw.
        val scrollView = dropDownLayout.getChildAt(0) as ScrollView
        val linearLayout = scrollView.getChildAt(0) as LinearLayout
        chartData?.subChartData?.let { subChartData ->
            subChartData.keys.forEachIndexed { index, pair ->
                val context = this.context.getContextThemeWrapper()
                val homepageTextView = HomepageSelectorView(context)
                pair.second?.let { homepageTextView.setHomepageText(it) }
                // Every row except the last gets a separator; with three keys, rows 0 and 1 show
                // one.
                if (index != (chartData?.subChartData?.size ?: 0) - 1) {
                    homepageTextView.setItemSeparatorToVisible()
                }
                linearLayout.addView(homepageTextView, index)

                // Only the row whose key matches the current selection is highlighted.
                if (pair.first == chartData?.selectedChartData) {
                    homepageTextView.setHomepageSelection(selected = true)
                } else {
                    homepageTextView.setHomepageSelection(selected = false)
                }

                // Intialize the click listener
                homepageTextView.setOnClickListener {
                    // Logging, the tooltipClose broadcast and the isComponentChanged flag run on
                    // every tap, even on the row that is already selected.
                    val sharedPreferences = this.context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ComponentFilterChange)
                    val broadCastManager = LocalBroadcastManager.getInstance(this.context)
                    broadCastManager.sendBroadcast(Intent("tooltipClose"))
                    CommonDataInteractor.DetailPage.isComponentChanged = true
                    // The rest runs only when a different entry is picked, and the popup is
                    // dismissed only in that case.
                    if (chartData?.selectedChartData != pair.first) {
                        broadCastManager.sendBroadcast(Intent("FILTER_CHANGE"))
                        chartData?.selectedChartData = pair.first
                        binding.dropDownBtn.setHomepageText(pair.second.orEmpty())
                        // The previous row is not unhighlighted here, because the popup is rebuilt
                        // with fresh highlights the next time it opens.
                        homepageTextView.setHomepageSelection(selected = true)
                        currentComponentName = pair.second
                        // The old chart is removed before the new one is built, so the container
                        // holds only one chart after a change.
                        removeChartView()
                        chartData?.subChartData?.get(pair)?.let { chartData ->
                            chartData.getComponentMeta()?.let {
                                // Saves the chosen component's id under currentVocComponentID in
                                // the themePref preferences.
                                sharedPreferences.edit().putLong("currentVocComponentID", it.id).apply()
                            }
                            // Only spline charts supply a description here. A null description
                            // leaves the description view as it is.
                            attachDescription((chartData as? SingleChartData.SplineChartData)?.componentMeta?.description, true)
                            // Builds the chart in detail mode. Passing isOverView false means the
                            // container height changes only if the result is a TableView.
                            ChartsUIBuilder(CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW, actionListener).build(
                                this.context.getContextThemeWrapper(), chartData
                            )?.let {
                                attachChartView(it, false)
                                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ApplyFilter)
                            }
                        }
                        popupWindow?.dismiss()
                    }
                }
            }
        }

        dropDownLayout.setPadding(12.dpToPx(), 0.dpToPx(), 12.dpToPx(), 0.dpToPx())
        // The popup is created focusable, with a width and height that wrap its content.
        popupWindow = PopupWindow(dropDownLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        popupWindow?.apply {
            isOutsideTouchable = true
            contentView = dropDownLayout
            // Any dismissal, whether by row tap, outside touch or button tap, returns the arrow
            // and background to the unselected state.
            setOnDismissListener {
                animateHomepageContainerFor(selected = false)
            }
        }
    }

    /**
     * Gets the VoC dashboard component of the given chart data.
     */
    private fun VOCChartData.getComponentMeta(): ZCRMVOCDashboardComponent? {
        // The when has no else branch, so these three cases cover every kind of VOCChartData.
        return when (this) {
            is SingleChartData -> componentMeta
            is MultiChartData -> componentMeta
            is ErrorChartData -> componentMeta
        }
    }

    /**
     * subChartData must hold at least one key, since first() throws on an empty set.
     */
    fun setChartData(
        chartData: MultiChartData.DropDownChartData,
        actionListener: VOCChartActionListener?
    ) {
        this.chartData = chartData
        this.actionListener = actionListener
        // A null selection defaults to the first key's identifier. The value is written back into
        // the passed data object, so the caller's copy sees it too.
        chartData.selectedChartData = chartData.selectedChartData ?:
                chartData.subChartData.keys.first().first
        // Looks up the display name for the selection, falling back to the first key's name.
        currentComponentName = chartData.subChartData.keys.find { it.first == chartData.selectedChartData }?.second
            ?: chartData.subChartData.keys.first().second
        // Builds the popup right away, which also sets the button text to the selected name.
        createPopupWindow()
    }

    private fun removeChartView() {
        binding.chartContainerLayout.removeAllViews()
    }

    /**
     * Logs ToggleFilter only when the button is shown, not when it is hidden.
     */
    fun setDropDownVisibility(isVisible: Boolean) {
        if (isVisible) {
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ToggleFilter)
        }
        binding.dropDownBtn.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The text and styling are applied even when the label is hidden.
     */
    fun setSelectedFilterVisibility(isVisible: Boolean, selectedFilter: String?) {
        binding.selectedFilter.apply {
            background = ContextCompat.getDrawable(context.getContextThemeWrapper(), R.drawable.selected_filter_list_background)
            typeface = FontManager.getFont(context.getContextThemeWrapper(), FontManager.Style.Regular)
            visibility = if (isVisible) View.VISIBLE else View.GONE
            text = selectedFilter
        }
    }

    /**
     * Adds the view without removing earlier ones. The container switches to wrap_content for a
     * TableView, or for any overview that is not VocAnalyticsChartContent. Otherwise its height is
     * left as the layout sets it, and it is never switched back here.
     */
    fun attachChartView(view: View, isOverView: Boolean) {
        binding.chartContainerLayout.addView(view)
        if (view is TableView ||
            (view !is VocAnalyticsChartContent && isOverView)) {
            // Let the chart container wrap its content
            binding.chartContainerLayout.layoutParams.height =
                ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * A null description is ignored. Detail views get 24dp start and 8dp end padding.
     */
    fun attachDescription(description: String?, isDetailView: Boolean) {
        description?.let {
            binding.description.apply {
                typeface = FontManager.getFont(context.getContextThemeWrapper(), FontManager.Style.Regular)
                visibility = View.VISIBLE
                text = description
                if (isDetailView) {
                    setPadding(24.dpToPx(), 0.dpToPx(), 8.dpToPx(), 0.dpToPx())
                }
            }
        }
    }
}
