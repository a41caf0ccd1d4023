/*
 * Marks a labelled group with no data; equality and hashing use only the label, and it counts as
 * one node.
 */
package com.zoho.crm.charts.treeview.model

class TreeGroupHeader<T>(val label: String) : TreeNode<T>(null) {

    override fun equals(other: Any?): Boolean {
        return other is TreeGroupHeader<*> && label == other.label
    }

    override fun getNodeCount() = 1

    override fun hashCode(): Int {
        return label.hashCode()
    }
}
