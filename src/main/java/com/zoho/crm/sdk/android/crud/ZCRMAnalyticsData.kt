package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import java.util.Objects

class ZCRMAnalyticsData() : ZCRMEntity() {

    companion object {
        /**
         * The backslash escapes the dollar sign, so this is the literal text "${EMPTY}", not a
         * string template.
         */
        const val EMPTY = "\${EMPTY}"
    }

    /**
     * Inner class: each Field keeps a reference to its enclosing ZCRMAnalyticsData and can only be
     * created through an instance of it.
     */
    inner class Field() : ZCRMEntity() {

        /**
         * This method gets label of the analytics component field.
         * @return a String object representing the label.
         */
        /**
         * This method sets label to Field
         *
         * @param label a String representing the label.
         */
        var label: String = "SDK_NULL"
            /**
             * Starts as the placeholder text "SDK_NULL" rather than null, so reads never return
             * null even before a value is set.
             */
            internal set

        /**
         * This method gets name of the field.
         * @return a String object representing the name
         */
        /**
         * This method sets name to Field
         *
         * @param name a String representing the name
         */
        var name: String = "SDK_NULL"
            internal set

        /**
         * This method gets uiType of the field.
         * @return an integer representing the UI Type of the field.
         */
        /**
         * This method sets uiType to Field
         *
         * @param uiType an integer representing the uiType.
         */
        var uiType: Int? = null
            /**
             * Null until set, so callers must check before using it as an Int.
             */
            internal set

        /**
         * This method gets an indicator for field sortable nature
         * @return a Boolean object
         */
        /**
         * This method sets the sortable indicator to Field
         *
         * @param isSortable A boolean value to determine whether the field is sortable.
         */
        var isSortable: Boolean? = null
            internal set

    }
    /**
     * Inner class of ZCRMAnalyticsData. Cell is in turn inner to Row, so a Cell can only be
     * created through a Row instance.
     */
    inner class Row() : ZCRMEntity() {

        /**
         * This method gets field names and their corresponding values of a particular row.
         * @return a map containing fieldName as key and corresponding value as value.
         */
        /**
         * This method sets fieldVsValue map to Row
         *
         * @param fieldVsValue a map containing fieldName as key and corresponding value as value.
         */
        var fieldVsValue: HashMap<String, Any?>? = null
            /**
             * Unlike cells, this map starts as null rather than empty, so callers must check it
             * before reading.
             */
            internal set

        /**
         * This method gets the list of each cell of a particular row.
         *
         * @return a List of cell.
         */
        /**
         * This method sets the list of each cell of a particular row.
         * @param cells An ArrayList value of Cell
         */
        var cells: ArrayList<Cell> = ArrayList()
            /**
             * Starts empty, not null, so it can be iterated before any cells are added.
             */
            internal set

        inner class Cell() : ZCRMEntity() {

            /**
             * This method gets key value of each particular cell of a row.
             * @return a String key value.
             */
            /**
             * This method sets key value of each particular cell of a row.
             * @param key the cell key value.
             */
            var key: String = "SDK_NULL"
                internal set

            /**
             * This method gets the label of each particular cell of a row.
             * @return a String object representing the cell label.
             */
            /**
             * This method sets label to cell
             *
             * @param label a String representing the cell label.
             */
            var label: String? = null
                internal set

            /**
             * This method gets the colorCode of  particular cell of a row.
             * @return a String colorCode.
             */
            /**
             * This method sets the colorCode of  particular cell of a row.
             * @param colorCode the cell colorCode.
             */
            var colorCode: String? = null
                internal set

            /**
             * This method gets the value of a particular cell of a row.
             * @return an object representing the cell value.
             */
            /**
             * This method sets the value of a particular cell of a row.
             * @param value a Object representing the cell value.
             */
            var value: Any? = null
                internal set
        }
    }

    /**
     * This method gets module associated with the analytics component.
     * @return a String object representing the module.
     */
    /**
     * This method sets value of module.
     * @param module
     */
    var module: String? = null
        internal set

    /**
     * This method gets requestType of ZCRMAnalyticsData.
     * @return a String representing requestType
     */
    /**
     * This method sets requestType value.
     * @param requestType String value of requestType.
     */
    var requestType: String? = null
        internal set

    /**
     * This method gets criteria of ZCRMAnalyticsData.
     * @return a ZCRMCriteria object, criteria.
     */
    /**
     * This method sets criteria value.
     * @param criteria a ZCRMCriteria object.
     */
    var criteria: ZCRMQuery.Companion.ZCRMCriteria? = null
        internal set

    /**
     * This method gets componentId of ZCRMAnalyticsData.
     * @return a long object, componentId.
     */
    /**
     * This method sets componentId value.
     * @param componentId a long value to set the componentId.
     */
    var componentId: Long = -555
        /**
         * Stays -555 until set; dashboardId has the same default, and both feed hashCode.
         */
        internal set

    /**
     * This method gets componentName of ZCRMAnalyticsData.
     * @return a string object, componentName.
     */
    /**
     * This method sets componentName value.
     * @param componentName a string value to set the componentName.
     */
    var componentName: String? = null
        internal set

    /**
     * This method gets dashboardId of ZCRMAnalyticsData. dashboardId is the unique identification key of all the analytics component_components that are operating under each dashboard.This should remain same for the same dashboard no matter how many times it is fetched.
     * @return a long object, dashboardId.
     */

    /**
     * This method sets dashboardId value.
     * @param dashboardId a long value to set the dashboardId.
     */
    var dashboardId: Long = -555
        internal set

    /**
     * This method get aggregateLabel of ZCRMAnalyticsData.
     * @return a String object Aggregate Label.
     */
    /**
     * This method sets aggregateLabel to ZCRMAnalyticsData
     *
     * @param aggregateLabel a String Object Label.
     */
    var aggregateLabel: String? = null
        internal set

    /**
     * This method gets an ArrayList of fields of ZCRMAnalyticsData.
     * @return a ArrayList of Fields containing all the cell field information.
     */
    /**
     * This method sets fields to ZCRMAnalyticsData
     *
     * @param fields an ArrayList of Fields containing cell fields of ZCRMAnalyticsData.
     */
    var fields: ArrayList<Field> = ArrayList()
        internal set

    /**
     * This method get rows of the ZCRMAnalyticsData.
     * @return a ArrayList of rows containing the cell values.
     */
    /**
     * This method sets rows to ZCRMAnalyticsData
     *
     * @param rows an ArrayList of Row Object with fields and their values.
     */
    var rows: ArrayList<Row> = ArrayList()
        /**
         * fields and rows both start empty, not null, so they can be iterated without null checks.
         */
        internal set

    /**
     * This method gets reportId of ZCRMAnalyticsData.
     * @return a Long object, reportId.
     */

    /**
     * This method sets the report Id of the analytics component created.
     *
     *
     * @param reportId a long value to set the reportId.
     */
    var reportId: Long? = null
        internal set

    override fun hashCode(): Int {
        // The three ids are hashed as one list, so the result is 31 plus the list's hash, and a
        // null reportId counts as 0. With both ids at -555 (Long hash 554) and reportId null, the
        // list hash is 579359 and the result is 579390. No other property affects the hash.
        return Objects.hash(arrayListOf(dashboardId, componentId, reportId))
    }
}
