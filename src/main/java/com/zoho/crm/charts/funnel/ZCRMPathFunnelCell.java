/*
 * Renders one stage of a path-style funnel as a ConstraintLayout holding two tooltip text views,
 * the primary showing the cell's label above the secondary showing its value. The constructor
 * styles and adds both views, then constrains them and sets this layout's padding. Every onDraw
 * fills a chevron-shaped path with the fill color. The isFirst flag, fixed at construction, gives
 * the first cell a flat left edge and a smaller left padding, while every other cell gets a notch
 * on the left.
 */
package com.zoho.crm.charts.funnel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zoho.crm.charts.commons.ZCRMFunnelRenderOptions;
import com.zoho.crm.charts.commons.ZCRMUIUtilKt;
import com.zoho.crm.charts.tooltiptextview.ToolTipTextView;

import g.h0.d.k;

public final class ZCRMPathFunnelCell extends ConstraintLayout {
    private ZCRMFunnelCellData cellData;

    public ZCRMFunnelRenderOptions renderOptions;

    private int fillColor;

    private final Paint fillPaint;

    private Canvas mCanvas;

    private final Path path;

    private final ToolTipTextView primaryView;

    private final ToolTipTextView secondaryView;

    private final Space leadingSpace;

    private final Space trailingSpace;

    /**
     * Fixed at construction; applyConstraints reads it for the left padding and buildPath reads it
     * for the notch.
     */
    private boolean isFirst;

    public ZCRMPathFunnelCell(
        Context context,
        boolean isFirst,
        int fillColor,
        ZCRMFunnelRenderOptions options
    ) {
        super(context);
        k.d(context, "context");
        this.primaryView = new ToolTipTextView(getContext());
        this.secondaryView = new ToolTipTextView(getContext());
        this.leadingSpace = new Space(context);
        this.trailingSpace = new Space(context);
        this.fillPaint = new Paint();
        this.path = new Path();
        k.d(options, "options");
        this.renderOptions = options;
        this.fillColor = fillColor;
        this.isFirst = isFirst;
        this.setId(generateViewId());
        this.primaryView.setId(generateViewId());
        this.secondaryView.setId(generateViewId());
        this.leadingSpace.setId(generateViewId());
        this.trailingSpace.setId(generateViewId());
        // setupViews must run before applyConstraints, since the views have to be added as
        // children before they are constrained by id.
        this.setupViews();
        this.applyConstraints();
    }

    public final ZCRMFunnelCellData getCellData() {
        return this.cellData;
    }

    /**
     * The primary view gets the label and the secondary view gets the value; passing null stores
     * null but leaves the previous text showing.
     */
    public final void setCellData(ZCRMFunnelCellData cellData) {
        this.cellData = cellData;
        if (cellData != null) {
            ToolTipTextView view = this.primaryView;
            ZCRMFunnelCellData labelData = this.cellData;
            if (labelData == null) {
                k.i();
            }

            view.setText(labelData.getLabel());
            view = this.secondaryView;
            ZCRMFunnelCellData valueData = this.cellData;
            if (valueData == null) {
                k.i();
            }

            view.setText(valueData.getValue());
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
     * Only stores the options; call applyRenderOptions to restyle the views with them.
     */
    public final void setRenderOptions(ZCRMFunnelRenderOptions options) {
        k.d(options, "<set-?>");
        this.renderOptions = options;
    }

    /**
     * Styles the views before adding them. The primary allows three ellipsized lines and keeps 15
     * px of top and 5 px of bottom padding, in raw pixels unlike the dp values used in
     * applyConstraints; no line limit is set here for the secondary.
     */
    private final void setupViews() {
        this.applyRenderOptions();
        ToolTipTextView primary = this.primaryView;
        primary.setEllipsize(TextUtils.TruncateAt.END);
        primary.setTextAlignment(4);
        primary.setGravity(80);
        primary.setPadding(0, 15, 0, 5);
        primary.setMaxLines(3);
        ToolTipTextView secondary = this.secondaryView;
        secondary.setTextAlignment(4);
        secondary.setGravity(48);
        secondary.setEllipsize(TextUtils.TruncateAt.END);
        this.primaryView.setLayoutParams(new LayoutParams(-2, -2));
        this.secondaryView.setLayoutParams(new LayoutParams(-2, -2));
        this.addView(this.primaryView);
        this.addView(this.secondaryView);
    }

    private final void applyConstraints() {
        this.getId();
        int primaryId = this.primaryView.getId();
        int secondaryId = this.secondaryView.getId();
        ConstraintSet set = new ConstraintSet();
        set.g(this);
        // Left padding is 10 dp for the first cell and 45 dp for the others, right padding is 38
        // dp, and bottom padding is 15 raw pixels.
        this.setPadding(ZCRMUIUtilKt.dpToPx(this.isFirst ? 10 : 45), 0, ZCRMUIUtilKt.dpToPx(38), 15);
        set.e(primaryId, 0, 1, 0, 0, 2, 0, 0.5F);
        // The secondary view is connected to the primary on two sides, so it follows the primary's
        // placement; both ids are then passed together to set.p.
        set.connect(secondaryId, 7, primaryId, 7);
        set.connect(secondaryId, 6, primaryId, 6);
        set.p(0, 3, 0, 4, new int[]{primaryId, secondaryId}, null, 0);
        set.a(this);
    }

    /**
     * The primary view takes the label text size, typeface and color, the secondary takes the
     * value text styles, and both take the same tooltip background, stroke width and border color.
     * Each value is read from renderOptions at call time, so running this again after
     * setRenderOptions applies the new options.
     */
    public final void applyRenderOptions() {
        ToolTipTextView view = this.primaryView;
        ZCRMFunnelRenderOptions options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        view.setTextSize(options.getLabelTextSize());
        view = this.primaryView;
        options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        view.setTypeface(options.getLabelTypeface());
        view = this.primaryView;
        options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        view.setTextColor(options.getLabelTextColor());
        view = this.primaryView;
        options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        view.setTooltipBackgroundColor(options.getTooltipBackgroundColor());
        view = this.primaryView;
        options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        view.setTooltipStrokeWidth(options.getTooltipStrokeWidth());
        view = this.primaryView;
        options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        view.setTooltipBorderColor(options.getTooltipBorderColor());
        view = this.secondaryView;
        options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        view.setTextSize(options.getValueTextSize());
        view = this.secondaryView;
        options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        view.setTypeface(options.getValueTypeface());
        view = this.secondaryView;
        options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        view.setTextColor(options.getValueTextColor());
        view = this.secondaryView;
        options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        view.setTooltipBackgroundColor(options.getTooltipBackgroundColor());
        view = this.secondaryView;
        options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        view.setTooltipStrokeWidth(options.getTooltipStrokeWidth());
        view = this.secondaryView;
        options = this.renderOptions;
        if (options == null) {
            k.l("renderOptions");
        }

        view.setTooltipBorderColor(options.getTooltipBorderColor());
    }

    /**
     * Unlike the compact cell, every path cell paints its shape; the canvas is stored in mCanvas
     * for drawCell.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        k.d(canvas, "canvas");
        super.onDraw(canvas);
        this.mCanvas = canvas;
        this.drawCell();
    }

    /**
     * Rebuilds the path for the current size, sets the fill color, then draws onto the canvas that
     * onDraw stored just before.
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
     * The pointed right end and the left notch each take 15% of the width. Example: width 300 and
     * height 60 give arrowWidth 45 and midY 30. A non-first cell traces (0,0), (45,30), (0,60),
     * (255,60), (300,30), (255,0) and back, while a first cell skips (45,30) and keeps a straight
     * left edge. The path is reset so a resize leaves no stale segments.
     */
    private final void buildPath() {
        float arrowWidth = (float)this.getWidth() * 0.15F;
        float midY = (float)this.getHeight() / 2.0F;
        float height = (float)this.getHeight();
        float width = (float)this.getWidth();
        Path p = this.path;
        p.reset();
        p.moveTo(0.0F, 0.0F);
        // Every cell but the first gets a notch on its left edge
        if (!this.isFirst) {
            p.lineTo(arrowWidth, midY);
        }

        p.lineTo(0.0F, height);
        p.lineTo(width - arrowWidth, height);
        p.lineTo(width, midY);
        p.lineTo(width - arrowWidth, 0.0F);
        p.lineTo(0.0F, 0.0F);
        p.close();
    }
}
