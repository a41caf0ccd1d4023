package com.zoho.crm.charts.tableview.data

/**
 * IntTree class used to modify the integer values once the structure of the header is set.
 * */
class IntTree(value: Int) : Tree<Int>(value) {

    /**
     * Method to clear previous values if exists.
     * @param tree The instance of the tree that has the previous values.
     * */
    private fun clearValues(tree: IntTree) {
        val children = tree.children
        for (child in children) {
            // Leaf values are the input widths and are never reset here.
            if (child.children.isEmpty()) {
                continue
            }
            child.value = 0
            clearValues(child as IntTree)
        }
    }

    /**
     * Method to set values for the width trees and return the width node.
     * @param parent the parent tree.
     * @param correctionValue the offset value used to set the width to the header.
     * @return the value.
     * */
    private fun getNodeValue(parent: IntTree, correctionValue: Int): Int {
        if (parent.children.isNotEmpty()) {
            // A parent with n children gets n - 1 gaps added. For example, leaves of 100 and 120
            // with correction 8 give 0 + 8 + 100 + 120 = 228.
            parent.value += ((parent.children.size - 1) * correctionValue)
        }
        for (child in parent.children) {
            parent.value += getNodeValue(child as IntTree, correctionValue)
        }
        return parent.value
    }

    /**
     * Method to assign values to non leaf nodes based on the leaf node value of each parent.
     * Here the width of the header is set based on its layout implementation.
     * @param correctionValue the offset value used to set the width to the header.
     * */
    fun assignValuesBasedOnLeafNodes(correctionValue: Int) {
        // The values are cleared first because getNodeValue adds onto the stored value, so
        // repeated calls would otherwise keep growing the sums.
        if (children.isNotEmpty()) {
            value = 0
        }
        clearValues(this)
        getNodeValue(this, correctionValue)
    }
}
