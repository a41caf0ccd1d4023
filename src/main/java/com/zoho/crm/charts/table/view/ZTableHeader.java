package com.zoho.crm.charts.table.view;

import g.h0.d.k;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Provides attributes for the header of the table.
 * This provides additional style attributes for each column in the header such as
 * relative widths (outlined via specifying weights) and alignment within the column.
 * Columns must be added in order. Once added, a column cannot be deleted.
 */
public final class ZTableHeader {

    /**
     * Weights and gravities are keyed by column name separately from columnGroups, so a name can
     * have them without being a column.
     */
    private final HashMap<String, Float> columnWeights;
    private final HashMap<String, Integer> columnGravities;
    /**
     * The insertion order of this map is the column order. A null value marks a single column, and
     * a list marks a group.
     */
    private final LinkedHashMap<String, List<String>> columnGroups;

    public ZTableHeader() {
        this.columnWeights = new HashMap<>();
        this.columnGravities = new HashMap<>();
        this.columnGroups = new LinkedHashMap<>();
    }

    /**
     * Adds a single column with the given name to the header.
     *
     * @param title Name of the new column.
     */
    public final void addColumn(String title) {
        k.d(title, "title");
        // Re-adding an existing title replaces its value but keeps its original position.
        columnGroups.put(title, null);
    }

    /**
     * Adds a column group with the given name to the header.
     * Column groups consist of multiple sub-columns.
     *
     * @param title      Name of the column group.
     * @param subColumns Sub-columns belonging to this column group.
     */
    public final void addColumnGroup(String title, List<String> subColumns) {
        k.d(title, "title");
        k.d(subColumns, "subColumns");
        columnGroups.put(title, subColumns);
    }

    /**
     * Returns null when no gravity was set, so check hasGravity first.
     */
    public final Integer getGravity(String columnName) {
        k.d(columnName, "columnName");
        return columnGravities.get(columnName);
    }

    public final Float getWeight(String columnName) {
        k.d(columnName, "columnName");
        return columnWeights.get(columnName);
    }

    /**
     * Returns the map itself, so changes made through it alter this header.
     */
    public final LinkedHashMap<String, List<String>> getColumnGroups() {
        return columnGroups;
    }

    public final boolean hasGravity(String columnName) {
        k.d(columnName, "columnName");
        return columnGravities.containsKey(columnName);
    }

    public final boolean hasWeight(String columnName) {
        k.d(columnName, "columnName");
        return columnWeights.containsKey(columnName);
    }

    public final void setGravity(String columnName, int gravity) {
        k.d(columnName, "columnName");
        columnGravities.put(columnName, gravity);
    }

    public final void setWeight(String columnName, float weight) {
        k.d(columnName, "columnName");
        columnWeights.put(columnName, weight);
    }
}
