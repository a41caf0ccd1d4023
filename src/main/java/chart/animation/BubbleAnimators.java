/*
 * Builds Android property animations and helper shapes for the scatter, bubble and packed-bubble
 * plots of a PlotChartView. Most methods find the plot's ShapeList through getPlotObject and
 * select shapes by the data entries or datasets they carry. They then wrap ObjectAnimator or
 * ValueAnimator instances into an AnimatorSet or a list that the caller starts. The animators
 * change the shared shape objects in place, and an update listener invalidates the chart so each
 * frame redraws. Several builders disable shapes at once and re-enable them in onAnimationStart,
 * so shapes stay hidden until their animation begins.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;

import chart.options.AbstractOptions;
import chart.render.AxisScale;
import chart.render.Size2;
import chart.render.SizeEvaluator;
import chart.render.Utils;
import chart.view.PlotChartView;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.ShapeOption;
import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.shape.AreaShapeHolder;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.KeyedShapeGroup;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PathShape;
import com.zoho.charts.shape.PlainShapeGroup;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.StyledShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

/**
 * Declared abstract and holding only static members, so its helpers are called through the class
 * name without an instance.
 */
public abstract class BubbleAnimators {

    /**
     * Pixel padding added to a marker's width when its highlight symbol is built; 2dp is converted
     * to pixels in the static initializer, and the field is public and non-final, so it can be
     * reassigned.
     */
    public static float shapeOffset = Utils.convertDpToPixel(2f);

    //to apply the fill and stroke style of each shape's dataset
    public static void applyShapeStyle(final PlotChartView chart, ShapeList shapeList) {

        // A null shape list leaves every style untouched; each shape in the list is cast to
        // MarkerShape, so the list must hold only markers.
        if (shapeList.getShapes() == null) {
            return;
        }

        List<ChartShape> shapeSet = shapeList.getShapes();

        for (int i = 0; i < shapeSet.size(); i++) {
            MarkerShape shp1 = (MarkerShape) shapeSet.get(i);
            // Colours come from the options of the dataset that owns the shape's entry, so all
            // shapes of one dataset share fill and border styling; those options must be a
            // ShapeOption.
            ShapeOption option = (ShapeOption) chart.getData().getDataSetForEntry((DataEntry2) shp1.getData()).getOptions();
            ShapeProperties sProps = option.getShapeProperties();
            shp1.setColor(sProps.getFillColor());
            shp1.setAlpha(sProps.getFillAlpha());
            shp1.setStrokeColor(sProps.getBorderColor());
            shp1.setStrokeAlpha(sProps.getBorderAlpha());
        }
    }

    /**
     * Returns set point animator to provide necessary animation for moving data points from previous position to current postion.
     */
    public static AnimatorSet createMoveAnimation(PlotChartView chart, final List<ChartShape> previousShapes,
                                                  final List<ChartShape> currentShapes, PlotChartView.PlotType plotType) {
        chart.resetDragVelocity();

        final AnimatorSet animatorSet = new AnimatorSet();
        MarkerShape point;
        MarkerShape prevPoint;
        PropertyValuesHolder x;
        PropertyValuesHolder y;

        // If either list is null, the returned set has no children and starting it changes
        // nothing.
        if (previousShapes != null && currentShapes != null) {
            LinkedList<Animator> animators = new LinkedList<Animator>();
            for (int i = 0; i < currentShapes.size(); i++) {
                if (i < currentShapes.size()) {
                    point = (MarkerShape) currentShapes.get(i);
                    // Current shapes are paired with previous ones by their data; a current shape
                    // with no previous match gets no animator and simply shows at its final
                    // position.
                    prevPoint = (MarkerShape) chart.findShapeByData(previousShapes, point);
                    if (prevPoint != null) {
                        // ObjectAnimator resolves the "x" and "y" property names to setters on the
                        // MarkerShape; each runs from the old centre to the new one, e.g. an old
                        // centerX of 40 and a new one of 120 animate x from 40 to 120.
                        x = PropertyValuesHolder.ofFloat("x", prevPoint.getCenterX(), point.getCenterX());
                        y = PropertyValuesHolder.ofFloat("y", prevPoint.getCenterY(), point.getCenterY());
                        if (plotType == PlotChartView.PlotType.PACKED_BUBBLE) {
                            Size2 bounds = point.getSize();
                            // Packed bubbles also change size: boundSize interpolates from the
                            // previous size to a new Size2 copy of the target width and height,
                            // using a SizeEvaluator built from the target bounds.
                            PropertyValuesHolder boundSize = PropertyValuesHolder.ofObject("boundSize",
                                    new SizeEvaluator(bounds), prevPoint.getSize(),
                                    new Size2(bounds.width, bounds.height));
                            animators.add(ObjectAnimator.ofPropertyValuesHolder(point, boundSize, x ,y));
                        } else {
                            animators.add(ObjectAnimator.ofPropertyValuesHolder(point, x ,y));
                        }
                    }
                }
            }

            if (!animators.isEmpty()) {

                // Only the last animator carries the invalidate listener; because playTogether
                // starts them all at once, that one listener requests a redraw on every frame
                // while it runs.
                ObjectAnimator animator = (ObjectAnimator) animators.get(animators.size() - 1);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        chart.invalidate();
                    }
                });
                animatorSet.playTogether(animators);
            }
        }

        return animatorSet;
    }

    /**
     * Returns set point animator to provide necessary animation for adding data points to their current position
     * and for sliding data points which are not in the current shapes in from the edge of the view port.
     * Added shapes are kept in the active shapes while the animation runs.
     */
    public static AnimatorSet createEntryAnimation(final PlotChartView chart, List<ChartShape> previousShapes,
                                                   List<ChartShape> currentShapes, List<ChartShape> activeShapesRef,
                                                   double minXValue, double maxXValue) {
        final AnimatorSet animatorSet = new AnimatorSet();
        MarkerShape point;
        MarkerShape prevPoint;
        // A null previous list becomes an empty one, so the contains check in the second loop
        // needs no null guard.
        if (previousShapes == null) {
            previousShapes = new ArrayList<ChartShape>();
        }

        // activeShapes refers to the caller's own list, so shapes appended below become visible to
        // whoever draws from that list until the end listener takes them out.
        final List<ChartShape> activeShapes = activeShapesRef;

        chart.resetDragVelocity();

        final LinkedList<Animator> animators = new LinkedList<Animator>();

        // to record the new entries when change in previous and current shapes occurs
        final LinkedList<ChartShape> addedEntries = new LinkedList<ChartShape>();

        if (currentShapes != null) {
            // to set animation for new added entries
            for (int i = 0; i < currentShapes.size(); i++) {
                point = (MarkerShape) currentShapes.get(i);
                // Matching is done against the active shapes, not the previous ones, so only
                // current shapes with no counterpart already on screen count as new.
                prevPoint = (MarkerShape) chart.findShapeByData(activeShapes, point);

                if (prevPoint == null) {
                    // new one added
                    activeShapes.add(point);
                    addedEntries.add(point);

                    final DataEntry2 e = (DataEntry2) point.getData();

                    // A shape without an entry has no x value to move to, so it is taken back out
                    // of both lists and gets no animator.
                    if (e == null) {
                        activeShapes.remove(point);
                        addedEntries.remove(point);
                        continue;
                    }

                    // Moves from the shape's current centre x to the pixel that the x transformer
                    // gives for the entry's x value; when both are equal, the animator holds a
                    // constant value.
                    ObjectAnimator x = ObjectAnimator.ofFloat(point, "x", point.getCenterX(), chart.getXTransformer().getPixelForValue(e.getX()));

                    animators.add(x);
                }
            }
        }

        // to set animation for removed entries
        final int s = activeShapes.size();

        for (int i = 0; i < s; i++) {
            if (i < activeShapes.size()) {

                point = (MarkerShape) activeShapes.get(i);

                final DataEntry2 entry = (DataEntry2) point.getData();

                if (entry == null) {
                    continue;
                }

                // A shape counts as entering from outside when no current shape carries its data.
                MarkerShape likePoint = null;

                if (currentShapes != null) {
                    likePoint = (MarkerShape) chart.findShapeByData(currentShapes, point);
                }

                final boolean contains = likePoint != null;

                if (!contains && !previousShapes.contains(point.getData())) {
                    float centerX = point.getCenterX();
                    // Entries at or below minXValue on a non-reversed axis start one content width
                    // to the left: start = contentLeft + (centerX - contentRight), so with content
                    // 0..500 and centerX 480 the start is -20. Other entries start at contentRight
                    // + (centerX - contentLeft), so centerX 20 starts at 520. Both slide back to
                    // centerX.
                    if (entry.getX() <= minXValue && !chart.getXAxis().isReversed())
                    {
                        Animator anim = ObjectAnimator.ofFloat(point, "x",
                                chart.getViewPortHandler().contentLeft() + (centerX - chart.getViewPortHandler().contentRight()), centerX);
                        animators.add(anim);
                    } else {
                        Animator anim = ObjectAnimator.ofFloat(point, "x",
                                chart.getViewPortHandler().contentRight() + (centerX - chart.getViewPortHandler().contentLeft()), centerX);
                        animators.add(anim);
                    }
                }
            }
        }

        if (!animators.isEmpty()) {
            // The first animator carries the invalidate listener, and all animators start together
            // through playTogether.
            ObjectAnimator animator = (ObjectAnimator) animators.get(0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chart.invalidate();
                }
            });
            animatorSet.playTogether(animators);

            // Every shape left in addedEntries produced an animator, so this end listener is
            // attached whenever shapes were appended; it takes them out of the caller's active
            // list again.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // remove the entries added to the active shapes for this animation
                    activeShapes.removeAll(addedEntries);
                }
            });
        }

        return animatorSet;
    }

    /**
     * Builds a black stroked line through the first entry's shape, across the content area, with
     * an enlarged copy of each entry's marker attached as sub shapes.
     */
    public static PathShape createHighlightShape(List<DataEntry2> entries, PlotChartView chart, PlotChartView.PlotType plotType) {

        //to create path for highlight line
        MarkerShape shapeSet = (MarkerShape) chart.findShapeForEntry(entries.get(0));
        Path path = new Path();

        // Horizontal charts get a line from content left to content right at the shape's centre y;
        // other charts get a line from content top to content bottom at its centre x.
        if (chart.isHorizontal()) {
            path.moveTo(chart.getViewPortHandler().contentLeft(), shapeSet.getCenterY());
            path.lineTo(chart.getViewPortHandler().contentRight(), shapeSet.getCenterY());
        } else {
            path.moveTo(shapeSet.getCenterX(), chart.getViewPortHandler().contentTop());
            path.lineTo(shapeSet.getCenterX(), chart.getViewPortHandler().contentBottom());
        }

        PathShape highLightShape = new PathShape();

        highLightShape.setPath(path);
        highLightShape.setLabel("highlight");
        highLightShape.setStrokeColor(Color.BLACK);
        highLightShape.setStyle(Paint.Style.STROKE);
        highLightShape.setStrokeWidth(3);

        //to create symbols
        ArrayList<DataEntry2> highlightEntries = new ArrayList<DataEntry2>(entries.size());
        for (DataEntry2 entry : entries) {
            highlightEntries.add(entry);
        }
        List<ChartShape> highlightObjects = chart.getShapesForEntries(highlightEntries, plotType);

        ArrayList<ChartShape> shpSet = new ArrayList<ChartShape>(entries.size());

        for (ChartShape cs : highlightObjects) {

            MarkerShape s = (MarkerShape) cs;
            ShapeOption option = (ShapeOption) chart.getData().getDataSetForEntry((DataEntry2)s.getData()).getOptions();

            ShapeProperties sProps = option.getShapeProperties();

            // Each symbol is a new marker at the same centre, larger and with a thicker stroke;
            // e.g. with shapeOffset at 2 px, a 10 px marker with stroke width 1 gives a 12 px
            // symbol with stroke width 3.
            MarkerShape shape = new MarkerShape();
            shape.setCenterX(s.getCenterX());
            shape.setCenterY(s.getCenterY());
            // The source width sets both dimensions, so the symbol is always square.
            float size = s.getSize().width + shapeOffset;
            shape.setSize(Size2.of(size,size));
            shape.setType(sProps.getShapeType());
            shape.setStyle(Paint.Style.FILL_AND_STROKE);
            shape.setColor(sProps.getFillColor());
            shape.setStrokeColor(sProps.getBorderColor());
            shape.setAlpha(sProps.getBorderAlpha());
            shape.setStrokeAlpha(sProps.getFillAlpha());
            shape.setStrokeWidth(s.getStrokeWidth() + 2);

            shpSet.add(shape);
        }

        // Symbols are attached as sub shapes so they are drawn together with the highlight path.
        highLightShape.setSubShapes(shpSet);
        return highLightShape;
    }

    /**
     * Makes every given shape rise from the bottom edge of the content area to its own centre y,
     * with all shapes running together for the given duration.
     */
    public static AnimatorSet createGrowAnimation(final PlotChartView chart, final ArrayList<MarkerShape> shapes, long duration) {
        chart.resetDragVelocity();
        final AnimatorSet set = new AnimatorSet();

        if (shapes == null)
            return set;

        // Shapes are disabled at once so they are not drawn at their final place before the set
        // starts; the start listener enables them again.
        for (MarkerShape shp : shapes) {
            shp.setEnabled(false);
        }

        ValueAnimator[] animatorSets = new ValueAnimator[shapes.size()];
        // An empty list returns the bare set, with no children and no listener.
        if (shapes.size() == 0) {
            return set;
        }

        int i = 0;

        for (final MarkerShape shp : shapes) {
            // The end value is each shape's centre y read now, before any update changes it; e.g.
            // contentBottom 400 and centerY 150 animate y from 400 down to 150, and every update
            // writes y back and redraws.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(chart.getViewPortHandler().contentBottom(), shp.getCenterY());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float y = (float) animation.getAnimatedValue();
                    shp.setCenterY(y);
                    chart.invalidate();
                }
            });

            animatorSets[i] = valueAnimator;
            i++;
        }
        set.playTogether(animatorSets);
        // The duration applies to every child; createShapeAnimations passes 0, so the shapes jump
        // to place unless the caller sets another duration.
        set.setDuration(duration);

        // Enabling in onAnimationStart keeps the shapes hidden through any start delay set on the
        // returned set.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (MarkerShape shp : shapes) {
                    shp.setEnabled(true);
                }
            }
        });
        return set;
    }

    //to calculate minimum space between shapes
    public static float calculateMinSpacing(PlotChartView chart, PlotChartView.PlotType plotType) {
        // Measures pixel gaps between neighbouring x values and sorts each gap as at most
        // threshold or above it. If there are fewer wide gaps than small ones, the smallest small
        // gap is returned, or 0 if none was recorded. Otherwise it returns the pixel gap of the
        // largest x difference, or threshold when no difference was found.
        List<DataSet2> ds = chart.getData().getDataSetByType(plotType);
        float minSpacing = Float.MAX_VALUE;
        float maxSpacing = 0.0f;
        int visibleDataPoints = 0;
        int distanceLessThresholdDataPoints = 0;
        TreeSet<Float> xValues = new TreeSet<Float>();
        // The threshold from the plot options is compared directly with pixel gaps, so it is read
        // as a pixel distance.
        float threshold = ((AbstractOptions) chart.getPlotOptions().get(plotType)).threshold;
        // maxDiff tracks the largest x difference in data units, and maxSpacing holds the pixel
        // gap of that same pair.
        double maxDiff = -Double.MAX_VALUE;

        AxisScale axisScale = chart.getXTransformer();

        for (int i = 0; i < ds.size(); i++) {
            DataSet2 dset = ds.get(i);

            if (dset.isVisible()) {
                int dataCount = dset.getEntryCount();
                int count = dataCount - 1;

                int j = 0;
                DataEntry2 e = null;

                //to remove null values at the beginning
                while (j <= count) {
                    e = dset.getEntryForIndex(j);
                    if (!e.valid) {
                        e = null;
                    } else {
                        break;
                    }
                    j++;
                }

                // When the only remaining entry is the last one (j == count), the dataset adds a
                // single point whose pixel x is kept in xValues for comparison across datasets;
                // datasets with more points never add to xValues.
                if (j == count && e != null && !Double.isNaN(e.getX())) {
                    float xPixel = axisScale.getPixelForValue(e.getX());
                    xValues.add(xPixel);
                    continue;
                }

                for (; j < dataCount - 1; j++) {

                    // An invalid or NaN current point is replaced by the next entry, and that pair
                    // is not measured.
                    if (!e.valid || Double.isNaN(e.getX())) {
                        e = dset.getEntryForIndex(j + 1);
                        continue;
                    }

                    DataEntry2 s = dset.getEntryForIndex(j + 1);

                    // Invalid, NaN or equal-x neighbours are skipped without moving e, so the next
                    // gap is measured from the same point; e.g. x values 1, invalid, 3 give one
                    // gap, from 1 to 3.
                    if (!s.valid || Double.isNaN(s.getX()) || s.getX() == e.getX())
                        continue;

                    double diff = s.getX() - e.getX();

                    float xPixel1 = axisScale.getPixelForValue(e.getX());
                    float xPixel2 = axisScale.getPixelForValue(s.getX());

                    // The absolute value keeps gaps positive when higher x values map to lower
                    // pixels.
                    float spacing = Math.abs(xPixel2 - xPixel1);

                    if (spacing > threshold) {
                        distanceLessThresholdDataPoints++;
                    } else {
                        visibleDataPoints++;
                        if (spacing < minSpacing) {
                            minSpacing = spacing;
                        }
                    }

                    if (diff > maxDiff) {
                        maxDiff = diff;
                        maxSpacing = spacing;
                    }

                    e = s;
                }
            }
        }

        // TreeSet sorts the single-point pixel positions and drops duplicates, and neighbours are
        // compared in order; e.g. 100, 130 and 300 with threshold 50 give one small gap of 30 and
        // one wide gap of 170.
        if (xValues.size() > 1) {
            float prev = 0;
            float value = 0;
            Iterator<Float> it = xValues.iterator();
            prev = it.next();

            while (it.hasNext()) {
                value = it.next();
                float spacing = Math.abs(prev - value);
                if (spacing > threshold) {
                    distanceLessThresholdDataPoints++;
                    if (spacing > maxSpacing) {
                        maxSpacing = spacing;
                        // A wide gap here that beats maxSpacing also sets maxDiff to a fixed
                        // non-zero value, so the final branch returns maxSpacing rather than
                        // threshold.
                        maxDiff = 1000;
                    }
                } else {
                    visibleDataPoints++;
                    if (spacing < minSpacing) {
                        minSpacing = spacing;
                    }
                }
                prev = value;
            }
        }

        // E.g. gaps of 30, 30 and 170 with threshold 50 give two small gaps against one wide gap,
        // so 30 is returned; with no gaps at all both counts are 0, and threshold is returned.
        if (distanceLessThresholdDataPoints < visibleDataPoints) {
            if (minSpacing != Float.MAX_VALUE)
                return minSpacing;
            else
                return 0;
        } else {
            if (maxDiff != -Double.MAX_VALUE && maxDiff != 0)
                return maxSpacing;
            else
                return threshold;
        }
    }

    public static ShapeList getPlotObject(HashMap<PlotChartView.PlotType, ?> objects, PlotChartView.PlotType plotType) {
        // The map value's type depends on the plot: a KeyedShapeGroup for SCATTER and an
        // AreaShapeHolder for BUBBLE; any other plot type present reads the PACKED_BUBBLE entry as
        // a PlainShapeGroup, and a missing key gives null.
        if (objects.containsKey(plotType)) {
            if (plotType == PlotChartView.PlotType.SCATTER) {
                KeyedShapeGroup keyedShapeGroup = (KeyedShapeGroup) objects.get(PlotChartView.PlotType.SCATTER);
                return keyedShapeGroup.getShapeList();
            } else if (plotType == PlotChartView.PlotType.BUBBLE) {
                return ((AreaShapeHolder) objects.get(PlotChartView.PlotType.BUBBLE)).getShapeSet();
            } else {
                PlainShapeGroup plainShapeGroup = (PlainShapeGroup) objects.get(PlotChartView.PlotType.PACKED_BUBBLE);
                return plainShapeGroup.getShapeList();
            }
        }
        return null;
    }

    /**
     * Returns set point animator that fades in the shapes of datasets which have been enabled.
     * The shapes are disabled until the animation starts.
     */
    public static AnimatorSet createFadeInAnimation(final PlotChartView chart, List<DataSet2> dataSetsEntered,
                                                    List<ChartShape> animatingShapes, PlotChartView.PlotType plotType) {
        AnimatorSet animatorSet = new AnimatorSet();
        final ArrayList<StyledShape> enabledShapeSet = new ArrayList<StyledShape>();

        // The datasets only decide whether to animate at all: if none of this plot type entered or
        // there are no shapes, an empty set is returned. Otherwise every shape in animatingShapes
        // fades, whatever its dataset.
        final ArrayList<DataSet2> enableDataSets = ChartData.getDataSetByType(dataSetsEntered, plotType);

        if (enableDataSets == null || enableDataSets.isEmpty()
                || animatingShapes == null || animatingShapes.isEmpty())
            return animatorSet;

        for (ChartShape cs : animatingShapes) {
            final StyledShape shp = (StyledShape) cs;
            shp.setEnabled(false);
            enabledShapeSet.add(shp);
        }

        Animator fadeAnimator = ChartAnimationUtils.createFadeAnimator(enabledShapeSet, chart, 0.0f, 1.0f);
        animatorSet.play(fadeAnimator);

        // Shapes disabled above become enabled as the set starts, so they appear only once the
        // fade runs from 0.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (StyledShape shp : enabledShapeSet) {
                    shp.setEnabled(true);
                }
            }
        });

        return animatorSet;
    }

    //to create animations for added shapes: growing from the x axis, or fading in for packed bubbles
    public static List<Animator> createShapeAnimations(final PlotChartView chart, List<ChartShape> addedEntries, PlotChartView.PlotType plotType) {

        List<Animator> shapeAnimators = new ArrayList<Animator>();
        if (addedEntries == null || addedEntries.isEmpty())
            return shapeAnimators;

        // Non-packed plots reuse the grow animation with a duration of 0, so the timing comes from
        // whatever the caller sets on the returned animators.
        if (plotType != PlotChartView.PlotType.PACKED_BUBBLE) {
            ArrayList<MarkerShape> markerShapes = new ArrayList<MarkerShape>();
            for (ChartShape cpt : addedEntries) {
                markerShapes.add((MarkerShape) cpt);
            }
            AnimatorSet growAnimation = createGrowAnimation(chart, markerShapes, 0);
            shapeAnimators.add(growAnimation);
        } else {
            // Packed bubbles fade in the same way as createFadeInAnimation, but the enabling
            // listener sits on the fade animator itself, since there is no wrapping set.
            List<ChartShape> animatingShapes = addedEntries;
            final ArrayList<StyledShape> enabledShapeSet = new ArrayList<StyledShape>();

            for (ChartShape cs : animatingShapes) {
                final StyledShape shp = (StyledShape) cs;
                shp.setEnabled(false);
                enabledShapeSet.add(shp);
            }

            Animator fadeAnimator = ChartAnimationUtils.createFadeAnimator(enabledShapeSet, chart, 0.0f, 1.0f);

            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    for (StyledShape shp : enabledShapeSet) {
                        shp.setEnabled(true);
                    }
                }
            });

            shapeAnimators.add(fadeAnimator);
        }

        return shapeAnimators;
    }

    /**
     * Returns list of animator that fades out the shapes of the given entries.
     */
    public static List<Animator> createFadeOutAnimations(final PlotChartView chart, List<ChartShape> exitingDataSets, PlotChartView.PlotType plotType) {
        List<Animator> openAnimators = new ArrayList<Animator>();
        // Shapes are chosen by testing, with equals, whether this list contains each shape's data
        // object.
        if (exitingDataSets == null || exitingDataSets.isEmpty()) {
            return openAnimators;
        }

        ShapeList plotObject = getPlotObject(chart.getPlotObjects(), plotType);

        if (plotObject == null)
            return openAnimators;

        List<ChartShape> shapeSet = plotObject.getShapes();

        ArrayList<StyledShape> exitingShapes = new ArrayList<StyledShape>();

        for (ChartShape cs : shapeSet) {
            StyledShape s = (MarkerShape) cs;

            if (exitingDataSets.contains(((DataEntry2) s.getData())))
                exitingShapes.add(s);
        }

        // Fades the chosen shapes from 1 to 0; they are not disabled or removed here, so any
        // clean-up after the fade rests with the caller.
        Animator fadeOutAnim = ChartAnimationUtils.createFadeAnimator(exitingShapes, chart, 1.0f, 0.0f);
        openAnimators.add(fadeOutAnim);

        return openAnimators;
    }

    /**
     * Returns list of animator that fades out the shapes of datasets which are being disabled.
     * Sub shapes of the plot object are disabled while the animation runs.
     */
    public static List<Animator> createDatasetFadeOut(final PlotChartView chart, List<DataSet2> dataSets, PlotChartView.PlotType plotType) {
        List<Animator> openAnimators = new ArrayList<Animator>();
        final ArrayList<DataSet2> exitingDataSets = ChartData.getDataSetByType(dataSets, plotType);
        final ShapeList plotObject = getPlotObject(chart.getPlotObjects(), plotType);

        // Any missing or empty input, including a plot with no shapes, returns an empty list.
        if (exitingDataSets == null || exitingDataSets.isEmpty() || plotObject == null ||
                plotObject.getShapes() == null || plotObject.getShapes().isEmpty()) {
            return openAnimators;
        }

        List<ChartShape> shapeSet = plotObject.getShapes();

        ArrayList<StyledShape> exitingShapes = new ArrayList<StyledShape>();

        for (ChartShape cs : shapeSet) {
            StyledShape s = (MarkerShape) cs;
            // Packed bubbles test membership with containsNestedEntry and other plots with
            // containsEntry; a shape is added once for each exiting dataset that holds its entry.
            for (DataSet2 sss1 : exitingDataSets) {
                if ((plotType != PlotChartView.PlotType.PACKED_BUBBLE) && sss1.containsEntry(((DataEntry2) s.getData())))
                    exitingShapes.add(s);
                else if ((plotType == PlotChartView.PlotType.PACKED_BUBBLE) && sss1.containsNestedEntry(((DataEntry2) s.getData())))
                    exitingShapes.add(s);
            }
        }

        Animator fadeOutAnim = ChartAnimationUtils.createFadeAnimator(exitingShapes, chart, 1.0f, 0.0f);
        openAnimators.add(fadeOutAnim);

        // The plot object's sub shapes are switched off for the fade and back on in
        // onAnimationEnd, which Android also calls after a cancel.
        fadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                plotObject.setSubShapesEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                plotObject.setSubShapesEnabled(true);
            }
        });

        return openAnimators;
    }

    /**
     * Returns set point animator to provide necessary animation dragging of data: the plotted shapes move
     * from the positions of the given shapes, while entering shapes slide in.
     */
    public static List<Animator> createCombinedAnimation(final PlotChartView chart, List<ChartShape> shapes, long duration,
                                                         PlotChartView.PlotType plotType, double minX, double maxX) {

        List<Animator> combinedAnimations = new ArrayList<Animator>();
        final ShapeList plotObject = getPlotObject(chart.getPlotObjects(), plotType);

        // With no plot object or no plotted shapes, nothing is animated and an empty list is
        // returned.
        if (plotObject == null || plotObject.getShapes() == null || plotObject.getShapes().isEmpty()) {
            return combinedAnimations;
        }

        List<ChartShape> plotShapes = plotObject.getShapes();

        // The given shapes act as the old positions and the plotted shapes as the new ones, so
        // each plotted shape moves from the shape that carries the same data.
        AnimatorSet moveAnimation = createMoveAnimation(chart, shapes, plotShapes, plotType);

        if (!moveAnimation.getChildAnimations().isEmpty())
            moveAnimation.getChildAnimations().get(0).removeAllListeners();

        // Here the given shapes play the current role and the plot's own list is the active list:
        // given shapes missing from the plot are appended to that list for the run and removed
        // when the set ends, while plotted shapes without a given match slide in from a content
        // edge.
        AnimatorSet entryExitAnimation = createEntryAnimation(chart, null, shapes, plotShapes, minX, maxX);

        if (!entryExitAnimation.getChildAnimations().isEmpty())
            entryExitAnimation.getChildAnimations().get(0).removeAllListeners();

        AnimatorSet animatorSet = new AnimatorSet();

        // play(...).with(...) starts the move and entry sets at the same moment.
        animatorSet.play(moveAnimation).with(entryExitAnimation);

        // Sub shapes of the plot object stay off while the combined animation runs and come back
        // at its end, including after a cancel.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                plotObject.setSubShapesEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                plotObject.setSubShapesEnabled(true);
            }
        });

        combinedAnimations.add(animatorSet);
        return combinedAnimations;
    }

    /**
     * Overrides every shape's colours with gray, fill alpha 100 and stroke alpha 200, whatever its
     * dataset; applyShapeStyle sets the dataset colours back.
     */
    public static void applyGrayStyle(final PlotChartView chart, ShapeList shapeList) {

        if (shapeList.getShapes() == null) {
            return;
        }

        List<ChartShape> shapeSet = shapeList.getShapes();

        for (int i = 0; i < shapeSet.size(); i++) {
            StyledShape shp1 = (MarkerShape) shapeSet.get(i);
            shp1.setColor(Color.GRAY);
            shp1.setStrokeColor(Color.GRAY);
            shp1.setAlpha(100);
            shp1.setStrokeAlpha(200);
        }
    }

    public static void showHighlight(final PlotChartView chart, final List<DataEntry2> entries, final PlotChartView.PlotType plotType) {
        // A null or empty list clears the selection instead.
        if (entries != null && entries.size() > 0) {
            DataEntry2 entry = (DataEntry2) entries.get(0);
            // Only x values strictly between the axis minimum and maximum count as visible, so an
            // entry exactly on a bound takes the scrolling branch.
            boolean isDataPointVisible = entry.getX() < chart.getXAxis().getAxisMaximum() && entry.getX() > chart.getXAxis().getAxisMinimum();
            if (isDataPointVisible) {
                PathShape highlightShape = createHighlightShape(entries, chart, plotType);
                chart.highlightShapes.add(highlightShape);
                chart.selectEntries(entries);
                chart.invalidate();
            } else {
                // Touch is blocked while the axis animates toward the entry's x; the highlight is
                // built 350 ms later so the shape position it reads comes after the scroll. A
                // Handler created this way needs a thread with a Looper.
                chart.setTouchEnabled(false);
                int dataSetIndex = chart.getData().getDataSetForEntry(entry).getDataSetIndex();
                chart.animateYAxis(entry.getX(), 0, dataSetIndex, null, 300);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chart.setTouchEnabled(true);
                        PathShape highlightShape = createHighlightShape(entries, chart, plotType);
                        chart.highlightShapes.add(highlightShape);
                        chart.selectEntries(entries);
                        chart.invalidate();
                    }
                }, 350);
            }
            // Selection and redraw also happen at once in both branches, before any delayed
            // highlight is added.
            chart.selectEntries(entries);
            chart.invalidate();
        } else {
            chart.selectEntries(null);
            chart.invalidate();
        }
    }

    /**
     * Returns true at the first dataset that holds the entry; an empty list gives false.
     */
    public static boolean containsEntry(DataEntry2 e, List<DataSet2> dataSets) {
        for (DataSet2 ds : dataSets) {
            if (ds.containsEntry(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching shapes are removed from the plot's list when removeFromParent is true, and only
     * disabled otherwise. Packed bubbles match through nested entries and other plots through
     * direct entries.
     */
    static void removeShapes(PlotChartView chart, List<DataSet2> dataSets, PlotChartView.PlotType plotType, boolean removeFromParent) {

        ShapeList plotObject = getPlotObject(chart.getPlotObjects(), plotType);

        if (dataSets != null && !dataSets.isEmpty() && plotObject != null &&
                plotObject.getShapes() != null && !plotObject.getShapes().isEmpty()) {
            List<ChartShape> shapeSet = plotObject.getShapes();

            StyledShape sss = null;

            ArrayList<ChartShape> removeShapes = new ArrayList<ChartShape>();

            for (ChartShape cs : shapeSet) {
                sss = (StyledShape) cs;

                for (DataSet2 sss1 : dataSets) {

                    if ((plotType != PlotChartView.PlotType.PACKED_BUBBLE) && sss1.containsEntry(((DataEntry2) sss.getData())) ||
                            (plotType == PlotChartView.PlotType.PACKED_BUBBLE) && sss1.containsNestedEntry(((DataEntry2) sss.getData())) ) {
                        if (removeFromParent)
                            removeShapes.add(sss);
                        else
                            sss.setEnabled(false);
                    }
                }
            }

            // Removal waits until the loop ends, because removing from shapeSet while iterating it
            // would throw a ConcurrentModificationException.
            shapeSet.removeAll(removeShapes);
        }
    }

    /**
     * Same as removeShapes, but a shape matches when its data object is in the given entry list;
     * an empty list is allowed and matches nothing.
     */
    static void removeMatchingShapes(PlotChartView chart, List<DataEntry2> dataSets, PlotChartView.PlotType plotType, boolean removeFromParent) {

        ShapeList plotObject = getPlotObject(chart.getPlotObjects(), plotType);

        if (dataSets != null && plotObject != null &&
                plotObject.getShapes() != null && !plotObject.getShapes().isEmpty()) {
            List<ChartShape> shapeSet = plotObject.getShapes();

            StyledShape sss = null;

            ArrayList<ChartShape> removeShapes = new ArrayList<ChartShape>();

            for (ChartShape cs : shapeSet) {
                sss = (StyledShape) cs;

                if (dataSets.contains((DataEntry2) sss.getData())) {
                    if (removeFromParent)
                        removeShapes.add(sss);
                    else
                        sss.setEnabled(false);
                }
            }

            // Collected shapes are removed after the loop for the same reason as in removeShapes;
            // with removeFromParent false the list is empty and nothing is removed.
            shapeSet.removeAll(removeShapes);
        }
    }
}
