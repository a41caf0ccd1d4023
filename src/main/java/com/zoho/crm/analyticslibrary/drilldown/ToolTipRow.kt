package com.zoho.crm.analyticslibrary.drilldown

/**
 * The base class to tooltip rows
 */
sealed class ToolTipRow {
    /**
     * Default data row
     */
    data class Default (
        val label: CharSequence,
        val value: CharSequence,
        var bulletColor: Int? = null,
        val bulletType: BulletinType? = null
    ): ToolTipRow()

    /**
     * Data row that holds sections, subsections or/and table rows to display
     */
    data class Section(
        val label: String,
        var subSections: List<Section>?,
        var rows: List<TableRow>?
    )

    /**
     * Table row that wraps a [Section]
     */
    data class TableSection(
        val section: Section,
    ): ToolTipRow()

    /**
     * Data structure required to populate every row inside a table displayed in tooltip
     */
    data class TableRow(
        val labels: List<CharSequence>, // Content of Table (both header and content rows)
        val isHeader: Boolean
    ): ToolTipRow()

    /**
     * The kind of bullet shown for a list item
     */
    enum class BulletinType{CIRCLE, NUMBER}
}
