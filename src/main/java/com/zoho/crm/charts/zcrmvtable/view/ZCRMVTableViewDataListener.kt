package com.zoho.crm.charts.zcrmvtable.view

import A6.s_2
import M6.t_2

/**
 * Lets an instance be passed wherever a function with these seven parameters is expected.
 */
internal class ZCRMVTableViewDataListener(private val listener: t_2): (ZCRMVTableTitle, String, Int, ZCRMVTableTitle?, String?, Int?, s_2?)->Unit{

    // The last argument is not forwarded to the listener
    override fun invoke(sectionTitle: ZCRMVTableTitle, sectionValue: String, sectionIndex: Int, rowTitle: ZCRMVTableTitle?, rowValue: String?, columnIndex: Int?, view: s_2?) {
        // The first six arguments pass through in the same order.
        listener.B0(sectionTitle, sectionValue, sectionIndex, rowTitle, rowValue, columnIndex)
    }
}
