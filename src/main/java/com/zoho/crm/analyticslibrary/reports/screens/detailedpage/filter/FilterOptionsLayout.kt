/*
 * Renders a filter row whose chosen duration switches among three input areas: a comparison
 * operator with a numeric operand, a start and end date range, or a single date. Host code fills
 * the dropdown lists and selections through the set methods. Each set method stores its value and
 * mirrors it into the bound views. Host code learns of user actions through the nullable callback
 * properties. Fixed durations get dates computed from the current time, with the fiscal year
 * starting in April, and formatted with the SDK configuration's date format. The based-on adapter
 * must be supplied before the view attaches.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.filter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.FilterOptionsLayoutBinding
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.sendMail.SpinnerAdapter
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

@SuppressLint("ClickableViewAccessibility")
class FilterOptionsLayout : LinearLayout {

    /**
     * Inflated through the themed context wrapper and attached to this layout; it is initialised
     * before the init block, which uses it.
     */
    private val binding = FilterOptionsLayoutBinding.inflate(LayoutInflater.from(context.getContextThemeWrapper()), this, true)

    internal var reportsTableDataSet: List<String> = emptyList()

    internal var basedOnDataSet: List<String> = emptyList()

    /**
     * Labels follow FilterDuration's declaration order; the duration click listener maps a tapped
     * position back to the enum by that same index.
     */
    internal var durationDataSet: List<String> = FilterDuration.values().map { context.getString(it.labelResId) }

    internal var operatorDataSet: List<String> = OperatorType.values().map { it.symbol }

    internal var selectedTable: String = ""

    internal var selectedBasedOn: String = ""

    /**
     * Defaults to AgeInDays; onAttachedToWindow shows the input area for whatever this holds when
     * the view is attached.
     */
    internal var selectedDuration: FilterDuration = FilterDuration.AgeInDays

    internal var selectedOperator: OperatorType = OperatorType.EQUALS

    /**
     * The operand focus listener never writes this; it changes only through setSelectedOperand or
     * direct assignment.
     */
    internal var selectedOperand: Int = 0

    /**
     * The fixed-range and fixed-value defaults are written to the views only, so these date fields
     * keep whatever the host last set.
     */
    internal var selectedStartDate: String = ""

    internal var selectedEndDate: String = ""

    internal var selectedSingleDate: String = ""

    /**
     * These flags match the views only when changed through the matching set methods; assigning
     * the property directly leaves visibility untouched.
     */
    internal var showBorderLayout: Boolean = false

    internal var showAddButton: Boolean = false

    internal var showCloseButton: Boolean = false

    internal var showReportDropDown: Boolean = false

    private var durationSpinnerAdapter: SpinnerAdapter

    private var operatorSpinnerAdapter: SpinnerAdapter

    private var tableSpinnerAdapter: SpinnerAdapter

    /**
     * Assigned only in setBasedOnDataSet; onAttachedToWindow reads it, so that method must run
     * before the view is attached or the read throws.
     */
    private lateinit var basedOnSpinnerAdapter: SpinnerAdapter

    /**
     * Each callback is optional; when one is null the matching user action only changes the view's
     * own state.
     */
    var onFilterDurationSelected: ((FilterDuration) -> Unit)? = null

    var onStartDateClicked: (() -> Unit)? = null

    var onEndDateClicked: (() -> Unit)? = null

    var onSingleDateClicked: (() -> Unit)? = null

    var onCloseClicked: (() -> Unit)? = null

    var onAddClicked: (() -> Unit)? = null

    var onOperatorTypeChange: ((OperatorType) -> Unit)? = null

    var onBasedOnSelected: ((String) -> Unit)? = null

    /**
     * Receives the tapped table name together with its position in reportsTableDataSet.
     */
    var onTableSelected: ((String, Int) -> Unit)? = null

    var onOperandChanged: ((Int) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    init {
        // These adapters wrap the initial lists but are bound to the views in onAttachedToWindow.
        // The table list is still empty here, so the table dropdown has no entries until
        // setReportsTableDataSet runs.
        durationSpinnerAdapter = SpinnerAdapter(context.getContextThemeWrapper(), R.layout.custom_spinner_item, R.id.spinner_text, durationDataSet)

        operatorSpinnerAdapter = SpinnerAdapter(context.getContextThemeWrapper(), R.layout.custom_spinner_item, R.id.spinner_text, operatorDataSet)

        tableSpinnerAdapter = SpinnerAdapter(context.getContextThemeWrapper(), R.layout.custom_spinner_item, R.id.spinner_text, reportsTableDataSet)

        // The position indexes the list currently shown, which holds because
        // setReportsTableDataSet replaces the list and the adapter together.
        binding.filterForTableTextView.setOnItemClickListener {
            _, _, position, _ ->
            onTableSelected?.invoke(reportsTableDataSet[position], position)
        }

        binding.filterDurationTextView.setOnItemClickListener {
            _, _, position, _ ->
            setSelectedDuration(FilterDuration.values()[position])
            // The field and label are already updated, so the callback sees the new duration; only
            // then is the input area switched and, for fixed types, filled with defaults.
            onFilterDurationSelected?.invoke(selectedDuration)
            toggleBasedOnSelectedDuration()
        }

        binding.filterBasedOnTextView.setOnItemClickListener {
            _, _, position, _ ->
            onBasedOnSelected?.invoke(basedOnDataSet[position])
        }

        binding.filterRangeStartTextView.setOnClickListener {
            onStartDateClicked?.invoke()
        }

        binding.filterRangeEndTextView.setOnClickListener {
            onEndDateClicked?.invoke()
        }

        binding.filterSingleTextView.setOnClickListener {
            onSingleDateClicked?.invoke()
        }

        binding.filterCompareOperandTextView.setOnFocusChangeListener { v, hasFocus ->
            if(!hasFocus) {
                // Reported only when the field loses focus; empty or non-numeric text such as
                // "12a" is passed on as 0, and selectedOperand is not updated here.
                onOperandChanged?.invoke((v as AutoCompleteTextView).text.toString().toIntOrNull() ?: 0)
            }
        }

        binding.closeButton.setOnClickListener {
            onCloseClicked?.invoke()
        }

        binding.addTextView.setOnClickListener {
            onAddClicked?.invoke()
        }
    }

    /**
     * Replaces the list and the adapter together so that click positions keep indexing the list on
     * screen.
     */
    fun setReportsTableDataSet(dataSet : List<String>) {
        this.reportsTableDataSet = dataSet
        tableSpinnerAdapter = SpinnerAdapter(context.getContextThemeWrapper(), R.layout.custom_spinner_item, R.id.spinner_text, dataSet)
        binding.filterForTableTextView.setAdapter(tableSpinnerAdapter)
    }

    fun getReportsTableDataSet() : List<String> {
        return reportsTableDataSet
    }

    /**
     * Also shows the first entry as the field text when the list is non-empty. selectedBasedOn is
     * not changed, and an empty list leaves the previous text in place.
     */
    fun setBasedOnDataSet(dataSet : List<String>) {
        this.basedOnDataSet = dataSet
        basedOnSpinnerAdapter = SpinnerAdapter(context.getContextThemeWrapper(), R.layout.custom_spinner_item, R.id.spinner_text, dataSet)
        binding.filterBasedOnTextView.setAdapter(basedOnSpinnerAdapter)
        if(dataSet.isNotEmpty()) {
            binding.filterBasedOnTextView.setText(dataSet.first(), false)
        }
    }

    fun getBasedOnDataSet() : List<String> {
        return basedOnDataSet
    }

    /**
     * Changes only the labels; a selection still maps its position onto FilterDuration by index.
     */
    fun setDurationDataSet(dataSet : List<String>) {
        this.durationDataSet = dataSet
        durationSpinnerAdapter = SpinnerAdapter(context.getContextThemeWrapper(), R.layout.custom_spinner_item, R.id.spinner_text, dataSet)
        binding.filterDurationTextView.setAdapter(durationSpinnerAdapter)
    }

    fun getDurationDataSet() : List<String> {
        return durationDataSet
    }

    fun setOperatorDataSet(dataSet : List<String>) {
        this.operatorDataSet = dataSet
        operatorSpinnerAdapter = SpinnerAdapter(context.getContextThemeWrapper(), R.layout.custom_spinner_item, R.id.spinner_text, dataSet)
        binding.filterCompareOperatorTextView.setAdapter(operatorSpinnerAdapter)
    }

    fun getOperatorDataSet() : List<String> {
        return operatorDataSet
    }

    fun setSelectedTable(table : String) {
        this.selectedTable = table
        // Like the other set methods, this writes the text with filtering off, so no suggestion
        // dropdown opens.
        binding.filterForTableTextView.setText(selectedTable, false)
    }

    fun getSelectedTable() : String {
        return selectedTable
    }

    fun setSelectedBasedOn(basedOn : String) {
        this.selectedBasedOn = basedOn
        binding.filterBasedOnTextView.setText(basedOn, false)
    }

    fun getSelectedBasedOn() : String {
        return selectedBasedOn
    }

    fun setSelectedDuration(duration : FilterDuration) {
        this.selectedDuration = duration
        // Shows the localised label from the duration's resource id rather than a list entry.
        binding.filterDurationTextView.setText(context.getString(duration.labelResId), false)
    }

    fun getSelectedDuration() : FilterDuration {
        return selectedDuration
    }

    fun setSelectedOperator(operator : OperatorType) {
        this.selectedOperator = operator
        binding.filterCompareOperatorTextView.setText(operator.symbol, false)
    }

    fun getSelectedOperator() : OperatorType {
        return selectedOperator
    }

    fun setSelectedOperand(value : Int) {
        this.selectedOperand = value
        // The operand is shown as plain decimal text, for example 15 becomes "15".
        binding.filterCompareOperandTextView.setText(value.toString(), false)
    }

    fun getSelectedOperand() : Int {
        return selectedOperand
    }

    fun setSelectedStartDate(date : String) {
        this.selectedStartDate = date
        binding.filterRangeStartTextView.setText(date, false)
        // Also clears any error that validateData left on this field.
        binding.filterRangeStartInputLayout.error = null
    }

    fun getSelectedStartDate() : String {
        return selectedStartDate
    }

    fun setSelectedEndDate(date : String) {
        this.selectedEndDate = date
        binding.filterRangeEndTextView.setText(date, false)
        binding.filterRangeEndInputLayout.error = null
    }

    fun getSelectedEndDate() : String {
        return selectedEndDate
    }

    fun setSelectedSingleDate(date : String) {
        this.selectedSingleDate = date
        binding.filterSingleTextView.setText(date.toString(), false)
        binding.filterSingleInputLayout.error = null
    }

    fun getSelectedSingleDate() : String {
        return selectedSingleDate
    }

    fun setShowBorderLayout(show: Boolean) {
        this.showBorderLayout = show
        // Controls addLayout's visibility; GONE rather than INVISIBLE, so the hidden view takes no
        // space.
        binding.addLayout.visibility = if(show) VISIBLE else GONE
    }

    fun getShowBorderLayout() : Boolean {
        return showBorderLayout
    }

    fun setShowAddButton(show : Boolean) {
        this.showAddButton = show
        binding.addTextView.visibility = if(show) VISIBLE else GONE
    }

    fun getShowAddButton() : Boolean {
        return showAddButton
    }

    fun setShowCloseButton(show : Boolean) {
        this.showCloseButton = show
        binding.closeButton.visibility = if(show) VISIBLE else GONE
    }

    fun getShowCloseButton() : Boolean {
        return showCloseButton
    }

    fun setShowReportDropDown(show : Boolean) {
        this.showReportDropDown = show
        // Toggles the table dropdown's whole input layout, not only the text view inside it.
        binding.filterForTableInputLayout.visibility = if(show) VISIBLE else GONE
    }

    fun getShowReportDropDown() : Boolean {
        return showReportDropDown
    }

    /**
     * Returns the first day of the fiscal quarter before the current one; fiscalStartMonth is a
     * zero-based Calendar month.
     */
    private fun getStartDateOfPrevFQ(fiscalStartMonth: Int): Calendar {
        val calendarInstance = Calendar.getInstance()
        val currentMonth = calendarInstance[Calendar.MONTH]
        val monthsPassed: Int
        var incrementYear = false
        val quarter: Int

        // Months before the fiscal start belong to the fiscal year that began last calendar year,
        // so the count wraps past December.
        if (currentMonth < fiscalStartMonth) {
            monthsPassed = 12 - fiscalStartMonth + currentMonth
            incrementYear = true
        } else {
            monthsPassed = currentMonth - fiscalStartMonth
        }

        // Integer division gives the zero-based quarter the current month falls in.
        quarter = monthsPassed / 3

        if (incrementYear) {
            calendarInstance[Calendar.YEAR] = calendarInstance[Calendar.YEAR] - 1
        }
        calendarInstance[Calendar.MONTH] = fiscalStartMonth
        // The day is set to 1 before MONTH is read back on the next line, so a current day such as
        // 31 cannot roll the month over when the calendar recomputes.
        calendarInstance[Calendar.DAY_OF_MONTH] = 1
        // The lenient Calendar carries a negative month or one past 11 into the year. With start 3
        // in August: monthsPassed 4, quarter 1, result 1 April this year. In February:
        // monthsPassed 10, quarter 3, result 1 October last year. In April: quarter 0, month 0,
        // result 1 January this year.
        calendarInstance[Calendar.MONTH] = (calendarInstance[Calendar.MONTH] + (quarter - 1) * 3)
        return calendarInstance
    }

    /**
     * Returns the first day of the fiscal year before the current one. With start 3 in August of
     * year Y the result is 1 April Y-1. In February of Y, which still belongs to the fiscal year
     * begun in Y-1, it is 1 April Y-2.
     */
    private fun getStartDateOfPrevFY(fiscalStartMonth: Int): Calendar {
        val calendarInstance = Calendar.getInstance()
        calendarInstance[Calendar.YEAR] = if (fiscalStartMonth <= calendarInstance[Calendar.MONTH]) calendarInstance[Calendar.YEAR] - 1 else calendarInstance[Calendar.YEAR] - 2
        calendarInstance[Calendar.DAY_OF_MONTH] = 1
        calendarInstance[Calendar.MONTH] = fiscalStartMonth

        return calendarInstance
    }

    /**
     * Fills both range fields with the computed start and end of a fixed-range duration; durations
     * not listed show today in both.
     */
    private fun setDefaultValueForFixedRange() {
        var fromCal = Calendar.getInstance()
        var dateFormat = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat()
        var toCal = Calendar.getInstance()
        // Fiscal periods are computed with the fiscal year starting at month index 3 (April)
        when(selectedDuration) {
            // Each fiscal-year case offsets the previous fiscal year's start by whole years, and
            // the end is the day before the next boundary. Example: 1 April Y-1, plus 12 months,
            // day 1, minus one day gives 31 March Y.
            FilterDuration.PreviousFY -> {
                fromCal = getStartDateOfPrevFY(3)
                toCal = getStartDateOfPrevFY(3)
                toCal.add(Calendar.MONTH, 12)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            FilterDuration.PreviousAndCurrentFY -> {
                fromCal = getStartDateOfPrevFY(3)
                toCal = getStartDateOfPrevFY(3)
                toCal.add(Calendar.MONTH, 24)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            // The current fiscal year is the previous one shifted 12 months: 1 April Y to 31 March
            // Y+1 when the previous year began in Y-1.
            FilterDuration.CurrentFY -> {
                fromCal = getStartDateOfPrevFY(3)
                toCal = getStartDateOfPrevFY(3)
                fromCal.add(Calendar.MONTH, 12)
                toCal.add(Calendar.MONTH, 24)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            FilterDuration.CurrentAndNextFY -> {
                fromCal = getStartDateOfPrevFY(3)
                toCal = getStartDateOfPrevFY(3)
                fromCal.add(Calendar.MONTH, 12)
                toCal.add(Calendar.MONTH, 36)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            FilterDuration.NextFY -> {
                fromCal = getStartDateOfPrevFY(3)
                toCal = getStartDateOfPrevFY(3)
                fromCal.add(Calendar.MONTH, 24)
                toCal.add(Calendar.MONTH, 36)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            // toCal takes the start's year; its month and day are then replaced. Example: a quarter
            // starting 1 April gives toCal month July, day 1, minus one day, which is 30 June.
            FilterDuration.PreviousFQ -> {
                fromCal = getStartDateOfPrevFQ(3)
                toCal[Calendar.YEAR] = fromCal[Calendar.YEAR]
                toCal[Calendar.MONTH] = (fromCal[Calendar.MONTH] + 3)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            // Example: from 1 April, month 3 + 6 = 9 gives 1 October, and one day back is 30
            // September, covering two quarters.
            FilterDuration.PreviousAndCurrentFQ -> {
                fromCal = getStartDateOfPrevFQ(3)
                toCal[Calendar.YEAR] = fromCal[Calendar.YEAR]
                toCal[Calendar.MONTH] = (fromCal[Calendar.MONTH] + 6)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            FilterDuration.CurrentFQ -> {
                // Here toCal keeps today's year and takes only fromCal's month plus three. Month
                // 12 resolves to January of the next year, so a quarter starting 1 October ends on
                // 31 December of toCal's year.
                fromCal = getStartDateOfPrevFQ(3)
                fromCal.add(Calendar.MONTH, 3)
                toCal[Calendar.MONTH] = (fromCal[Calendar.MONTH] + 3)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            FilterDuration.CurrentAndNextFQ -> {
                fromCal = getStartDateOfPrevFQ(3)
                fromCal.add(Calendar.MONTH, 3)
                toCal[Calendar.MONTH] = (fromCal[Calendar.MONTH] + 6)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            FilterDuration.NextFQ -> {
                // Two quarters after the previous quarter's start, with the end year copied from
                // fromCal as in PreviousFQ.
                fromCal = getStartDateOfPrevFQ(3)
                fromCal.add(Calendar.MONTH, 6)
                toCal[Calendar.YEAR] = fromCal[Calendar.YEAR]
                toCal[Calendar.MONTH] = (fromCal[Calendar.MONTH] + 3)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            FilterDuration.LastWeek -> {
                fromCal.add(Calendar.WEEK_OF_YEAR, -1)
                // Day-of-week 1 is Calendar.SUNDAY, so fromCal becomes that week's Sunday as the
                // default locale defines weeks. toCal is a clone, so adding seven days to it
                // leaves fromCal alone and ends on the next Sunday.
                fromCal[Calendar.DAY_OF_WEEK] = 1
                toCal = fromCal.clone() as Calendar
                toCal.add(Calendar.DAY_OF_MONTH, 7)
            }
            FilterDuration.CurrentWeek -> {
                // Adding zero weeks leaves today unchanged, so this is the Sunday of the current
                // week.
                fromCal.add(Calendar.WEEK_OF_YEAR, 0)
                fromCal[Calendar.DAY_OF_WEEK] = 1
                toCal = fromCal.clone() as Calendar
                toCal.add(Calendar.DAY_OF_MONTH, 7)
            }
            FilterDuration.NextWeek -> {
                fromCal.add(Calendar.WEEK_OF_YEAR, 1)
                fromCal[Calendar.DAY_OF_WEEK] = 1
                toCal = fromCal.clone() as Calendar
                toCal.add(Calendar.DAY_OF_MONTH, 7)
            }
            // Example in August: the start becomes 1 February and the end becomes 31 July.
            FilterDuration.Last6Months -> {
                fromCal[Calendar.DAY_OF_MONTH] = 1
                fromCal.add(Calendar.MONTH, -6)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            // Example in August: 1 August of the previous year to 31 July of this year.
            FilterDuration.Last12Months -> {
                fromCal[Calendar.DAY_OF_MONTH] = 1
                fromCal.add(Calendar.YEAR, -1)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            // Example in August: 1 September to 1 February; the end is the first of the month six
            // months ahead, with no day subtracted.
            FilterDuration.Next6Months -> {
                fromCal[Calendar.DAY_OF_MONTH] = 1
                fromCal.add(Calendar.MONTH, 1)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.MONTH, 6)
            }
            // Example in August: 1 September to 1 August of next year.
            FilterDuration.Next12Months -> {
                fromCal[Calendar.DAY_OF_MONTH] = 1
                fromCal.add(Calendar.MONTH, 1)
                toCal[Calendar.DAY_OF_MONTH] = 1
                toCal.add(Calendar.YEAR, 1)
            }

            else -> {}
        }

        // Uses the default locale and time zone, the same zone Calendar.getInstance used to
        // compute the fields.
        val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()

        binding.filterRangeStartTextView.setText(sdf.format(fromCal.time), false)
        binding.filterRangeEndTextView.setText(sdf.format(toCal.time), false)
    }

    /**
     * Fills the single-date field with the computed default; fixed-value durations not listed show
     * today.
     */
    private fun setDefaultValueForFixedValue() {
        val calendarInstance = Calendar.getInstance()
        var dateFormat = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat()
        when(selectedDuration) {
            FilterDuration.Yesterday -> {
                calendarInstance.add(Calendar.DAY_OF_MONTH, -1)
            }
            FilterDuration.Tomorrow -> {
                calendarInstance.add(Calendar.DAY_OF_MONTH, 1)
            }
            FilterDuration.LastMonth -> {
                calendarInstance.add(Calendar.MONTH, -1)
                // Month-level durations replace the SDK format with the full month name and
                // four-digit year.
                dateFormat = "MMMM yyyy"
            }
            FilterDuration.NextMonth -> {
                calendarInstance.add(Calendar.MONTH, 1)
                dateFormat = "MMMM yyyy"
            }
            else -> { }
        }

        val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()

        binding.filterSingleTextView.setText(sdf.format(calendarInstance.time), false)
    }

    /**
     * Chooses the input area from the duration's layout type; the fixed types are switched first
     * and then filled with defaults.
     */
    private fun toggleBasedOnSelectedDuration() {
        when(selectedDuration.type) {
            LayoutType.COMPARABLE -> {
                toggleCompareOperatorLayout()
            }
            LayoutType.EDITABLE_RANGE -> {
                toggleRangeLayout(true)
            }
            LayoutType.FIXED_RANGE -> {
                toggleRangeLayout(false)
                // toggleRangeLayout(false) disables the fields without clearing them, and the
                // computed dates are written afterwards.
                setDefaultValueForFixedRange()
            }
            LayoutType.EDITABLE_VALUE -> {
                toggleSingleValueLayout(true)
            }
            LayoutType.FIXED_VALUE -> {
                toggleSingleValueLayout(false)
                setDefaultValueForFixedValue()
            }
        }
    }

    private fun toggleCompareOperatorLayout() {
        binding.compareLayout.visibility = VISIBLE
        binding.rangeLayout.visibility = GONE
        binding.filterSingleInputLayout.visibility = GONE
    }

    private fun toggleRangeLayout(isEditable : Boolean) {
        binding.compareLayout.visibility = GONE
        binding.rangeLayout.visibility = VISIBLE
        binding.filterSingleInputLayout.visibility = GONE
        // A disabled field neither accepts edits nor fires the date click callbacks, so a fixed
        // range shows only its computed dates.
        binding.filterRangeStartTextView.isEnabled = isEditable
        binding.filterRangeEndTextView.isEnabled = isEditable
        // With touch focus off, the first tap goes straight to the click listener instead of
        // focusing the field.
        binding.filterRangeStartTextView.isFocusableInTouchMode = false
        binding.filterRangeEndTextView.isFocusableInTouchMode = false

        if(isEditable) {
            // An editable range starts blank so the user picks new dates; selectedStartDate and
            // selectedEndDate keep their old values.
            binding.filterRangeStartTextView.setText("", false)
            binding.filterRangeEndTextView.setText("", false)
        }
    }

    private fun toggleSingleValueLayout(isEditable : Boolean) {
        binding.compareLayout.visibility = GONE
        binding.rangeLayout.visibility = GONE
        binding.filterSingleInputLayout.visibility = VISIBLE
        binding.filterSingleTextView.isEnabled = isEditable
        // Same touch-focus rule as the range fields, so a tap goes straight to
        // onSingleDateClicked.
        binding.filterSingleTextView.isFocusableInTouchMode = false

        if(isEditable) {
            binding.filterSingleTextView.setText("", false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adapters are bound here rather than in init; this read of basedOnSpinnerAdapter needs
        // setBasedOnDataSet to have run first.
        binding.filterBasedOnTextView.setAdapter(basedOnSpinnerAdapter)
        binding.filterDurationTextView.setAdapter(durationSpinnerAdapter)
        binding.filterCompareOperatorTextView.setAdapter(operatorSpinnerAdapter)
        binding.filterForTableTextView.setAdapter(tableSpinnerAdapter)

        val drawable = ContextCompat.getDrawable(context, R.drawable.rounded_edge_background)

        // Multiplying by black zeroes every colour channel, then the theme's card background
        // colour is added. The drawable's pixels thus take that colour and keep their alpha.
        drawable?.colorFilter = LightingColorFilter(Color.BLACK, context.getContextThemeWrapper().getAttributeColor(R.attr.componentCardBackgroundColor))

        // All four dropdowns share this one drawable instance.
        binding.filterBasedOnTextView.setDropDownBackgroundDrawable(drawable)
        binding.filterDurationTextView.setDropDownBackgroundDrawable(drawable)
        binding.filterCompareOperatorTextView.setDropDownBackgroundDrawable(drawable)
        binding.filterForTableTextView.setDropDownBackgroundDrawable(drawable)

        // Restores the input area for selectedDuration, so fixed durations get freshly computed
        // dates each time the view is attached.
        toggleBasedOnSelectedDuration()
    }

    /**
     * Checks only the visible areas, in this order: operand, range start, range end, single date.
     * At the first empty field it sets that field's error and returns false; each field checked
     * before it has its error cleared. Fixed durations pass because their text holds computed
     * dates.
     */
    fun validateData() : Boolean {
        if(binding.compareLayout.visibility == VISIBLE && binding.filterCompareOperandTextView.text.isNullOrEmpty()) {
            binding.filterCompareOperandInputLayout.error = context.getString(R.string.zcrma_value_cannot_be_empty)
            return false
        }

        binding.filterCompareOperandInputLayout.error = null

        if(binding.compareLayout.visibility == VISIBLE && binding.filterCompareOperandTextView.text.isNullOrEmpty()) {
            binding.filterCompareOperandInputLayout.error = context.getString(R.string.zcrma_value_cannot_be_empty)
            return false
        }

        binding.filterCompareOperandInputLayout.error = null

        // The two range ends are checked separately, so an empty end is reported only once the
        // start is filled.
        if(binding.rangeLayout.visibility == VISIBLE && binding.filterRangeStartTextView.text.isNullOrEmpty()) {
            binding.filterRangeStartInputLayout.error = context.getString(R.string.zcrma_value_cannot_be_empty)
            return false
        }

        binding.filterRangeStartInputLayout.error = null

        if(binding.rangeLayout.visibility == VISIBLE && binding.filterRangeEndTextView.text.isNullOrEmpty()) {
            binding.filterRangeEndInputLayout.error = context.getString(R.string.zcrma_value_cannot_be_empty)
            return false
        }

        binding.filterRangeEndInputLayout.error = null

        if(binding.filterSingleInputLayout.visibility == VISIBLE && binding.filterSingleTextView.text.isNullOrEmpty()) {
            binding.filterSingleInputLayout.error = context.getString(R.string.zcrma_value_cannot_be_empty)
            return false
        }

        binding.filterSingleInputLayout.error = null

        return true
    }
}
