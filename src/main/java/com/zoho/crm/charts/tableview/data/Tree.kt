package com.zoho.crm.charts.tableview.data

/**
 * Tree class used to store data in hierarchy.
 * */
open class Tree<T>(var value: T) {

    /**
     * The nested structure.
     * */
    internal var children: List<Tree<T>> = emptyList()

    /**
     * Method that returns the child nodes according to the level passed.
     * @param tree the starting tree.
     * @param level the level in the hierarchy.
     * Sample Example: If you have a tree. I want all nodes at level one from root. The tree would be as following,
     *      20
     *     /  \
     *    30   50
     *   /\   / \
     *  1 2  3   4
     * All the leaf nodes in this case are 1,2,3 and 4. If level is passed zero, the starting tree itself is returned.
     * @return the list of tree at each level.
     * */
    private fun getChildren(tree: Tree<T>, level: Int): List<Tree<T>> {
        // Each recursive step uses up one level. Level 0 or below returns the node itself, level 1
        // returns the direct children, and level 2 in the sample returns 1, 2, 3 and 4.
        return if (level > 0) {
            val nodes = mutableListOf<Tree<T>>()
            for (child in tree.children) {
                nodes.addAll(getChildren(child, level - 1))
            }
            nodes
        } else {
            listOf(tree)
        }
    }

    /**
     * Method that returns the the required tree at a particular level.
     * @param level value that specifies the level.
     * @return the list of tree at each level.
     * */
    fun getAllNodesFromLevel(level: Int): List<Tree<T>> = if (depth >= level) getChildren(this, level) else listOf()

    /**
     * Recursive method used by depth method to get the levels starting from the root node.
     * @param floor starting level. Starts by 1 at the first occurrence.
     * @param tree starting tree.
     * */
    private fun calculateDepth(floor: Int, tree: Tree<T>): Int {
        var newFloor = floor
        if (tree.children.isNotEmpty()) {
            // Only the first child is followed, so the result assumes every branch is as deep as
            // the first one.
            newFloor++
            newFloor = calculateDepth(newFloor, tree.children.first())
        }
        return newFloor
    }

    /**
     * Getter to return the depth of the generalized tree.
     * */
    val depth: Int
        get() = if (children.isNotEmpty()) {
            // Depth counts edges, so a lone root is 0 and the sample tree is 2.
            calculateDepth(1, children.first())
        } else 0
}
