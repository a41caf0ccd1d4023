/*
 * Flattens a header tree and a section tree into per-column cell lists for a table view. setData,
 * appendData and reorderSections each replace their inputs and then rebuild everything through
 * processTableCellData. That method collects the leaf headers, creates one list per leaf column
 * and walks every section recursively to fill those lists. The counts and the icon flag are
 * derived during the same walk.
 */
package com.zoho.crm.charts.tableview.data

import com.zoho.crm.charts.tableview.ITableData
import kotlin.math.max

class TableDataProvider : ITableData {

    override var headers: List<TableHeader> = emptyList()
    override var sections: MutableList<TableCell.Section> = mutableListOf()
    override var footer: List<TableCell.CellData> = emptyList()
    override var leafHeaders: List<TableHeader> = emptyList()
    override var data: Array<ArrayList<TableCellData>> = arrayOf()
    override var widths: Array<Int> = arrayOf()

    override var headerMaxRowCount: Int = 0
    override var sectionColumnCount: Int = 0
    override var dataColumnCount: Int = 0
    override var staticColumnCount: Int = 0
    override var containsIcon: Boolean = false

    fun setData(dataSet: DataSet) {
        headers = dataSet.headers
        sections = dataSet.sections
        // The footer becomes one flat row with the title first, and a null footer yields an empty
        // list.
        this.footer = mutableListOf<TableCell.CellData>().apply {
            dataSet.footer?.let {
                add(it.title)
                addAll(it.data)
            }
        }
        processTableCellData()
    }

    /**
     * Returns the leaf headers left to right while recording the deepest row reached. For example,
     * a header with two leaf subHeaders returns both leaves and raises headerMaxRowCount to 2.
     */
    private fun getChildHeaders(header: TableHeader, rowIndex: Int): List<TableHeader> {
        headerMaxRowCount = max(headerMaxRowCount, rowIndex)
        return if (header.subHeaders != null) {
            ArrayList<TableHeader>().apply {
                header.subHeaders?.forEach {
                    addAll(getChildHeaders(it, rowIndex + 1))
                }
            }
        } else {
            listOf(header)
        }
    }

    /**
     * Fills data and returns how many rows the section spans. With rows present, that is the row
     * count, and the row cells go into the columns starting at columnIndex. An empty rows list
     * gives 1. Otherwise it is the sum over subSections, each placed in this column, so
     * subsections of 3 and 2 rows give 5, and null rows with no subsections give 0.
     */
    private fun getSectionHeightMultiplier(section: TableCell.Section, columnIndex: Int, rootSection: TableCell.Section): Int {

        // The flag is only ever switched on here, so one icon section marks the whole table.
        if (!containsIcon) containsIcon = section.containsIcon

        val rows = section.rows

        return if (rows.isNullOrEmpty().not()) {
            rows?.forEach { row ->
                row.forEachIndexed { index, data ->
                    this.data[columnIndex + index].add(TableCellData(data, 1, rootSection, section))
                }
            }
            rows?.size ?: 1
        } else {
            if (rows?.isEmpty() == true) {
                // Do nothing
                1
            } else {
                var children = 0
                section.subSections.forEach {
                    val childMultiplier = getSectionHeightMultiplier(it, columnIndex + 1, rootSection)
                    children += childMultiplier
                    this.data[columnIndex].add(TableCellData(it, childMultiplier, rootSection, section))
                }
                children
            }
        }

    }

    /**
     * Only the first subsection at each level is followed, so the depth comes from the first child
     * chain.
     */
    private fun getSectionLevel(section: TableCell.Section, level: Int): Int {
        if (section.subSections.isNotEmpty()) {
            section.subSections.forEach {
                return getSectionLevel(it, level + 1)
            }
        }
        return level
    }

    private fun processTableCellData() {
        headerMaxRowCount = 0
        val childHeaders = mutableListOf<TableHeader>()
        headers.forEach {
            childHeaders.addAll(getChildHeaders(it, 1))
        }
        leafHeaders = childHeaders
        // Every column index reached by the section walk must stay below the leaf header count.
        data = Array(leafHeaders.size) { ArrayList() }
        sectionColumnCount = if (sections.isNotEmpty()) getSectionLevel(sections[0], 1) else 0
        sections.forEach { section ->
            val sectionHeightMultiplier = getSectionHeightMultiplier(section, 1, section)
            data[0].add(TableCellData(section, sectionHeightMultiplier, section, section))
        }
        // The columns left after the section columns hold row data.
        dataColumnCount = leafHeaders.size - sectionColumnCount
    }

    fun appendData(sections: List<TableCell.Section>) {
        this.sections.addAll(sections)
        processTableCellData()
    }

    fun reorderSections(sections: List<TableCell.Section>) {
        this.sections = sections.toMutableList()
        processTableCellData()
    }

    /**
     * Stores the widths only and does not rebuild the data.
     */
    fun updateWidths(widths: Array<Int>) {
        this.widths = widths
    }

}
