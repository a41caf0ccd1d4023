package com.zoho.crm.charts.table.view;

import g.h0.d.k;

import java.util.List;

/**
 * Represents a section of data rows in a table.
 */
public final class ZSection {

    private final String title;
    private final List<ZRow> rows;
    private ZRow summaryRow;
    private boolean expanded;

    /**
     * Creates a new section with the given title and rows.
     *
     * @param title   Title of new section.
     * @param rowList Rows of new section.
     */
    public ZSection(String title, List<ZRow> rowList) {
        k.d(title, "title");
        k.d(rowList, "rowList");
        this.title = title;
        // rows is kept as the caller's list, not a copy, so later changes to that list change
        // equals and hashCode results.
        this.rows = rowList;
    }

    public final List<ZRow> getRows() {
        return rows;
    }

    public final ZRow getSummaryRow() {
        return summaryRow;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Only title and rows take part in equality and hashCode. expanded and summaryRow are ignored,
     * so toggling expansion keeps a section equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof ZSection) {
            ZSection otherSection = (ZSection) other;
            if (k.b(title, otherSection.title) && k.b(rows, otherSection.rows)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (title != null ? title.hashCode() : 0) * 31 + (rows != null ? rows.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ZSection(title=" + title + ", rowList=" + rows + ")";
    }
}
