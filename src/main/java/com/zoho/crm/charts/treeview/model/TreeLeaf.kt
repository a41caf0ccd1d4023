/*
 * Models a childless node that counts as one node. Equality and hashing use only its data, so
 * leaves with equal data match even when their row, margin or span indices differ.
 */
package com.zoho.crm.charts.treeview.model

data class TreeLeaf<T> internal constructor(override val _data: T?,
                                       override var parentIndex: Int = -1,
                                       override var rowIndex: Int = -1,
                                       internal var spanIndex: Int = -1,
                                       override var marginIndex: Int = -1,
                                       override var lineIndex: Int = -1) :
        TreeNode<T>(_data,parentIndex,rowIndex,marginIndex){

    /**
     * Public constructor that sets only the data, leaving every index at -1.
     */
    constructor(data: T?) : this(data, -1)

    override fun equals(other: Any?): Boolean {
        return other is TreeLeaf<*> && _data == other._data
    }

    override fun getNodeCount() = 1

    override fun hashCode(): Int {
        val result = _data?.hashCode() ?: 0
        return result
    }
}
