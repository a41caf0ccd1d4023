/*
 * Placeholder node without data that counts as one node. Every instance equals every other and
 * shares one hash code, so spanIndex plays no part in identity.
 */
package com.zoho.crm.charts.treeview.model

class TreeLoader<T> @JvmOverloads internal constructor(internal var spanIndex: Int = -1) : TreeNode<T>(null) {

    override fun equals(other: Any?): Boolean {
        return other is TreeLoader<*>
    }

    override fun getNodeCount(): Int {
        return 1
    }

    override fun hashCode(): Int {
        return TreeLoader::class.java.hashCode()
    }
}
