/*
 * Draws one conversion-rate cell of a funnel chart: a "from" label, a "to" label, a conversion
 * value and a rate caption, joined by connector lines. The four-argument constructor stores the
 * render options and then builds one of two layouts by mode. In OLD the from label is pinned to
 * the top, the to label to the bottom, and a vertical container holding value and caption sits
 * between them. In NEW a caption sits over a horizontal row of from, value and to. Setters only
 * change the text, updateTextStyles pulls sizes, typefaces and colors from options, and onDraw
 * paints connector lines from the children's laid-out bounds.
 */
package com.zoho.crm.charts.funnel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zoho.crm.charts.commons.ZCRMFunnelRenderOptions;
import com.zoho.crm.charts.commons.ZCRMMode;
import com.zoho.crm.charts.commons.ZCRMStyle;
import com.zoho.crm.charts.commons.ZCRMUIUtilKt;

public final class ZCRMStandardFunnelConversionRateView extends ConstraintLayout {
    private ZCRMFunnelCellData data;
    /**
     * Its label fills fromText and its value fills toText.
     */
    private ZCRMFunnelCellData fromToValue;
    /**
     * Holds the canvas of the current onDraw pass so the connector helpers can reach it; it is
     * only meaningful during that pass.
     */
    private Canvas mCanvas;
    private final ZCRMMode mode;
    public ZCRMFunnelRenderOptions options;
    /**
     * Shared by both connector helpers, which reset its style, color, flags and stroke width on
     * every draw.
     */
    private final Paint paint;
    private final ZCRMStyle style;
    private final TextView fromText;
    private final TextView toText;
    private final TextView rateText;
    private final TextView valueText;
    /**
     * Holds value and caption stacked in OLD mode, and from, value and to in a row in NEW mode.
     */
    private final LinearLayout container;

    /** Horizontal margin of the value text: 5% of the screen width. */
    private final int getMargin() {
        Resources contextResources = getContext().getResources();
        // Truncates toward zero, so a 1080 px wide screen gives a 54 px margin.
        return (int) (contextResources.getDisplayMetrics().widthPixels * 0.05d);
    }

    /**
     * Creates the children but adds and styles none of them, and leaves options null.
     * ConstraintSet addresses views by id, so this view and each child get a generated id here.
     */
    public ZCRMStandardFunnelConversionRateView(Context context, ZCRMStyle style, ZCRMMode mode) {
        super(context);
        this.style = style;
        this.mode = mode;
        this.fromText = new TextView(getContext());
        this.toText = new TextView(getContext());
        this.rateText = new TextView(getContext());
        this.valueText = new TextView(getContext());
        this.container = new LinearLayout(getContext());
        this.paint = new Paint();
        setId(View.generateViewId());
        this.container.setId(View.generateViewId());
        this.fromText.setId(View.generateViewId());
        this.toText.setId(View.generateViewId());
        this.rateText.setId(View.generateViewId());
        this.valueText.setId(View.generateViewId());
    }

    public ZCRMStandardFunnelConversionRateView(Context context, ZCRMFunnelRenderOptions options, ZCRMStyle style, ZCRMMode mode) {
        this(context, style, mode);
        this.options = options;
        ZCRMMode currentMode = this.mode;
        // Layout runs only after options is assigned because updateTextStyles reads it. A mode
        // that is neither OLD nor NEW adds no children.
        if (currentMode == ZCRMMode.OLD) {
            layoutOld();
            applyConstraintsOld();
        } else if (currentMode == ZCRMMode.NEW) {
            layoutNew();
            applyConstraintsNew();
        }
    }

    public final ZCRMMode getMode() {
        return this.mode;
    }

    public final ZCRMStyle getStyle() {
        return this.style;
    }

    public final ZCRMFunnelRenderOptions getOptions() {
        return this.options;
    }

    /**
     * Does not restyle the children; call updateTextStyles afterwards for new options to show.
     */
    public final void setOptions(ZCRMFunnelRenderOptions options) {
        this.options = options;
    }

    public final ZCRMFunnelCellData getFromToValue() {
        return this.fromToValue;
    }

    public final void setFromToValue(ZCRMFunnelCellData value) {
        this.fromToValue = value;
        // A null value keeps the text that was shown before.
        if (value != null) {
            this.fromText.setText(value.getLabel());
            this.toText.setText(value.getValue());
        }
    }

    public final ZCRMFunnelCellData getData() {
        return this.data;
    }

    /**
     * Only the label of the cell is shown, in valueText; null keeps the previous text.
     */
    public final void setData(ZCRMFunnelCellData value) {
        this.data = value;
        if (value != null) {
            this.valueText.setText(value.getLabel());
        }
    }

    /**
     * Requires options to be non-null, which the three-argument constructor alone does not ensure.
     */
    public final void updateTextStyles() {
        this.fromText.setTextSize(getOptions().getFromToTextSize());
        this.fromText.setTypeface(getOptions().getFromToTypeface());
        this.fromText.setTextColor(getOptions().getFromToTextColor());
        this.toText.setTextSize(getOptions().getFromToTextSize());
        this.toText.setTypeface(getOptions().getFromToTypeface());
        this.toText.setTextColor(getOptions().getFromToTextColor());
        this.valueText.setTextSize(getOptions().getConversionValueTextSize());
        this.valueText.setTypeface(getOptions().getConversionRateTypeface());
        this.valueText.setTextColor(getOptions().getConversionValueTextColor());
        this.rateText.setTextSize(getOptions().getConversionRateLabelTextSize());
        this.rateText.setTypeface(getOptions().getConversionRateTypeface());
        this.rateText.setTextColor(getOptions().getConversionRateLabelTextColor());
        this.rateText.setText(getOptions().getConversionRateLabel());
        // When the mode does not use a rounded background, the current background is left
        // unchanged.
        if (this.mode.usesRoundedBackground()) {
            // Rounded on the left side only
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{100.0f, 100.0f, 0.0f, 0.0f, 0.0f, 0.0f, 100.0f, 100.0f}, null, null));
            // This is the drawable's own paint, separate from the paint field used for connectors.
            Paint paint = shapeDrawable.getPaint();
            paint.setColor(this.options.getConversionRateBackgroundColor());
            setBackground(shapeDrawable);
        }
    }

    @SuppressLint({"setTextI18n"})
    private final void layoutOld() {
        updateTextStyles();
        TextView fromView = this.fromText;
        fromView.setTextAlignment(4);
        fromView.setEllipsize(TextUtils.TruncateAt.END);
        fromView.setMaxLines(1);
        fromView.setGravity(17);
        fromView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        TextView toView = this.toText;
        toView.setTextAlignment(4);
        toView.setEllipsize(TextUtils.TruncateAt.END);
        toView.setMaxLines(1);
        toView.setGravity(17);
        toView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        LinearLayout linearLayout = this.container;
        linearLayout.setOrientation(1);
        linearLayout.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        linearLayout.setPadding(ZCRMUIUtilKt.dpToPx(5), 0, ZCRMUIUtilKt.dpToPx(5), 0);
        TextView valueView = this.valueText;
        valueView.setTextAlignment(4);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setMaxLines(2);
        valueView.setGravity(17);
        valueView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        TextView rateView = this.rateText;
        rateView.setTextAlignment(4);
        rateView.setEllipsize(TextUtils.TruncateAt.END);
        rateView.setMaxLines(2);
        rateView.setGravity(17);
        rateView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        rateView.setText("Conversion Rate");
        addView(this.fromText);
        addView(this.toText);
        addView(this.container);
        // Value is added before the caption, so in the vertical container it shows above it.
        this.container.addView(this.valueText);
        this.container.addView(this.rateText);
    }

    /**
     * Aligns text to the start (gravity 8388611) and wraps each view to its content. The value
     * gets getMargin on both sides and the caption an 8 dp top margin.
     */
    private final void layoutNew() {
        updateTextStyles();
        TextView fromView = this.fromText;
        fromView.setGravity(8388611);
        fromView.setEllipsize(TextUtils.TruncateAt.END);
        fromView.setMaxLines(1);
        fromView.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));
        fromView.setPadding(ZCRMUIUtilKt.dpToPx(5), 0, ZCRMUIUtilKt.dpToPx(5), 0);
        TextView valueView = this.valueText;
        valueView.setGravity(8388611);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setMaxLines(2);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-2, -2);
        int margin = getMargin();
        params.setMargins(margin, 0, margin, 0);
        valueView.setLayoutParams(params);
        valueView.setPadding(ZCRMUIUtilKt.dpToPx(5), 0, ZCRMUIUtilKt.dpToPx(5), 0);
        TextView toView = this.toText;
        toView.setGravity(8388611);
        toView.setEllipsize(TextUtils.TruncateAt.END);
        toView.setMaxLines(1);
        toView.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));
        toView.setPadding(ZCRMUIUtilKt.dpToPx(5), 0, ZCRMUIUtilKt.dpToPx(5), 0);
        LinearLayout linearLayout = this.container;
        // Horizontal row; drawHorizontalConnector expects the from, value, to order added below.
        linearLayout.setOrientation(0);
        linearLayout.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        TextView rateView = this.rateText;
        rateView.setGravity(8388611);
        rateView.setEllipsize(TextUtils.TruncateAt.END);
        rateView.setMaxLines(2);
        ConstraintLayout.LayoutParams rateParams = new ConstraintLayout.LayoutParams(-2, -2);
        rateParams.setMargins(0, ZCRMUIUtilKt.dpToPx(8), 0, 0);
        rateView.setLayoutParams(rateParams);
        rateView.setText("Conversion Rate");
        addView(this.rateText);
        addView(this.container);
        this.container.addView(this.fromText);
        this.container.addView(this.valueText);
        this.container.addView(this.toText);
    }

    /**
     * Indents both the caption and the row 18 dp from the left edge of this view. It must run
     * after layoutNew, since the set only covers children already added.
     */
    private final void applyConstraintsNew() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.g(this);
        constraintSet.connect(this.rateText.getId(), 1, getId(), 1, ZCRMUIUtilKt.dpToPx(18));
        constraintSet.connect(this.container.getId(), 1, getId(), 1, ZCRMUIUtilKt.dpToPx(18));
        constraintSet.p(getId(), 3, getId(), 4, new int[]{this.rateText.getId(), this.container.getId()}, null, 2);
        constraintSet.a(this);
    }

    /**
     * From is pinned 5 dp below the top and to 5 dp above the bottom, both stretched between the
     * left and right edges. The container is held between the left and right edges.
     */
    private final void applyConstraintsOld() {
        int id = getId();
        int fromId = this.fromText.getId();
        int containerId = this.container.getId();
        int toId = this.toText.getId();
        int spacing = ZCRMUIUtilKt.dpToPx(5);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.g(this);
        constraintSet.connect(fromId, 3, id, 3, spacing);
        constraintSet.connect(fromId, 1, id, 1);
        constraintSet.connect(fromId, 2, id, 2);
        constraintSet.connect(containerId, 2, id, 2);
        constraintSet.connect(containerId, 1, id, 1);
        constraintSet.f(containerId, id);
        constraintSet.connect(toId, 4, id, 4, spacing);
        constraintSet.connect(toId, 1, id, 1);
        constraintSet.connect(toId, 2, id, 2);
        constraintSet.a(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mode decides the connector shape: vertical for the stacked layout, horizontal for
        // the row.
        this.mCanvas = canvas;
        if (this.mode.usesVerticalConnector()) {
            drawVerticalConnector();
        } else {
            drawHorizontalConnector();
        }
    }

    /**
     * Draws two segments down the horizontal center of the canvas: from the from label to the
     * container, and from the container to the to label. Each end is inset by a 5 dp gap. With
     * fromText bottom 40, container top 80 and a 10 px gap, the first line runs from y 50 to y 70.
     */
    private final void drawVerticalConnector() {
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setColor(this.options.getConnectorLineColor());
        // Flag value 1 is the anti-alias flag; setFlags replaces any other flags.
        this.paint.setFlags(1);
        this.paint.setStrokeWidth(4.0f);
        Canvas canvas = this.mCanvas;
        float width = canvas.getWidth() / 2.0f;
        float gap = ZCRMUIUtilKt.dpToPx(5);
        float height = this.fromText.getBottom() + gap;
        float top = this.container.getTop() - gap;
        float bottom = this.container.getBottom() + gap;
        float top2 = this.toText.getTop() - gap;
        canvas.drawLine(width, height, width, top, this.paint);
        canvas.drawLine(width, bottom, width, top2, this.paint);
    }

    /**
     * Draws at 75% of the canvas height. One segment runs from 18 dp past the from label's right
     * edge to 18 dp past the value's left edge. The other runs from 18 dp past the value's right
     * edge to half that offset past the to label's left edge.
     */
    private final void drawHorizontalConnector() {
        Canvas canvas = this.mCanvas;
        float offset = ZCRMUIUtilKt.dpToPx(18);
        float height = canvas.getHeight() * 0.75f;
        float right = this.fromText.getRight() + offset;
        float left = this.valueText.getLeft() + offset;
        float right2 = this.valueText.getRight() + offset;
        float left2 = this.toText.getLeft() + (offset / 2);
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setColor(this.options.getConnectorLineColor());
        this.paint.setFlags(1);
        this.paint.setStrokeWidth(4.0f);
        canvas.drawLine(right, height, left, height, this.paint);
        canvas.drawLine(right2, height, left2, height, this.paint);
        // An arrow spanning 65% to 85% of the height, centered on the line; for a 100 px canvas
        // that is y 65 to 85 around y 75.
        float height2 = canvas.getHeight() * 0.85f;
        float height3 = canvas.getHeight() * 0.65f;
        // Arrow head pointing at the "to" label
        Path path = new Path();
        // Traces a triangle with a vertical base at left2 and its tip half the offset to the
        // right. If the offset is 36 px and the to label starts at 300, the base is at x 318 and
        // the tip at x 336. FILL_AND_STROKE fills it.
        path.moveTo(left2, height);
        path.lineTo(left2, height3);
        path.lineTo(left2 + (offset / 2), height);
        path.lineTo(left2, height2);
        path.lineTo(left2, height);
        canvas.drawPath(path, this.paint);
    }
}
