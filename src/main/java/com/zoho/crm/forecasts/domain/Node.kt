/*
 * A tree node holding a territory and a mutable list of child nodes, which addChild appends to.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.sdk.android.crud.ZCRMTerritory

internal data class Node(val territory: ZCRMTerritory, val children: ArrayList<Node> = arrayListOf()) {

    fun addChild(child: Node) {
        children.add(child)
    }
}
