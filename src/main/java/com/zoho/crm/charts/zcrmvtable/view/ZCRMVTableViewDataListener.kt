/*
 * Lets a DataLambda be passed wherever the table expects its seven-argument function type, by
 * implementing that type and forwarding each call.
 */
package com.zoho.crm.charts.zcrmvtable.view

import com.zoho.crm.charts.listeners.DataLambda

/** Adapts a six-argument [DataLambda] to the seven-argument selection callback (ids dropped). */
internal class ZCRMVTableViewDataListener(private val listener: DataLambda) :
        (ZCRMVTableTitle, String, Int, ZCRMVTableTitle?, String?, Int?, Pair<String?, String?>?) -> Unit {

    override fun invoke(sectionTitle: ZCRMVTableTitle, sectionValue: String, sectionIndex: Int, rowTitle: ZCRMVTableTitle?, rowValue: String?, columnIndex: Int?, view: Pair<String?, String?>?) {
        // Arguments keep their order, and null rowTitle, rowValue or columnIndex values are passed
        // through unchanged; the trailing pair is never forwarded.
        listener(sectionTitle, sectionValue, sectionIndex, rowTitle, rowValue, columnIndex)
    }
}
