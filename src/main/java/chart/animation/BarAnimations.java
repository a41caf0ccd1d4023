/*
 * Builds and runs Android property animations for the RectShape2 bars of a PlotChartView plot
 * type, reached through getShapeGroup on the chart's plot-object map. Small helpers map a bar's
 * start, end, length and extent onto x or y depending on whether the chart is horizontal, so the
 * same code serves both orientations. Removal and insertion paths snapshot bar bounds, compute
 * destination offsets per category label and per stack, then interpolate, slide, grow or shrink
 * the bars. They change the shapes and the shared shape lists in place. Many of the sets turn the
 * plot's sub shapes or chart touch off while running and back on at the end, and redraw the chart
 * from a single update listener.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;

import app.chart.axis.Axis;
import app.chart.axis.YAxis2;
import chart.options.ChartStyle;
import chart.render.ChartSeriesUtils;
import chart.view.PlotChartView;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.BarShapeHolder;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.ExtendedShapeHolder;
import com.zoho.charts.shape.LabeledShapeGroup;
import com.zoho.charts.shape.LayeredShapeHolder;
import com.zoho.charts.shape.RectShape2;
import com.zoho.charts.shape.ShapeContainerY;
import com.zoho.charts.shape.ShapeList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class which carries out all the responsibilities related to barChart animation
 * functions
 */

public abstract class BarAnimations {

	/**
	 * Colour given to bars that are not among the highlighted entries; it is public and mutable,
	 * so a change applies to every later highlight call.
	 */
	public static int defaultColor = Color.GRAY;

	/**
	 * returns the offset for negative stacks for exit animation
	 */

	static float sumNegativeOffset(RectShape2 item, ArrayList holder, List unactiveItems, List mDataSets,
										   boolean mIsHorizontal, HashMap entryStackIndexLookup) {
		// Adds up the value-axis lengths of bars in holder whose entries are in unactiveItems,
		// whose y is negative, whose data set maps to the same key in entryStackIndexLookup as the
		// item's, and which lie above the item (smaller originY) in a vertical chart or to its
		// right (larger originX) in a horizontal one.
		float value = 0;

		// When the item's entry is in none of mDataSets the sum stays 0. The lookup must hold a
		// key for the item's data set and for the data set of every inactive bar compared, because
		// each value is unboxed to int.
		DataSet2 entry = findEntryForValue(mDataSets, (DataEntry2) item.getData());
		if(entry != null) {
			int currentIndex = (int) entryStackIndexLookup.get(entry);

			for (Object object : holder) {
				DataEntry2 compareEntry = (DataEntry2) ((RectShape2) object).getData();
				if (ChartAnimationUtils2.containsEntry(compareEntry, unactiveItems)) {
					int checkIndex = (int) entryStackIndexLookup.get(findEntryForValue(mDataSets, compareEntry));

					// Example, vertical: an item at originY 300 with removed negative bars of the
					// same key at originY 200 and 250, each 50 long, sums to 100 and is returned
					// as -100.
					if (compareEntry.getY() < 0 && (currentIndex == checkIndex) && ((!mIsHorizontal && getBarEnd(mIsHorizontal, item) > getBarEnd(mIsHorizontal, (RectShape2) object)) || (mIsHorizontal && getBarEnd(mIsHorizontal, item) < getBarEnd(mIsHorizontal, (RectShape2) object)))) {
						value += getBarLength(mIsHorizontal, (RectShape2) object);
					}
				}
			}
		}

		// Vertical sums are negated, so adding the result to originY moves the bar up by the
		// removed length in screen pixels; horizontal sums stay positive and move it right.
		if(!mIsHorizontal) {
			value *= -1;
		}
		return value;
	}
	
	/**
	 * returns the offset for positive stacks for exit animation 
	 */
	
	static float sumPositiveOffset(RectShape2 item, ArrayList holder, List unactiveItems, List mDataSets, boolean mIsHorizontal, HashMap entryStackIndexLookup) {
		// Mirror of sumNegativeOffset for values of zero and above: counts removed bars below the
		// item (larger originY) when vertical, or to its left (smaller originX) when horizontal.
		float value = 0;

		DataSet2 entry = findEntryForValue(mDataSets, (DataEntry2) item.getData());
		if(entry != null) {
			int currentIndex = (int) entryStackIndexLookup.get(entry);
			for (Object object : holder) {
				DataEntry2 compareEntry = (DataEntry2) ((RectShape2) object).getData();
				if (ChartAnimationUtils2.containsEntry(compareEntry, unactiveItems)) {
					int checkIndex = (int) entryStackIndexLookup.get(findEntryForValue(mDataSets, compareEntry));
					if (compareEntry.getY() >= 0 && (currentIndex == checkIndex) && ((!mIsHorizontal && getBarEnd(mIsHorizontal, item) < getBarEnd(mIsHorizontal, (RectShape2) object)) || (mIsHorizontal && getBarEnd(mIsHorizontal, item) > getBarEnd(mIsHorizontal, (RectShape2) object)))) {
						value += getBarLength(mIsHorizontal, (RectShape2) object);
					}
				}
			}
		}

		// Here the horizontal sum is negated instead. Example, vertical: a removed positive bar at
		// originY 200 of length 50 below an item at originY 150 gives +50, moving the item down.
		if(mIsHorizontal) {
			value *= -1;
		}
		return value;
	}


	/**
	 * Bar thickness across the category axis: height for horizontal bars, width for vertical ones.
	 */
	public static float getBarExtent(boolean isHorizontal, RectShape2 shape) {
		if (isHorizontal) {
			return shape.getHeight();
		} else {
			return shape.getWidth();
		}
	}

	/**
	 * Centre of the bar along the category axis; animateDataSetCollapse shrinks bars towards this
	 * point.
	 */
	public static float getBarBase(boolean isHorizontal, RectShape2 shape) {
		if (isHorizontal) {
			return shape.getCenterY();
		} else {
			return shape.getCenterX();
		}
	}

	/**
	 * Origin on the category axis, the coordinate that the shift and rearrange animators slide.
	 */
	public static float getBarStart(boolean isHorizontal, RectShape2 shape) {
		if (isHorizontal) {
			return shape.getOriginY();
		} else {
			return shape.getOriginX();

		}
	}

	/**
	 * Origin on the value axis (originX when horizontal, originY when vertical); the stack and
	 * transition code treats it as a bar's offset and pairs it with getBarLength.
	 */
	public static float getBarEnd(boolean isHorizontal, RectShape2 shape) {
		if (isHorizontal) {
			return shape.getOriginX();
		} else {
			return shape.getOriginY();
		}
	}
	
	/**
	 * Recolours the bars for the entries of the given data set and selects that data set.
	 */
	
	public static void refreshEntry(final PlotChartView chart, DataSet2 selectedSet, PlotChartView.PlotType plotType){
		// A null data set leaves entries null, which makes applyHighlightColors restore every
		// bar's data set colour; null is also passed on to selectDataSet.
		List entries = null;
		if(selectedSet != null){
			entries = selectedSet.getEntries();
		}
		applyHighlightColors(entries, chart, plotType);
		chart.selectDataSet(selectedSet);
		chart.invalidate();
	}
	
	/**
	 * Method used to transform axis so that the selected entry is centered in viewport and then highlight it
	 */
	
	public static void highlightEntries(final PlotChartView chart, final List entries, final PlotChartView.PlotType plotType) 
	{
		// A non-empty list is highlighted, null removes the highlight, and an empty non-null list
		// falls through both branches and changes nothing.
		if(entries != null && entries.size() > 0) {
			final DataEntry2 entry = (DataEntry2) entries.get(0);

			// Only the first entry decides whether the axis must move. Its x must lie strictly
			// inside the x axis bounds; an x equal to either bound also takes the animated path.
			if(entry.getX() < chart.getXAxis().getUpperBound() && entry.getX() > chart.getXAxis().getLowerBound()) {
				applyHighlightColors(entries, chart, plotType);
			} else {
				// Touch stays off while the axis animates for 300 ms; the delayed task re-enables
				// it and applies the colours 350 ms after the call, on the looper of the thread
				// that creates the Handler.
				chart.setTouchEnabled(false);
				// The entry's data set index picks the y axis whose dependency is passed to
				// animateYAxis, so getYAxisList must hold an axis at that index.
				final int index = chart.getData().getDataSetForEntry(entry).getDataSetIndex();
				final YAxis2 yAxis = (YAxis2) chart.getYAxisList().get(index);

				chart.animateYAxis(entry.getX(), 0.0, yAxis.getAxisDependency(), null, 300L);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						chart.setTouchEnabled(true);

						applyHighlightColors(entries, chart, plotType);
					}
				}, 350L);
			}
		
			// Selection and redraw happen at once, even when the colours are applied after the
			// delay.
			chart.selectEntries(entries);
			chart.invalidate();
		}
		//De-Highlight entries when the entries parameter is set to null.
		else if(entries == null)
		{
			applyHighlightColors(null, chart, plotType);
			
			chart.selectEntries(null);
			chart.invalidate();
		}
	}

	/**
	 * Greys out the bars whose entries are not in the list and gives the others their data set colour.
	 * A null list restores the colours of all bars.
	 */
	private static void applyHighlightColors(List<DataEntry2> list, PlotChartView chart, PlotChartView.PlotType plotType){
		// Every shape in the plot's bar group is recoloured and cast to RectShape2, so the group
		// must hold only bars. Example: list [e1] with bars for e1 and e2 gives e2 defaultColor
		// and e1 its data set colour at its index in that set.
		List<ChartShape> shapeList = getShapeGroup(chart.getPlotObjects(), plotType).getShapes();
		for(ChartShape obj : shapeList) {
			RectShape2 shape = (RectShape2) obj;
			DataEntry2 entry = (DataEntry2) shape.getData();
			if(list!= null && !list.contains(entry)) {
				shape.setColor(defaultColor);
			} else {
				DataSet2 dataset = chart.getData().getDataSetForEntry(entry);
				shape.setColor(dataset.getColorAt(dataset.getIndexInList(entry)));
			}
		}
	}
	
	/**
	 * Method which interpolates each bar on a progress which transforms bars from source offset and length to destination offset and length
	 */
	
	public static void interpolateBars(PlotChartView chart, List shapeList, HashMap mSourceOffset, HashMap mSourceLength, HashMap mDestinationOffset, HashMap mDestinationLength, float progress)
	{
		// Only shapes whose entry has a destination offset change; the rest keep their bounds. The
		// source maps must hold every such entry, since their values are unboxed.
		for(Object object: shapeList) {
			RectShape2 shape = (RectShape2) object;
			DataEntry2 entry = (DataEntry2) shape.getData();
			
			// originX and originY hold the source offset and source length, while sLength and
			// dLength hold the destination offset and destination length.
			Float originX, originY, sLength, dLength;
			
			if(mDestinationOffset.containsKey(entry))
			{	
				originX = (Float)mSourceOffset.get(entry);
				originY= (Float)mSourceLength.get(entry);
				
				sLength = (Float)mDestinationOffset.get(entry);
				dLength = (Float)mDestinationLength.get(entry);
				
				boolean isHorizontal = chart.isHorizontal();
				
				// source * (1 - progress) + destination * progress
				setBarEdge(isHorizontal, shape, (originX *(1 - progress))+ (sLength *progress));
				setBarLength(chart.isHorizontal(), shape, (originY *(1 - progress))+ (dLength *progress));
			}
		}
		// One redraw per call, after all bars are updated.
		chart.invalidate();
	}
	
	/**
	 * Method which sets the destination offset and length which is used for removing item from the plot
	 */
	
	public static void buildTransitionOffsets(PlotChartView chart, List in, HashMap mDestinationlength, PlotChartView.PlotType plotType, HashMap mDestinationOffset, HashMap temp)
	{
		// Fills mDestinationOffset and temp, the destination lengths, for every bar of every
		// category label. It reads current lengths from mDestinationlength, which
		// createValueAnimator fills with its source lengths.
		boolean isHorizontal = chart.isHorizontal();
		Collection categories = chart.getData().getXUniqueStrings().values();
        List<DataSet2> datasets = chart.getData().getDataSetByType(plotType);
        List<DataSet2> visibleDataSets = ChartSeriesUtils.selectVisibleDataSets(datasets);
        // Keys the stacks: each visible data set maps to its sample count, and the offset sums
        // only count bars whose data sets map to the same count. Data sets of the plot type that
        // are not visible are not keys.
        HashMap selectedDataToIndexMap = new HashMap();
        for(DataSet2 dataSet: visibleDataSets){
            selectedDataToIndexMap.put(dataSet,dataSet.getSampleCount());
        }
		for (Object categorieName : categories) {
			// Labels with no bars for this plot type return null and are skipped.
			ArrayList shapeList = getBarsForLabel(chart, (String) categorieName, plotType);
			if (shapeList == null) {
				continue;
			}

			ArrayList rectList = shapeList;

			// limit is a scratch holder: setRectLimit stores the summed offset in right or top and
			// getRectLimitValue reads the same field back, so it contributes exactly that sum.
			RectF limit = new RectF();

			if(!chart.getYAxisForId(((DataSet2) in.get(0)).getDataSetIndex()).isInside() || isHorizontal) {
				chart.getYAxisForId(((DataSet2) in.get(0)).getDataSetIndex()).isInside();
			}
			
			for (Object object : shapeList) {
				RectShape2 shape = (RectShape2) object;
				DataEntry2 entry = (DataEntry2) shape.getData();
				
				// Bars of removed entries collapse to length 0 at an edge: positive vertical and
				// negative horizontal bars go to end + length, the others to their end, each
				// shifted by the removed lengths counted beyond them. Example, vertical: a removed
				// positive bar at originY 200, length 50, with nothing removed below it, gets
				// offset 250 and length 0.
				if(ChartAnimationUtils2.containsEntry(entry, in)) {
					if (entry.getY() >= 0) {
						setRectLimit(isHorizontal, limit, sumPositiveOffset(shape, rectList, in, datasets, isHorizontal, selectedDataToIndexMap));
					} else {
						setRectLimit(isHorizontal, limit, sumNegativeOffset(shape, rectList, in, datasets, isHorizontal, selectedDataToIndexMap));
					}
					//overall destination 
					if (entry.getY() >= 0) {
						if (isHorizontal) {
							mDestinationOffset.put(entry, getRectLimitValue(isHorizontal, limit) + (getBarEnd(isHorizontal, shape)));
						} else {
							mDestinationOffset.put(entry, getRectLimitValue(isHorizontal, limit) + (getBarEnd(isHorizontal, shape) + getBarLength(isHorizontal, shape)));
						}
					} else {
						if (isHorizontal) {
							mDestinationOffset.put(entry, getRectLimitValue(isHorizontal, limit) + (getBarEnd(isHorizontal, shape) + getBarLength(isHorizontal, shape)));
						} else {
							mDestinationOffset.put(entry, getRectLimitValue(isHorizontal, limit) + (getBarEnd(isHorizontal, shape)));
						}
					}
					temp.put(entry, 0.0f);
				}else{
					// Kept bars keep their current length and move by the removed lengths on their
					// side of the stack. Example, vertical: a kept positive bar at originY 150
					// above that removed bar gets 150 + 50 = 200.
					if (entry.getY() >= 0) {
						setRectLimit(isHorizontal, limit, sumPositiveOffset(shape, rectList, in, datasets, isHorizontal, selectedDataToIndexMap));
						mDestinationOffset.put(entry, getRectLimitValue(isHorizontal, limit) + getBarEnd(isHorizontal, shape));
						temp.put(entry, mDestinationlength.get(entry));
					} else if (entry.getY() < 0) {
						setRectLimit(isHorizontal, limit, sumNegativeOffset(shape, rectList, in, datasets, isHorizontal, selectedDataToIndexMap));
						mDestinationOffset.put(entry, getRectLimitValue(isHorizontal, limit) + getBarEnd(isHorizontal, shape));
						temp.put(entry, mDestinationlength.get(entry));
					}

				}
			}
		}
	}
	
	/**
	 * Method which hides the individual shapes from series which are instructed to be hidden
	 */
	
	static void hideEntries(PlotChartView chart, List dataSetList, boolean toBeRemoved, PlotChartView.PlotType plotType) 
	{		
		// A null list does nothing. With toBeRemoved, matching shapes are collected and dropped
		// from the group after the loop, so the list is not changed while it is iterated;
		// otherwise they are only disabled.
		if (dataSetList == null) {
			return;
		}
		
		ShapeList shapeGroup = getShapeGroup(chart.getPlotObjects(), plotType);
		
		List<ChartShape> shapeList = shapeGroup.getShapes();
		ArrayList removableObjectList = new ArrayList();
		
		for (ChartShape obj : shapeList) {
			RectShape2 rectShape = (RectShape2) obj;
			
			for (Object ds : dataSetList) {
				DataSet2 dataSet = (DataSet2) ds;
				// An entry found in several listed data sets adds the same shape more than once;
				// removeAll treats those repeats as one.
				if(dataSet.containsEntry((DataEntry2) rectShape.getData())){ 
					if(toBeRemoved) {
						removableObjectList.add(rectShape);
					}else {
						rectShape.setEnabled(false);
					}
				}				
			}
		}
		// Removal edits the group's list in place; when getShapeGroup returned a new empty
		// ShapeList nothing in the chart changes.
		shapeGroup.getShapes().removeAll(removableObjectList);
	}
	
	/**
	 * Method which hides the individual shapes which has DataEntry2 in list instructed to be
	 * hidden
	 */
	
	static void hideBarsByValue(PlotChartView chart, List value, PlotChartView.PlotType plotType, boolean toBeRemoved) 
	{
		// Like hideEntries, but each bar's entry is matched directly against the given list with
		// List.contains, which relies on the entries' equals.
		if (value == null) {
			return;
		}
		ShapeList shapeGroup = getShapeGroup(chart.getPlotObjects(), plotType);

		List<ChartShape> shapeList = shapeGroup.getShapes();
		ArrayList removableObjectList = new ArrayList();
		
		for (ChartShape rectObj : shapeList) {
			RectShape2 rectShape = (RectShape2) rectObj;
			if(value.contains((DataEntry2) rectShape.getData())){ 
				if(toBeRemoved) {
					removableObjectList.add(rectShape);
				}else {
					rectShape.setEnabled(false);
				}
			}
		}
		shapeGroup.getShapes().removeAll(removableObjectList);
	}
	
	/**
	 * Method use to create bars after bars for rearranging the shapes in a plot
	 */
	
	static AnimatorSet createRearrangeAnimator(final PlotChartView chart, final List inputShapes, final List currentShapes)
	{
		chart.resetDragVelocity();

		LinkedList animatorList = new LinkedList();

		AnimatorSet animatorSet = new AnimatorSet();

		// Null inputs give an empty set, which createRemovalAnimators detects through
		// getChildAnimations.
		if (inputShapes == null || currentShapes == null) {
			return animatorSet;
		}
		
		boolean isHorizontal = chart.isHorizontal();

		// For each current bar matched by data among inputShapes, the current bar's four bounds
		// are animated: along the category axis from the matched bar's value to the current bar's,
		// and on the value axis held at the matched bar's value for the whole run.
		for (int index = 0; index < currentShapes.size(); ++index) {
			if (index < currentShapes.size()) {
				RectShape2 currentShape = (RectShape2) currentShapes.get(index);
				RectShape2 newShape = (RectShape2) chart.findShapeByData(inputShapes, currentShape);
				if (newShape != null) {
					PropertyValuesHolder xValues = PropertyValuesHolder.ofFloat("x", newShape.getOriginX(),
							newShape.getOriginX());
					PropertyValuesHolder yValues = PropertyValuesHolder.ofFloat("y", newShape.getOriginY(),
							newShape.getOriginY());
					PropertyValuesHolder widthValues = PropertyValuesHolder.ofFloat("width", newShape.getWidth(),
							newShape.getWidth());
					PropertyValuesHolder heightValues = PropertyValuesHolder.ofFloat("height", newShape.getHeight(),
							newShape.getHeight());

					if (isHorizontal) {
						heightValues = PropertyValuesHolder.ofFloat("height", newShape.getHeight(), currentShape.getHeight());
						yValues = PropertyValuesHolder.ofFloat("y", newShape.getOriginY(), currentShape.getOriginY());

						// move the matched shape to the current bounds
						newShape.setOriginY(currentShape.getOriginY());
						newShape.setHeight(currentShape.getHeight());
					} else {
						xValues = PropertyValuesHolder.ofFloat("x", newShape.getOriginX(), currentShape.getOriginX());
						widthValues = PropertyValuesHolder.ofFloat("width", newShape.getWidth(), currentShape.getWidth());

						// move the matched shape to the current bounds
						newShape.setOriginX(currentShape.getOriginX());
						newShape.setWidth(currentShape.getWidth());
					}

					// ObjectAnimator resolves each holder name (x, width, y, height) to the
					// matching setter on the shape.
					PropertyValuesHolder tempArry[] = { xValues, widthValues, yValues, heightValues };

					ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(currentShape, tempArry);

					animatorList.add(anim);

				}
			}
		}
		
		final List currentShapes2 = new LinkedList();

		LinkedList animatorList2 = new LinkedList();

		final String axisProperty = ((isHorizontal) ? "y" : "x");

		//Animate newly added items
		for (int index = 0; index < inputShapes.size(); ++index) {
			RectShape2 newShape = (RectShape2) inputShapes.get(index);
			RectShape2 shape = (RectShape2) chart.findShapeByData(currentShapes, newShape);
			if (shape == null) {
				currentShapes.add(newShape);
				currentShapes2.add(newShape);
				RectF finalBound = new RectF(newShape.getBound());
				RectF startBound = new RectF(newShape.getBound());

				ValueAnimator animatorAxisShift;
				
				// A bar whose x maps to a pixel at or past the content end is sent to contentEnd +
				// its start; any other to contentStart - its start - its width. Example, content
				// 0..1000: a bar starting at 1100 goes to 2100, one at 100 of width 40 goes to
				// -140.
				if(chart.getXTransformer().getPixelForValue(((DataEntry2) newShape.getData()).getX()) >= getRectEnd(isHorizontal, chart.getViewPortHandler().getContentRect())) {
					setRectStart(isHorizontal, startBound, getRectEnd(isHorizontal, chart.getViewPortHandler().getContentRect()) + getRectStart(isHorizontal, finalBound));
					setRectEnd(isHorizontal, startBound, getRectEnd(isHorizontal, chart.getViewPortHandler().getContentRect()) + getRectEnd(isHorizontal, finalBound));
				}else {
					setRectStart(isHorizontal, startBound, (getRectStart(isHorizontal, chart.getViewPortHandler().getContentRect()) - getRectStart(isHorizontal, finalBound)) - newShape.getWidth());
					setRectEnd(isHorizontal, startBound, getRectStart(isHorizontal, chart.getViewPortHandler().getContentRect()) - getRectEnd(isHorizontal, finalBound));
				}
				
				animatorAxisShift = ObjectAnimator.ofFloat(newShape, axisProperty, getBarStart(isHorizontal, newShape),
						getRectStart(isHorizontal, startBound));

				animatorList2.add(animatorAxisShift);
			}
		}


		// Only the first added-bar animator redraws the chart each frame; when no bar was added
		// the set carries no redraw listener. At the end the temporary bars are removed from both
		// lists.
		if (!animatorList2.isEmpty()) {

			((ObjectAnimator) animatorList2.get(0))
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							chart.invalidate();
						}
					});

			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					currentShapes.removeAll(currentShapes2);
					inputShapes.removeAll(currentShapes2);
				}
			});

		}

		if (!animatorList.isEmpty()) {
			// All animators, added-bar ones first, play together in one set; no duration is set
			// here.
			animatorList2.addAll(animatorList);
		}

		if (!animatorList2.isEmpty()) {
			animatorSet.playTogether(animatorList2);
		}

		return animatorSet;
	}

	/**
	 * Shrinks the bars of the given data set towards their centre and runs the animation
	 * with touch disabled.
	 */

	public static void animateDataSetCollapse(final PlotChartView chart, DataSet2 dataSet, long duration) {
		// The data set's renderer is used as the plot type to find its bars. A null data set, or
		// one with no bars, starts nothing.
		chart.resetDragVelocity();
		if (dataSet == null) {
			return;
		}
		AnimatorSet animatorSet = new AnimatorSet();
		LinkedList<Animator> animatorList = new LinkedList<>();
		final boolean isHorizontal = chart.isHorizontal();
		List<ChartShape> shapes = getShapeGroup(chart.getPlotObjects(), dataSet.renderer).getShapes();
		for (ChartShape obj : shapes) {
			final RectShape2 shape = (RectShape2) obj;
			if (dataSet.containsEntry((DataEntry2) shape.getData())) {
				// These holder names are plain keys read back in the listener. The start moves to
				// the centre while the extent falls to 0, so the bar stays centred. Example:
				// originX 100, width 40 and centre 120 give originX 110 and width 20 halfway.
				ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("xStartPx",
						getBarStart(isHorizontal, shape), getBarBase(isHorizontal, shape)),
						PropertyValuesHolder.ofFloat("width", getBarExtent(isHorizontal, shape), 0.0F));
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setBarStart(isHorizontal, shape, (Float) animation.getAnimatedValue("xStartPx"));
						setBarExtent(isHorizontal, shape, (Float) animation.getAnimatedValue("width"));
					}
				});
				animatorList.add(animator);
			}
		}
		// Only the last animator redraws the chart; touch is off from start to end, and the set
		// starts at once with the given duration.
		if (!animatorList.isEmpty()) {
			((ValueAnimator) animatorList.get(animatorList.size() - 1)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					chart.invalidate();
				}
			});
			animatorSet.playTogether(animatorList);
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					chart.setTouchEnabled(true);
				}

				@Override
				public void onAnimationStart(Animator animation) {
					chart.setTouchEnabled(false);
				}
			});
			animatorSet.setDuration(duration);
			animatorSet.start();
		}
	}
	
	/**
	 * Bar length along the value axis: width when horizontal, height when vertical.
	 */
	public static float getBarLength(boolean isHorizontal, RectShape2 shape) {
		if (isHorizontal) {
			return shape.getWidth();
		} else {
			return shape.getHeight();
		}
	}

	public static void setBarLength(boolean isHorizontal, RectShape2 shape, float value) {
		if(isHorizontal){
			shape.setWidth(value);
		} else {
			shape.setHeight(value);
		}
	}

	/**
	 * The RectF start and end helpers use top and bottom for horizontal charts and left and right
	 * for vertical ones, i.e. the category axis, matching getBarStart.
	 */
	public static void setRectEnd(boolean isHorizontal, RectF rect, float value) {
		if(isHorizontal){
			rect.bottom = value;
		} else {
			rect.right = value;
		}
	}

	public static float getRectEnd(boolean isHorizontal, RectF rect) {
		if(isHorizontal){
			return rect.bottom;
		} else {
			return rect.right;
		}
	}

	public static void setRectStart(boolean isHorizontal, RectF rect, float value) {
		if(isHorizontal){
			rect.top = value;
		} else {
			rect.left = value;
		}
	}

	public static float getRectStart(boolean isHorizontal, RectF rect) {
		if(isHorizontal){
			return rect.top;
		} else {
			return rect.left;
		}
	}

	/**
	 * The limit uses right when horizontal and top when vertical; buildTransitionOffsets writes it
	 * and reads it straight back on a scratch RectF.
	 */
	public static float getRectLimitValue(boolean isHorizontal, RectF rect) {
		if(isHorizontal){
			return rect.right;
		} else {
			return rect.top;
		}
	}

	public static void setRectLimit(boolean isHorizontal, RectF rect, float value) {
		if(isHorizontal){
			rect.right = value;
		} else {
			rect.top = value;
		}
	}

	/**
	 * The setters mirror the getters: extent and start act on the category axis, edge and length
	 * on the value axis.
	 */
	public static void setBarExtent(boolean isHorizontal, RectShape2 shape, float value) {
		if (isHorizontal) {
			shape.setHeight(value);
		} else {
			shape.setWidth(value);
		}
	}

	public static void setBarStart(boolean isHorizontal, RectShape2 shape, float value) {
		if (isHorizontal) {
			shape.setOriginY(value);
		} else {
			shape.setOriginX(value);
		}
	}

	public static void setBarEdge(boolean isHorizontal, RectShape2 shape, float value) {
		if (isHorizontal) {
			shape.setOriginX(value);
		} else {
			shape.setOriginY(value);
		}
	}

	/**
	 * Checks the point given along the value axis and across it, swapping the coordinates for horizontal bars.
	 */
	public static boolean containsPoint(RectF rect, boolean isHorizontal, float value, float crossValue) {
		// Example: a horizontal chart with value 50 and crossValue 20 tests the point (20, 50).
		if (isHorizontal) {
			return rect.contains(crossValue, value);
		}
		return rect.contains(value, crossValue);
	}
	 
	/**
	 * Method use to create stack bars animation
	 */
	
	public static AnimatorSet createStackAnimator(final PlotChartView chart, final ArrayList shapeList, List allShapes, PlotChartView.PlotType plotType, long duration) {
		// Bars in shapeList are disabled at once and re-enabled when the set starts. Each then
		// grows from length 0 while its value-axis origin moves from a computed start to its
		// current value.
		chart.resetDragVelocity();
		final boolean isHorizontal = chart.isHorizontal();
		ValueAnimator[] animatorArray;
		AnimatorSet animatorSet = new AnimatorSet();

		if (shapeList == null) {
			return animatorSet;
		} else {
			animatorArray = new ValueAnimator[shapeList.size()];
		}

		for(Object object : shapeList){
			RectShape2 shape = (RectShape2) object;
			shape.setEnabled(false);
		}
		// Indexes every bar in allShapes by data set position and then by x, so the stacked-bar
		// searches can find neighbours at the same x in other data sets.
		Map<Integer,Map<Number,List<RectShape2>>> shapesMap = new HashMap<Integer,Map<Number,List<RectShape2>>>(); 
		for(ChartShape shapeObj : (List<ChartShape>) allShapes){
			RectShape2 shape = (RectShape2) shapeObj;
			DataEntry2 entry = (DataEntry2) shape.getData();
			DataSet2 dSet = chart.getData().getDataSetForEntry(entry);
			int dSetIndex = chart.getData().getIndexOfDataSet(dSet);
			Map<Number,List<RectShape2>> xToShapeMap = shapesMap.get(dSetIndex);
			if(xToShapeMap == null){
				xToShapeMap = new HashMap<Number,List<RectShape2>>();
				shapesMap.put(dSetIndex, xToShapeMap);
			}
			List<RectShape2> shapes = xToShapeMap.get(entry.getX());
			if(shapes == null){
				shapes = new ArrayList<RectShape2>();
				xToShapeMap.put(entry.getX(), shapes);
			}
			shapes.add(shape);
		}
		// Nothing below runs for an empty shapeList, and the returned set then has no children.
		if (shapeList.size() != 0) {

			/**
			 * Computing the entry and positive and negative offsets of each of
			 * its features
			 */

			HashMap entryStackOffsetLookup = new HashMap();
			Collection utilLabels = chart.getData().getXUniqueStrings().values();

			final Map<String, Float> destinationFeatureOffsets = new HashMap<String, Float>();
			
			Map<DataSet2,List<DataEntry2>> featureWiseDataEntryMap = new HashMap<DataSet2,List<DataEntry2>>();
			
			for (Object object1 : utilLabels) {

				// For each label, the bars of shapeList in that label give a shared fallback start
				// offset, seeded as NaN and narrowed bar by bar. retainAll edits the new list
				// returned by getBarsForLabel, not the plot's list.
				ArrayList temp = getBarsForLabel(chart,(String) object1,plotType);
				if (temp == null) {
					continue;
				}
				
				ArrayList<RectShape2> comparisionSet = temp;

				destinationFeatureOffsets.put((String) object1, Float.NaN);

				comparisionSet.retainAll(shapeList);
				
				featureWiseDataEntryMap.clear();

				for(Object obj : comparisionSet){
					RectShape2 entryShape = (RectShape2) obj;
					DataEntry2 entry = (DataEntry2) entryShape.getData();
					DataSet2 currDataSet = chart.getData().getDataSetForEntry(entry);
					Axis currYAxis = chart.getYAxisForId(currDataSet.getDataSetIndex());
					List<DataEntry2> currFeatureListEntry = featureWiseDataEntryMap.get(currDataSet);
					if(currFeatureListEntry == null){
						currFeatureListEntry = new ArrayList<DataEntry2>();
						featureWiseDataEntryMap.put(currDataSet, currFeatureListEntry);
					}
					currFeatureListEntry.add(entry);
					float startStackOffset = getBarEnd(chart.isHorizontal(), entryShape);
					float stackHeight = getBarLength(chart.isHorizontal(), entryShape);
					
					entryStackOffsetLookup.put(entry, startStackOffset);
					
					float destinationOffset = destinationFeatureOffsets.get((String) object1);
					
					// With the series axis inside, positive bars take the smallest origin and
					// negative bars the largest origin + length; otherwise positive bars take the
					// largest origin + length and negative bars the smallest origin. Example,
					// vertical, axis not inside: positive bars at originY 100 and 200, both 100
					// long, give 300.
					if(currYAxis.isInside()){
						if (entry.getY() >= 0) {
							if (Float.isNaN(destinationOffset)) {
								destinationOffset = (startStackOffset);
							} else {
								destinationOffset = Math.min(startStackOffset, destinationOffset);
							}
							destinationFeatureOffsets.put((String) object1, destinationOffset);
						} else if (entry.getY() < 0) {
							if (Float.isNaN(destinationOffset)) {
								destinationOffset = (startStackOffset + stackHeight);
							} else {
								destinationOffset = Math.max((startStackOffset + stackHeight),destinationOffset);
							}
							destinationFeatureOffsets.put((String) object1, destinationOffset);
						}
					} else{ 
						if (entry.getY() >= 0) {
							float endStackOffset = (startStackOffset + stackHeight);
							if (Float.isNaN(destinationOffset)) {
								destinationOffset = endStackOffset;
							} else {
								destinationOffset = Math.max(endStackOffset,destinationOffset);
							}
							destinationFeatureOffsets.put((String) object1, destinationOffset);
						} else if (entry.getY() < 0) {
							if (Float.isNaN(destinationOffset)) {
								destinationOffset = startStackOffset;
							} else {
								destinationOffset = Math.min(startStackOffset,destinationOffset);
							}
							destinationFeatureOffsets.put((String) object1, destinationOffset);
						}
					}
				}
				// Track the extreme stack offsets of each data set
				for(DataSet2 key: featureWiseDataEntryMap.keySet()){
					boolean seriesAxisInside = chart.getYAxisForId(key.getDataSetIndex()).isInside() && !chart.isHorizontal()
							|| chart.getYAxisForId(key.getDataSetIndex()).isInside() && chart.isHorizontal();
					
					Iterator<DataEntry2> itr = featureWiseDataEntryMap.get(key).iterator();
					
					float maxOffset=-Float.MAX_VALUE;
					float minOffset=Float.MAX_VALUE;
					float currOffset;
					while(itr.hasNext()){
						DataEntry2 currEntry = itr.next();
						if(seriesAxisInside){
							if(currEntry.getY() < 0){
								currOffset = (Float) entryStackOffsetLookup.get(currEntry);
								if(currOffset > maxOffset){
									maxOffset = currOffset;
								}
							}
							else{
								currOffset = (Float) entryStackOffsetLookup.get(currEntry);
								if(currOffset < minOffset){
									minOffset = currOffset;
								}
							}
						}else{
							if(currEntry.getY() >= 0){
								currOffset = (Float) entryStackOffsetLookup.get(currEntry);
								if(currOffset > maxOffset){
									maxOffset = currOffset;
								}
							}
							else{
								currOffset = (Float) entryStackOffsetLookup.get(currEntry);
								if(currOffset < minOffset){
									minOffset = currOffset;
								}
							}
						}
					}
				}
			}

			/**
			 * Value Animator is used for stack animation
			 */
			int count = 0;

			for (Object object : shapeList) {
				RectShape2 shape = (RectShape2) object;
				RectShape2 tempShape = null;
				float height = getBarLength(isHorizontal, shape);
				PropertyValuesHolder startHeight;
				PropertyValuesHolder startY;
				
				//determine if the series axis for this entry is inside
				DataEntry2 dEntry = (DataEntry2) shape.getData();
				DataSet2 currentDataSet = chart.getData().getDataSetForEntry(dEntry);
				boolean seriesAxisInside = chart.getYAxisForId(currentDataSet.getDataSetIndex()).isInside();
				String propertyName = (chart.isHorizontal() ? "width" : "height");
				String axisProperty = ((chart.isHorizontal()) ? "x" : "y");
				// Length grows from 0; the value-axis origin starts at the label's fallback offset
				// unless a stack neighbour replaces it below.
				startHeight = PropertyValuesHolder.ofFloat(propertyName, (float) 0, height);
				float start = getBarEnd(isHorizontal, shape);
			
				startY = PropertyValuesHolder.ofFloat(axisProperty, ((Float) destinationFeatureOffsets.get(dEntry.getXLabel())).floatValue(), start);
				
				// Neighbour order: the nearest same-sign bar in an earlier data set of the stack,
				// then the first opposite-sign bar from the first data set of the stack, then the
				// nearest same-sign bar in a later data set. The start becomes that neighbour's
				// origin or origin + length, chosen by sign and whether the axis is inside.
				tempShape = findPreviousStackedBar(chart, shape, shapesMap, (dEntry.getY() >= 0));
				DataEntry2 entry2=(DataEntry2) shape.getData();
				if (tempShape == null) {
					tempShape = findAdjacentStackedBar(chart, shape, shapesMap, !(entry2.getY() >= 0));
				}
				if (tempShape != null) {
					float width = getBarLength(isHorizontal, tempShape);
					float offset = getBarEnd(isHorizontal, tempShape);
					if(seriesAxisInside){
						if (entry2.getY() >= 0) {
							// Example, vertical, axis not inside: a positive bar whose previous
							// bar has originY 200 and length 100 starts at 200 and moves to its
							// own origin.
							startY = PropertyValuesHolder.ofFloat(axisProperty, offset + width, start);
						} else if (entry2.getY() < 0) {
							startY = PropertyValuesHolder.ofFloat(axisProperty, offset, start);
						}
					}else{
						if (entry2.getY() >= 0) {
							startY = PropertyValuesHolder.ofFloat(axisProperty, offset, start);
						} else if (entry2.getY() < 0) {
							startY = PropertyValuesHolder.ofFloat(axisProperty, offset + width, start);
						}
					}
				} else {
					tempShape = findNextStackedBar(chart, shape, shapesMap, (entry2.getY() >= 0));
					if (tempShape != null) {
						float offset = getBarEnd(isHorizontal, tempShape);
						float width = getBarLength(isHorizontal, tempShape);
						if(seriesAxisInside){
							if (entry2.getY() >= 0) {
								startY = PropertyValuesHolder.ofFloat(axisProperty, offset, start);
							} else if (entry2.getY() < 0) {
								startY = PropertyValuesHolder.ofFloat(axisProperty, offset + width, start);
							}
						}else{
							if (entry2.getY() >= 0) {
								startY = PropertyValuesHolder.ofFloat(axisProperty, offset + width, start);
							} else if (entry2.getY() < 0) {
								startY = PropertyValuesHolder.ofFloat(axisProperty, offset, start);
							}
						}
					}
				}

				PropertyValuesHolder tempDim[] = { startHeight, startY };
				animatorArray[count] = ObjectAnimator.ofPropertyValuesHolder(shape, tempDim);
				count++;

			}

			// count now indexes the last animator, which alone redraws the chart; shapeList is
			// non-empty here, so the index is at least 0.
			--count;

			animatorArray[count].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {

					chart.invalidate();
				}
			});

			animatorSet.playTogether(animatorArray);

			// Callers in this class pass 0, so the bars take their final lengths and origins as
			// soon as the set runs.
			animatorSet.setDuration(duration);
			animatorSet.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					for(Object obj: shapeList){
						RectShape2 shape = (RectShape2) obj;
						shape.setEnabled(true);
					}
				}
			});
		}

		return animatorSet;
	}

	/**
	 * Method used to find next shape in stack from targeted shape for finding
	 * relative offset of current shape
	 */

	protected static RectShape2 findNextStackedBar(PlotChartView chart, RectShape2 targetRect, Map<Integer,Map<Number,List<RectShape2>>> shapeListMap, boolean positiveSeries) {
		// Scans data sets after the target's, skipping those with another stack group or sample
		// count and those without bars at the target's x. Among same-sign bars it keeps, for
		// positive values, the smallest originX when horizontal or the largest originY when
		// vertical, and the reverse for negatives; the first data set that yields a bar wins.
		DataEntry2 entry = (DataEntry2) targetRect.getData();
		DataSet2 currentDataSet = chart.getData().getDataSetForEntry(entry);
		List<RectShape2> temp = new ArrayList<RectShape2>();
		boolean isHorizontal = chart.isHorizontal();

		RectShape2 destRect = null;
		
		// Indices here must match the keys createStackAnimator stored with getIndexOfDataSet.
		for(int i = chart.getData().getIndexOfDataSet(currentDataSet) + 1, len = chart.getData().getDataSetCount(); i < len ; i++){
			DataSet2 series = chart.getData().getDataSetByIndex(i);
			
			if(series.getStackGroup() != currentDataSet.getStackGroup() || series.getSampleCount() != currentDataSet.getSampleCount()){
				continue;
			}
			Map<Number,List<RectShape2>> xToShapeMap = shapeListMap.get(i);
			if(xToShapeMap == null || xToShapeMap.isEmpty()){
				continue;
			}
			List<RectShape2> list = xToShapeMap.get(entry.getX());
			if(list == null || list.isEmpty()){
				continue;
			}
			temp.clear();
			for(RectShape2 currShape: list){
				DataEntry2 currEntry = (DataEntry2) currShape.getData();
				if((positiveSeries && currEntry.getY() >= 0) || (!positiveSeries && currEntry.getY() < 0)){
					temp.add(currShape);
				}
			}
			for(RectShape2 currRect: temp){
				if (destRect != null) {
					if(positiveSeries){
						if ((isHorizontal && (getBarEnd(isHorizontal, destRect) > getBarEnd(isHorizontal, currRect))) || (!isHorizontal && (getBarEnd(isHorizontal, destRect) < getBarEnd(isHorizontal, currRect)))) {
							destRect = currRect;
						}
					}else{
						if ((isHorizontal && (getBarEnd(isHorizontal, destRect) < getBarEnd(isHorizontal, currRect))) || (!isHorizontal && (getBarEnd(isHorizontal, destRect) > getBarEnd(isHorizontal, currRect)))) {
							destRect = currRect;
						}
					}
				} else
					destRect = currRect;
		
			}
			
			if(destRect != null){
				break;
			}
		}
		return destRect;
	}

	/**
	 * Returns the style stored for the plot type, or null; createEntryAnimation reads a field from
	 * the result.
	 */
	protected static ChartStyle getPlotOption(HashMap map, PlotChartView.PlotType plotType) {
		if (map.containsKey(plotType)) {
			return (ChartStyle) map.get(plotType);
		} else {
			return null;
		}
	}

	/**
	 * Each plot type stores a different holder class in the plot-object map, so the cast follows
	 * the type. A missing holder or list yields a new empty ShapeList that is not stored in the
	 * map, so changes to it are not kept.
	 */
	protected static ShapeList getShapeGroup(HashMap map, PlotChartView.PlotType plotType) {
        ShapeList shapeList;
        switch (plotType) {
            case BAR:
                BarShapeHolder barShapeHolder = (BarShapeHolder) map.get(plotType);
                if (barShapeHolder == null || barShapeHolder.getShapeSet()==null || barShapeHolder.getShapeSet().getShapes() == null) {
                    shapeList = new ShapeList();
                } else {
                    shapeList = barShapeHolder.getShapeSet();
                }
                break;
            case WATERFALL:
                LabeledShapeGroup labeledShapeGroup = (LabeledShapeGroup) map.get(plotType);
                if (labeledShapeGroup == null || labeledShapeGroup.getShapeList()==null || labeledShapeGroup.getShapeList().getShapes() == null) {
                    shapeList = new ShapeList();
                } else {
                    shapeList = labeledShapeGroup.getShapeList();
                }
                break;
            case BOXPLOT:
                ExtendedShapeHolder extendedShapeHolder = (ExtendedShapeHolder) map.get(plotType);
                if (extendedShapeHolder == null || extendedShapeHolder.getCurrentShapeSet() == null || extendedShapeHolder.getCurrentShapeSet().getShapes() == null) {
                    shapeList = new ShapeList();
                } else {
                    shapeList = extendedShapeHolder.getCurrentShapeSet();
                }
                break;
            case BAR_RANGE:
                LayeredShapeHolder layeredShapeHolder = (LayeredShapeHolder) map.get(plotType);
                if (layeredShapeHolder == null || layeredShapeHolder.getShapeSet()==null || layeredShapeHolder.getShapeSet().getShapes() == null) {
                    shapeList = new ShapeList();
                } else {
                    shapeList = layeredShapeHolder.getShapeSet();
                }
                break;
            case MARIMEKKO:
                ShapeContainerY shapeContainer = (ShapeContainerY) map.get(plotType);
                if (shapeContainer == null) {
                    shapeList = new ShapeList();
                } else if (shapeContainer.getShapeCollection() == null || shapeContainer.getShapeCollection().getShapes() == null) {
                    shapeList = new ShapeList();
                } else {
                    shapeList = shapeContainer.getShapeCollection();
                }
                break;
            default:
                shapeList = new ShapeList();
                break;
        }

		return shapeList;
	}

	/**
	 * Method used to find previous shape in stack from targeted shape for
	 * finding relative offset of current shape
	 */

	protected static RectShape2 findPreviousStackedBar(PlotChartView chart, RectShape2 targetRect, Map<Integer,Map<Number,List<RectShape2>>> shapeListMap, boolean positiveSeries) {
		// Walks back through earlier data sets chosen by findPreviousSeriesIndex until one has a
		// same-sign bar at the target's x. It keeps, for positive values, the largest originX when
		// horizontal or the smallest originY when vertical, and the reverse for negatives.
		DataEntry2 entry = (DataEntry2) targetRect.getData();
		DataSet2 currentDataSet = chart.getData().getDataSetForEntry(entry);
		List<RectShape2> temp = new ArrayList<RectShape2>();
		boolean isHorizontal = chart.isHorizontal();
		DataSet2 currentSeries = currentDataSet;
		while(true){
			
			int prevDataSetIndex = findPreviousSeriesIndex(chart, currentSeries);
			
			// Each step moves currentSeries to a lower index, so the loop ends once index 0 or no
			// qualifying earlier set is reached.
			if(prevDataSetIndex == -1)
				break;
			
			Map<Number,List<RectShape2>> xToShapeMap = shapeListMap.get(prevDataSetIndex);
			if(xToShapeMap == null || xToShapeMap.isEmpty()){
				currentSeries = chart.getData().getDataSetByIndex(prevDataSetIndex);
				continue;
			}
			List<RectShape2> list = xToShapeMap.get(entry.getX());
			if(list == null || list.isEmpty()){
				currentSeries = chart.getData().getDataSetByIndex(prevDataSetIndex);
				continue;
			}
			temp.clear();
			for(RectShape2 currShape: list){
				DataEntry2 currEntry = (DataEntry2) currShape.getData();
				if((positiveSeries && currEntry.getY() >= 0) ||(!positiveSeries && currEntry.getY() < 0)){
					temp.add(currShape);
				}
			}
			RectShape2 destRect = null;
			for(RectShape2 currentRec: temp){
				if (destRect != null) {
					if(positiveSeries){
						if((isHorizontal && (getBarEnd(isHorizontal, destRect) < getBarEnd(isHorizontal, currentRec))) || (!isHorizontal && (getBarEnd(isHorizontal, destRect) > getBarEnd(isHorizontal, currentRec)))){
							destRect = currentRec;
						}
					}else{
						if((isHorizontal && (getBarEnd(isHorizontal, destRect) > getBarEnd(isHorizontal, currentRec))) ||(!isHorizontal && (getBarEnd(isHorizontal, destRect) < getBarEnd(isHorizontal, currentRec)))){
							destRect = currentRec;
						}
					}
				}else{
					destRect = currentRec;
				}
			}
			if(destRect != null){
				return destRect;
			}
			else{
				currentSeries = chart.getData().getDataSetByIndex(prevDataSetIndex);
				continue;
			}
			
		}
		
		return null;
	}
	
	/**
	 * Finds the first bar at the same x value among the data sets of the same stack,
	 * searching from the first data set onwards.
	 */
	protected static RectShape2 findAdjacentStackedBar(PlotChartView chart, RectShape2 targetRect, Map<Integer,Map<Number,List<RectShape2>>> shapeListMap, boolean positiveSeries) {

		// Starts at index 0 and can return a bar from the target's own data set, since that set
		// also passes the stack-group and sample-count test. Selection within a data set follows
		// findNextStackedBar.
		DataEntry2 entry = (DataEntry2) targetRect.getData();
		DataSet2 currentDataSet = chart.getData().getDataSetForEntry(entry);
		List<RectShape2> temp = new ArrayList<RectShape2>();
		boolean isHorizontal = chart.isHorizontal();
		
		for(int index=0, len=chart.getData().getDataSetCount(); index < len; ++index){
			Map<Number,List<RectShape2>> xToShapeMap = shapeListMap.get(index);
			DataSet2 prevSeries = chart.getData().getDataSetByIndex(index);
			
			if(prevSeries.getStackGroup() != currentDataSet.getStackGroup() || prevSeries.getSampleCount() != currentDataSet.getSampleCount()){
				continue;
			}
			
			if(xToShapeMap == null || xToShapeMap.isEmpty()){
				continue;
			}
			List<RectShape2> list = xToShapeMap.get(entry.getX());
			if(list == null || list.isEmpty()){
				continue;
			}
			temp.clear();
			for(RectShape2 currShape: list){
				DataEntry2 currEntry = (DataEntry2) currShape.getData();
				if((positiveSeries && currEntry.getY() >= 0) ||(!positiveSeries && currEntry.getY() < 0)){
					temp.add(currShape);
				}
			}
			RectShape2 destRect = null;
			for(RectShape2 currentRec: temp){
				if (destRect != null) {
					if(positiveSeries){
						if((isHorizontal && (getBarEnd(isHorizontal, destRect) > getBarEnd(isHorizontal, currentRec))) || (!isHorizontal && (getBarEnd(isHorizontal, destRect) < getBarEnd(isHorizontal, currentRec)))){
							destRect = currentRec;
						}
					}else{
						if((isHorizontal && (getBarEnd(isHorizontal, destRect) < getBarEnd(isHorizontal, currentRec))) ||(!isHorizontal && (getBarEnd(isHorizontal, destRect) > getBarEnd(isHorizontal, currentRec)))){
							destRect = currentRec;
						}
					}
				}else{
					destRect = currentRec;
				}
			}
			if(destRect != null){
				return destRect;
			}
		}
		return null;
	}
    
    private static int findPreviousSeriesIndex(PlotChartView chart, DataSet2 currentSet){
		
		// Returns -1 for the first data set or when no earlier one qualifies; a data set qualifies
		// only when isDrawIcons() is true and it shares the stack group and sample count.
		int currentIndex = chart.getData().getIndexOfDataSet(currentSet);
		
		if(currentIndex == 0){
			return -1;
		}
		
		for(int i = currentIndex-1; i >= 0 ; i--){
			DataSet2 dataSet = chart.getData().getDataSetByIndex(i);
			
			boolean isValidSeries = dataSet.isDrawIcons();
			if(!isValidSeries || currentSet.getStackGroup() != dataSet.getStackGroup() || currentSet.getSampleCount() != dataSet.getSampleCount()){
				continue;
			}
			
			return i;
			
		}
		
		return -1;
		
	}
	
	/**
	 * This method returns DataSet2 Object which has given DataEntry2.
	 * @param datasetList : List of DataSet2 which should be searched for the given dataEntry
	 * @param dataEntry : DataEntry2 which is searched in the dataset
	 * @return the data set containing the entry, or null
	 */
	private static DataSet2 findEntryForValue(List datasetList, DataEntry2 dataEntry){
	   // Linear scan; the first data set containing the entry wins, so an entry held by two sets
	   // maps to the earlier one.
	   for(Object obj: datasetList) {
		   DataSet2 dataSet = ((DataSet2)obj);
		   if(dataSet.containsEntry(dataEntry)){
			   return dataSet;
		   }
	   }
		return null;
	}
	
	/**
	 * Creates value animator which animates bar with initial offset and length to destination offset and length
	 */
	
	private static ValueAnimator createValueAnimator(final PlotChartView chart, List mInActiveDataEntrySet, final PlotChartView.PlotType plotType) 
	{
		// Snapshots each bar's value-axis offset and length by entry before anything changes, so
		// every frame interpolates from the same source.
		HashMap mSourceOffset= new HashMap();
		HashMap mSourceLength= new HashMap();
		
		HashMap mDestinationOffset= new HashMap();
		HashMap mDestinationlength= new HashMap();
		
		boolean isHorizontal = chart.isHorizontal();

		ShapeList tempShape = getShapeGroup(chart.getPlotObjects(), plotType);
		
		for (ChartShape shape : (List<ChartShape>) tempShape.getShapes()) {
			Number offset;
			Number length;
			RectShape2 tempShape2 = (RectShape2) shape;
			DataEntry2 entry2 = (DataEntry2) tempShape2.getData();
			offset = getBarEnd(isHorizontal, tempShape2);
			length = getBarLength(isHorizontal, tempShape2);
			
			mSourceOffset.put(entry2, offset);
			mSourceLength.put(entry2, length);
		}

		// Collect all the offsets for transition between stack
		buildTransitionOffsets(chart, mInActiveDataEntrySet, mSourceLength, plotType, mDestinationOffset, mDestinationlength);

		// buildTransitionOffsets has read the current lengths from mSourceLength and written the
		// destination lengths into mDestinationlength. The bars are copied into a new list, so the
		// listener keeps updating the same shapes even if the group's list changes.
		List tmpShapes = tempShape.getShapes();
		final ArrayList<RectShape2> shapeList = new ArrayList<RectShape2>(tmpShapes.size()); 

		for (ChartShape shape1 : (List<ChartShape>) tempShape.getShapes()) {
			shapeList.add((RectShape2) shape1);
		}
		
		// Each frame interpolates linearly between the snapshots; sub shapes are off for the run
		// and turned back on at the end.
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float progress = (Float) valueAnimator.getAnimatedValue();
				
				interpolateBars(chart, shapeList, mSourceOffset, mSourceLength, mDestinationOffset, mDestinationlength, progress);
			}
		});
	
		animator.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(true);
			}
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(false);
			}
		});
		
		return animator;
	}
	
	/**
	 * Creates animators which shrink the bars of the given data sets to zero length
	 */
	
	private static List createGrowAnimators(final PlotChartView chart, List dataSets, final PlotChartView.PlotType plotType) 
	{
		List animatorList = new ArrayList();
		
		// Returns an empty list when ChartData finds no data set of the plot type in the given
		// list.
		if (ChartData.getDataSetByType(dataSets, plotType) == null) {
			return animatorList;
		}
		
		final boolean isHorizontal = chart.isHorizontal();
		
		ShapeList shapeGroup = getShapeGroup(chart.getPlotObjects(), plotType);
		List<ChartShape> shapes = shapeGroup.getShapes();
		
		for (ChartShape tempObj : shapes) {
			RectShape2 tempShape = (RectShape2) tempObj;
			if(ChartAnimationUtils2.containsEntry((DataEntry2) tempShape.getData(), dataSets))
			{
					float length = getBarLength(isHorizontal, tempShape);
					float offset = getBarEnd(isHorizontal, tempShape);
					
					// The edge target depends on the stored length: vertical bars with positive
					// length and horizontal bars with negative length end at offset + length,
					// other bars keep their offset. Example: a vertical bar at originY 200 with
					// height 50 ends at originY 250 with height 0.
					boolean isVal = (isHorizontal ? length < 0 : length > 0);
					
					ValueAnimator animTemp = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("height", length, 0), PropertyValuesHolder.ofFloat("point", offset, isVal ? length + offset : offset));
					
					final RectShape2 shape = tempShape;
					animTemp.addUpdateListener(
							new ValueAnimator.AnimatorUpdateListener() {
								
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									setBarLength(isHorizontal, shape,
											(Float) animation.getAnimatedValue("height"));
									setBarEdge(isHorizontal, shape,
											(Float) animation.getAnimatedValue("point"));
								}
							});
					animatorList.add(animTemp);
			}			
		}

		// The last item is a 0-to-1 animator with no update listener; it only turns sub shapes off
		// on start and on at the end.
		Animator valueAnimator = ValueAnimator.ofFloat(0,1);

		valueAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(true);
			}
			@Override public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(false);
			}
		});
		animatorList.add(valueAnimator);
		return animatorList;
	}
	
	/**
	 * This is main method used to create series specific animation
	 */
	
	public static List createSeriesAnimators(final PlotChartView chart, List mOldActiveDataEntrySet, List activeShapes, List allShapes, final PlotChartView.PlotType plotType, long mAnimationDuration) {
		// The entry animators, built only when bodyAnimationEnabled is set, get
		// mAnimationDuration; the stack animator for the active shapes always follows with a zero
		// duration. The style is cast straight from getPlotOptions, so one must exist for the plot
		// type.
		List animations = new ArrayList();
		long currDuration = mAnimationDuration;
		//First apply the body animator if enabled
		if(((ChartStyle)chart.getPlotOptions().get(plotType)).bodyAnimationEnabled) {
			List currAnims = createEntryAnimators(chart, mOldActiveDataEntrySet, allShapes,  plotType, currDuration);
			animations.addAll(currAnims);
		}

		ArrayList<RectShape2> currShapes = new ArrayList();
		for(ChartShape tempObj : (List<ChartShape>) activeShapes) {
			RectShape2 currShape = (RectShape2) tempObj;
			currShapes.add(currShape);
		}
		Animator stackAnim = createStackAnimator(chart, currShapes, allShapes, plotType, 0L);
		stackAnim.addListener(new AnimatorListenerAdapter()
		{
			@Override public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(true);
			}
			@Override public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(false);
			}
		});
		animations.add(stackAnim);
		return animations;
	}

	/** Creates the stack animation for the active shapes.
	 */
	public static List createDefaultAnimators(final PlotChartView chart, List dataSets, List activeShapes, List allShapes, final PlotChartView.PlotType plotType, long mAnimationDuration){
		// Only the stack animator is built; sub shapes are off while it runs.
		List animations = new ArrayList();
		
		ChartStyle mDiagramOption = (ChartStyle)chart.getPlotOptions().get(plotType);
		
		ArrayList<RectShape2> currShapes = new ArrayList();
		for(ChartShape tempObj : (List<ChartShape>) activeShapes) {
			RectShape2 currShape = (RectShape2) tempObj;
			currShapes.add(currShape);
		}
		Animator stackAnim = createStackAnimator(chart, currShapes, allShapes,plotType, 0L);
		animations.add(stackAnim);
		stackAnim.addListener(new AnimatorListenerAdapter() {
			@Override public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(true);
			}
			@Override public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(false);
			}
		});
		return animations;
	}

	public static List createCombinedAnimators(final PlotChartView chart, List inActiveDataSets,
											   final List activeShapes, final PlotChartView.PlotType plotType, long mAnimationDuration, boolean withBodyAnimation) {
		// Animates current bars from the bounds of their matches in activeShapes and slides the
		// rest along the category axis, passing inActiveDataSets to createShiftAnimator as the
		// list whose members are not slid in; both sets share the duration and play together.
		List animationList = new ArrayList();
		
			final List currentShape = getShapeGroup(chart.getPlotObjects(), plotType).getShapes();
			
			final AnimatorSet barAnimations = createBarMoveAnimator(chart, activeShapes, currentShape);

			barAnimations.setDuration(mAnimationDuration);

			final AnimatorSet axisAnimations = createShiftAnimator(chart, inActiveDataSets,
					activeShapes, currentShape);

			axisAnimations.setDuration(mAnimationDuration);

			final AnimatorSet seriesAnimators = new AnimatorSet();

			seriesAnimators.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(true);
				}
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(false);
				}
			});
			seriesAnimators.play(barAnimations).with(axisAnimations);

			animationList.add(seriesAnimators);

		return animationList;
	}
	
	
	/**
	 * Creates the animators that move the bars to their new positions. When the plot option is set and
	 * no body animation is requested a single rearrange animator is used, otherwise the bar move and
	 * shift animators play together.
	 */
	
	public static List createRemovalAnimators(final PlotChartView chart, List inActiveDataSets, List activeShapes, final PlotChartView.PlotType plotType, long mAnimationDuration, boolean withBodyAnimation){
		List animationList = new ArrayList();
		
		final List currentShape =  getShapeGroup(chart.getPlotObjects(), plotType).getShapes();
		
		// With body animation enabled and not requested, a single rearrange set is used; it joins
		// the list only if it has children, but its listeners are attached either way.
		if(((ChartStyle)chart.getPlotOptions().get(plotType)).bodyAnimationEnabled && !withBodyAnimation){
			
			AnimatorSet rearrangeAnimator = createRearrangeAnimator(chart, activeShapes, currentShape);
		
			if(!rearrangeAnimator.getChildAnimations().isEmpty()){
				animationList.add(rearrangeAnimator);
			}
			
			rearrangeAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(true);
				}
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(false);
				}
			});

			return animationList;
		}		

		final AnimatorSet barAnimations = createBarMoveAnimator(chart, activeShapes, currentShape);
		barAnimations.setDuration(mAnimationDuration);
		// The animator listeners of the first child in each set are cleared before both play
		// together under one set that toggles sub shapes.
		if(!barAnimations.getChildAnimations().isEmpty()){
			((Animator)barAnimations.getChildAnimations().get(0)).removeAllListeners();	
		}
		
		// Passing null makes every unmatched current bar eligible to slide in.
		final AnimatorSet axisAnimations = createShiftAnimator(chart, null, activeShapes, currentShape);
		axisAnimations.setDuration(mAnimationDuration);

		if(!axisAnimations.getChildAnimations().isEmpty()){
			((Animator)axisAnimations.getChildAnimations().get(0)).removeAllListeners();
		}
		
		final AnimatorSet seriesAnimators = new AnimatorSet();
		seriesAnimators.play(barAnimations).with(axisAnimations);

		seriesAnimators.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(true);
			}
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(false);
			}
		});
		animationList.add(seriesAnimators);

		return animationList;			
	}
	
	/**
	 * Creates the animators that move the bars of the given data sets out of their stacks,
	 * or shrink them when the plot option is not set.
	 */

	public static List createEntryAnimation(PlotChartView chart, List mOldActiveDataEntrySet, PlotChartView.PlotType plotType)
	{
		List animatorList;
		
		ChartStyle mDiagramOption = (ChartStyle)getPlotOption(chart.getPlotOptions(), plotType);
		
		// A style must exist for the plot type, since its field is read directly.
		if(mDiagramOption.bodyAnimationEnabled) {
			animatorList = new ArrayList();
			ValueAnimator valueAnimator = createValueAnimator(chart, mOldActiveDataEntrySet, plotType);
			if(valueAnimator!= null)
				animatorList.add(valueAnimator);
		}else {
			animatorList = createGrowAnimators(chart, mOldActiveDataEntrySet, plotType);
		}
		return animatorList;
	}
	
	/**
	 * Slides bars along the category axis between their bounds and positions outside the content area.
	 * Shapes that are not in the current list are added to it for the animation and removed when it ends.
	 */
	
	public static AnimatorSet createShiftAnimator(final PlotChartView chart, List mInactiveDataEntrySet, List activeShapes, final List currentShapes)
	{
		// Returns an empty set for a null or empty activeShapes or a null currentShapes; a null
		// inactive list is treated as empty.
		chart.resetDragVelocity();
		AnimatorSet animatorSet = new AnimatorSet();
		
		if(activeShapes == null || activeShapes.isEmpty()){
			return animatorSet;
		}
		
		if(mInactiveDataEntrySet == null){
			mInactiveDataEntrySet = new ArrayList();
		}
		
		if(currentShapes == null){
			return animatorSet;
		}
		
		final List newShapes = currentShapes;
		
		LinkedList animatorList;
		animatorList = new LinkedList();
		final List newShapes2 = new LinkedList();

		int currentStackSize = newShapes.size();

		boolean isHorizontal = chart.isHorizontal();

		final String axisProperty = ((isHorizontal) ? "y" : "x");


		// Current bars with no match in activeShapes and whose data is not in the inactive list
		// slide from one content width beyond the nearer side to their own start. Example, content
		// 0..1000: a bar starting at 100 starts from -900, one starting at 900 from 1900.
		for (int index = 0; index < currentStackSize; ++index) {

			if (index < newShapes.size()) {
				RectShape2 currentShape = (RectShape2) newShapes.get(index);
				RectShape2 nextShape = (RectShape2) chart.findShapeByData(activeShapes, currentShape);
				if (nextShape == null && !mInactiveDataEntrySet.contains(currentShape.getData())) {
					RectF startBound = new RectF(currentShape.getBound());
					RectF finalBound = new RectF(currentShape.getBound());
					if((getRectStart(isHorizontal, startBound) - getRectStart(isHorizontal, chart.getViewPortHandler().getContentRect())) < (getRectEnd(isHorizontal, chart.getViewPortHandler().getContentRect()) - getRectEnd(isHorizontal, startBound))) {

						float valNegativeXEndDistance = getRectEnd(isHorizontal, chart.getViewPortHandler().getContentRect()) - getRectStart(isHorizontal, startBound);
						float fullXEndDistance = getRectEnd(isHorizontal, chart.getViewPortHandler().getContentRect()) - getRectEnd(isHorizontal, startBound);

						setRectStart(isHorizontal, startBound, getRectStart(isHorizontal, chart.getViewPortHandler().getContentRect()) - valNegativeXEndDistance);
						setRectEnd(isHorizontal, startBound, getRectStart(isHorizontal, chart.getViewPortHandler().getContentRect()) - fullXEndDistance);

					} else {

						float valNegativeXEndDistance = getRectStart(isHorizontal, startBound) - getRectStart(isHorizontal, chart.getViewPortHandler().getContentRect());
						float fullXEndDistance = getRectEnd(isHorizontal, startBound) - getRectStart(isHorizontal, chart.getViewPortHandler().getContentRect());

						setRectStart(isHorizontal, startBound, getRectEnd(isHorizontal, chart.getViewPortHandler().getContentRect()) + valNegativeXEndDistance);
						setRectEnd(isHorizontal, startBound, getRectEnd(isHorizontal, chart.getViewPortHandler().getContentRect()) + fullXEndDistance);
					}

					ObjectAnimator curAnimator = ObjectAnimator.ofFloat(currentShape, axisProperty, getRectStart(isHorizontal, startBound), getBarStart(isHorizontal, currentShape));
					animatorList.add(curAnimator);

				}
			}
		}
		
		// Active bars missing from currentShapes are appended for the run and slide from their own
		// start to beyond the nearer side: contentStart - start - width on the start side,
		// contentEnd + start on the other. They are removed from currentShapes when the set ends.
		for (int index = 0; index < activeShapes.size(); ++index) {
			RectShape2 currentShape = (RectShape2) activeShapes.get(index);
			RectShape2 nextShape = (RectShape2) chart.findShapeByData(currentShapes, currentShape);
			if (nextShape == null) {
				currentShapes.add(currentShape);
				newShapes2.add(currentShape);
				RectF finalBound = new RectF(currentShape.getBound());
				RectF startBound = new RectF(currentShape.getBound());

				if (getRectStart(isHorizontal, startBound)
						- getRectStart(isHorizontal, chart.getViewPortHandler().getContentRect()) < getRectEnd(isHorizontal, chart.getViewPortHandler().getContentRect())
						- getRectEnd(isHorizontal, startBound)) {

					setRectStart(isHorizontal, startBound, (getRectStart(isHorizontal, chart.getViewPortHandler().getContentRect())
							- getRectStart(isHorizontal, startBound)) - currentShape.getWidth());
					setRectEnd(isHorizontal, startBound, getRectStart(isHorizontal, chart.getViewPortHandler().getContentRect())
							- getRectEnd(isHorizontal, startBound));

				} else {
					setRectStart(isHorizontal, startBound, getRectEnd(isHorizontal, chart.getViewPortHandler().getContentRect())
							+ getRectStart(isHorizontal, startBound));
					setRectEnd(isHorizontal, startBound, getRectEnd(isHorizontal, chart.getViewPortHandler().getContentRect())
							+ getRectEnd(isHorizontal, startBound));
				}

				ObjectAnimator animatorAxisShift = ObjectAnimator.ofFloat(currentShape, axisProperty, getBarStart(isHorizontal, currentShape), getRectStart(isHorizontal, startBound));

				animatorList.add(animatorAxisShift);
			}
		}
		
		// Only the first animator redraws the chart each frame.
		if (!animatorList.isEmpty()) {
			
			((ObjectAnimator) animatorList.get(0))
		            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		                @Override
		                public void onAnimationUpdate(ValueAnimator animation) {
		                	chart.invalidate();
		                }
		            });

			animatorSet.playTogether(animatorList);
			
			animatorSet.addListener(new AnimatorListenerAdapter()
			{
				@Override public void onAnimationEnd(Animator animation)
				{				
					currentShapes.removeAll(newShapes2);
				}
			});
			
		}

		return animatorSet;
	}

	/**
	 * Animates each shape that has a match in the first list from the matched shape's bounds to its own bounds
	 */
	
	public static AnimatorSet createBarMoveAnimator(final PlotChartView chart, List mInActiveDataEntrySet, List newShapes)
	{
		// Each shape in newShapes that has a match in the first list animates x, width, y and
		// height from the match's bounds to its own. Example: a match at x 50 with width 20 and an
		// own x of 80 with width 30 runs x from 50 to 80 and width from 20 to 30.
		chart.resetDragVelocity();

		LinkedList animatorList;
		animatorList = new LinkedList();

		AnimatorSet animatorSet = new AnimatorSet();

		if(mInActiveDataEntrySet == null || newShapes == null)
			return animatorSet;


		chart.isHorizontal();

		for(int index = 0; index < newShapes.size(); ++index)
		{
			if(index < newShapes.size())
			{
				RectShape2 currentShape = (RectShape2) newShapes.get(index);
				RectShape2 nextShape = (RectShape2) chart.findShapeByData(mInActiveDataEntrySet, currentShape);
				if(nextShape != null) {

					animatorList.add(ObjectAnimator.ofPropertyValuesHolder(currentShape,
		                                                           PropertyValuesHolder.ofFloat("x", nextShape.getOriginX(), currentShape.getOriginX()),
		                                                           PropertyValuesHolder.ofFloat("width", nextShape.getWidth(), currentShape.getWidth()),
																   PropertyValuesHolder.ofFloat("y", nextShape.getOriginY(), currentShape.getOriginY()),
																   PropertyValuesHolder.ofFloat("height", nextShape.getHeight(), currentShape.getHeight())));

				}
			}
		}
		// When either list is null or nothing matched, the set is returned empty; otherwise the
		// first animator redraws the chart.
		if(!animatorList.isEmpty())
		{
			((ObjectAnimator) animatorList.get(0))
		            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		                @Override
		                public void onAnimationUpdate(ValueAnimator animation) {

		                	chart.invalidate();
		                }
		            });

			animatorSet.playTogether(animatorList);
		}
		return animatorSet;
	}
	
	/**
	 * Fades out the bars of the given entries
	 * @param entries entries whose bars fade out
	 * @return list holding the fade animator, empty when there are no entries
	 */
	public static List createFadeAnimators(final PlotChartView chart, List entries, final PlotChartView.PlotType plotType){
		// Returns an empty list for null or empty entries. Otherwise it collects bars whose entry
		// is in the list and asks ChartAnimationUtils for a fade animator from 1 to 0, even if no
		// bar matched; sub shapes are off while it runs.
		final List animationList = new ArrayList();
		
		if(entries == null || entries.isEmpty()){
			return animationList;
		}
		
		List shapeList = new ArrayList();
		List<ChartShape> shapes = getShapeGroup(chart.getPlotObjects(), plotType).getShapes();
		
		for(ChartShape obj : shapes) {
			RectShape2 shape = (RectShape2) obj;
			
			if(entries.contains((DataEntry2) shape.getData())){
				shapeList.add(shape);
			}
		}
		
		Animator tmp = ChartAnimationUtils.createFadeAnimator(shapeList, chart,(float) 1,(float) 0);
		tmp.addListener(new AnimatorListenerAdapter()
		{
			@Override public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(true);
			}
			@Override public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				getShapeGroup(chart.getPlotObjects(), plotType).setSubShapesEnabled(false);
			}
		});
		animationList.add(tmp);
		return animationList;
	}
		
	/**
	 * Returns the bars whose entry has the given x label, or null if there are none
	*/
	public static ArrayList getBarsForLabel(PlotChartView chart, String value, PlotChartView.PlotType plotType){
		// Returns null, not an empty list, when the group has no list or no bar carries the label,
		// and callers test for null. Each call builds a new list, so callers may edit it.
		ArrayList<RectShape2> returnShapeList = null;
		final ShapeList shapeGroup = getShapeGroup(chart.getPlotObjects(), plotType);
		if (shapeGroup.getShapes() == null) {
			return returnShapeList;
		}
		List<ChartShape> shapeList = shapeGroup.getShapes();
		for(ChartShape obj : shapeList) {
			RectShape2 shape = (RectShape2) obj;
			DataEntry2 entry2 = (DataEntry2) shape.getData();
			String name= entry2.getXLabel();
			if (name.equals(value)) {
				if (returnShapeList == null) {
					returnShapeList = new ArrayList();
				}
				returnShapeList.add(shape);
			}
		}
		return returnShapeList;
	}

	/**
	 * Creates the bar move and shift animators for the entries of the given data sets, played together
	 */

	private static List createEntryAnimators(PlotChartView chart, List dataSets, List shapes, PlotChartView.PlotType plotType, long mAnimationDuration) {
		// Flattens the entries of the given data sets; current bars holding those entries are not
		// slid in, while current bars with a match in shapes move from the match's bounds.
		// Listeners of each set's first child are cleared, and the two sets play together without
		// a sub-shape toggle.
		List animationList = new ArrayList();
		List currentShape = getShapeGroup(chart.getPlotObjects(), plotType).getShapes();
		ChartStyle mDiagramOption = (ChartStyle) chart.getPlotOptions().get(plotType);
		List entries = new ArrayList();
		for (Object object : dataSets) {
			entries.addAll(((DataSet2) object).getEntries());
		}

		AnimatorSet barAnimations = createBarMoveAnimator(chart, shapes, currentShape);
		barAnimations.setDuration(mAnimationDuration);
		if(!barAnimations.getChildAnimations().isEmpty()){
			((Animator)barAnimations.getChildAnimations().get(0)).removeAllListeners();
		}

		AnimatorSet axisAnimations = createShiftAnimator(chart, entries, shapes, currentShape);
		axisAnimations.setDuration(mAnimationDuration);
		if(!axisAnimations.getChildAnimations().isEmpty()){
			((Animator)axisAnimations.getChildAnimations().get(0)).removeAllListeners();
		}

		AnimatorSet seriesAnimators = new AnimatorSet();
		seriesAnimators.play(barAnimations).with(axisAnimations);
		animationList.add(seriesAnimators);
		return animationList;
	}

}
