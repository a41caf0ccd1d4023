/*
 * Table cell text view that keeps two backgrounds: a primary drawable and a selected drawable. The
 * primary drawable gets a border call on a side only when that side's flag is on, while the
 * selected drawable gets the same call on all four sides. setClicked swaps between the two
 * drawables and applies the stored primary or selected text color. updateBorders records the last
 * border width in strokeWidth, and setSelectedBorderColor reuses it, so the border width should be
 * set before the selected border color. Setters for the primary background and both text colors
 * only store values that take effect on the next setClicked call.
 */
package com.zoho.crm.charts.table.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.zoho.crm.charts.commons.ZCRMUIUtilKt;
import com.zoho.crm.charts.graphics.ZCRMDrawable;

import g.h0.d.k;

/**
 * A text view for use in the table.
 * Different custom colors can be set for text, border and background of the selected state.
 */
public final class ZCRMTableTextView extends AppCompatTextView {

    private boolean bottomBorder;
    private int borderColor;
    /**
     * Width last passed to updateBorders. It stays 0 until a border setter runs, so a selected
     * border color set earlier is applied with width 0.
     */
    private float strokeWidth;
    private float borderWidth;
    private boolean clicked;
    private boolean leftBorder;
    private int primaryBackgroundColor;
    private boolean rightBorder;
    private int selectedBackgroundColor;
    private int selectedBorderColor;
    private boolean topBorder;
    private Integer primaryTextColor;
    private Integer selectedTextColor;
    private final ZCRMDrawable primaryDrawable;
    private final ZCRMDrawable selectedDrawable;

    public ZCRMTableTextView(Context context) {
        super(context);
        k.d(context, "context");
        this.primaryDrawable = new ZCRMDrawable();
        this.selectedDrawable = new ZCRMDrawable();
        this.primaryBackgroundColor = -1;
        this.selectedBackgroundColor = -7829368;
        this.borderWidth = 4F;
        this.borderColor = -16777216;
        this.selectedBorderColor = -16777216;
        setId(View.generateViewId());
        setGravity(Gravity.START);
        setPadding(ZCRMUIUtilKt.a(15), ZCRMUIUtilKt.a(15), ZCRMUIUtilKt.a(15), ZCRMUIUtilKt.a(15));
        setBackground(primaryDrawable);
    }

    /**
     * Re-applies the width and color to each side whose flag is on, then reattaches the primary
     * drawable. With all four flags off it only records the width.
     */
    private void updateBorders(float width, int color) {
        this.strokeWidth = width;
        if (topBorder) {
            primaryDrawable.h(width, color);
        }
        if (leftBorder) {
            primaryDrawable.e(width, color);
        }
        if (rightBorder) {
            primaryDrawable.f(width, color);
        }
        if (bottomBorder) {
            primaryDrawable.b(width, color);
        }
        setBackground(primaryDrawable);
    }

    /*
    Getters and setters
    */
    public final boolean isClicked() {
        return clicked;
    }

    public final int getBorderColor() {
        return borderColor;
    }

    public final float getBorderWidth() {
        return borderWidth;
    }

    public final boolean getBottomBorder() {
        return bottomBorder;
    }

    public final boolean getLeftBorder() {
        return leftBorder;
    }

    public final int getPrimaryBackgroundColor() {
        return primaryBackgroundColor;
    }

    public final Integer getPrimaryTextColor() {
        return primaryTextColor;
    }

    public final boolean getRightBorder() {
        return rightBorder;
    }

    public final int getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    public final int getSelectedBorderColor() {
        return selectedBorderColor;
    }

    public final Integer getSelectedTextColor() {
        return selectedTextColor;
    }

    public final boolean getTopBorder() {
        return topBorder;
    }

    /**
     * Every border setter goes through updateBorders with the current width and color, so toggling
     * one side also re-applies the sides already enabled.
     */
    public final void setBorderColor(int value) {
        this.borderColor = value;
        updateBorders(borderWidth, value);
    }

    public final void setBorderWidth(float value) {
        this.borderWidth = value;
        updateBorders(value, borderColor);
    }

    public final void setBottomBorder(boolean value) {
        this.bottomBorder = value;
        updateBorders(borderWidth, borderColor);
    }

    public final void setClicked(boolean value) {
        this.clicked = value;
        if (value) {
            Integer color = this.selectedTextColor;
            if (color != null) {
                this.setTextColor(color.intValue());
            }
            this.setBackground(this.selectedDrawable);
        } else {
            Integer color2 = this.primaryTextColor;
            if (color2 != null) {
                this.setTextColor(color2.intValue());
            }
            // Clearing first matters because View.setBackground does nothing when given the
            // drawable it already holds, so without this the recolored primary drawable would not
            // be attached afresh.
            this.setBackground((Drawable) null);
            primaryDrawable.j(this.primaryBackgroundColor);
            this.setBackground(primaryDrawable);
        }
    }

    public final void setLeftBorder(boolean value) {
        this.leftBorder = value;
        updateBorders(borderWidth, borderColor);
    }

    /**
     * Only stored here; the color reaches primaryDrawable when setClicked(false) runs.
     */
    public final void setPrimaryBackgroundColor(int value) {
        this.primaryBackgroundColor = value;
    }

    /**
     * A null value leaves the current text color unchanged when setClicked(false) runs.
     */
    public final void setPrimaryTextColor(Integer value) {
        this.primaryTextColor = value;
    }

    public final void setRightBorder(boolean value) {
        this.rightBorder = value;
        updateBorders(borderWidth, borderColor);
    }

    /**
     * Unlike the primary background color, this color is pushed into selectedDrawable at once.
     */
    public final void setSelectedBackgroundColor(int value) {
        this.selectedBackgroundColor = value;
        selectedDrawable.j(value);
    }

    /**
     * All four sides of the selected drawable get the same call using strokeWidth. For example,
     * after setBorderWidth(2F) the selected border is given width 2, no matter which primary sides
     * are enabled.
     */
    public final void setSelectedBorderColor(int value) {
        this.selectedBorderColor = value;
        selectedDrawable.h(strokeWidth, value);
        selectedDrawable.e(strokeWidth, value);
        selectedDrawable.f(strokeWidth, value);
        selectedDrawable.b(strokeWidth, value);
    }

    public final void setSelectedTextColor(Integer value) {
        this.selectedTextColor = value;
    }

    public final void setTopBorder(boolean value) {
        this.topBorder = value;
        updateBorders(borderWidth, borderColor);
    }
}
