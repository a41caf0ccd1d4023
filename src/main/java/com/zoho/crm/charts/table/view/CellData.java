/*
 * Mutable holder for one table cell. The section title and value are fixed when the object is
 * built, while color, display text, secondary text and index are filled in later through setters.
 * Until they are set, color and both texts read as null and the index reads as 0.
 */
package com.zoho.crm.charts.table.view;

import g.h0.d.k;

/**
 * Holder class for cell data in table.
 */
public final class CellData {

    /**
     * Boxed so that null can mean no color has been assigned.
     */
    private Integer color;
    private String displayText;
    private String secondaryText;
    private int index;
    private final String sectionTitle;
    private final String sectionValue;

    public CellData(String sectionTitle, String sectionValue) {
        k.d(sectionTitle, "sectionTitle");
        k.d(sectionValue, "sectionValue");
        this.sectionTitle = sectionTitle;
        this.sectionValue = sectionValue;
    }

    public final Integer getColor() {
        return color;
    }

    public final String getDisplayText() {
        return displayText;
    }

    public final String getSecondaryText() {
        return secondaryText;
    }

    public final int getIndex() {
        return index;
    }

    public final String getSectionTitle() {
        return sectionTitle;
    }

    public final String getSectionValue() {
        return sectionValue;
    }

    public final void setColor(Integer color) {
        this.color = color;
    }

    public final void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public final void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public final void setIndex(int index) {
        this.index = index;
    }
}
