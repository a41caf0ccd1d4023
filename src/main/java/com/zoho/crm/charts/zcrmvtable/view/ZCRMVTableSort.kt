package com.zoho.crm.charts.zcrmvtable.view

/**
 * Class that describes the sorting information of VTable.
 *
 * [ASCENDING] - Ascending order
 * [DESCENDING] - Descending order
 * [UN_SORT] - Unsorted order
 */
enum class ZCRMVTableSort{
    /**
     * UN_SORT is a state of its own, not an alias for either direction.
     */
    ASCENDING, DESCENDING, UN_SORT
}
