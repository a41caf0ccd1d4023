/*
 * Builds the drawable shapes for range-bar and box-plot series. Each entry gets one rectangle
 * spanning a start and an end value, plus optional whisker lines with caps, a median line for box
 * plots, and text labels placed inside, outside or at the center of a shape. buildShapes walks the
 * chart's precomputed per-data-set value maps and converts values to pixels through the x and
 * value-axis transformers. Bar shapes and their labels are returned, while whisker lines, their
 * labels and median lines go straight into the shape holder for the plot type. The label helpers
 * share one static paint and scratch rectangles that buildShapes fills before each call, so the
 * work has to run one call at a time.
 */
package app.chart.xaxis;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import chart.options.EdgeChartStyle;
import chart.options.ExtendedChartStyle;
import chart.render.Alignment;
import chart.render.AxisScale;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.renderer.ShapeRenderer;
import com.zoho.charts.shape.LineShape;
import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.BaseDatasetOption;
import com.zoho.charts.model.datasetoption.ShapeOption;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.shape.ExtendedShapeHolder;
import com.zoho.charts.shape.LayeredShapeHolder;
import com.zoho.charts.shape.RectShape2;
import com.zoho.charts.shape.RectShape3;
import com.zoho.charts.shape.ShapeContainer;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BarRangeRenderer extends LabelLayout {

	/**
	 * Scratch objects shared by every call. Label methods overwrite textBounds and zeroPoint, and
	 * buildShapes resets the paint's size, color and typeface per data set, so calls must not
	 * overlap.
	 */
	private static final Paint textPaint = new Paint();
	private static final Rect textBounds = new Rect();
	private static final Size2 zeroPoint = Size2.of(0.0f, 0.0f);
	/**
	 * labelRect is rewritten by buildShapes right before each label call, and the label methods
	 * only read it.
	 */
	private static final RectF labelRect = new RectF();



	/**
	 * Centers the text with a 0.5, 0.5 alignment. The anchor is rect.bottom and rect.centerX for
	 * vertical charts, or rect.left and rect.centerY for horizontal ones. buildShapes passes a
	 * rect whose bottom or left edge already sits at the bar's middle, so the text lands on the
	 * bar center. Both sign branches pick the same anchor, so value does not change the placement.
	 * The paint's size, typeface and color are copied onto the returned shape.
	 */
	public static TextShape createCenterLabel(boolean yAxisEnable, boolean horizontalChart, RectF rect, Double value, String formattedValue, ViewPortHandler viewPortHandler) {
		Paint textPaint = BarRangeRenderer.textPaint;
		textPaint.getTextBounds(formattedValue, 0, formattedValue.length(), textBounds);
		float width = textBounds.width(), height = textBounds.height();
		float rotation = 0;
		Utils.computeRotatedSize(width, height, rotation, zeroPoint);

		Alignment horizontalAlignment;
		float effectiveTextOriginX = 0.0f;
		float effectiveTextOriginY = 0.0f;
		if (!horizontalChart) {

			if((!yAxisEnable && value > 0.0) || (yAxisEnable && value < 0.0)) {
				effectiveTextOriginY = rect.bottom;
				horizontalAlignment = new Alignment(0.5f, 0.5f);
			}else{
				effectiveTextOriginY = rect.bottom;
				horizontalAlignment = new Alignment(0.5f, 0.5f);
			}

			effectiveTextOriginX = rect.centerX();

		} else {
			if((!yAxisEnable && value > 0.0) || (yAxisEnable && value < 0.0)) {
				effectiveTextOriginX = rect.left;
				horizontalAlignment = new Alignment(0.5f, 0.5f);
			}else{
				effectiveTextOriginX = rect.left;
				horizontalAlignment = new Alignment(0.5f, 0.5f);
			}

			effectiveTextOriginY = rect.centerY();
		}
		TextShape textShape = layoutLabel(formattedValue, effectiveTextOriginX, effectiveTextOriginY, horizontalAlignment, 0, textBounds.width(), textPaint, viewPortHandler, horizontalChart);
		textShape.setRotation(rotation);
		textShape.setFontSize(textPaint.getTextSize());
		textShape.setTypeface(textPaint.getTypeface());
		textShape.setColor(textPaint.getColor());
		return textShape;
	}



	/**
	 * Dispatches on outside: true puts the text beyond the rect's edge, and false tries to fit it
	 * inside. needRotateOption matters only for the inside case, where it lets the label fall back
	 * to the outside placement when the text does not fit.
	 */
	public static TextShape createLabel(boolean yAxisEnabled, boolean horizontalChart, RectF rect, Double value, String formattedValue, float offset, boolean outside, boolean needRotateOption, ViewPortHandler viewPortHandler) {
		return outside
				? createOutsideLabel(yAxisEnabled, horizontalChart, rect, value, formattedValue, offset, viewPortHandler)
				: createFittedLabel(yAxisEnabled, horizontalChart, rect, value, formattedValue, offset, needRotateOption, viewPortHandler);
	}



	private static TextShape createFittedLabel(boolean yAxisEnabled, boolean horizontalChart, RectF rect, Double value, String formattedValue, float offset, boolean needRotateOption, ViewPortHandler viewPortHandler) {
		Paint paint = textPaint;
		paint.getTextBounds(formattedValue, 0, formattedValue.length(), textBounds);
		float width = textBounds.width(), height = textBounds.height();
		float rotation = 0;
		Utils.computeRotatedSize(width, height, rotation, zeroPoint);
		// Checks the fit along the value axis. The bar's height (vertical) or width (horizontal)
		// must be at least the measured text extent plus offset. For example, text 14 px tall with
		// a 4 px offset needs a bar at least 18 px tall, or the label goes outside. Math.abs
		// covers rects built with swapped edges, as buildShapes does for the lower label.
		if(needRotateOption) {
			if (!horizontalChart) {
				if (Math.abs(rect.height()) < zeroPoint.height + offset)
					return createOutsideLabel(yAxisEnabled, horizontalChart, rect, value, formattedValue, offset, viewPortHandler);

			} else {
				if (Math.abs(rect.width()) < zeroPoint.width + offset)
					return createOutsideLabel(yAxisEnabled, horizontalChart, rect, value, formattedValue, offset, viewPortHandler);
			}
		}

		Alignment horizontalAlignment;
		float effectiveTextOriginX = 0.0f;
		float effectiveTextOriginY = 0.0f;
		if (!horizontalChart) {

			// The yAxisEnabled flag flips which sign takes the first branch. A positive value with
			// the flag off, or a negative value with it on, anchors at rect.top + offset.
			// Everything else, zero included, anchors at rect.bottom - offset. The second
			// alignment fraction switches between 0 and 1 to match the chosen edge.
			if((!yAxisEnabled && value > 0.0) || (yAxisEnabled && value < 0.0)) {
				effectiveTextOriginY = rect.top + offset;
				horizontalAlignment = new Alignment(0.5f, 0.0f);
			}else{
				effectiveTextOriginY = rect.bottom - offset;
				horizontalAlignment = new Alignment(0.5f, 1.0f);
			}
			effectiveTextOriginX = rect.centerX();


		} else {
			// Applies the same rule on the horizontal axis: the first case anchors at rect.left +
			// offset and the other at rect.right - offset, with the first alignment fraction set
			// to match.
			if((!yAxisEnabled && value > 0.0) || (yAxisEnabled && value < 0.0)) {
				effectiveTextOriginX = rect.left + offset;
				horizontalAlignment = new Alignment(0.0f, 0.5f);
			}else{
				effectiveTextOriginX = rect.right - offset;
				horizontalAlignment = new Alignment(1.0f, 0.5f);
			}
			effectiveTextOriginY = rect.centerY();
		}
		TextShape textShape = layoutLabel(formattedValue, effectiveTextOriginX, effectiveTextOriginY, horizontalAlignment, 0, textBounds.width(), paint, viewPortHandler, horizontalChart);
		textShape.setRotation(rotation);
		textShape.setFontSize(paint.getTextSize());
		textShape.setTypeface(paint.getTypeface());
		textShape.setColor(paint.getColor());
		return textShape;
	}

	/**
	 * Mirrors createFittedLabel but moves the anchor offset pixels beyond the edge instead of
	 * inside it, with the opposite alignment. Here the comparisons include zero, so a zero value
	 * goes to the top (vertical) or left (horizontal) side. No fit check is made and rotation
	 * stays at 0.
	 */
	private static TextShape createOutsideLabel(boolean yAxisEnabled, boolean horizontalChart, RectF rect, Double value, String formattedValue, float offset, ViewPortHandler viewPortHandler) {
		Paint paint = textPaint;
		paint.getTextBounds(formattedValue, 0, formattedValue.length(), textBounds);

		Alignment horizontalAlignment;
		float effectiveTextOriginX = 0.0f;
		float effectiveTextOriginY = 0.0f;
		if (!horizontalChart) {

			if((!yAxisEnabled && value >= 0.0) || (yAxisEnabled && value <= 0.0)){
				effectiveTextOriginY = rect.top - offset;
				horizontalAlignment = new Alignment(0.5f, 1.0f);
			}else {
				effectiveTextOriginY = rect.bottom + offset;
				horizontalAlignment = new Alignment(0.5f, 0.0f);
			}

			effectiveTextOriginX = rect.centerX();

		} else {

			if((!yAxisEnabled && value >= 0.0) || (yAxisEnabled && value <= 0.0)){
				effectiveTextOriginX = rect.left - offset;
				horizontalAlignment = new Alignment(1.0f, 0.5f);
			}else {
				effectiveTextOriginX = rect.right + offset;
				horizontalAlignment = new Alignment(0.0f, 0.5f);
			}

			effectiveTextOriginY = rect.centerY();
		}
		TextShape textShape = layoutLabel(formattedValue, effectiveTextOriginX, effectiveTextOriginY, horizontalAlignment, 0, textBounds.width(), paint, viewPortHandler, horizontalChart);
		textShape.setRotation(0);
		textShape.setFontSize(paint.getTextSize());
		textShape.setTypeface(paint.getTypeface());
		textShape.setColor(paint.getColor());
		return textShape;
	}




	/**
	 * Builds every shape for one plot type in a single pass over the entries. The plot object and
	 * option stored for type must be a LayeredShapeHolder and an ExtendedChartStyle, and for
	 * BOXPLOT also an EdgeChartStyle, or the casts throw ClassCastException.
	 */
	public static ShapeList buildShapes(PlotChartView plotChartView, PlotChartView.PlotType type) {

		LayeredShapeHolder shapeHolder = (LayeredShapeHolder) plotChartView.getPlotObjects().get(type);
		ExtendedChartStyle chartStyle = (ExtendedChartStyle) plotChartView.getPlotOptions().get(type);
		// Median settings exist only for box plots; null here turns off all median handling below.
		EdgeChartStyle chartEdgeOption = (type == PlotChartView.PlotType.BOXPLOT)?(EdgeChartStyle) chartStyle:null;

		List<DataSet2> dataSets = plotChartView.getData().getDataSetByType(type);

		ShapeList finalShapeSet = new ShapeList();
		List barShapes = new ArrayList();
		List medianLines = new ArrayList();
		List lineShapes = new ArrayList();
		List barLabels = new ArrayList();
		List whiskerLabels = new ArrayList();



		// The outer loop returns inside its first enabled data set, so its body runs at most once,
		// and the inner loop then handles every data set of this type. If none is enabled, control
		// falls to the end and returns an empty bar list without touching the shape holder.
		for (DataSet2 dataSet : dataSets) {

			if (!dataSet.isEnabled())
				continue;
			AxisScale xTransformer = plotChartView.getXTransformer();
			// Replaces a NaN range end further down. It starts at 0 and is read from the chart's
			// base line when one exists.
			double baseLine = 0.0f;
			if (plotChartView.getBaseLine() != null) {
				baseLine = plotChartView.getBaseLine().lineWidth;
			}

			// Half of the bar's share of one x unit, so a bar centered at x spans x ± this value.
			// With barRatio 0.8 and x = 3, the bar covers 2.6 to 3.4 in data units.
			float barWidthRatio = chartStyle.barRatio / 2.0f;
			boolean horizontalChart = plotChartView.isHorizontal();

			HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYDataValues = plotChartView.getFinalYDataValues();

			ViewPortHandler viewPortHandler = plotChartView.getViewPortHandler();
			// Gap of 4 dp, converted to pixels, between a label and the edge it is anchored to.
			float offset = Utils.dpToPx(4.0f);
			boolean isWhiskerAllowed = chartStyle.whiskerEnabled;

			boolean needMaxLine = isWhiskerAllowed && chartStyle.maxWhiskerIndex >= 0;
			boolean needMinLine = isWhiskerAllowed && chartStyle.minWhiskerIndex >= 0;
			// In overlay mode whiskers are drawn only as a pair; if either index is missing, both
			// are turned off.
			if (chartStyle.barMode == ExtendedChartStyle.BarMode.OVERLAY && (!(needMaxLine && needMinLine))) {
				needMaxLine = false;
				needMinLine = false;
			}

			// Decides whether the upper bar label goes outside; the lower label gets the opposite
			// setting.
			boolean rotationSupport = chartStyle.isLabelOutside();
			// Half the whisker cap length in pixels: the pixel span of one x unit, times (barRatio
			// + spacing), times half the whisker width ratio. For example, 40 px per unit,
			// barRatio 0.6, spacing 0.4 and whiskerWidthRatio 0.5 give 40 × 1.0 × 0.25 = 10 px, so
			// a 20 px cap.
			float hLineOffsetValue = xTransformer.getPixelSpan(1.0) * (chartStyle.barRatio + chartStyle.spacing) * (chartStyle.whiskerWidthRatio / 2.0f);
			// When true, both whisker connectors join at yPixel instead of at the bar's ends.
			boolean isOverlayMode = (needMaxLine || needMinLine) && chartStyle.barMode == ExtendedChartStyle.BarMode.OVERLAY;

			// final calculation
			for (int j = 0; j < plotChartView.getData().getDataSetCount(); j++) {

				DataSet2 finalDataSet = plotChartView.getData().getDataSetByIndex(j);
				// Processes only data sets that this plot type renders and that are not hidden. j
				// also serves as the key into the per-axis value map below.
				if (finalDataSet.renderer != type || finalDataSet.isHidden())
					continue;

				boolean drawValues = finalDataSet.isDrawValuesEnabled();
				boolean yAxisEnabled = plotChartView.isYAxisEnabled(finalDataSet.getDataSetIndex());
				// The shared paint is set for this data set before the visibility check, so the
				// label helpers measure and style text with this set's size, color and typeface.
				Paint textPaint = BarRangeRenderer.textPaint;
				textPaint.setTextSize(finalDataSet.getTextSize());
				textPaint.setColor(finalDataSet.getValueTextColor());
				textPaint.setTypeface(finalDataSet.getTypeface());

				if (!finalDataSet.isVisible())
					continue;

				AxisScale yTransformer = plotChartView.getYTransformerForAxis(finalDataSet.getDataSetIndex());
				HashMap<Integer, LinkedHashMap<Integer, double[]>> map = finalYDataValues.get(finalDataSet.getDataSetIndex());
				// Each value array holds the x value at [0] and the two range ends, as data
				// values, at [1] and [2]. A data set with no entry here is skipped.
				LinkedHashMap<Integer, double[]> subMap = map.get(j);
				if (subMap == null)
					continue;

				ValueFormatter valueFormatter = finalDataSet.getValueFormatter();

				ShapeOption datasetOption = (ShapeOption) finalDataSet.getOptions();
				ShapeRenderer shapeRenderer = (datasetOption != null) ? datasetOption.shapeRenderer : null;

				// Iterates in the map's insertion order, so shapes are added in the order the
				// values were stored. Negative keys, indexes with no entry and NaN x values are
				// skipped.
				for(int index : subMap.keySet()) {

					double[] yStartEnd = subMap.get(index);
					if(index < 0){
						continue;
					}
					DataEntry2 entry = finalDataSet.getEntryAt(index);

					double x=yStartEnd[0];
					if (entry == null || Double.isNaN(x))
						continue;

					float leftXPixel = xTransformer.getPixelForValue(x - barWidthRatio);
					float rightXPixel = xTransformer.getPixelForValue(x + barWidthRatio);
					// A reversed x axis can give left > right, and the sum trick swaps the two.
					// For left 120 and right 80: sum is 200, right becomes 120, and left becomes
					// 80.
					if (leftXPixel > rightXPixel) {
						float sum = leftXPixel + rightXPixel;
						rightXPixel = sum - rightXPixel;
						leftXPixel = sum - rightXPixel;
					}

					float barWidth = (rightXPixel - leftXPixel);

					RectShape2 shape = new RectShape2();

					// minYPixel and maxYPixel receive the data values at [1] and [2]; minYPixel1
					// and maxYPixel1 hold their converted pixels.
					int k = 0;
					double minYPixel = yStartEnd[++k];
					double maxYPixel = yStartEnd[++k];
					float minYPixel1 = 0.0f;
					float maxYPixel1 = 0.0f;
					// pixel the whisker lines join to in overlay mode
					float yPixel = 0.0f;
					// When either end is NaN, that end is replaced by baseLine and only the end
					// pixels are computed, for use as whisker connectors. This branch sets no
					// geometry, color or labels on the rect, yet the rect is still added to the
					// bar list at the end.
					if (Double.isNaN(minYPixel) || Double.isNaN(maxYPixel)) {
						if (Double.isNaN(minYPixel)) {
							minYPixel = baseLine;
						}
						minYPixel1 = yTransformer.getPixelForValue(minYPixel);

						if (Double.isNaN(maxYPixel)) {
							maxYPixel = baseLine;
						}
						maxYPixel1 = yTransformer.getPixelForValue(maxYPixel);
					} else {
						// calculate bar dimension
						minYPixel1 = yTransformer.getPixelForValue(minYPixel);
						maxYPixel1 = yTransformer.getPixelForValue(maxYPixel);
						float top;
						float bottom;
						// Orders the two end pixels so top ≤ bottom, because the larger value may
						// map to the smaller pixel. For ends at pixels 300 and 100: sum is 400,
						// bottom is 300, top is 100, and dy is 200.
						if (maxYPixel1 < minYPixel1) {
							float sum = maxYPixel1 + minYPixel1;
							bottom = sum - maxYPixel1;
							top = sum - bottom;
						} else {
							top = minYPixel1;
							bottom = maxYPixel1;
						}
						float dy = bottom-top;

						// ltop and lright are the bar's low and high pixels along the category
						// axis. A bar lying outside the viewport along that axis is skipped
						// entirely, along with its whiskers and median.
						float ltop = barWidth < 0 ? (leftXPixel+barWidth) : leftXPixel;
						float lright = barWidth < 0 ? leftXPixel : (leftXPixel+barWidth);

						if ((horizontalChart && (!viewPortHandler.isInBoundsTop(lright)
								|| !viewPortHandler.isInBoundsBottom(ltop))) || (!horizontalChart && (!viewPortHandler.isInBoundsLeft(lright)
								|| !viewPortHandler.isInBoundsRight(ltop)))) {
							continue;
						}

						// In a horizontal chart the value axis is x, so the value span becomes the
						// width and the category span becomes the height.
						if (horizontalChart) {
							shape.setOriginX(top);
							shape.setOriginY(leftXPixel);
							shape.setWidth(dy);
							shape.setHeight(barWidth);

						} else {
							shape.setOriginX(leftXPixel);
							shape.setOriginY(top);
							shape.setWidth(barWidth);
							shape.setHeight(dy);
						}

						shape.setLabel("bar");
						shape.setData(entry);
						shape.setColor(plotChartView.getEntryColor(finalDataSet, entry));

						if (drawValues) {
							// Makes two end labels: the larger value labels one end of the bar and
							// the smaller value labels the other.
							if (!chartStyle.showCenterLabel) {
								double t = Math.max(minYPixel, maxYPixel);
								String formattedLabel = valueFormatter.getFormattedValue(entry, t);
								if (formattedLabel != null) {
									labelRect.left = shape.getOriginX();
									labelRect.top = shape.getOriginY();
									labelRect.right = shape.getOriginX() + shape.getWidth();
									labelRect.bottom = shape.getOriginY() + shape.getHeight();
									TextShape textShape = createLabel(yAxisEnabled, horizontalChart, labelRect, t, formattedLabel, offset, rotationSupport, true, viewPortHandler);
									barLabels.add(textShape);
								}

								// For the smaller value the rect's edges are swapped, giving left
								// > right and top > bottom. The same anchoring rules in the label
								// helpers then place this label at the bar's opposite end, with
								// the inside/outside choice inverted.
								t = Math.min(minYPixel, maxYPixel);
								formattedLabel = valueFormatter.getFormattedValue(entry, t);
								if (formattedLabel != null) {
									labelRect.right = shape.getOriginX();
									labelRect.bottom = shape.getOriginY();
									labelRect.left = shape.getOriginX() + shape.getWidth();
									labelRect.top = shape.getOriginY() + shape.getHeight();
									TextShape textShape = createLabel(yAxisEnabled, horizontalChart, labelRect, t, formattedLabel, offset, !rotationSupport, true, viewPortHandler);
									barLabels.add(textShape);
								}

							} else {
								// Center mode shows the span between the two ends; ends at 20 and
								// 50 give a label for 30.
								double t = Math.max(minYPixel, maxYPixel) - Math.min(minYPixel, maxYPixel);
								String formattedLabel = valueFormatter.getFormattedValue(entry, t);
								if (formattedLabel != null) {
									// Moves the rect's left edge (horizontal) or bottom edge
									// (vertical) to the bar's middle, which is where
									// createCenterLabel anchors.
									labelRect.left = shape.getOriginX() + (shape.getWidth() / 2);
									labelRect.top = shape.getOriginY();
									labelRect.right = shape.getOriginX() + shape.getWidth();
									labelRect.bottom = shape.getOriginY() + shape.getHeight();

									if (!horizontalChart) {
										labelRect.left = shape.getOriginX();
										labelRect.bottom = shape.getOriginY() + (shape.getHeight() / 2);
									}

									TextShape textShape = createCenterLabel(yAxisEnabled, horizontalChart, labelRect, t, formattedLabel, viewPortHandler);
									barLabels.add(textShape);
								}
							}
						}
					}

					// Handles the box-plot median. The median is read from the entry's values at
					// medianIndex and parsed from its string form, which throws
					// NumberFormatException if that form is not numeric. Its pixel also becomes
					// the overlay join point.
					if (chartEdgeOption != null) {
							boolean drawWhiskerHBars = chartEdgeOption.showMedian && chartEdgeOption.medianIndex >= 0;
							double medianValue = 0;
							if((drawWhiskerHBars || isOverlayMode) && chartEdgeOption.medianIndex >= 0) {
								medianValue = Double.parseDouble(entry.values.get(chartEdgeOption.medianIndex).toString());
								yPixel = yTransformer.getPixelForValue(medianValue);
							}
							if (drawWhiskerHBars) {
								//draw median

								RectShape3 medianLine = new RectShape3();
								// Draws the median as a zero-thickness rect across the full bar
								// width at the median pixel. Which pair of edges spans the bar
								// depends on orientation.
								if(plotChartView.isHorizontal()) {
									medianLine.setTop(leftXPixel);
									medianLine.setBottom(rightXPixel);
									medianLine.setLeft(yPixel);
									medianLine.setRight(yPixel);

								}else{

									medianLine.setLeft(leftXPixel);
									medianLine.setRight(rightXPixel);
									medianLine.setTop(yPixel);
									medianLine.setBottom(yPixel);
								}
								medianLine.setStrokeWidth(chartEdgeOption.medianStrokeWidth);
								medianLine.setColor(chartEdgeOption.medianColor);
								medianLine.setData(entry);
								medianLines.add(medianLine);
								String formattedLabel = valueFormatter.getFormattedValue(entry, medianValue);
								if (chartEdgeOption.showMedianLabel && formattedLabel != null) {

									labelRect.left = medianLine.getLeft();
									labelRect.top = medianLine.getTop();
									labelRect.right = medianLine.getRight();
									labelRect.bottom = medianLine.getBottom();
									// Places median labels outside (outside is true), with no fit
									// check.
									TextShape textShape = createLabel(yAxisEnabled, plotChartView.isHorizontal(), labelRect, medianValue, formattedLabel, offset, true, false, viewPortHandler);
									whiskerLabels.add(textShape);
								}
							}
					}

					// Center of the bar along the category axis, where whisker caps are centered
					// and connectors attach.
					float barVerticalCenter = rightXPixel + leftXPixel;
					barVerticalCenter = barVerticalCenter / 2.0f;

					// draw min whisker line
					double minWhiskerValue = 0;
					// Whisker values stay 0 when their line is not needed, and these values feed
					// the midpoint computed below.
					if (needMinLine)
						minWhiskerValue = Double.parseDouble(entry.values.get(chartStyle.minWhiskerIndex).toString());

					double maxWhiskerValue = 0;
					if (needMaxLine)
						maxWhiskerValue = Double.parseDouble(entry.values.get(chartStyle.maxWhiskerIndex).toString());

					// For BAR_RANGE the overlay join point is the midpoint of the two whiskers.
					// For BOXPLOT it stays the median pixel, or the midpoint when no median index is set.
					if (type == PlotChartView.PlotType.BAR_RANGE || (chartEdgeOption != null && chartEdgeOption.medianIndex < 0)) {
						yPixel = yTransformer.getPixelForValue((minWhiskerValue + maxWhiskerValue) / 2.0);
					}

					if (needMinLine) {

						// Builds the whisker cap as a segment of length 2 × hLineOffsetValue at
						// the whisker value's pixel, across the bar center. Its connector point is
						// yPixel in overlay mode, and otherwise the pixel of the range end at [2].
						LineShape minWhiskerHLine = new LineShape();
						float leftXPixelPos = yTransformer.getPixelForValue(minWhiskerValue);


						if (horizontalChart) {
							minWhiskerHLine.setLeft(leftXPixelPos);
							minWhiskerHLine.setRight(leftXPixelPos);
							minWhiskerHLine.setTop(barVerticalCenter - hLineOffsetValue);
							minWhiskerHLine.setBottom(barVerticalCenter + hLineOffsetValue);
							minWhiskerHLine.setConnectorX(isOverlayMode ? yPixel : maxYPixel1);
							minWhiskerHLine.setConnectorY(barVerticalCenter);
						} else {
							minWhiskerHLine.setLeft( barVerticalCenter - hLineOffsetValue);
							minWhiskerHLine.setRight(barVerticalCenter + hLineOffsetValue);
							minWhiskerHLine.setTop(leftXPixelPos);
							minWhiskerHLine.setBottom(leftXPixelPos);
							minWhiskerHLine.setConnectorX(barVerticalCenter);
							minWhiskerHLine.setConnectorY(isOverlayMode ? yPixel : maxYPixel1);
						}
						minWhiskerHLine.setColor(chartStyle.whiskerColor);
						minWhiskerHLine.setStrokeWidth(chartStyle.whiskerStrokeWidth);
						minWhiskerHLine.setData(entry);
						minWhiskerHLine.setLabel("min_whisker_line");
						lineShapes.add(minWhiskerHLine);

						String formattedLabel = valueFormatter.getFormattedValue(entry, minWhiskerValue);
						if (chartStyle.showWhiskerLabels && formattedLabel != null) {

							labelRect.left = minWhiskerHLine.getLeft();
							labelRect.top = minWhiskerHLine.getTop();
							labelRect.right = minWhiskerHLine.getRight();
							labelRect.bottom = minWhiskerHLine.getBottom();
							// Goes outside only when the min whisker value exceeds the max. For
							// min 5 and max 20 the label is fitted inside, with no fallback
							// because needRotateOption is false.
							TextShape textShape = createLabel(yAxisEnabled, horizontalChart, labelRect, minWhiskerValue, formattedLabel, offset, minWhiskerValue > maxWhiskerValue, false, viewPortHandler);
							whiskerLabels.add(textShape);
						}
					}

					// draw max whisker line
					if (needMaxLine) {
						// Built like the min whisker, but when not in overlay mode its connector
						// goes to the pixel of the range end at [1].
						LineShape maxWhiskerHLine = new LineShape();
						float leftXPixelPos = yTransformer.getPixelForValue(maxWhiskerValue);

						if (horizontalChart) {
							maxWhiskerHLine.setLeft(leftXPixelPos);
							maxWhiskerHLine.setRight(leftXPixelPos);
							maxWhiskerHLine.setTop(barVerticalCenter - hLineOffsetValue);
							maxWhiskerHLine.setBottom(barVerticalCenter + hLineOffsetValue);
							maxWhiskerHLine.setConnectorX(isOverlayMode ? yPixel : minYPixel1);
							maxWhiskerHLine.setConnectorY(barVerticalCenter);
						} else {
							maxWhiskerHLine.setLeft(barVerticalCenter - hLineOffsetValue);
							maxWhiskerHLine.setRight(barVerticalCenter + hLineOffsetValue);
							maxWhiskerHLine.setTop(leftXPixelPos);
							maxWhiskerHLine.setBottom(leftXPixelPos);
							maxWhiskerHLine.setConnectorX(barVerticalCenter);
							maxWhiskerHLine.setConnectorY(isOverlayMode ? yPixel : minYPixel1);
						}

						maxWhiskerHLine.setColor(chartStyle.whiskerColor);
						maxWhiskerHLine.setStrokeWidth(chartStyle.whiskerStrokeWidth);
						maxWhiskerHLine.setData(entry);
						maxWhiskerHLine.setLabel("max_whisker_horizontal_line");
						lineShapes.add(maxWhiskerHLine);
						String formattedLabel = valueFormatter.getFormattedValue(entry, maxWhiskerValue);
						if (chartStyle.showWhiskerLabels && formattedLabel != null) {

							labelRect.left = maxWhiskerHLine.getLeft();
							labelRect.top = maxWhiskerHLine.getTop();
							labelRect.right = maxWhiskerHLine.getRight();
							labelRect.bottom = maxWhiskerHLine.getBottom();
							// Goes outside when max exceeds min; with max 20 and min 5 the label
							// sits beyond the cap's edge.
							TextShape textShape = createLabel(yAxisEnabled, horizontalChart, labelRect, maxWhiskerValue, formattedLabel, offset, maxWhiskerValue > minWhiskerValue, false, viewPortHandler);
							whiskerLabels.add(textShape);
						}
					}
					// The data set's shape renderer, if there is one, is attached to each bar
					// shape built for that data set.
					if (shapeRenderer != null) {
						shape.setRenderer(shapeRenderer);
					}
					barShapes.add(shape);
				}
			}

			// Bars and their labels go to the returned list. Whisker lines and their labels are
			// written straight into the holder. Median lines go into its extra shapes for box
			// plots only, which casts the holder to ExtendedShapeHolder.
			finalShapeSet.setShapes(barShapes);
			finalShapeSet.setOverlayShapes(barLabels);
			shapeHolder.setShapes(lineShapes);
			shapeHolder.setOverlayShapes(whiskerLabels);
			if(type == PlotChartView.PlotType.BOXPLOT){
				((ExtendedShapeHolder)shapeHolder).setExtraShapes(medianLines);
			}

			return finalShapeSet;
		}

		finalShapeSet.setShapes(barShapes);
		return finalShapeSet;
	}



	/**
	 * Builds the range-bar shapes and installs the returned list as the holder's shape set. By
	 * then buildShapes has already filled the same holder's whisker shapes.
	 */
	public static void renderBarRange(PlotChartView plotChartView) {
		HashMap<PlotChartView.PlotType, ShapeContainer> plotObjects = plotChartView.getPlotObjects();
		LayeredShapeHolder shapeHolder = (LayeredShapeHolder) plotObjects.get(PlotChartView.PlotType.BAR_RANGE);
		shapeHolder.setShapeSet(buildShapes(plotChartView, PlotChartView.PlotType.BAR_RANGE));
	}



}
