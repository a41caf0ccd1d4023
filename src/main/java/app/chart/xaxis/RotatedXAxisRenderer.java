/*
 * Builds the shapes for a value axis drawn vertically beside the plot of a rotated chart: the axis
 * line, tick labels, horizontal grid lines, limit lines and a title rotated 270 degrees, which
 * createAxisShape gathers into one ShapeGroup. Every method is static and reads its layout from
 * the YAxis model, its viewport and its AxisScale, which turns values and labels into vertical
 * pixel positions. The label position picks the side: BOTTOM puts labels left of the content, TOP
 * puts them right of it, and the _INSIDE variants keep them just inside those edges. The methods
 * share one static Paint, and each reconfigures it before measuring text, so measurements depend
 * on the color, typeface and size set most recently.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import app.chart.axis.Axis;
import app.chart.axis.LabelStyle;
import app.chart.axis.LineStyle;
import app.chart.axis.TickDataProvider;
import app.chart.axis.YAxis;

import chart.layout.RangeLookup;
import chart.render.Alignment;
import chart.render.AxisScale;
import chart.render.ChartSeriesUtils;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.view.PlotChartView;

import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.RectShape3;
import com.zoho.charts.shape.ShapeGroup;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

public abstract class RotatedXAxisRenderer extends LabelLayout {
    /**
     * Shared by all the static methods; each sets the color, stroke, typeface or size it needs
     * before use, and those settings persist into later calls.
     */
    private static final Paint paint = new Paint();
    private static final Rect textRect = new Rect();
    private static final Paint.FontMetrics fontMetrics2 = new Paint.FontMetrics();

    /**
     * Returns the strip the axis takes outside the content: label extent plus label height plus
     * horizontal padding. Example: contentLeft 500, extent 40, label height 12 and padding 4 + 4
     * give an extent of 60, so a BOTTOM axis spans 440 to 500. For the inside and other positions,
     * left and right stay 0; top and bottom always follow the viewport.
     */
    public static RectF getAxisBounds(YAxis model, PlotChartView plotChartView) {
        RectF recF = new RectF();

        ViewPortHandler viewPortHandler = plotChartView.getViewPortHandler();
        float axisExtent = model.getMaxExtent() + model.measureLabelHeight() + (model.getPadding().left + model.getPadding().right);
        if (model.getLabelPosition() == YAxis.LabelPosition.BOTTOM) {
            recF.left = viewPortHandler.contentLeft() - axisExtent;
            recF.right = viewPortHandler.contentLeft();
        } else if (model.getLabelPosition() == YAxis.LabelPosition.TOP) {
            recF.left = viewPortHandler.contentRight();
            recF.right = viewPortHandler.contentRight() + axisExtent;
        }
        recF.top = viewPortHandler.getTop();
        recF.bottom = viewPortHandler.getBottom();
        return  recF;
    }

    /**
     * Assembles the axis group layer by layer, adding each layer only when its flag holds; grid
     * lines also need a null marimekkoRenderer. Any exception is logged and the partly filled
     * group is returned, so a failure before the last steps leaves the group without data or
     * bounds.
     */
    public static ShapeGroup createAxisShape(PlotChartView plotChartView, YAxis model) {
        ShapeGroup root = new ShapeGroup();
        try {
            if (model.isLabelsShown()) {
                root.setBackgroundShape(createAxisLine(plotChartView, model));
            }

            if (model.isTicksVisible()) {
                // createAxisLabels returns null when the axis is hidden, which leaves the primary
                // shapes null.
                root.setPrimaryShapes(createAxisLabels(plotChartView, model));
            }

            if (model.isCentered() && plotChartView.marimekkoRenderer == null) {
                root.setOverlayShapes(createGridLines(model));
            }

            // The grouped shapes are set only if at least one visible limit line falls inside the
            // content rect.
            if (model.getEntries() != null && !model.getEntries().isEmpty()) {
                List<RectShape3> limitLines = createLimitLines(plotChartView, model);
                if (!limitLines.isEmpty()) {
                    root.setGroupedShapes(new ArrayList<>(limitLines));
                }
            }
            if (model.isTitleVisible()) {
                root.setTitleShape(createAxisTitle(model));
            }
            root.setData(model);
            root.setBounds(getAxisBounds(model, plotChartView));

        } catch (Exception e) {
            Log.e("generatng rotated xAxis", e.getMessage());
        }
        return root;
    }

    /**
     * Returns a zero-width vertical RectShape3 along the content edge on the label side, or null
     * when labels are hidden or the axis is invisible. The shared paint is also set to the axis
     * color, tick width and dash, while the shape carries its own copies of those values.
     */
    public static RectShape3 createAxisLine(PlotChartView plotChartView, YAxis model) {

        ViewPortHandler viewPortHandler = model.getViewport();
        RectShape3 axisLineShape = null;
        if (model.isLabelsShown() && model.isVisible()) {
            paint.setColor(model.getAxisColor());
            paint.setStrokeWidth(model.getTickWidth());
            paint.setPathEffect(model.getGridDash());
            paint.setStyle(Paint.Style.STROKE);


            // The zero-width vertical line sits on the plot's right edge for top positions and its
            // left edge for bottom ones (a rotated chart's bottom axis stands at its left).
            if (model.getLabelPosition() == YAxis.LabelPosition.TOP || model.getLabelPosition() == YAxis.LabelPosition.TOP_INSIDE) {
                axisLineShape = new RectShape3();

                axisLineShape.setLeft(viewPortHandler.contentRight());
                axisLineShape.setTop(viewPortHandler.getTop());
                axisLineShape.setRight(viewPortHandler.contentRight());
                axisLineShape.setBottom(viewPortHandler.getBottom());
            }
            if (model.getLabelPosition() == YAxis.LabelPosition.BOTTOM || model.getLabelPosition() == YAxis.LabelPosition.BOTTOM_INSIDE) {
                axisLineShape = new RectShape3();

                axisLineShape.setLeft(viewPortHandler.contentLeft());
                axisLineShape.setTop(viewPortHandler.getTop());
                axisLineShape.setRight(viewPortHandler.contentLeft());
                axisLineShape.setBottom(viewPortHandler.getBottom());
            }

            axisLineShape.setColor(model.getAxisColor());
            axisLineShape.setStrokeWidth(model.getTickWidth());
            axisLineShape.setPathEffect(model.getGridDash());
            axisLineShape.setData(model);
        }
        return axisLineShape;
    }

    /**
     * Places the axis title centred vertically on the viewport, just outside the labels, rotated
     * 270 degrees. The outer positions (BOTTOM, TOP) step past the label extent; the inside
     * positions step only past the padding. Left-side positions use alignment x 1 and right-side
     * ones x 0, both with y 0.5. Any other position leaves cX at 0 with alignment (0, 0).
     */
    public static TextShape createAxisTitle(YAxis model) {
        ViewPortHandler viewPortHandler = model.getViewport();
        float cY = (viewPortHandler.getTop() + viewPortHandler.getBottom()) / 2;
        float cX = 0;
        Alignment alignment = new Alignment(0, 0);
        if (model.getLabelPosition() == YAxis.LabelPosition.BOTTOM) {
            // The title sits beyond the labels. Example: left 500, extent 40, padding 4 + 4
            // and padding2.right 6 give cX = 446.
            cX = viewPortHandler.contentLeft() - model.getMaxExtent() - (model.getPadding().left + model.getPadding().right + model.getPadding2().right);
            alignment = new Alignment(1f, 0.5f);
        } else if (model.getLabelPosition() == YAxis.LabelPosition.BOTTOM_INSIDE) {
            cX = viewPortHandler.contentLeft() - (model.getPadding().left + model.getPadding().right + model.getPadding2().right);
            alignment = new Alignment(1f, 0.5f);
        } else if (model.getLabelPosition() == YAxis.LabelPosition.TOP) {
            // This mirrors BOTTOM. Example: contentRight 900, extent 40, padding 4 + 4 and
            // padding2.left 6 give cX = 958.
            cX = viewPortHandler.contentRight() + model.getMaxExtent() + (model.getPadding().left + model.getPadding().right + model.getPadding2().left);
            alignment = new Alignment(0, 0.5f);
        } else if (model.getLabelPosition() == YAxis.LabelPosition.TOP_INSIDE) {
            cX = viewPortHandler.contentRight() + (model.getPadding().left + model.getPadding().right + model.getPadding2().left);
            alignment = new Alignment(0, 0.5f);
        }
        // NaN means no width limit. A title wider than three quarters of the content width is
        // capped there; for example, a content width of 400 caps it at 300.
        float maxWidth = Float.NaN;
        if (Utils.measureTextWidth(model.getTextPaint(), model.getTitle()) > viewPortHandler.getContentWidth() * 0.75) {
            maxWidth = viewPortHandler.getContentWidth() * 0.75f;
        }
        TextShape axisTitleShape = LabelLayout.createLabel(model.getTitle(), cX, cY, alignment, 270, maxWidth, model.getTextPaint());
        axisTitleShape.setLabel("AXIS_TITLE");

        return axisTitleShape;
    }

    /**
     * Builds a horizontal line across the content at the given vertical pixel. It returns null
     * when the pixel falls outside the viewport's top-to-bottom range, both ends included.
     */
    private static RectShape3 createGridLine(YAxis model, float pixel) {
        RectShape3 gridLine;

        if (pixel >= model.getViewport().getTop() && pixel <= model.getViewport().getBottom()) {
            gridLine = new RectShape3();
            gridLine.setLeft(model.getViewport().contentLeft());
            gridLine.setTop(pixel);
            gridLine.setRight(model.getViewport().contentRight());
            gridLine.setBottom(pixel);

            gridLine.setColor(model.getGridColor());
            gridLine.setStrokeWidth(model.getGridWidth());
            gridLine.setPathEffect(model.getAxisDash());
            return gridLine;
        }
        return null;
    }

    public static RectShape3 createGridLineForValue(YAxis model, double value) {
        return createGridLine(model, model.getRenderer().getPixelForValue(value));
    }

    public static RectShape3 createGridLineForLabel(YAxis model, String label) {
        return createGridLine(model, model.getRenderer().getPixelForLabel(label));
    }

    /**
     * Makes one grid line per label up to labelCount. Ordinal axes look up pixels by label text
     * and others by value. Lines outside the viewport come back null and are skipped, so the list
     * can be shorter than labelCount. Each line carries its label or value as data and the model's
     * label text as its label.
     */
    public static ArrayList createGridLines(YAxis model) {
        ArrayList gridShapes = new ArrayList();
        for (int i = 0; i < model.labelCount; i++) {
            AbstractShape gridLine = null;
            if (model.getScaleType() == Axis.ScaleType.ORDINAL)
                gridLine = createGridLineForLabel(model, model.dataLabels[i]);
            else gridLine = createGridLineForValue(model, model.dataValues[i]);
            if (gridLine != null) {
                gridLine.setData(model.isOrdinal() ? model.dataLabels[i] : model.dataValues[i]);
                gridLine.setLabel(model.getLabel(i));
                gridShapes.add(gridLine);
            }
        }
        return gridShapes;
    }

    /**
     * Builds one horizontal limit line at the pixel of the entry's offset, or null when that pixel
     * falls outside the content rect. The line runs from linePosition to the far content edge. A
     * point sub-shape marks a box around where the label sits, and the label text itself is added
     * only for enabled entries.
     */
    public static RectShape3 createLimitLine(PlotChartView plotChartView, YAxis model, LineStyle limitLineEntry, float linePosition, Alignment alignment, float maxWidth) {

        ViewPortHandler viewPortHandler = plotChartView.getViewPortHandler();
        AxisScale renderer = model.getRenderer();
        YAxis.LabelPosition labelPosition = model.getLabelPosition();

        float pixel = renderer.getPixelForValue(limitLineEntry.getOffset());

        if (!(pixel >= viewPortHandler.getContentRect().top && pixel <= viewPortHandler.getContentRect().bottom))
            return null;
        else {
            RectShape3 limitLine = new RectShape3();
            limitLine.setTop(pixel);
            limitLine.setBottom(pixel);
            limitLine.setColor(limitLineEntry.getLineColor());
            limitLine.setStrokeWidth(limitLineEntry.getLineWidth());
            limitLine.setPathEffect(limitLineEntry.getDashEffect());

            float labelPositionY = model.getRenderer().getPixelForValue(limitLineEntry.getOffset());

            paint.setTypeface(model.getTypeface());
            paint.setTextSize(model.getTextSize());
            paint.setColor(limitLineEntry.getColor());

            String label = model.getFormatter().getAxisLabel(limitLineEntry.getOffset(), model);
            // Width is capped by maxWidth unless it is NaN. measureLabel then adjusts width and
            // height using the value from getLabelMaxWidth, which the callers treat as the
            // rotation angle.
            float labelHeight = Utils.measureTextHeight(paint, label);
            float labelWidth = maxWidth;
            if (Double.isNaN(maxWidth))
                labelWidth = Utils.measureTextWidth(paint, label);
            else labelWidth = Math.min(Utils.measureTextWidth(paint, label), maxWidth);

            Size2 size = Utils.measureLabel(labelWidth, labelHeight, model.getLabelMaxWidth());
            labelWidth = size.width;
            labelHeight = size.height;

            // A quarter of the label height pads the box on every side; a 12 px label gives 3.
            float space = labelHeight / 4f;

            float mnX = Float.NaN, mxX = Float.NaN;
            // The box lies on the side of linePosition where the label is drawn. Example: BOTTOM,
            // linePosition 496, label width 40 and space 3 give mnX 453 and mxX 499.
            if (labelPosition == YAxis.LabelPosition.BOTTOM || labelPosition == YAxis.LabelPosition.BOTTOM_INSIDE) {
                limitLine.setLeft(linePosition);
                limitLine.setRight(viewPortHandler.contentRight());
                if (labelPosition == YAxis.LabelPosition.BOTTOM) {
                    mnX = linePosition - labelWidth - space;
                    mxX = linePosition + space;
                } else {

                    mnX = linePosition - space;
                    mxX = linePosition + labelWidth + space;
                }
            } else {
                limitLine.setLeft(viewPortHandler.contentLeft());
                limitLine.setRight(linePosition);

                if (labelPosition == YAxis.LabelPosition.TOP) {
                    mnX = linePosition - space;
                    mxX = linePosition + labelWidth + space;
                } else {

                    mnX = linePosition - labelWidth - space;
                    mxX = linePosition + space;
                }

            }

            // With labelPositionY 200 and height 12, min is 191 and max is 209, so midY is 200
            // again. The BOTTOM example gives midX 476 and a box of 46 by 18.
            float min = labelPositionY - labelHeight / 2 - space;
            float max = labelPositionY + labelHeight / 2 + space;


            float midX = (mnX + mxX) / 2f;
            float midY = (min + max) / 2f;

            Alignment labelAlignment = Alignment.obtain(midX, midY);
            Size2 size2 = Size2.obtain((mxX - mnX), (max - min));
            // The box size is written into the entry's own options object, so it stays on the
            // LineStyle after this call.
            ShapeProperties ss = limitLineEntry.getOptions();
            ss.setOffset(size2);

            limitLine.addSubShape(PointShapeFactory.createPointShape(ss, labelAlignment.getX(), labelAlignment.getY(), 0));

            if (limitLineEntry.isEnabled()) {
                TextShape textShape = LabelLayout.createLabel(label, linePosition, labelPositionY, alignment, model.getLabelMaxWidth(), maxWidth, paint);
                textShape.setLabel("AXIS_LIMITLINE");
                textShape.setData(limitLineEntry);
                limitLine.addSubShape(textShape);
            }
            return limitLine;
        }
    }

    /**
     * Collects limit lines for every visible entry, skipping those whose offset lies outside the
     * content. Enabled entries start at the content edge moved by the padding toward the label's
     * side; the others start exactly on the edge. Example: BOTTOM, contentLeft 500 and
     * padding.right 4 give 496 for enabled entries.
     */
    public static List<RectShape3> createLimitLines(PlotChartView plotChartView, YAxis model) {
        List<RectShape3> list = new ArrayList<>();
        YAxis.LabelPosition position = model.getLabelPosition();
        LabelStyle.Padding padding = model.getPadding();

        ViewPortHandler viewPortHandler = plotChartView.getViewPortHandler();

        float defaultX = 0, offsetX = 0;
        // Stays null for positions other than the four listed.
        Alignment alignment = null;

        if (position == YAxis.LabelPosition.BOTTOM) {
            defaultX = viewPortHandler.contentLeft();
            offsetX = -padding.right;
            alignment = new Alignment(1, 0.5f);
        } else if (position == YAxis.LabelPosition.BOTTOM_INSIDE) {
            defaultX = viewPortHandler.contentLeft();
            offsetX = padding.left;
            alignment = new Alignment(0, 0.5f);
        } else if (position == YAxis.LabelPosition.TOP) {
            defaultX = viewPortHandler.contentRight();
            offsetX = padding.left;
            alignment = new Alignment(0, 0.5f);
        } else if (position == YAxis.LabelPosition.TOP_INSIDE) {
            defaultX = viewPortHandler.contentRight();
            offsetX = -padding.right;
            alignment = new Alignment(1, 0.5f);
        }


        // For rotated labels the width limit is turned from horizontal space into space along the
        // text: (maxWidth - |tickStep * cos a|) / sin a, where 0.017453292 (pi / 180) converts
        // degrees to radians. Example: maxWidth 60, tickStep 20 and 30 degrees give (60 - 17.32) /
        // 0.5 = 85.36.
        float maxWidth = model.getMaxLabelSize();
        float rotationAngle = model.getLabelMaxWidth();
        if (rotationAngle != 0 && model.majorInterval > maxWidth) {
            float tickStep = model.tickStep;
            maxWidth = (float) ((maxWidth - Math.abs(tickStep * (float) Math.cos(rotationAngle * 0.017453292F))) / Math.sin(rotationAngle * 0.017453292F));
        }


        for (LineStyle limitLine : model.getEntries()) {
            if (!limitLine.isVisible()) continue;

            RectShape3 limit = createLimitLine(plotChartView, model, limitLine, limitLine.isEnabled() ? defaultX + offsetX : defaultX, alignment, maxWidth);
            if (limit != null) {
                list.add(limit);
            }
        }

        return list;
    }

    /**
     * Builds the tick labels on the side given by the label position, or returns null when the
     * axis or its ticks are hidden. The vertical alignment comes from the rotation angle
     * (getLabelMaxWidth) through computeFadeFactor and is then flipped for TOP. Any position other
     * than the four named puts labels on both sides of the content.
     */
    public static List createAxisLabels(PlotChartView plotChartView, YAxis model) {
        List axisLabelShapes = new ArrayList();
        ViewPortHandler viewPortHandler = model.getViewport();

        if (!model.isVisible() || !model.isTicksVisible())
            return null;

        LabelStyle.Padding padding = model.getPadding();
        float startX;
        // Taken from a pool and handed back by recycle at the end, so it must not be used after
        // that.
        Alignment alignment = Alignment.obtain(0, 0);
        alignment.y = 0.5f;
        float rotAngle = model.getLabelMaxWidth();
        alignment.y = 0.5f * ChartSeriesUtils.computeFadeFactor(rotAngle);
        // For angles in (0, 90] or (180, 270] the factor is measured from 1 instead of 0: a factor
        // f gives y = 1 - 0.5f rather than 0.5f.
        if ((rotAngle > 0 && rotAngle <= 90) || (rotAngle > 180 && rotAngle <= 270))
            alignment.y = 1 - 0.5f * ChartSeriesUtils.computeFadeFactor(rotAngle);

        if (model.getLabelPosition() == YAxis.LabelPosition.TOP)
            alignment.y = 1 - alignment.y;

        if (model.getLabelPosition() == YAxis.LabelPosition.TOP) {

            startX = viewPortHandler.contentRight() + padding.left;
            alignment.x = 0;
            axisLabelShapes.addAll(createTickLabels(plotChartView.marimekkoRenderer, model, startX, alignment));
        } else if (model.getLabelPosition() == YAxis.LabelPosition.TOP_INSIDE) {
            startX = viewPortHandler.contentRight() - padding.right;
            alignment.x = 1f;
            axisLabelShapes.addAll(createTickLabels(plotChartView.marimekkoRenderer, model, startX, alignment));
        } else if (model.getLabelPosition() == YAxis.LabelPosition.BOTTOM) {
            startX = viewPortHandler.contentLeft() - padding.right;
            alignment.x = 1f;
            axisLabelShapes.addAll(createTickLabels(plotChartView.marimekkoRenderer, model, startX, alignment));
        } else if (model.getLabelPosition() == YAxis.LabelPosition.BOTTOM_INSIDE) {
            startX = viewPortHandler.contentLeft() + padding.left;
            alignment.x = 0f;
            axisLabelShapes.addAll(createTickLabels(plotChartView.marimekkoRenderer, model, startX, alignment));
        } else {
            // The same alignment object is changed between the two calls: x 0 for the right-side
            // labels, then 1 for the left-side ones.
            startX = viewPortHandler.contentRight() + padding.left;
            alignment.x = 0;
            axisLabelShapes.addAll(createTickLabels(plotChartView.marimekkoRenderer, model, startX, alignment));

            startX = viewPortHandler.contentLeft() - padding.right;
            alignment.x = 1f;
            axisLabelShapes.addAll(createTickLabels(plotChartView.marimekkoRenderer, model, startX, alignment));

        }
        Alignment.recycle(alignment);

        return axisLabelShapes;
    }

    /**
     * Each range is read as start plus half of its second value. For example, [10, 4] gives 12.
     * A category with no range gets NaN, which no bound holds, so the result keeps the index of
     * every category.
     */
    private static float[] getLabelPositions(RangeLookup rangeModel, List categories, AxisScale plotRender) {
        // One slot per category in iteration order, so result index i matches category i, which
        // the callers pair with dataLabels[i].
        double[] pos = new double[categories.size()];
        int index = 0;
        for (Object category : categories) {
            Double[] range = rangeModel.ranges.get(category);
            pos[index++] = range != null ? range[0] + (range[1] / 2) : Double.NaN;
        }
        return plotRender.getPixelsForValues(pos);
    }

    /**
     * Creates one label shape per tick inside the viewport, at x = startX. The DEFAULT tick source
     * builds text labels here; any other source asks the model's TickDataProvider for each shape.
     * When a RangeLookup is given, ordinal ticks sit at range midpoints and a label overlapping
     * the last kept one is dropped, so the output can be sparser than the ticks.
     */
    private static List createTickLabels(RangeLookup rangeModel, YAxis model, float startX, Alignment alignment) {
        List labelShapes = new ArrayList();
        ViewPortHandler vph = model.getViewport();
        AxisScale renderer = model.getRenderer();

        float maxWidth = model.getMaxLabelSize();
        float rotationAngle = model.getLabelMaxWidth();

        // Ordinal axes cap label width at labelStep only when the rounded getMaxLabelWidth value
        // exceeds it; otherwise NaN leaves the width free. Example: 57.6 rounds to 58, which with
        // labelStep 40 gives a cap of 40.
        if (model.getScaleType() == Axis.ScaleType.ORDINAL) {
            int labelStep = Math.round(model.getMaxLabelWidth());
            if (labelStep > model.labelStep) {
                maxWidth = model.labelStep;
            } else maxWidth = Float.NaN;

        } else if (rotationAngle != 0 && model.majorInterval > maxWidth) {
            float tickStep = model.tickStep;
            maxWidth = (float) ((maxWidth - Math.abs(tickStep * (float) Math.cos(rotationAngle * 0.017453292F))) / Math.sin(rotationAngle * 0.017453292F));
            // Unlike the limit-line version, the result is made positive, so angles with a
            // negative sine still give a positive width.
            maxWidth = Math.abs(maxWidth);
        }

        float ascent = Utils.getTextAscent(paint);

        int lastIndex;
        RectF prevBounds = null;
        if (model.getTickSource() == Axis.TickSource.DEFAULT) {
            paint.setColor(model.getColor());
            paint.setTypeface(model.getTypeface());
            paint.setTextSize(model.getTextSize());

            float[] plainTicks;
            if (model.getScaleType() == Axis.ScaleType.ORDINAL) {
                if (rangeModel != null)
                    plainTicks = getLabelPositions(rangeModel, model.getCategories(), renderer);
                else plainTicks = renderer.getPixelsForLabels(model.dataLabels);
            } else {
                // dataValues must hold at least labelCount entries; only the first labelCount of
                // them are converted.
                double[] values = new double[model.labelCount];
                lastIndex = model.labelCount;
                System.arraycopy(model.dataValues, 0, values, 0, lastIndex);
                plainTicks = renderer.getPixelsForValues(values);
            }

            for (int i = 0; i < plainTicks.length; ++i) {
                float pixel = plainTicks[i];
                RectF currBounds = null;
                // Ticks whose pixel lies outside the viewport get no label, but the index i stays
                // aligned with getLabel(i) and the data arrays.
                if (vph.isInBounds(pixel)) {
                    String label = model.getLabel(i);
                    // On reversed axes the end labels are nudged at the edges. The first moves by
                    // half the fitted label's height, and the last moves back by half when that
                    // height exceeds twice the minimum span and would run past maxX.
                    if (model.isReversed2()) {
                        // the fitted text is only measured; the full label is still drawn
                        String fittedLabel = Utils.fitLabel(label, paint, model.getMaxLabelSize());
                        if (i != model.labelCount - 1 || model.labelCount <= 1) {
                            if (i == 0) {
                                pixel += (Utils.measureTextHeight(paint, fittedLabel) / 2);
                            }
                        } else {
                            float labelWdth = Utils.measureTextHeight(paint, fittedLabel);
                            if (labelWdth > vph.getMinSpan() * 2 && pixel + labelWdth > vph.getMaxX())
                                pixel -= (labelWdth / 2);
                        }
                    }
                    TextShape shortLabel = LabelLayout.createLabel(label, startX, pixel, alignment, model.getLabelMaxWidth(), maxWidth, paint);
                    shortLabel.setLabel("AXIS_TICK");

                    // If the first label's offsetY comes out negative, it is rebuilt with a width
                    // limit of 2 * pixel - inset - ascent; for example, pixel 30, inset 10 and
                    // ascent 8 give 42.
                    if (i == 0 && shortLabel.getOffsetY() < 0) {
                        float summary = pixel - vph.getInset() + pixel - ascent;
                        shortLabel = LabelLayout.createLabel(label, startX, pixel, alignment, model.getLabelMaxWidth(), summary, paint);
                        shortLabel.setLabel("AXIS_TICK");
                    }
                    shortLabel.setData(model.isOrdinal() ? model.dataLabels[i] : model.dataValues[i]);
                    if (rangeModel != null) {
                        // skip labels overlapping the last added one
                        currBounds = shortLabel.getBound();
                        // Only the last kept label is compared, so a dropped label never blocks
                        // the next one.
                        if (prevBounds == null || (!RectF.intersects(currBounds, prevBounds))) {
                            labelShapes.add(shortLabel);
                            prevBounds = currBounds;
                        }
                    } else
                        labelShapes.add(shortLabel);
                }
            }
        } else {
            // For a custom tick source, the provider returns a shape for each tick, or null to
            // skip it; the shared paint is not set in this branch.
            TickDataProvider callback = model.getTickProvider();
            float[] pixels;
            ChartShape shortLabel;
            // Only ORDINAL and POLAR_ORDINAL use label lookups; every other scale maps values.
            if (model.getScaleType() != Axis.ScaleType.ORDINAL && model.getScaleType() != Axis.ScaleType.POLAR_ORDINAL) {
                double[] values = new double[model.labelCount];
                lastIndex = model.labelCount;
                System.arraycopy(model.dataValues, 0, values, 0, lastIndex);
                pixels = renderer.getPixelsForValues(values);
                for (int i = 0; i < pixels.length; ++i) {
                    float pixel = pixels[i];
                    if (vph.isInBounds(pixel)) {
                        shortLabel = callback.getTickShapeForData(model, model.dataValues[i], startX, pixel);
                        if (shortLabel != null) {
                            labelShapes.add(shortLabel);
                        }
                    }
                }
            } else {
                if (rangeModel != null) {
                    pixels = getLabelPositions(rangeModel, model.getCategories(), renderer);
                } else {
                    pixels = renderer.getPixelsForLabels(model.dataLabels);
                }

                for (int i = 0; i < pixels.length; ++i) {
                    float pixel = pixels[i];
                    if (vph.isInBounds(pixel)) {
                        // When a RangeLookup supplies the pixels, this relies on the category list
                        // and dataLabels sharing order and length.
                        shortLabel = callback.getTickShapeForData(model, model.dataLabels[i], startX, pixel);
                        if (shortLabel != null)
                            if (rangeModel != null) {
                                RectF currBounds = shortLabel.getBound();
                                if (prevBounds == null || (!RectF.intersects(currBounds, prevBounds))) {
                                    labelShapes.add(shortLabel);
                                    prevBounds = currBounds;
                                }
                            } else
                                labelShapes.add(shortLabel);
                    }
                }
            }
        }
        return labelShapes;
    }

}
