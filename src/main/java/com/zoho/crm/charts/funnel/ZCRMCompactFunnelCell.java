/*
 * Renders one funnel cell as a ConstraintLayout in one of two modes chosen at construction. In
 * single-label mode only the label view is added, it shows the cell's label, and onDraw fills an
 * arrow-shaped path with the fill color behind it. In two-label mode the label view shows the
 * cell's value above a tooltip view that shows the cell's label, and no shape is drawn. Render
 * options style the text, cell data supplies it, and both can be replaced later through their
 * setters.
 */
package com.zoho.crm.charts.funnel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zoho.crm.charts.commons.ZCRMFunnelRenderOptions;
import com.zoho.crm.charts.tooltiptextview.ToolTipTextView;

import g.h0.d.k;

public final class ZCRMCompactFunnelCell extends ConstraintLayout {

    /**
     * Null until setCellData receives a value; bindCellText reads it and only runs once it is
     * non-null.
     */
    private ZCRMFunnelCellData cellData;

    public ZCRMFunnelRenderOptions renderOptions;

    private int fillColor;

    private final Paint fillPaint;

    private Canvas mCanvas;

    private final Path path;

    private TextView labelView;

    private ToolTipTextView tooltipView;

    /**
     * Fixed at construction; it decides which children are added, how they are constrained, which
     * option set styles the label, and whether onDraw paints anything.
     */
    private boolean singleLabel;

    public ZCRMCompactFunnelCell(
        Context context,
        boolean singleLabel,
        int fillColor,
        ZCRMFunnelRenderOptions options
    ) {
        super(context);
        k.d(context, "context");
        this.labelView = new TextView(context);
        this.tooltipView = new ToolTipTextView(context);
        this.fillColor = fillColor;
        this.fillPaint = new Paint();
        this.path = new Path();
        k.d(options, "options");
        this.renderOptions = options;
        this.singleLabel = singleLabel;
        // Ids are generated for this layout and both children before setupViews, because
        // applyConstraints links the views by id.
        this.setId(View.generateViewId());
        this.labelView.setId(View.generateViewId());
        this.tooltipView.setId(View.generateViewId());
        this.setupViews();
    }

    public final ZCRMFunnelCellData getCellData() {
        return this.cellData;
    }

    /**
     * Passing null only clears the stored data; the views keep the text from the previous non-null
     * value.
     */
    public final void setCellData(ZCRMFunnelCellData cellData) {
        this.cellData = cellData;
        if (cellData != null) {
            this.bindCellText();
        }

    }

    public final ZCRMFunnelRenderOptions getRenderOptions() {
        ZCRMFunnelRenderOptions options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        return options;
    }

    /**
     * Only stores the options; the views keep their old styling until applyRenderOptions is called
     * again.
     */
    public final void setRenderOptions(ZCRMFunnelRenderOptions options) {
        k.d(options, "<set-?>");
        this.renderOptions = options;
    }

    /**
     * In single-label mode the label takes the compact label color, typeface and size. Otherwise
     * the label shows the value, so it takes the value styles, and the tooltip takes the label
     * text styles plus the tooltip background, stroke width and border color. Each value is read
     * from renderOptions at call time, so calling this after setRenderOptions restyles the views.
     */
    public final void applyRenderOptions() {
        TextView label = this.labelView;
        if (this.singleLabel) {
            ZCRMFunnelRenderOptions options = this.renderOptions;
            if (options == null) {
                k.l("renderOptions");
            }

            label.setTextColor(options.getCompactLabelTextColor());
            options = this.renderOptions;
            if (options == null) {
                k.l("renderOptions");
            }

            label.setTypeface(options.getCompactLabelTypeface());
            options = this.renderOptions;
            if (options == null) {
                k.l("renderOptions");
            }

            label.setTextSize(options.getCompactLabelTextSize());
        } else {
            ZCRMFunnelRenderOptions options = this.renderOptions;
            if (options == null) {
                k.l("renderOptions");
            }

            label.setTextColor(options.getValueTextColor());
            options = this.renderOptions;
            if (options == null) {
                k.l("renderOptions");
            }

            label.setTypeface(options.getValueTypeface());
            options = this.renderOptions;
            if (options == null) {
                k.l("renderOptions");
            }

            label.setTextSize(options.getValueTextSize());
        }

        if (!this.singleLabel) {
            ToolTipTextView tooltip = this.tooltipView;
            ZCRMFunnelRenderOptions options = this.renderOptions;
            if (options == null) {
                k.l("renderOptions");
            }

            tooltip.setTextColor(options.getLabelTextColor());
            options = this.renderOptions;
            if (options == null) {
                k.l("renderOptions");
            }

            tooltip.setTypeface(options.getLabelTypeface());
            options = this.renderOptions;
            if (options == null) {
                k.l("renderOptions");
            }

            tooltip.setTextSize(options.getLabelTextSize());
            options = this.renderOptions;
            if (options == null) {
                k.l("renderOptions");
            }

            tooltip.setTooltipBackgroundColor(options.getTooltipBackgroundColor());
            options = this.renderOptions;
            if (options == null) {
                k.l("renderOptions");
            }

            tooltip.setTooltipStrokeWidth(options.getTooltipStrokeWidth());
            options = this.renderOptions;
            if (options == null) {
                k.l("renderOptions");
            }

            tooltip.setTooltipBorderColor(options.getTooltipBorderColor());
        }

    }

    /**
     * Styling runs first, then layout properties: the label is limited to one ellipsized line and
     * the tooltip to two. Both children are added before applyConstraints, which refers to them by
     * id.
     */
    private final void setupViews() {
        this.applyRenderOptions();
        TextView label = this.labelView;
        label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        label.setGravity(17);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setMaxLines(1);
        if (!this.singleLabel) {
            ToolTipTextView tooltip = this.tooltipView;
            tooltip.setTextAlignment(4);
            tooltip.setGravity(48);
            tooltip.setEllipsize(TextUtils.TruncateAt.END);
            tooltip.setMaxLines(2);
        }

        // A zero width and height leave the label's size to the constraints set afterwards.
        this.labelView.setLayoutParams(new LayoutParams(0, 0));
        this.addView(this.labelView);
        if (!this.singleLabel) {
            this.tooltipView.setLayoutParams(new LayoutParams(-2, 0));
            this.addView(this.tooltipView);
        }

        this.applyConstraints();
    }

    private final void applyConstraints() {
        int id = this.getId();
        int labelId = this.labelView.getId();
        int tooltipId = this.tooltipView.getId();
        ConstraintSet set = new ConstraintSet();
        set.g(this);
        set.connect(labelId, 3, id, 3);
        set.connect(labelId, 1, id, 1);
        // Single-label mode ties the label to this layout alone; two-label mode also links the
        // label and tooltip to each other and gives both the same 0.5 value in set.l.
        if (this.singleLabel) {
            set.connect(labelId, 4, id, 4);
            set.l(labelId, 1.0F);
            set.m(labelId, 0.9F);
        } else {
            set.connect(labelId, 2, id, 2);
            set.connect(labelId, 4, tooltipId, 3);
            set.connect(tooltipId, 3, labelId, 4);
            set.connect(tooltipId, 2, id, 2);
            set.connect(tooltipId, 1, id, 1);
            set.connect(tooltipId, 4, id, 4);
            set.l(labelId, 0.5F);
            set.l(tooltipId, 0.5F);
            set.m(labelId, 1.0F);
        }

        set.a(this);
    }

    /**
     * Two-label mode swaps the roles: the tooltip view gets the cell's label and the label view
     * gets the cell's value.
     */
    private final void bindCellText() {
        if (this.singleLabel) {
            TextView label = this.labelView;
            ZCRMFunnelCellData data = this.cellData;
            if (data == null) {
                k.i();
            }

            label.setText(data.getLabel());
        } else {
            ToolTipTextView tooltip = this.tooltipView;
            ZCRMFunnelCellData data = this.cellData;
            if (data == null) {
                k.i();
            }

            tooltip.setText(data.getLabel());
            TextView label = this.labelView;
            ZCRMFunnelCellData valueData = this.cellData;
            if (valueData == null) {
                k.i();
            }

            label.setText(valueData.getValue());
        }

    }

    /**
     * The canvas is kept in mCanvas for drawCell; only single-label cells paint a shape, and it is
     * drawn after super.onDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        k.d(canvas, "canvas");
        super.onDraw(canvas);
        if (this.singleLabel) {
            this.mCanvas = canvas;
            this.drawCell();
        }
    }

    /**
     * Rebuilds the path from the current size on every draw, sets the fill color, then paints onto
     * the canvas stored by onDraw, so it must only run from onDraw.
     */
    private final void drawCell() {
        this.buildPath();
        this.applyPaint();
        Canvas cr = this.mCanvas;
        if (cr == null) {
            k.l("mCanvas");
        }

        cr.drawPath(this.path, this.fillPaint);
    }

    private final void applyPaint() {
        this.setBackgroundColor(Color.TRANSPARENT);
        this.fillPaint.setColor(this.fillColor);
    }

    /**
     * Traces a rectangle whose right end narrows to a point that takes 35% of the width. Example:
     * width 200 and height 80 give arrowWidth 70 and midY 40, so the outline runs (0,0), (0,80),
     * (130,80), (200,40), (130,0) and back. The path is reset first so a resized view keeps no old
     * segments.
     */
    private final void buildPath() {
        float arrowWidth = (float)this.getWidth() * 0.35F;
        float midY = (float)this.getHeight() / 2.0F;
        float height = (float)this.getHeight();
        float width = (float)this.getWidth();
        Path p = this.path;
        p.reset();
        p.moveTo(0.0F, 0.0F);
        p.lineTo(0.0F, height);
        p.lineTo(width - arrowWidth, height);
        p.lineTo(width, midY);
        p.lineTo(width - arrowWidth, 0.0F);
        p.lineTo(0.0F, 0.0F);
        p.close();
    }

}
