/*
 * Groups top-level branches under an optional name. Equality compares the name and the branch list
 * element by element, which relies on TreeBranch.equals and so looks only at each branch's data.
 */
package com.zoho.crm.charts.treeview.model

data class TreeRoot<T> constructor(val name: String? = null,
                                val rootBranches: ArrayList<TreeBranch<T>>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TreeRoot<*>) return false

        if (name != other.name) return false
        if (rootBranches != other.rootBranches) return false

        return true
    }

    override fun hashCode(): Int {
        // A null name seeds 0, so the result is then 31 * 0 plus the list hash, which is just the
        // list hash.
        var result = name?.hashCode() ?: 0
        result = 31 * result + rootBranches.hashCode()
        return result
    }

}
