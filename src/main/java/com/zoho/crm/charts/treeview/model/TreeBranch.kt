/*
 * Models an expandable branch holding leaves, sub-branches and loader placeholders, with a flag
 * deciding whether those children are visible. expand and collapse flip the flag, while
 * getNodeCount and lastChild read it to size and end the visible subtree. collapse also drops the
 * loaders. Equality rests on the data value alone.
 */
package com.zoho.crm.charts.treeview.model

data class TreeBranch<T>
internal constructor(override val _data: T?, val leaves: ArrayList<TreeLeaf<T>> = arrayListOf(),
                    val branches: ArrayList<TreeBranch<T>> = arrayListOf(),
                    private var showNodes: Boolean = false,
                    override var parentIndex: Int = -1,
                    override var rowIndex: Int = -1,
                    override var marginIndex: Int = -1,
                    override var lineIndex: Int = -1): TreeNode<T>(_data,parentIndex,rowIndex,marginIndex){

    internal var hasMoreData: (() -> Boolean)? = null

    /**
     * Created on first use. collapse() clears it.
     */
    internal val loaders by lazy { ArrayList<TreeLoader<T>>() }

    /**
     * The nodes argument becomes branches, and every index field stays at -1.
     */
    constructor(data: T?, leaves: ArrayList<TreeLeaf<T>> = arrayListOf(), nodes: ArrayList<TreeBranch<T>> = arrayListOf(),
                showNodes: Boolean = false, hasMoreData: (() -> Boolean)? = null) :
            this(data,leaves,nodes,showNodes,-1){
        this.hasMoreData = hasMoreData
    }

    fun addBranch(branch: TreeBranch<T>){
        branches.add(branch)
    }

    fun addBranches(branches: List<TreeBranch<T>>){
        this.branches.addAll(branches)
    }

    fun addLeaf(leaf: TreeLeaf<T>){
        leaves.add(leaf)
    }

    fun addLeaves(leaves: List<TreeLeaf<T>>){
        this.leaves.addAll(leaves)
    }

    fun collapse(includeAllSubNodes: Boolean = false){
        showNodes = false
        loaders.clear()
        if (includeAllSubNodes){
            // Only the direct sub-branches are hidden
            branches.forEach { branch ->
                branch.showNodes = false
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        // Only _data is compared, so branches with equal data but different children match, and
        // any two null-data branches are equal.
        return other is TreeBranch<*> && _data == other._data
    }

    fun expand(includeAllSubNodes: Boolean = false){
        showNodes = true
        if (includeAllSubNodes){
            // Only the direct sub-branches are shown
            branches.forEach { branch ->
                branch.showNodes = true
            }
        }
    }

    /**
     * Loaders win first, then branches, then leaves; e.g. expanded with no loaders, one branch and
     * two leaves gives the branch. It is null when collapsed or when all three lists are empty.
     */
    internal val lastChild: TreeNode<T>?
        get() = if (isSubNodesAreShowing()) loaders.lastOrNull()
            ?: branches.lastOrNull()
            ?: leaves.lastOrNull()
            else null

    override fun getNodeCount(): Int {
        return if (showNodes) {
            // Each direct child counts once, while the branch itself and loaders never count; e.g.
            // 2 leaves plus 1 expanded sub-branch with 3 leaves gives 2 + 1 + 3 = 6.
            val subNodesCount = leaves.size + branches.size
            var branchesCount = 0
            branches.forEach { branchesCount += it.getNodeCount() }
            subNodesCount + branchesCount
        } else 0

    }

    override fun hashCode(): Int {
        return _data?.hashCode() ?: 0
    }

    fun isSubNodesAreShowing(): Boolean = showNodes


}
