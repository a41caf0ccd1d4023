package com.zoho.crm.charts.tableview.data

/**
 * Section data class that acts as a tree.
 *
 * @param cellData The data to be displayed.
 *
 * @see CellData
 */
class Section(cellData: CellData) : Tree<CellData>(cellData) {

    /**
     * Boolean which returns true if the cell is clickable or else false.
     * Default value is true.
     */
    var isClickable = true

    /**
     * Integer which tells the custom background color of the cell if any.
     * If not set, returns null.
     */
    var customBackgroundColor: Int? = null

    /**
     * The parent section, set when this section is added as a sub section.
     * */
    var parent: Section? = null
        private set

    /**
     * The Complete list of rows present in a particular section.
     * */
    var rows: List<List<CellData>>? = null

    /**
     * Method to add sub sections.
     */
    fun addSubSections(subSections: List<Section>) {
        // Each sub section gets its parent link before the list is stored, and parent can only be
        // assigned inside Section.
        subSections.forEach { it.parent = this }
        // This writes through to children, so depth and level lookups see these sections.
        this.subSections = subSections
    }

    /**
     * The sub sections of the section, backed by the children of the tree.
     * */
    var subSections: List<Tree<CellData>> by this::children
        private set
}
