/*
 * Holds a whole tree model as a list of named roots.
 */
package com.zoho.crm.charts.treeview.model

data class Tree<T>(val roots: ArrayList<TreeRoot<T>>)
