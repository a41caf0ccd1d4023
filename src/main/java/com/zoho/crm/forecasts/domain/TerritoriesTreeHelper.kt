package com.zoho.crm.forecasts.domain

import com.zoho.crm.sdk.android.crud.ZCRMTerritory
import java.util.LinkedList

/**
 * A helper class to compute a tree structure of Territories and methods to fetch different territories for user.
 *
 * @param territories List of all territories available.
 */
class TerritoriesTreeHelper(territories: List<ZCRMTerritory>) {

    /**
     * Holds the last territory in the list whose reportingTo is null. It stays null when no
     * territory has one.
     */
    private var root: Node? = null
    private val map: HashMap<Long, Node> = hashMapOf()

    init {
        compute(territories)
    }

    private fun compute(territories: List<ZCRMTerritory>) {
        // All nodes are created before any links are made, so a child listed before its parent can
        // still find it in the map.
        createNodes(territories)
        when(root != null) {
            true -> constructTree(territories)
            else -> TODO("ROOT TERRITORY NOT PRESENT")
        }
    }

    private fun constructTree(territories: List<ZCRMTerritory>) {
        territories.forEach { territory ->
            territory.parentId?.let {
                val node = map[territory.id] ?: TODO("Not Possible")
                // Territories whose parent is unknown are attached to the root
                val parentNode = map[it] ?: root

                parentNode?.addChild(node)
            }
        }
    }

    private fun createNodes(territories: List<ZCRMTerritory>) {
        for (territory in territories) {
            // If an id appears more than once, only the first territory is used. Later duplicates
            // never become nodes or the root.
            if (map[territory.id] == null) {
                val node = Node(territory)
                map[territory.id] = node
                // The root is picked by reportingTo, while constructTree links parents by
                // parentId.
                if (territory.reportingTo == null) root = node
            }
        }
    }

    /**
     * Depth-first search that returns the first node whose manager matches. It does not look below
     * a match, so nested territories of the same manager are skipped.
     */
    private fun getTopNodeForUser(id: Long, node: Node): Node? {
        if (node.territory.manager?.id == id)
            return node

        for (child in node.children) {
            val result = getTopNodeForUser(id, child)
            if (result != null)
                return result
        }
        return null
    }

    /**
     * Gets the root territory.
     */
    fun getRootTerritory(): ZCRMTerritory? {
        return root?.territory
    }

    /**
     * Fetches a list of Territories related to a parent user.
     *
     * @param userId user Id of the parent user.
     * @return List of Territories.
     */
    fun getUserTerritories(userId: Long): List<ZCRMTerritory> {
        val rootNode = root ?: return emptyList()
        val result = LinkedList<ZCRMTerritory>()
        // The root itself is never matched. Each child subtree of the root adds at most one
        // territory. For example, with root children A and B, a user managing A and a node under B
        // gets [A, B's node].
        if (rootNode.children.isNotEmpty()) {
            for (child in rootNode.children) {
                getTopNodeForUser(userId, child)?.let { result.add(it.territory) }
            }
        }
        return result.toList()
    }
}
