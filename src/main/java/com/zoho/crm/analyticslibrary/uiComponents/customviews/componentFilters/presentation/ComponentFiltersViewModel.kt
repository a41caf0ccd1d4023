/*
 * Holds the filter selections for a set of fields, keeping the values they started with next to
 * the values being edited, and turns the edits into a single query. `init` must run first: it
 * fills both maps and sets the field list. Each `select*` method builds a typed `Value` from
 * picker input and passes it to `updateSelectedFilterData`. That method stores the value and
 * re-emits both button states. The `getSelected*` readers return stored values, or defaults when
 * nothing usable is stored, and `getSelectedCriteria` joins the per-field criteria from
 * `GetCriteria` with `AND` groups.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.Criteria
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.Criteria.Value
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.Criteria.Value.Date
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.Criteria.Value.Lookup
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.Criteria.Value.ModuleLookup
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.Criteria.Value.PickList
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.Criteria.Value.SingleLine
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.Criteria.Value.Tag
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.Criteria.Value.UnknownType
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.Group
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.GroupOperator.AND
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.model.newCriteria.LookupInfo
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.domain.usecase.GetCriteria
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.RecordInfo
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.FilterDateType
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.FilterDateType.DateRange
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.FilterDateType.SpecificDate
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.getCalendarFrom
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.toDateTimeValue
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.toFilterDateType
import com.zoho.crm.analyticslibrary.view.detailedpage.FilterField
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import java.util.Queue

//todo refactoring required
internal class ComponentFiltersViewModel : ViewModel() {

    /**
     * Converts the whole `selectedFilterData` map into a list of criteria, one call per
     * `getSelectedCriteria`.
     */
    private val getCriteriaUseCase = GetCriteria()

    /**
     * Starts as true and afterwards carries the result of
     * `isSelectedFiltersIdenticalToPreSelectedList`, so it is true whenever the edits match the
     * starting selection.
     */
    private val _applyButtonState = MutableStateFlow(true)
    val applyButtonState: StateFlow<Boolean> = _applyButtonState.asStateFlow()

    /**
     * Starts as true until `init` emits whether any field has a non-empty value.
     */
    private val _clearButtonState = MutableStateFlow(true)
    val clearButtonState: StateFlow<Boolean> = _clearButtonState.asStateFlow()

    /**
     * Snapshot of the values each field had when `init` ran; in this class only `init` writes it,
     * and the "default" readers and the identity check compare against it.
     */
    private val preSelectedFilterData: HashMap<Field, Value?> = HashMap()

    /**
     * Current edited value per field; a key can map to null, which the identity check and the
     * readers treat as "no value".
     */
    private val selectedFilterData: HashMap<Field, Value?> = HashMap()

    /**
     * Resource ids for every date filter option.
     */
    var dateTimePickList = FilterDateType.getAllFilterResIds()

    /**
     * Set only by `init`, so it stays empty until then.
     */
    var filterFields = emptyList<FilterField>()
        private set

    /**
     * Builds a new formatter from the SDK's configured date pattern and the device locale on each
     * call, then formats only the first calendar of the specific date.
     */
    fun getCalendarDisplayLabel(filterDateType: FilterDateType.SpecificDate): String {
        val sdf = SimpleDateFormat(
            ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat(),
            Locale.getDefault()
        )
        return sdf.format(filterDateType.value.first().time)
    }

    /**
     * Formats the first and second calendars of the range with the SDK date pattern; a range
     * holding fewer than two calendars fails here.
     */
    fun getCalendarDisplayLabel(filterDateType: FilterDateType.DateRange): Pair<String, String> {
        val sdf = SimpleDateFormat(
            ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat(),
            Locale.getDefault()
        )
        return Pair(
            sdf.format(filterDateType.value.first().time),
            sdf.format(filterDateType.value.second().time)
        )
    }

    /**
     * Folds the remaining criteria onto `operand1`, putting each newly polled criterion on the
     * left of a new `AND` group. With A already polled and a queue of [B, C], the first call
     * builds Group(B, A), and the recursive call returns Group(C, Group(B, A)).
     */
    private fun addCriteriaFromQueue(
        operand1: CRMAnalyticsQuery,
        queue: Queue<Criteria>
    ): CRMAnalyticsQuery {
        // A single criterion left ends the recursion.
        if (queue.size == 1) {
            return Group(queue.poll()!!, operand1, AND)
        } else if (queue.peek() == null) {
            // Reached only with an empty queue, which `getSelectedCriteria` never passes because
            // it uses this path only for three or more criteria.
            throw ZCRMException("INVALID_DATA", "Invalid Criteria")
        }

        // Two or more criteria remain, so one is consumed and the queue shrinks by one on each
        // recursive step.
        return addCriteriaFromQueue(Group(queue.poll()!!, operand1, AND), queue)
    }

    /**
     * Used for the clear button: true if at least one field holds a non-null value whose `isEmpty`
     * is false.
     */
    private fun isAnyFilterValueSet(): Boolean {
        return selectedFilterData.any { it.value != null && !it.value!!.isEmpty }
    }

    /**
     * Compares the edited values with the starting values field by field. List values are compared
     * without regard to order: plain values are sorted, and lookups, module lookups and tags are
     * sorted by id. A mismatch in type counts as a difference.
     */
    private fun isSelectedFiltersIdenticalToPreSelectedList(): Boolean {
        var isIdentical = true
        // Counts Date and DateTime fields that currently have no value; for example, two date
        // fields left null among three fields give 2.
        val nullCriteriaFieldCount =
            selectedFilterData.keys.count { it.dataType in listOf(Field.DataType.DateTime, Field.DataType.Date) && getSelectedFilterData(it) == null }
        selectedFilterData.keys.forEach {
            val value = preSelectedFilterData[it]
            val selectedFilterValue = getSelectedFilterData(it)
            // After the first difference is found, the remaining fields are still visited but no
            // longer change the result.
            if (isIdentical) {
                isIdentical = when (value) {
                    is PickList -> {
                        (selectedFilterValue as? PickList)?.values?.let { selectedValues ->
                            value.values.sorted() == selectedValues.sorted()
                        }
                            ?: false
                    }

                    is SingleLine -> {
                        (selectedFilterValue as? SingleLine)?.values?.let { selectedValues ->
                            value.values.sorted() == selectedValues.sorted()
                        }
                            ?: false
                    }

                    is ModuleLookup -> {
                        (selectedFilterValue as? ModuleLookup)?.values?.let { selectedValues ->
                            value.values.sortedBy { it.id } == selectedValues.sortedBy { it.id }
                        }
                            ?: false
                    }

                    is Lookup -> {
                        (selectedFilterValue as? Lookup)?.values?.let { selectedValues ->
                            value.values.sortedBy { it.id } == selectedValues.sortedBy { it.id }
                        }
                            ?: false
                    }
                    //TODO date values order
                    is Date -> {
                        // Specific dates and ranges must also agree on `isDateTime`; other date
                        // kinds compare only the stored values, in their stored order.
                        if (selectedFilterValue is Date) {
                            if (value.toFilterDateType() is FilterDateType.SpecificDate ||
                                value.toFilterDateType() is FilterDateType.DateRange
                            ) {
                                value.isDateTime == selectedFilterValue.isDateTime &&
                                        value.values == selectedFilterValue.values
                            } else {
                                value.values == selectedFilterValue.values
                            }
                        } else false
                    }

                    is Tag -> {
                        (selectedFilterValue as? Tag)?.values?.let { selectedValues ->
                            value.values.sortedBy { it.id } == selectedValues.sortedBy { it.id }
                        }
                            ?: false
                    }

                    // A field that started empty still counts as unchanged if its new value is
                    // empty. For single-line values this means any blank entry, so
                    // `selectSingleLine(field, "")` keeps the field matching.
                    null -> {
                        if (selectedFilterValue == null) true
                        else when (selectedFilterValue) {
                            is Date -> selectedFilterValue.values.isEmpty()
                            is Lookup -> selectedFilterValue.values.isEmpty()
                            is ModuleLookup -> selectedFilterValue.values.isEmpty()
                            is PickList -> selectedFilterValue.values.isEmpty()
                            is SingleLine -> selectedFilterValue.values.any { it.isBlank() }
                            is Tag -> selectedFilterValue.values.isEmpty()
                            is UnknownType -> true
                        }
                    }

                    is UnknownType -> true

                }
            }
        }
        // True when every field is a date field without a value, and also when there are no fields
        // at all; with three fields and one null date field it is false.
        val isFilterCountZero = when {
            selectedFilterData.keys.size == 1 && nullCriteriaFieldCount == selectedFilterData.keys.size -> true
            selectedFilterData.keys.size == 1 && nullCriteriaFieldCount == 0 -> false
            selectedFilterData.keys.size > 1 && nullCriteriaFieldCount == selectedFilterData.keys.size -> true
            selectedFilterData.keys.size > 1 && nullCriteriaFieldCount == 0 -> false
            selectedFilterData.keys.size > 1 && nullCriteriaFieldCount in 1..<selectedFilterData.keys.size -> false
            else -> true
        }
        // When no field holds a non-empty value, the result is true no matter what the loop found;
        // otherwise the loop's result stands unless `isFilterCountZero` is true.
        isIdentical = when {
            selectedFilterData.values.filterNotNull().any { !it.isEmpty } -> when {
                isFilterCountZero -> true
                else -> isIdentical
            }

            else -> true
        }
        return isIdentical
    }

    /**
     * Maps each unit of a "last N" filter to its label string.
     */
    fun getResIdForLastFilterType(lastFilterType: FilterDateType.LastFilterType): Int {
        return when (lastFilterType) {
            FilterDateType.LastFilterType.DAYS -> R.string.days
            FilterDateType.LastFilterType.WEEKS -> R.string.weeks
            FilterDateType.LastFilterType.MONTHS -> R.string.months
        }
    }

    //todo possible method name change
    fun getSelectedCriteria(): CRMAnalyticsQuery? {
        // Produces one criterion per field that `GetCriteria` accepts from the current selections.
        val criteriaList = getCriteriaUseCase.execute(selectedFilterData)

        return when {
            criteriaList.isEmpty() -> null

            criteriaList.size == 1 -> criteriaList[0]

            else -> {
                val criteriaQueue = LinkedList(criteriaList)

                // Two criteria are grouped in list order, first on the left, whereas three or more
                // go through `addCriteriaFromQueue`, which leaves the first polled criterion
                // innermost on the right.
                if (criteriaQueue.size == 2) {
                    Group(criteriaQueue.poll()!!, criteriaQueue.poll()!!, AND)
                } else {
                    // The first criterion becomes the starting operand, and the queue keeps the
                    // rest, so it holds at least two entries here.
                    addCriteriaFromQueue(criteriaQueue.poll()!!, criteriaQueue)
                }
            }
        }
    }

    /**
     * Reads the starting value when `setDefaultDate` is true and the edited value otherwise. It
     * needs a `Date` holding at least two entries; anything else, or any exception while parsing,
     * gives a range from now to the same time tomorrow, flagged as date-time only for DateTime
     * fields.
     */
    fun getSelectedDateRange(
        filterField: Field,
        setDefaultDate: Boolean
    ): DateRange {
        val selectedDate: Value? =
            if (setDefaultDate) preSelectedFilterData[filterField] else getSelectedFilterData(
                filterField
            )

        return if (selectedDate is Date) {
            try {
                val filterDateValue = selectedDate.values
                val startDate = Calendar.getInstance().getCalendarFrom(filterDateValue[0],
                    selectedDate.isDateTime
                )
                val endDate = Calendar.getInstance().getCalendarFrom(filterDateValue[1],
                    selectedDate.isDateTime
                )
                // A range whose start and end fall on the same calendar day gets its end pushed
                // forward one day; both on the 5th make the end the 6th.
                if (startDate[Calendar.YEAR] == endDate[Calendar.YEAR] &&
                    startDate[Calendar.MONTH] == endDate[Calendar.MONTH] &&
                    startDate[Calendar.DAY_OF_MONTH] == endDate[Calendar.DAY_OF_MONTH]
                ) {
                    endDate.add(Calendar.DAY_OF_YEAR, 1)
                }
                FilterDateType.DateRange(arrayListOf(startDate, endDate), selectedDate.isDateTime)
            } catch (exception: Exception) {
                // An index or parse failure lands here, so a malformed stored value never escapes
                // the reader.
                val defaultEndDate = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
                val dateTimeValue = if (filterField.dataType == Field.DataType.DateTime) true else false
                FilterDateType.DateRange(arrayListOf(Calendar.getInstance(), defaultEndDate),dateTimeValue)
            }
        } else {
            // No stored value, or one that is not a `Date`, gives the same default range.
            val defaultEndDate = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, 1)
            }
            val dateTimeValue = if (filterField.dataType == Field.DataType.DateTime) true else false
            FilterDateType.DateRange(arrayListOf(Calendar.getInstance(), defaultEndDate),dateTimeValue)
        }
    }

    /**
     * Returns null both for a field stored with no value and for a field never passed to `init`.
     */
    fun getSelectedFilterData(field: Field) = selectedFilterData[field]

    /**
     * Always reads the edited value, unlike the other date readers. Anything that is not a "last
     * N" date becomes Last(0, DAYS).
     */
    fun getSelectedLastDate(filterField: Field): FilterDateType.Last {
        val selectedDate = getSelectedFilterData(filterField)

        return if (selectedDate is Date) {
            try {
                // If the stored date is some other kind, the failing cast is caught below and the
                // default is returned.
                selectedDate.toFilterDateType() as FilterDateType.Last
            } catch (exception: Exception) {
                FilterDateType.Last(0, FilterDateType.LastFilterType.DAYS)
            }
        } else {
            FilterDateType.Last(0, FilterDateType.LastFilterType.DAYS)
        }

    }

    /**
     * Returns a copy of the stored picklist values, or an empty list when the field has no value
     * or holds another type.
     */
    fun getSelectedPickLists(filterField: Field) =
        (getSelectedFilterData(filterField) ?: PickList(mutableListOf())).let {
            (it as? PickList)?.values?.map { value -> value } ?: emptyList()
        }

    /**
     * Converts stored module lookups into new `LookupInfo` objects carrying id and name; other
     * types or no value give an empty list.
     */
    fun getSelectedRecords(filterField: Field) =
        (getSelectedFilterData(filterField) ?: ModuleLookup(mutableListOf())).let {
            (it as? ModuleLookup)?.values?.map { lookup ->
                LookupInfo(lookup.id, lookup.name)
            } ?: emptyList()
        }

    fun getSelectedSingleLines(filterField: Field) =
        (getSelectedFilterData(filterField) ?: SingleLine(mutableListOf())).let {
            (it as? SingleLine)?.values?.map { value -> value } ?: emptyList()
        }

    /**
     * Uses only the first stored entry as the date. When there is no value, the value is not a
     * `Date`, or parsing fails, it falls back to the current moment, flagged as date-time for
     * DateTime fields.
     */
    fun getSelectedSpecificDate(
        filterField: Field,
        setDefaultDate: Boolean = false
    ): SpecificDate {
        val selectedDate: Value? =
            if (setDefaultDate) preSelectedFilterData[filterField] else getSelectedFilterData(
                filterField
            )
        return if (selectedDate is Date) {
            try {
                val filterDateValue = selectedDate.values
                val startDate = Calendar.getInstance().getCalendarFrom(filterDateValue[0],
                    selectedDate.isDateTime
                )
                val endDate = Calendar.getInstance().getCalendarFrom(filterDateValue[0],
                    selectedDate.isDateTime
                )
                FilterDateType.SpecificDate(arrayListOf(startDate), selectedDate.isDateTime)
            } catch (exception: Exception) {
                FilterDateType.SpecificDate(
                    arrayListOf(Calendar.getInstance()),
                    filterField.dataType == Field.DataType.DateTime
                )
            }
        } else {
            FilterDateType.SpecificDate(
                arrayListOf(Calendar.getInstance()),
                filterField.dataType == Field.DataType.DateTime
            )
        }
    }

    /**
     * Returns a copy of the stored tag lookups, or an empty list for no value or another type.
     */
    fun getSelectedTags(filterField: Field) =
        (getSelectedFilterData(filterField) ?: Tag(mutableListOf())).let {
            (it as? Tag)?.values?.let { lookups ->
                lookups.map { lookup -> lookup }
            } ?: emptyList()
        }

    /**
     * Fills both maps with the same starting value per field, so right after this call the
     * identity check reports no change. Keys from an earlier call are not removed.
     */
    fun init(filterFields: List<FilterField>) {
        this.filterFields = filterFields

        filterFields.forEach {
            // A field with no selected query is still stored as a key with a null value, so it
            // takes part in the identity check and in `nullCriteriaFieldCount`.
            preSelectedFilterData[it.field] = it.selectedQuery?.typedValue
            selectedFilterData[it.field] = it.selectedQuery?.typedValue
        }

        // Only the clear button is recomputed here; the apply state keeps its initial true.
        viewModelScope.launch {
            _clearButtonState.emit(isAnyFilterValueSet())
        }
    }

    /**
     * Stores a relative "last count units" date, converted to the same `Date` value form the other
     * date selectors produce.
     */
    fun selectLastDate(
        filterField: Field,
        count: Int,
        lastDateType: FilterDateType.LastFilterType
    ) {
        val last = FilterDateType.Last(count, lastDateType)
        updateSelectedFilterData(filterField, last.toDateTimeValue())
    }

    /**
     * Stores only the record ids as picklist values; labels are dropped.
     */
    fun selectPicklists(
        recordInfos: List<RecordInfo>,
        filterField: Field
    ) {
        updateSelectedFilterData(
            filterField,
            PickList(
                recordInfos.map { recordInfo ->
                    recordInfo.id
                }.toMutableList()
            )
        )
    }

    /**
     * Updates one end of a range, starting from the stored range or, if there is none, from [now,
     * now]. Index 0 sets the start to 00:00 of the given day, and any other index sets the end to
     * 23:59; seconds and milliseconds keep whatever the passed calendar had.
     */
    fun selectRangeDate(
        filterField: Field,
        calendar: Calendar,
        index: Int
    ) {
        // A stored value of another date kind is replaced by the default range rather than merged.
        val dateRange: DateRange =
            (getSelectedFilterData(filterField) as? Date)?.toFilterDateType() as? DateRange
                ?: DateRange(
                    arrayListOf(Calendar.getInstance(), Calendar.getInstance()),
                    filterField.dataType == Field.DataType.DateTime)
        // The caller's calendar is copied so that setting the hour and minute does not change the
        // caller's object.
        val newDate = Calendar.getInstance()
        newDate.time = calendar.time
        if (index == 0) {
            //todo should we set the time according to the value
            newDate.set(Calendar.HOUR_OF_DAY, 0)
            newDate.set(Calendar.MINUTE, 0)
            dateRange.value[0] = newDate
        } else {
            newDate.set(Calendar.HOUR_OF_DAY, 23)
            newDate.set(Calendar.MINUTE, 59)
            dateRange.value[1] = newDate
        }
        updateSelectedFilterData(filterField, dateRange.toDateTimeValue())
    }

    /**
     * Keeps id and label for each record so `getSelectedRecords` can show names without another
     * lookup.
     */
    fun selectRecords(
        recordInfos: List<RecordInfo>,
        filterField: Field
    ) {
        updateSelectedFilterData(
            filterField,
            ModuleLookup(
                recordInfos.map { recordInfo ->
                    LookupInfo(recordInfo.id, recordInfo.label)
                }.toMutableList()
            )
        )
    }

    //todo Single quote format
    fun selectSingleLine(
        filterField: Field,
        content: String
    ) {
        // Stores the text as a single-element list, even when the text is empty.
        updateSelectedFilterData(
            filterField,
            SingleLine(
                mutableListOf(content)
            )
        )
    }

    /**
     * Normalises the chosen day to 00:00:00 for the start and 23:59:59 for the end; milliseconds
     * are left as they were in the passed calendar.
     */
    fun selectSpecificDate(
        filterField: Field,
        calendar: Calendar
    ) {
        val startDate = Calendar.getInstance()
        startDate.time = calendar.time
        val endDate = Calendar.getInstance()
        endDate.time = calendar.time

        startDate.set(Calendar.HOUR_OF_DAY, 0)
        startDate.set(Calendar.MINUTE, 0)
        startDate.set(Calendar.SECOND, 0)
        endDate.set(Calendar.HOUR_OF_DAY, 23)
        endDate.set(Calendar.MINUTE, 59)
        endDate.set(Calendar.SECOND, 59)
        val isDateTime = filterField.dataType == Field.DataType.DateTime
        // DateTime fields store both ends so the whole day is covered, while Date fields store
        // only the start day.
        val specificDateTime = if (isDateTime) arrayListOf(startDate, endDate) else arrayListOf(startDate)
        updateSelectedFilterData(filterField, SpecificDate(specificDateTime, isDateTime).toDateTimeValue())
    }

    /**
     * Same shape as `selectRecords`, stored as a tag value.
     */
    fun selectTags(
        recordInfos: List<RecordInfo>,
        filterField: Field
    ) {
        updateSelectedFilterData(
            filterField,
            Tag(
                recordInfos.map { recordInfo ->
                    LookupInfo(recordInfo.id, recordInfo.label)
                }.toMutableList()
            )
        )
    }

    /**
     * Every selection change goes through here. Passing null clears the field but keeps its key.
     */
    fun updateSelectedFilterData(
        field: Field,
        value: Value?
    ) {
        // The map is written inside the coroutine. Because `viewModelScope` uses the main
        // immediate dispatcher, a call made on the main thread runs this block before `launch`
        // returns.
        viewModelScope.launch {
            selectedFilterData[field] = value
            // Emitting the comparison result makes the apply button state true exactly when the
            // edits match the starting values.
            val isInitialState = isSelectedFiltersIdenticalToPreSelectedList()
            _applyButtonState.emit(isInitialState)
            _clearButtonState.emit(isAnyFilterValueSet())
        }
    }

}
