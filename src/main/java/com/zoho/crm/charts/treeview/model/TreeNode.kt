/*
 * Sealed base for tree nodes carrying optional data and layout indices that default to -1. Reading
 * data on a node whose _data is null, as in loaders and group headers, throws
 * NullPointerException.
 */
package com.zoho.crm.charts.treeview.model

sealed class TreeNode<T>(internal open val _data: T?,
                         internal open var parentIndex: Int = -1,
                         internal open var rowIndex: Int = -1,
                         internal open var marginIndex: Int = -1,
                         internal open var lineIndex: Int = -1){

    val data: T
        get() = _data!!

    abstract fun getNodeCount(): Int
}
