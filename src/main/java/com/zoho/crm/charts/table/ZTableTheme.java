/*
 * Holds mutable appearance settings for a table: table-wide text, color and column-count values
 * plus two RowTheme objects, one for the header row and one for data rows, both created by the
 * constructor. Every value starts from its field default and changes only through its setter, and
 * several values have no setter, so they keep their default. Consumers read the settings through
 * getters. For example, DataRecyclerAdapter passes getDataRowTheme() to ZTableRowManager and uses
 * getHighlightColor() as the color of its loading row. Getters return the stored references, so
 * edits made through a returned RowTheme change this theme.
 */
package com.zoho.crm.charts.table;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

public final class ZTableTheme {
    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public void setTitleTypeface(Typeface titleTypeface) {
        this.titleTypeface = titleTypeface;
    }

    private Typeface titleTypeface = Typeface.DEFAULT;

    public float getTitleTextSize() {
        return titleTextSize;
    }

    /**
     * No range check is made: any float, including zero or a negative value, is stored and
     * returned as given, and the other size setters behave the same way.
     */
    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    private float titleTextSize = 18;

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    private int titleTextColor = Color.BLACK;

    public Typeface getHeaderTypeface() {
        return headerTypeface;
    }

    public void setHeaderTypeface(Typeface headerTypeface) {
        this.headerTypeface = headerTypeface;
    }

    private Typeface headerTypeface = Typeface.DEFAULT;

    public float getHeaderTextSize() {
        return headerTextSize;
    }

    public void setHeaderTextSize(float headerTextSize) {
        this.headerTextSize = headerTextSize;
    }

    private float headerTextSize = 15;

    /**
     * No setter exists for this value, so it always yields the default below.
     */
    public int getGravity() {
        return gravity;
    }

    /**
     * Bitwise OR merges a horizontal flag with a vertical one; START resolves to the left or right
     * edge according to the layout direction.
     */
    private int gravity = Gravity.START | Gravity.CENTER_VERTICAL;


    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    private int textColor = Color.BLACK;

    public int getRowTextColor() {
        return rowTextColor;
    }

    /**
     * Writes rowTextColor only; the table-wide textColor set through setTextColor stays as it was,
     * so the two colors can differ.
     */
    public void setRowTextColor(int textColor) {
        this.rowTextColor = textColor;
    }

    private int rowTextColor = Color.BLACK;

    public Typeface getRowTypeface() {
        return rowTypeface;
    }

    public void setRowTypeface(Typeface rowTypeface) {
        this.rowTypeface = rowTypeface;
    }

    private Typeface rowTypeface = Typeface.DEFAULT;

    public float getRowTextSize() {
        return rowTextSize;
    }

    public void setRowTextSize(float rowTextSize) {
        this.rowTextSize = rowTextSize;
    }

    private float rowTextSize = 15;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Parsed from a hex string each time a theme is constructed; a value set later through the
     * setter replaces it for that instance only.
     */
    private int backgroundColor = Color.parseColor("#f6f6f7");

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    private int dividerColor = Color.WHITE;

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Stored without validation, so a zero or negative count is passed on unchanged to callers of
     * getColumnCount; the default is 3.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    private int columnCount = 3;


    public int getSelectionColor() {
        return selectionColor;
    }

    public int getFocusColor() {
        return focusColor;
    }

    /**
     * These two have getters but no setters, so every theme reports white for both.
     */
    private int selectionColor = Color.WHITE;
    private int focusColor = Color.WHITE;

    /**
     * Returns the live instance created in the constructor, not a copy, so setters called on it
     * change this theme.
     */
    public RowTheme getDataRowTheme() {
        return dataRowTheme;
    }

    public RowTheme getHeaderRowTheme() {
        return headerRowTheme;
    }

    public int getSelectedColumnColor() {
        return selectedColumnColor;
    }

    public void setSelectedColumnColor(int selectedColumnColor) {
        this.selectedColumnColor = selectedColumnColor;
    }

    private int selectedColumnColor = Color.WHITE;

    public int getSelectedRowColor() {
        return selectedRowColor;
    }

    public void setSelectedRowColor(int selectedRowColor) {
        this.selectedRowColor = selectedRowColor;
    }

    private int selectedRowColor = Color.WHITE;

    /**
     * Fixed at white because no setter exists; DataRecyclerAdapter reads it once, in its
     * constructor, as the loading row's color.
     */
    public int getHighlightColor() {
        return highlightColor;
    }


    private int highlightColor = Color.WHITE;


    /**
     * Both row themes are assigned once in the constructor and never replaced in this class, so
     * their getters never return null.
     */
    private RowTheme headerRowTheme;
    private RowTheme dataRowTheme;

    public ZTableTheme() {
        headerRowTheme = new RowTheme();
        dataRowTheme = new RowTheme();
    }

    /**
     * As a non-static inner class, each RowTheme belongs to an enclosing ZTableTheme, so code
     * outside must create one through an existing theme instance.
     */
    public final class RowTheme {

        /**
         * Sets gravity only; alignment is a separate field with its own setter, though both
         * default to centered.
         */
        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        private int backgroundColor = Color.WHITE;

        private int selectedColor = Color.BLACK;

        public int getHoverColor() {
            return hoverColor;
        }

        public void setHoverColor(int hoverColor) {
            // The value is ignored; hover color keeps its default
        }

        private int hoverColor = Color.BLACK;

        public int getIconColor() {
            return iconColor;
        }


        public void setIconColor(int iconColor) {
            this.iconColor = iconColor;
        }

        private int iconColor = Color.BLACK;

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public float getTextSize() {
            return textSize;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        private float textSize = 15;

        public int getGravity() {
            return gravity;
        }


        private int gravity = Gravity.CENTER;

        public int getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        private int borderColor = Color.BLUE;

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        private int textColor = Color.BLACK;

        public Typeface getTypeface() {
            return typeface;
        }

        public void setTypeface(Typeface typeface) {
            this.typeface = typeface;
        }

        private Typeface typeface = Typeface.DEFAULT;

        public int getFocusColor() {
            return focusColor;
        }

        public void setFocusColor(int focusColor) {
            this.focusColor = focusColor;
        }

        private int focusColor = Color.BLUE;


        public int getElevation() {
            return elevation;
        }

        public void setElevation(int elevation) {
            this.elevation = elevation;
        }

        private int elevation = Color.BLACK;

        public float getCornerRadius() {
            return cornerRadius;
        }

        /**
         * No setter exists, so every RowTheme reports a radius of 5.
         */
        private float cornerRadius = 5;

        public int getStripeColor() {
            return stripeColor;
        }

        public void setStripeColor(int stripeColor) {
            this.stripeColor = stripeColor;
        }

        private int stripeColor = Color.WHITE;

        public int getHighlightColor() {
            return highlightColor;
        }

        public void setHighlightColor(int highlightColor) {
            this.highlightColor = highlightColor;
        }

        private int highlightColor = Color.BLUE;

        public float getLineSpacing() {
            return lineSpacing;
        }

        public void setLineSpacing(float lineSpacing) {
            this.lineSpacing = lineSpacing;
        }


        private float lineSpacing = 15;


        public int getAlignment() {
            return alignment;
        }

        public void setAlignment(int alignment) {
            this.alignment = alignment;
        }

        private int alignment = Gravity.CENTER;

        public int getShadowColor() {
            return shadowColor;
        }

        public void setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
        }

        private int shadowColor = Color.BLUE;

        /**
         * Defaults to black, unlike the table-wide selection colors, which default to white.
         */
        public int getSelectedColor() {
            return selectedColor;
        }

        public void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
        }


        public Typeface getBoldTypeface() {
            return boldTypeface;
        }

        public void setBoldTypeface(Typeface boldTypeface) {
            this.boldTypeface = boldTypeface;
        }

        /**
         * Starts as the plain default face, not a bold one, until setBoldTypeface supplies
         * another.
         */
        private Typeface boldTypeface = Typeface.DEFAULT;

    }
}
