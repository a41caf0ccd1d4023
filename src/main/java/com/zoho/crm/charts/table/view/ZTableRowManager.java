package com.zoho.crm.charts.table.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.zoho.crm.charts.graphics.ZCRMDrawable;
import com.zoho.crm.charts.table.ZTableTheme;

import g.h0.d.g_2;
import g.h0.d.k;
import kotlin.Pair;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Provides utility functions to configure properties of rows in a table.
 * Row properties can be set using a {@link ZTableTheme.RowTheme} object along with the {@link ZTableHeader} object.
 */
public final class ZTableRowManager {

    private final ZTableTheme.RowTheme theme;
    private final HashMap<String, Integer> widthMap;
    private final LinkedHashMap<Pair<String, String>, Integer> cellBackgrounds;
    private final LinkedHashMap<Pair<String, String>, Float> cellBrightness;
    private final ZTableHeader headerData;
    private int sectionIndex;
    private int columnIndex;
    private int rowIndex;

    static {
        new Companion(null);
    }

    public ZTableRowManager(Context context, ZTableTheme.RowTheme theme, HashMap<String, Integer> widthMap, LinkedHashMap<Pair<String, String>, Integer> cellBackgrounds, LinkedHashMap<Pair<String, String>,
            Float> cellBrightness, ZTableHeader headerData) {
        k.d(context, "context");
        k.d(theme, "mTheme");
        k.d(widthMap, "mWidthMap");
        k.d(headerData, "mHeaderData");
        this.theme = theme;
        this.widthMap = widthMap;
        // cellBackgrounds and cellBrightness may be null; applyCellColor checks both before use.
        this.cellBackgrounds = cellBackgrounds;
        this.cellBrightness = cellBrightness;
        this.headerData = headerData;
        // -1 marks an index that has not been set yet.
        this.rowIndex = -1;
        this.columnIndex = -1;
        this.sectionIndex = -1;
    }

    /**
     * Styles the header cell by using attributes in {@link ZTableTheme.RowTheme} class.
     *
     * @param title    Title of the cell being styled.
     * @param textView Text view displaying the cell.
     */
    public final void styleHeaderCell(String title, ZCRMTableTextView textView) {
        k.d(title, "title");
        k.d(textView, "textView");
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(theme.getSelectedColor());
        textView.setTypeface(theme.getBoldTypeface());
        textView.setTextSize(theme.getLineSpacing());
        // Border color and width must come before setSelectedBorderColor, because the selected
        // border reuses the stroke width these setters last recorded.
        textView.setBorderColor(theme.getElevation());
        textView.setBorderWidth(theme.getCornerRadius());
        textView.setSelectedBackgroundColor(theme.getShadowColor());
        textView.setSelectedBorderColor(theme.getFocusColor());
        // Only stored until the next setClicked(false).
        textView.setPrimaryBackgroundColor(theme.getStripeColor());
        // A per-column gravity from the header overrides the theme alignment.
        if (headerData.hasGravity(title)) {
            Integer gravity = headerData.getGravity(title);
            // ZTableHeader stores gravities through its setter only as ints, so a present key does
            // not map to null that way.
            if (gravity == null) {
                k.i();
                throw null;
            }
            textView.setGravity(gravity);
        } else {
            textView.setGravity(theme.getAlignment());
        }
    }

    /**
     * Styles the data cell by using attributes in {@link ZTableTheme.RowTheme} class.
     *
     * @param text     Value of the cell being styled.
     * @param title    Title of the cell being styled.
     * @param textView Text view displaying the cell.
     */
    public final void styleDataCell(String text, String title, ZCRMTableTextView textView) {
        k.d(text, "text");
        k.d(title, "title");
        k.d(textView, "textView");
        textView.setText(text);
        textView.setTextColor(theme.getTextColor());
        textView.setTypeface(theme.getTypeface());
        textView.setTextSize(theme.getTextSize());
        if (headerData.hasGravity(title)) {
            Integer gravity = headerData.getGravity(title);
            if (gravity == null) {
                k.i();
                throw null;
            }
            textView.setGravity(gravity);
        } else {
            textView.setGravity(theme.getGravity());
        }
        // 0 is the fully transparent ARGB value.
        textView.setBorderColor(0);
        // Set after the border color so the stroke width that setSelectedBorderColor reuses is the
        // theme's value.
        textView.setBorderWidth(theme.getCornerRadius());
        textView.setSelectedBackgroundColor(theme.getHoverColor());
        textView.setSelectedBorderColor(theme.getFocusColor());
        textView.setPrimaryBackgroundColor(0);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Creates a plain drawable with the attributes specified
     * in {@link ZTableTheme.RowTheme} class.
     *
     * @param rowIndex  Index of the row being drawn.
     */
    public final ZCRMDrawable createPlainDrawable(int rowIndex) {
        ZCRMDrawable drawable = new ZCRMDrawable();
        drawable.b(theme.getCornerRadius(), theme.getElevation());
        drawable.j(theme.getIconColor());
        return drawable;
    }

    /**
     * Creates a bordered drawable with the attributes specified
     * in {@link ZTableTheme.RowTheme} class.
     *
     * @param rowIndex  Index of the row being drawn.
     */
    public final ZCRMDrawable createBorderedDrawable(int rowIndex) {
        ZCRMDrawable drawable = new ZCRMDrawable();
        drawable.b(theme.getCornerRadius(), theme.getElevation());
        // Only row index 1 gets the extra h call. Every other index, including 0, gets b alone.
        if (rowIndex == 1) {
            drawable.h(theme.getCornerRadius(), theme.getElevation());
        }
        drawable.j(theme.getStripeColor());
        return drawable;
    }

    /**
     * Creates layout params for a column.
     *
     * @param title Title of the column.
     */
    public final LinearLayout.LayoutParams createColumnLayoutParams(String title) {
        LinearLayout.LayoutParams params;
        k.d(title, "title");
        /*
        If width is specified for this column in the width map,
        set this column to the required width.
        Else, let the column wrap its content.
         */
        if (widthMap.containsKey(title)) {
            // A key present with a null value fails the int unboxing. MATCH_PARENT height makes
            // every cell fill the row's height.
            int width = widthMap.get(title);
            params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        return params;
    }

    /**
     * Creates a footer drawable with the attributes specified
     * in {@link ZTableTheme.RowTheme} class.
     */
    public final ZCRMDrawable createFooterDrawable(int rowIndex) {
        ZCRMDrawable drawable = new ZCRMDrawable();
        drawable.f(theme.getCornerRadius(), theme.getElevation());
        drawable.b(theme.getCornerRadius(), theme.getElevation());
        drawable.e(theme.getCornerRadius(), theme.getElevation());
        // f, b and e apply to every footer row, and h is added only for row index 1.
        if (rowIndex == 1) {
            drawable.h(theme.getCornerRadius(), theme.getElevation());
        }
        drawable.j(theme.getBackgroundColor());
        return drawable;
    }

    public final int getSectionIndex() {
        return sectionIndex;
    }

    public final int getColumnIndex() {
        return columnIndex;
    }

    public final int getRowIndex() {
        return rowIndex;
    }

    public final void onColumnInserted(int columnIndex) {
    }

    public final void onColumnRemoved(int columnIndex) {
    }

    public final void onSectionChanged(int sectionIndex) {
    }

    /**
     * If background color for this cell is stored in cellBackgrounds,
     * use this color, else use the primary color of the theme.
     * Also, styles cell text according to the stored brightness of the cell.
     */
    public final void applyCellColor(ZCRMTableTextView textView, Pair<String, String> forData) {
        k.d(textView, "textView");
        k.d(forData, "forData");

        Integer color;
        if (cellBackgrounds != null && cellBackgrounds.containsKey(forData)) {
            color = cellBackgrounds.get(forData);
            if (color == null) {
                k.i();
                throw null;
            }
            textView.setPrimaryBackgroundColor(color);
            // When cellBrightness exists, it must hold every key of cellBackgrounds. A missing
            // entry ends in throw null, which is a NullPointerException.
            if (cellBrightness != null) {
                Float brightness = cellBrightness.get(forData);
                if (brightness == null) {
                    k.i();
                    throw null;
                }
                // Below 0.4 the contrast text colors are set, so 0.39 switches and 0.4 does not.
                // At or above the threshold the text colors are left as they were.
                if (brightness < 0.4f) {
                    textView.setSelectedTextColor(theme.getSelectedColor());
                    textView.setPrimaryTextColor(theme.getContrastTextColor());
                }
            }
            // Pushes the stored background and primary text color onto the view now.
            textView.setClicked(false);
        } else {
            // Here the stripe color is stored and then pushed onto the view by setClicked(false).
            color = theme.getStripeColor();
            textView.setPrimaryBackgroundColor(color);
            textView.setClicked(false);
        }
    }

    /**
     * If cellView is selected, styles the cell view by
     * using attributes like textColor, shadowColor
     * from {@link ZTableTheme.RowTheme} class.
     * Else, styles the cellView to a non-selected state.
     */
    public final void styleSelection(ZCRMTableTextView textView, boolean selected) {
        k.d(textView, "textView");
        // The selected branch ends in setClicked(false) so the new primary values show at once.
        // The other branch sets the text color directly and leaves the stored background
        // unapplied.
        if (selected) {
            textView.setPrimaryTextColor(theme.getTextColor());
            textView.setSelectedTextColor(theme.getTextColor());
            textView.setSelectedBackgroundColor(theme.getShadowColor());
            textView.setSelectedBorderColor(theme.getFocusColor());
            textView.setPrimaryBackgroundColor(0);
            textView.setClicked(false);
        } else {
            textView.setTextColor(theme.getSelectedColor());
            // Applied to the selected drawable immediately, unlike the primary background below.
            textView.setSelectedBackgroundColor(0);
            textView.setSelectedBorderColor(theme.getFocusColor());
            textView.setPrimaryBackgroundColor(0);
            textView.setSelectedTextColor(theme.getSelectedColor());
        }
    }

    /**
     * If column containing cellView is selected, styles the cell view by
     * using attributes like textColor, shadowColor from {@link ZTableTheme.RowTheme} class.
     * Else, styles the cell view to a non-selected state.
     */
    public final void styleRowSelection(ZCRMTableTextView textView, boolean selected) {
        k.d(textView, "textView");
        // Both branches end with setClicked(false), so the view always returns to its primary
        // drawable.
        if (selected) {
            textView.setPrimaryTextColor(theme.getHighlightColor());
            textView.setSelectedTextColor(theme.getHighlightColor());
            textView.setSelectedBackgroundColor(theme.getShadowColor());
            textView.setSelectedBorderColor(theme.getFocusColor());
            textView.setPrimaryBackgroundColor(theme.getStripeColor());
            textView.setClicked(false);
        } else {
            textView.setTextColor(theme.getSelectedColor());
            textView.setSelectedBackgroundColor(theme.getShadowColor());
            textView.setSelectedBorderColor(theme.getFocusColor());
            textView.setPrimaryBackgroundColor(theme.getStripeColor());
            textView.setClicked(false);
        }
    }

    public final void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public final void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public final void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }
}
