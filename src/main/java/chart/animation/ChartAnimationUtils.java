/*
 * Static helpers that animate whole data sets or single entries being hidden from and restored to
 * a PlotChartView. animateAddDataSetsToChart and animateAddEntriesToChart fade the chosen items
 * out over half the duration and push a copy of the list onto the view's historyStack. They then
 * clear the draw-icons or visible flag, re-lay the plot out (skipped when box-plot items are
 * involved), and animate plot shapes, axis text labels, overlay labels and background shapes from
 * a pre-layout snapshot to the new state. animateRemoveDataSets and animateRemoveEntries run the
 * reverse: they remove the equal list from historyStack, set the flag again, animate the
 * re-layout, and then hand the same snapshot to a second phase that brings the items' shapes back.
 * Every path that is not delegated to the view switches off touch and the bar-range and box-plot
 * overlays at its start; the last end listener switches them back on and reports the change to the
 * chart action listener.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.RectF;

import app.chart.axis.Axis;
import chart.options.ChartStyle;
import chart.render.Alignment;
import chart.view.PlotChartView;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.AreaShapeHolder;
import com.zoho.charts.shape.BarShapeHolder;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.ExtendedShapeHolder;
import com.zoho.charts.shape.KeyedShapeGroup;
import com.zoho.charts.shape.LabeledShapeGroup;
import com.zoho.charts.shape.LayeredShapeHolder;
import com.zoho.charts.shape.ShapeContainerV;
import com.zoho.charts.shape.LineShapeHolder;
import com.zoho.charts.shape.ShapeContainerY;
import com.zoho.charts.shape.PieShapeHolder;
import com.zoho.charts.shape.PlainShapeGroup;
import com.zoho.charts.shape.RectShape3;
import com.zoho.charts.shape.ShapeContainer;
import com.zoho.charts.shape.ShapeGroup;
import com.zoho.charts.shape.StyledShape;
import com.zoho.charts.shape.TaggedShapeGroup;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state of its own: every member is static and receives the PlotChartView it acts on, so
 * all shared state (historyStack, plot objects, touch and overlay flags) lives on that view.
 */
public abstract class ChartAnimationUtils {
    /**
     * Picks, per requested plot type, the current plot shapes that belong to one of the given data
     * sets. Every requested type gets a list in the result, empty when the type has no data sets
     * or no shapes, so callers can read it without a null check. Line and area shapes carry their
     * whole DataSet2 as data and are matched with contains; other shapes carry a DataEntry2 and
     * are matched by asking each data set whether it holds that entry.
     */
    private static Map<PlotChartView.PlotType, List<ChartShape>> filterShapesByDataSet(PlotChartView plotChartView, Map<PlotChartView.PlotType, List<DataSet2>> plotTypeListMap) {
        Map<PlotChartView.PlotType, List<ChartShape>> plotTypeListMap1 = mapPlotObjectShapes(plotChartView);
        Map<PlotChartView.PlotType, List<ChartShape>> result = new HashMap<>();
        for (PlotChartView.PlotType chartType : plotTypeListMap.keySet()) {
            List<DataSet2> dataSet2s = plotTypeListMap.get(chartType);
            List<ChartShape> plotShapes = plotTypeListMap1.get(chartType);
            List<ChartShape> allShapes = new ArrayList<>();
            result.put(chartType, allShapes);
            // A type whose data-set list is null or which has no plotted shapes keeps the empty
            // list put into the result above.
            if (dataSet2s == null || plotShapes == null || plotShapes.isEmpty()) {
                continue;
            }
            for (ChartShape chartShape1 : plotShapes) {
                StyledShape styledShape = (StyledShape) chartShape1;
                boolean hasShape = false;
                switch (chartType) {
                    case LINE:
                    case AREA:
                    case AREA_RANGE:
                        // Line and area shapes must hold a DataSet2 as data; any other data type
                        // throws ClassCastException at this cast.
                        DataSet2 dataSet = (DataSet2) styledShape.getData();
                        hasShape = dataSet2s.contains(dataSet);
                        break;
                    // Packed bubble entries are looked up with containsBubbleEntry rather than
                    // containsEntry; the loop does not stop at the first hit, so the outcome is
                    // the same whichever set holds the entry.
                    case PACKED_BUBBLE:
                        DataEntry2 shapeData = (DataEntry2) styledShape.getData();
                        for (DataSet2 dataSet2 : dataSet2s) {
                            if (dataSet2.containsBubbleEntry(shapeData)) {
                                hasShape = true;
                            }
                        }
                        break;
                    default:
                        shapeData = (DataEntry2) styledShape.getData();
                        for (DataSet2 dataSet2 : dataSet2s) {
                            if (dataSet2.containsEntry(shapeData)) {
                                hasShape = true;
                            }
                        }
                        break;
                }
                if (hasShape) {
                    allShapes.add(chartShape1);
                }
            }
        }
        return result;
    }

    /**
     * Per requested plot type, keeps the current shapes whose data is one of the given entries,
     * compared through List.contains and so by equals. Line, radar, area and area-range shapes are
     * never kept, so those types always map to an empty list; their add builders work from the
     * entries alone. As in filterShapesByDataSet, every requested type gets a non-null list.
     */
    private static Map<PlotChartView.PlotType, List<ChartShape>> filterShapesByEntry(PlotChartView plotChartView, Map<PlotChartView.PlotType, List<DataEntry2>> plotTypeListMap) {
        Map<PlotChartView.PlotType, List<ChartShape>> plotTypeListMap1 = mapPlotObjectShapes(plotChartView);
        Map<PlotChartView.PlotType, List<ChartShape>> result = new HashMap<>();
        for (PlotChartView.PlotType chartType : plotTypeListMap.keySet()) {
            List<DataEntry2> dataSet2s = plotTypeListMap.get(chartType);
            List<ChartShape> plotShapes = plotTypeListMap1.get(chartType);
            List<ChartShape> allShapes = new ArrayList<>();
            result.put(chartType, allShapes);
            if (plotShapes == null || plotShapes.isEmpty()) {
                continue;
            }
            for (ChartShape chartShape1 : plotShapes) {
                StyledShape styledShape = (StyledShape) chartShape1;
                boolean hasShape = false;
                switch (chartType) {
                    case LINE:
                    case RADAR:
                    case AREA:
                    case AREA_RANGE:
                        break;
                    default:
                        DataEntry2 shapeData = (DataEntry2) styledShape.getData();
                        hasShape = dataSet2s.contains(shapeData);
                        if (hasShape) {
                            allShapes.add(chartShape1);
                        }
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first group whose data is the very same Axis object (identity, not equals), or
     * null when the map is null or no group matches. createLegendAnimation uses it to pair a group
     * from after the re-layout with the one from before, so both layouts must share the Axis
     * instance for labels to be paired.
     */
    private static ShapeGroup findShapeForAxis(Map<ShapeGroup, Map<String, RectShape3>> shape, Axis key) {
        if (shape == null) {
            return null;
        }
        for (ShapeGroup shapeGroup : shape.keySet()) {
            if (shapeGroup.getData() == key) {
                return shapeGroup;
            }
        }
        return null;
    }

    /**
     * Returns an unstarted animator that steps an integer from startAlpha to endAlpha and writes
     * it to both fill and stroke alpha of the shape, invalidating the view every frame; the caller
     * sets the duration and starts it. Drag velocity is reset when the animator is created, not
     * when it runs. For 255 to 0 the shape fades fully out with fill and stroke kept equal
     * throughout.
     */
    public static ValueAnimator createAlphaAnimator(final StyledShape styledShape, final PlotChartView plotChartView, int startAlpha, int endAlpha) {
        plotChartView.resetDragVelocity();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startAlpha, endAlpha);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentAlpha = (int) animation.getAnimatedValue();
                styledShape.setAlpha(currentAlpha);
                styledShape.setStrokeAlpha(currentAlpha);
                plotChartView.invalidate();
            }
        });
        return valueAnimator;
    }

    /**
     * Scales each shape's fill and stroke alpha by the animated fraction, from 0 up to the alpha
     * the shape had when this method ran. The targets are captured here, not at start, so alpha
     * changes made between creation and start are overwritten. Example: a shape with alpha 200 at
     * value 0.5 gets 0 + (int)(200 * 0.5) = 100; startValue 1 and endValue 0 fade the shapes out
     * from their current alpha.
     */
    public static ValueAnimator createFadeAnimator(final List<StyledShape> shapes, final PlotChartView plotChartView, float startValue, float endValue) {
        plotChartView.resetDragVelocity();
        final HashMap<StyledShape, Integer[]> shapeMap = new HashMap<>();
        final HashMap<StyledShape, Integer[]> strokeMap = new HashMap<>();
        for (StyledShape shape : shapes) {
            // Index 0 holds the start alpha, always 0, and index 1 the captured end alpha; the
            // update listener interpolates between the two.
            shapeMap.put(shape, new Integer[]{0, shape.getAlpha()});
            strokeMap.put(shape, new Integer[]{0, shape.getStrokeAlpha()});
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (StyledShape shape : shapes) {
                    Integer[] alphaValue = shapeMap.get(shape);
                    // The cast truncates toward zero, so with alpha 255 and value 0.999 the result
                    // is 254, and full alpha is reached only at value 1.
                    shape.setAlpha(alphaValue[0] + (int) ((alphaValue[1] - alphaValue[0]) * value));
                    Integer[] strokeAlphaValue = strokeMap.get(shape);
                    shape.setStrokeAlpha(strokeAlphaValue[0] + (int) ((strokeAlphaValue[1] - strokeAlphaValue[0]) * value));
                }
                plotChartView.invalidate();
            }
        });
        return valueAnimator;
    }

    /**
     * Produces an animator whose only effect is a view invalidation on every frame. Callers use it
     * to fill sets that would otherwise have no child, so the set still runs and redraws. No
     * duration is set here; the ValueAnimator default applies unless an enclosing AnimatorSet sets
     * one.
     */
    public static Animator createRedrawAnimator(final PlotChartView plotChartView) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                plotChartView.invalidate();
            }
        });
        return valueAnimator;
    }

    /**
     * Second phase of the restore path, started from removeDataSetsAnimated: brings the shapes of
     * the given data sets in, with plotTypeListMap, the shape snapshot taken before the re-layout,
     * given to the bar-like, bar-range and box-plot builders as the old layout. Touch stays off
     * until the set ends; the end listener then turns overlays back on and reports the sets
     * through onEntryAdded with a null entry list and true as last argument.
     */
    private static void animateAddDataSets(final PlotChartView plotChartView, final List<DataSet2> dataSets, Map<PlotChartView.PlotType, List<ChartShape>> plotTypeListMap, long duration) {
        plotChartView.setTouchEnabled(false);

        Map<PlotChartView.PlotType, List<DataSet2>> chartDataSetMap = plotChartView.getData().getChartTypeDataSetMap(dataSets);
        // Only the first of BAR, WATERFALL and MARIMEKKO found in this order is consulted: with
        // both BAR and WATERFALL present, only the bar style's updatePlotOnAnimate decides whether
        // the plot is re-laid out before the add animators are built. The style is cast from
        // getPlotOptions, so one must exist for that type.
        if (chartDataSetMap.containsKey(PlotChartView.PlotType.BAR)) {
            ChartStyle style = (ChartStyle) plotChartView.getPlotOptions().get(PlotChartView.PlotType.BAR);
            if (style.updatePlotOnAnimate) {
                plotChartView.updatePlot(false);
            }
        } else if (chartDataSetMap.containsKey(PlotChartView.PlotType.WATERFALL)) {
            ChartStyle style = (ChartStyle) plotChartView.getPlotOptions().get(PlotChartView.PlotType.WATERFALL);
            if (style.updatePlotOnAnimate) {
                plotChartView.updatePlot(false);
            }
        } else if (chartDataSetMap.containsKey(PlotChartView.PlotType.MARIMEKKO)) {
            ChartStyle style = (ChartStyle) plotChartView.getPlotOptions().get(PlotChartView.PlotType.MARIMEKKO);
            if (style.updatePlotOnAnimate) {
                plotChartView.updatePlot(false);
            }
        }
        // Built after the optional updatePlot so the builders see the refreshed shapes alongside
        // the snapshot in plotTypeListMap.
        AnimatorSet combinedAnims = createDataSetAddAnimation(plotChartView, chartDataSetMap, plotTypeListMap, duration);
        // An empty set gets the redraw animator so it still produces frames before it ends.
        if (combinedAnims.getChildAnimations().isEmpty()) {
            combinedAnims.play(createRedrawAnimator(plotChartView));
        }
        combinedAnims.start();
        combinedAnims.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                plotChartView.setTouchEnabled(true);
                // The overlays come back only here, at the very end of the data-set restore
                // sequence.
                ChartAnimationUtils.enableBoxplotAnimation(plotChartView);
                if (plotChartView.getChartActionListener() != null) {
                    plotChartView.getChartActionListener().onEntryAdded(plotChartView, null, dataSets, true);
                }
            }
        });
    }

    /**
     * Entry counterpart of animateAddDataSets, run after removeEntriesAnimated: builds the add
     * animators from the entries grouped by plot type and the pre-layout snapshot, and on end
     * restores touch and overlays and reports the entries through onEntryAdded with a null
     * data-set list and false as last argument.
     */
    private static void animateAddEntries(final PlotChartView plotChartView, final List<DataEntry2> entries, Map<PlotChartView.PlotType, List<ChartShape>> plotTypeListMap, long duration) {
        plotChartView.setTouchEnabled(false);

        Map<PlotChartView.PlotType, List<DataEntry2>> chartDataEntryMap = plotChartView.getData().getChartTypeEntryMap(entries);

        if (chartDataEntryMap.containsKey(PlotChartView.PlotType.BAR)) {
            ChartStyle style = (ChartStyle) plotChartView.getPlotOptions().get(PlotChartView.PlotType.BAR);
            // the flag is read but has no effect when entries are added
            boolean updatePlotOnAnimate = style.updatePlotOnAnimate;
        }
        // No updatePlot happens here; the layout was refreshed in removeEntriesAnimated unless
        // box-plot entries were involved.
        AnimatorSet combinedAnims = createEntryAddAnimation(plotChartView, chartDataEntryMap, plotTypeListMap, duration);
        if (combinedAnims.getChildAnimations().isEmpty()) {
            combinedAnims.play(createRedrawAnimator(plotChartView));
        }
        combinedAnims.start();
        combinedAnims.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                plotChartView.setTouchEnabled(true);
                ChartAnimationUtils.enableBoxplotAnimation(plotChartView);
                if (plotChartView.getChartActionListener() != null) {
                    plotChartView.getChartActionListener().onEntryAdded(plotChartView, entries, null, false);
                }
            }
        });
    }

    /**
     * Gathers the background shape of each group in the renderer's shape collection. On polar
     * plots nothing is collected, and a null collection gives an empty list, so the background
     * animation then has nothing to move. It is read once before and once after the re-layout, and
     * createLabelAnimation pairs the two lists by shape data.
     */
    private static List<ChartShape> collectLabelShapeLists(PlotChartView plotChartView) {
        List<ChartShape> shapeList = new ArrayList<>();
        if (plotChartView.shapeRenderer.getShapeCollection() != null) {
            for (ShapeGroup group : (List<ShapeGroup>) plotChartView.shapeRenderer.getShapeCollection()) {
                if (group.getBackgroundShape() != null && !plotChartView.hasPolarPlot()) {
                    shapeList.add(group.getBackgroundShape());
                }
            }
        }
        return shapeList;
    }

    /**
     * Maps each plot type in the view's plot objects to the shape list of its container, casting
     * the container to the holder class this switch expects for that type; a container of another
     * class throws ClassCastException. Types missing from the switch, such as FUNNEL or
     * WORD_CLOUD, get no key, so lookups for them return null and the builders receive null as
     * their old shapes.
     */
    private static Map<PlotChartView.PlotType, List<ChartShape>> mapPlotObjectShapes(PlotChartView plotChartView) {
        Map<PlotChartView.PlotType, List<ChartShape>> plotObjectShapes = new HashMap<>();
        for (PlotChartView.PlotType plotType : plotChartView.getPlotObjects().keySet()) {
            ShapeContainer shapeContainer = plotChartView.getPlotObjects().get(plotType);
            switch (plotType) {
                case BAR:
                    BarShapeHolder barShapeHolder = (BarShapeHolder) shapeContainer;
                    plotObjectShapes.put(plotType, barShapeHolder.getShapeSet().getShapes());
                    break;
                case BAR_RANGE:
                    LayeredShapeHolder layeredShapeHolder = (LayeredShapeHolder) shapeContainer;
                    plotObjectShapes.put(plotType, layeredShapeHolder.getShapeSet().getShapes());
                    break;
                case WATERFALL:
                    LabeledShapeGroup labeledShapeGroup = (LabeledShapeGroup) shapeContainer;
                    plotObjectShapes.put(plotType, labeledShapeGroup.getShapeList().getShapes());
                    break;
                case MARIMEKKO:
                    ShapeContainerY marimekkoShapeHolder = (ShapeContainerY) shapeContainer;
                    plotObjectShapes.put(plotType, marimekkoShapeHolder.getShapeCollection().getShapes());
                    break;
                case LINE:
                case AREA:
                    ShapeContainerV lineAreaShapeHolder = (ShapeContainerV) shapeContainer;
                    plotObjectShapes.put(plotType, lineAreaShapeHolder.getShapeCollection().getShapes());
                    break;
                // Box plots take the holder's current shape set rather than a fixed one.
                case BOXPLOT:
                    ExtendedShapeHolder extendedShapeHolder = (ExtendedShapeHolder) shapeContainer;
                    plotObjectShapes.put(plotType, extendedShapeHolder.getCurrentShapeSet().getShapes());
                    break;
                case AREA_RANGE:
                    PieShapeHolder pieShapeHolder = (PieShapeHolder) shapeContainer;
                    plotObjectShapes.put(plotType, pieShapeHolder.getShapeSet().getShapes());
                    break;
                case BUBBLE_PIE:
                    LineShapeHolder lineShapeHolder = (LineShapeHolder) shapeContainer;
                    plotObjectShapes.put(plotType, lineShapeHolder.getShapeSet().getShapes());
                    break;
                case BUBBLE:
                    AreaShapeHolder areaShapeHolder = (AreaShapeHolder) shapeContainer;
                    plotObjectShapes.put(plotType, areaShapeHolder.getShapeSet().getShapes());
                    break;
                case PACKED_BUBBLE:
                    PlainShapeGroup plainShapeGroup = (PlainShapeGroup) shapeContainer;
                    plotObjectShapes.put(plotType, plainShapeGroup.getShapeList().getShapes());
                    break;
                case SCATTER:
                    KeyedShapeGroup keyedShapeGroup = (KeyedShapeGroup) shapeContainer;
                    plotObjectShapes.put(plotType, keyedShapeGroup.getShapeList().getShapes());
                    break;
                case RADAR:
                    TaggedShapeGroup taggedShapeGroup = (TaggedShapeGroup) shapeContainer;
                    plotObjectShapes.put(plotType, taggedShapeGroup.getShapeList().getShapes());
                    break;
            }
        }
        return plotObjectShapes;
    }

    /**
     * Indexes, per renderer group, the overlay shapes by their label, for pairing old and new
     * positions in createLegendAnimation. Every overlay shape is cast to RectShape3. Two shapes
     * with the same label keep only the later one, and the map stays empty on polar plots or with
     * a null collection.
     */
    private static Map<ShapeGroup, Map<String, RectShape3>> mapShapeLabels(PlotChartView plotChartView) {
        Map<ShapeGroup, Map<String, RectShape3>> jsonToShapeMap = new HashMap<>();
        if (plotChartView.shapeRenderer.getShapeCollection() != null) {
            for (ShapeGroup shapeGroup : (List<ShapeGroup>) plotChartView.shapeRenderer.getShapeCollection()) {
                if (shapeGroup.getOverlayShapes() != null && !plotChartView.hasPolarPlot()) {
                    Map<String, RectShape3> mappedShapes = new HashMap<>();
                    for (ChartShape chartShape : (List<ChartShape>) shapeGroup.getOverlayShapes()) {
                        RectShape3 rectShape = (RectShape3) chartShape;
                        mappedShapes.put(rectShape.getLabel(), rectShape);
                    }
                    jsonToShapeMap.put(shapeGroup, mappedShapes);
                }
            }
        }
        return jsonToShapeMap;
    }

    /**
     * Indexes, per renderer group, the primary text shapes by their text. Groups without primary
     * shapes are skipped. If a group's primary shapes contain anything other than a TextShape, the
     * method returns at once with only the groups finished so far, leaving out that group and all
     * groups after it. Equal texts collapse to the last shape.
     */
    private static Map<ShapeGroup, Map<String, TextShape>> mapLabelShapes(PlotChartView plotChartView) {
        Map<ShapeGroup, Map<String, TextShape>> jsonToShapeMap = new HashMap<>();
        if (plotChartView.shapeRenderer.getShapeCollection() != null) {
            for (ShapeGroup shapeGroup : (List<ShapeGroup>) plotChartView.shapeRenderer.getShapeCollection()) {
                if (shapeGroup.getPrimaryShapes() == null) {
                    continue;
                }
                Map<String, TextShape> mappedShapes = new HashMap<>();
                for (ChartShape chartShape : (List<ChartShape>) shapeGroup.getPrimaryShapes()) {
                    if (chartShape instanceof TextShape) {
                        TextShape rectShape = (TextShape) chartShape;
                        mappedShapes.put(rectShape.getText(), rectShape);
                    } else {
                        return jsonToShapeMap;
                    }
                }
                jsonToShapeMap.put(shapeGroup, mappedShapes);
            }
        }
        return jsonToShapeMap;
    }

    /**
     * Starts the hide path for whole data sets. Nothing happens when animations are off. If any
     * set renders as a word cloud, bubble pie or packed bubble, the whole list, including sets of
     * other types, goes to insertEntries on the view instead. Otherwise the sets fade over half
     * the duration and finishRemoveDataSets re-lays the chart out over the other half; with
     * duration 600 each phase is requested at 300.
     */
    public static void animateAddDataSetsToChart(final PlotChartView plotChartView, final List<DataSet2> dataSet2s, long duration) {
        if (!plotChartView.isAnimationEnabled()) {
            return;
        }

        // word cloud, bubble pie and packed bubble sets are handed over to the view
        boolean hasBubbleSet = false;
        for (DataSet2 dataSet2 : dataSet2s) {
            if (dataSet2.renderer == PlotChartView.PlotType.WORD_CLOUD || dataSet2.renderer == PlotChartView.PlotType.BUBBLE_PIE || dataSet2.renderer == PlotChartView.PlotType.PACKED_BUBBLE) {
                hasBubbleSet = true;
                break;
            }
        }

        if (hasBubbleSet) {
            plotChartView.insertEntries(dataSet2s, duration);
            return;
        }
        plotChartView.setTouchEnabled(false);
        plotChartView.resetDragVelocity();
        // Bar-range and box-plot overlays stay hidden until the final end listener in
        // finishRemoveDataSets turns them back on.
        disableBoxplotAnimation(plotChartView);
        Map<PlotChartView.PlotType, List<DataSet2>> chartDataSetMap = plotChartView.getData().getChartTypeDataSetMap(dataSet2s);
        // A copy goes on the front of historyStack so later changes to the caller's list do not
        // alter it; animateRemoveDataSets later removes an equal list, which for lists means the
        // same sets in the same order.
        List<DataSet2> temporaryList = new ArrayList<>();
        temporaryList.addAll(dataSet2s);
        plotChartView.historyStack.add(0, temporaryList);
        // The first phase uses half the duration; the end listener passes the other half on to
        // finishRemoveDataSets.
        AnimatorSet combinedAnims = createDataSetRemoveAnimation(plotChartView, chartDataSetMap, duration / 2);
        if (combinedAnims.getChildAnimations().isEmpty()) {
            combinedAnims.play(createRedrawAnimator(plotChartView));
        }
        combinedAnims.start();
        combinedAnims.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Touch is switched on only for a moment here; finishRemoveDataSets switches it
                // off again for its own phase.
                plotChartView.setTouchEnabled(true);
                finishRemoveDataSets(plotChartView, dataSet2s, duration / 2);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    /**
     * Hide path for single entries, mirroring animateAddDataSetsToChart. Entries whose data set
     * cannot be found are ignored in the type check; if any entry belongs to a funnel, bubble pie,
     * word cloud or packed bubble set, the whole list goes to deleteEntries on the view. Otherwise
     * the entries fade over half the duration, a copy is pushed onto historyStack, and
     * finishRemoveEntries handles the re-layout.
     */
    public static void animateAddEntriesToChart(final PlotChartView plotChartView, final List<DataEntry2> entries, long duration) {
        if (!plotChartView.isAnimationEnabled()) {
            return;
        }

        boolean animatedFunnel = false;
        for (DataEntry2 plotEntry : entries) {
            // The data set is looked up in the chart's data; the loop stops at the first entry
            // that needs the view's own handling.
            DataSet2 dataSet = plotChartView.getData().getDataSetForEntry(plotEntry);
            if (dataSet == null) {
                continue;
            }

            if (dataSet.renderer == PlotChartView.PlotType.FUNNEL || dataSet.renderer == PlotChartView.PlotType.BUBBLE_PIE || dataSet.renderer == PlotChartView.PlotType.WORD_CLOUD || dataSet.renderer == PlotChartView.PlotType.PACKED_BUBBLE) {
                animatedFunnel = true;
                break;
            }
        }

        if (animatedFunnel) {
            plotChartView.deleteEntries(entries, duration);
            return;
        }

        plotChartView.setTouchEnabled(false);
        plotChartView.resetDragVelocity();
        disableBoxplotAnimation(plotChartView);
        Map<PlotChartView.PlotType, List<DataEntry2>> chartDataEntryMap = plotChartView.getData().getChartTypeEntryMap(entries);
        List<DataEntry2> temporaryList = new ArrayList<>();
        temporaryList.addAll(entries);
        plotChartView.historyStack.add(0, temporaryList);
        // createEntryRemoveAnimation always adds an invalidate animator, so the empty check below
        // never adds a redraw for this set.
        AnimatorSet combinedAnims = createEntryRemoveAnimation(plotChartView, chartDataEntryMap, duration / 2);
        if (combinedAnims.getChildAnimations().isEmpty()) {
            combinedAnims.play(createRedrawAnimator(plotChartView));
        }
        combinedAnims.start();
        combinedAnims.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                plotChartView.setTouchEnabled(true);
                finishRemoveEntries(plotChartView, entries, duration / 2);
            }
        });
    }

    /**
     * Passes the visible flag to the per-family helpers for each plot type in the map: line and
     * area types to ChartAnimations, scatter and bubble to BubbleAnimators, bar-like types to
     * BarAnimations, and bar-range and box-plot types to two PlotAnimations calls. Other types,
     * such as RADAR, are left unchanged. finishRemoveDataSets calls it with true and
     * removeDataSetsAnimated with false.
     */
    private static void setShapesVisibility(PlotChartView plotChartView, Map<PlotChartView.PlotType, List<DataSet2>> dataSetMap, boolean visible) {
        for (PlotChartView.PlotType chartType : dataSetMap.keySet()) {
            switch (chartType) {
                case LINE:
                case AREA:
                case AREA_RANGE:
                    ChartAnimations.filterShapesByEntries(plotChartView, dataSetMap.get(chartType), chartType, visible);
                    break;
                case SCATTER:
                case BUBBLE:
                    BubbleAnimators.removeShapes(plotChartView, dataSetMap.get(chartType), chartType, visible);
                    break;
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    BarAnimations.hideEntries(plotChartView, dataSetMap.get(chartType), visible, chartType);
                    break;
                case BAR_RANGE:
                case BOXPLOT:
                    PlotAnimations.filterPlotShapes(plotChartView, dataSetMap.get(chartType), visible, chartType);
                    PlotAnimations.removeBoxPlotEntries(plotChartView, dataSetMap.get(chartType), visible);
                    break;
            }
        }
    }

    /**
     * Entry version of setShapesVisibility. Only scatter, bubble, bar, waterfall, marimekko and
     * box-plot entries are handled; line, area, radar and bar-range entries are left as they are.
     * finishRemoveEntries passes true and removeEntriesAnimated passes false.
     */
    private static void setBoxplotVisibility(PlotChartView plotChartView, Map<PlotChartView.PlotType, List<DataEntry2>> dataEntryMap, boolean visible) {
        for (PlotChartView.PlotType chartType : dataEntryMap.keySet()) {
            switch (chartType) {
                case SCATTER:
                case BUBBLE:
                    BubbleAnimators.removeMatchingShapes(plotChartView, dataEntryMap.get(chartType), chartType, visible);
                    break;
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    BarAnimations.hideBarsByValue(plotChartView, dataEntryMap.get(chartType), chartType, visible);
                    break;
                case BOXPLOT:
                    PlotAnimations.disableEntryShapes(plotChartView, dataEntryMap.get(chartType), chartType, visible);
                    PlotAnimations.disableBoxPlotEntries(plotChartView, dataEntryMap.get(chartType), visible);
                    break;
            }
        }
    }

    /**
     * Attaches an end listener to an animator built elsewhere that turns touch back on and reports
     * the data sets as deleted when isRemove is true, or as added otherwise, always with a null
     * entry list and true as last argument. Unlike the end listeners inside this class, it does
     * not turn the bar-range and box-plot overlays back on.
     */
    public static void addRemovalListener(final PlotChartView plotChartView, Animator removeAnim, final List<DataSet2> dataSet2s, final boolean isRemove) {
        removeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                plotChartView.setTouchEnabled(true);
                if (plotChartView.getChartActionListener() != null) {
                    if (isRemove) {
                        plotChartView.getChartActionListener().onEntryDeleted(plotChartView, null, dataSet2s, true);
                    } else {
                        plotChartView.getChartActionListener().onEntryAdded(plotChartView, null, dataSet2s, true);
                    }
                }
            }
        });
    }

    /**
     * Restore path for data sets hidden by animateAddDataSetsToChart. Nothing happens when
     * animations are off, and a word cloud, bubble pie or packed bubble set sends the whole list
     * to removeEntriesAnimated on the view. Otherwise the matching history entry is removed and
     * removeDataSetsAnimated runs the re-layout and then the bring-in phase.
     */
    public static void animateRemoveDataSets(final PlotChartView plotChartView, final List<DataSet2> dataSet2s, long duration) {
        if (!plotChartView.isAnimationEnabled()) {
            return;
        }

        boolean hasBubbleSet = false;
        for (DataSet2 dataSet2 : dataSet2s) {
            if (dataSet2.renderer == PlotChartView.PlotType.WORD_CLOUD || dataSet2.renderer == PlotChartView.PlotType.BUBBLE_PIE || dataSet2.renderer == PlotChartView.PlotType.PACKED_BUBBLE) {
                hasBubbleSet = true;
                break;
            }
        }

        if (hasBubbleSet) {
            plotChartView.removeEntriesAnimated(dataSet2s, duration);
            return;
        }

        plotChartView.setTouchEnabled(false);
        plotChartView.resetDragVelocity();
        disableBoxplotAnimation(plotChartView);
        List<DataSet2> temporaryList = new ArrayList<>();
        temporaryList.addAll(dataSet2s);
        // List.remove(Object) drops the first stored list equal to the copy, compared element by
        // element in order; when none matches, the stack is left as it was.
        plotChartView.historyStack.remove(temporaryList);
        removeDataSetsAnimated(plotChartView, dataSet2s, duration);
    }

    /**
     * Restore path for entries hidden by animateAddEntriesToChart; the delegation check matches
     * that method, sending funnel, bubble pie, word cloud or packed bubble entries to
     * removeEntriesFromPlot. Otherwise the history entry is removed and removeEntriesAnimated runs
     * both phases.
     */
    public static void animateRemoveEntries(final PlotChartView plotChartView, final List<DataEntry2> entries, long duration) {
        if (!plotChartView.isAnimationEnabled()) {
            return;
        }

        boolean hasFunnel = false;
        for (DataEntry2 entry : entries) {
            DataSet2 dataSet2 = plotChartView.getData().getDataSetForEntry(entry);
            if (dataSet2 == null) {
                continue;
            }

            if (dataSet2.renderer == PlotChartView.PlotType.FUNNEL || dataSet2.renderer == PlotChartView.PlotType.BUBBLE_PIE || dataSet2.renderer == PlotChartView.PlotType.WORD_CLOUD || dataSet2.renderer == PlotChartView.PlotType.PACKED_BUBBLE) {
                hasFunnel = true;
                break;
            }
        }

        if (hasFunnel) {
            plotChartView.removeEntriesFromPlot(entries, duration);
            return;
        }

        plotChartView.resetDragVelocity();
        plotChartView.setTouchEnabled(false);
        disableBoxplotAnimation(plotChartView);
        List<DataEntry2> temporaryList = new ArrayList<>(entries);
        plotChartView.historyStack.remove(temporaryList);
        removeEntriesAnimated(plotChartView, entries, duration);
    }

    /**
     * Second phase of the hide path. It clears the draw-icons flag on the hidden sets, collects
     * the sets that still have it, takes snapshots of plot shapes, axis text labels, overlay
     * labels, background shapes and x-axis bounds, then re-lays the plot out and animates from the
     * snapshots to the new state. The snapshots must be read before updatePlot, because each
     * builder reads the current state again to compare. The end listener restores touch and
     * overlays and reports the sets with onEntryDeleted.
     */
    private static void finishRemoveDataSets(final PlotChartView plotChartView, final List<DataSet2> dataSet2s, long duration) {
        Map<PlotChartView.PlotType, List<DataSet2>> removedSets = plotChartView.getData().getChartTypeDataSetMap(dataSet2s);
        setShapesVisibility(plotChartView, removedSets, true);
        // The caller's end listener has just turned touch on; it goes off again for this phase.
        plotChartView.setTouchEnabled(false);
        List<DataSet2> updatingIconSets = new ArrayList<>();
        boolean hasBoxplot = false;
        // Any box-plot set among the hidden ones stops the re-layout below.
        for (DataSet2 dataSet2 : dataSet2s) {
            if (dataSet2.renderer == PlotChartView.PlotType.BOXPLOT) {
                updatingIconSets.add(dataSet2);
                hasBoxplot = true;
            }
            dataSet2.setDrawIcons(false);
        }
        List<DataSet2> filteredDataSets = new ArrayList<>();
        // After the loop above this collects only the chart's sets that still have the draw-icons
        // flag, so the shape builders animate the remaining sets rather than the hidden ones.
        for (DataSet2 dataSet2 : plotChartView.getData().getDataSets()) {
            if (dataSet2.isDrawIcons()) {
                filteredDataSets.add(dataSet2);
            }
        }

        Map<PlotChartView.PlotType, List<DataSet2>> filteredBarSets = plotChartView.getData().getChartTypeDataSetMap(filteredDataSets);
        Map<PlotChartView.PlotType, List<ChartShape>> originalShapes = mapPlotObjectShapes(plotChartView);
        Map<ShapeGroup, Map<String, TextShape>> originalTexts = mapLabelShapes(plotChartView);

        Map<ShapeGroup, Map<String, RectShape3>> originalCats = mapShapeLabels(plotChartView);
        List<ChartShape> beforeLabelList = collectLabelShapeLists(plotChartView);

        // The x-axis bounds from before the re-layout are passed to the scatter and bubble
        // builders together with the old shapes.
        final double lowerBound = plotChartView.getXAxis().getLowerBound();
        final double upperBound = plotChartView.getXAxis().getUpperBound();

        // With a box-plot set present the plot is not re-laid out, so the builders read the same
        // layout the snapshots were taken from.
        if (!hasBoxplot) {
            plotChartView.updatePlot(false);
        }
        AnimatorSet animators = createDataSetShapeAnimation(plotChartView, filteredBarSets, originalShapes, duration, true, lowerBound, upperBound);
        AnimatorSet textAnims = createLabelMoveAnimation(plotChartView, originalTexts, duration);
        AnimatorSet headerAnims = createLegendAnimation(plotChartView, originalCats, duration);
        AnimatorSet hiddenAnims = createLabelAnimation(plotChartView, beforeLabelList, duration);
        // All four sets play together: the text, legend and background sets are nested into the
        // shape set, and only that outer set is started.
        if (animators.getChildAnimations().isEmpty()) {
            animators.play(createRedrawAnimator(plotChartView));
        }
        animators.playTogether(textAnims);
        animators.playTogether(headerAnims);
        animators.playTogether(hiddenAnims);
        animators.start();
        animators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                plotChartView.setTouchEnabled(true);
                ChartAnimationUtils.enableBoxplotAnimation(plotChartView);
                if (plotChartView.getChartActionListener() != null) {
                    plotChartView.getChartActionListener().onEntryDeleted(plotChartView, null, dataSet2s, true);
                }
            }
        });
    }

    /**
     * Entry counterpart of finishRemoveDataSets. The hidden entries get visible set to false,
     * snapshots are taken, the plot is re-laid out unless a box-plot entry is among them, and the
     * shape builders receive the hidden entries themselves with upscale true. The end listener
     * reports the entries through onEntryDeleted with a null data-set list and false.
     */
    private static void finishRemoveEntries(final PlotChartView plotChartView, final List<DataEntry2> entries, long duration) {
        Map<PlotChartView.PlotType, List<DataEntry2>> removedEntries = plotChartView.getData().getChartTypeEntryMap(entries);
        setBoxplotVisibility(plotChartView, removedEntries, true);
        plotChartView.setTouchEnabled(false);

        for (DataEntry2 entry : entries) {
            entry.visible = false;
        }
        Map<PlotChartView.PlotType, List<ChartShape>> originalShapes = mapPlotObjectShapes(plotChartView);
        Map<ShapeGroup, Map<String, TextShape>> originalTexts = mapLabelShapes(plotChartView);
        Map<ShapeGroup, Map<String, RectShape3>> originalCats = mapShapeLabels(plotChartView);
        List<ChartShape> beforeLabelList = collectLabelShapeLists(plotChartView);
        final double lowerBound = plotChartView.getXAxis().getLowerBound();
        final double upperBound = plotChartView.getXAxis().getUpperBound();
        if (!removedEntries.containsKey(PlotChartView.PlotType.BOXPLOT)) {
            plotChartView.updatePlot(false);
        }
        AnimatorSet animators = createEntryShapeAnimation(plotChartView, removedEntries, originalShapes, duration, true, lowerBound, upperBound);
        AnimatorSet textAnims = createLabelMoveAnimation(plotChartView, originalTexts, duration);
        AnimatorSet headerAnims = createLegendAnimation(plotChartView, originalCats, duration);
        AnimatorSet hiddenAnims = createLabelAnimation(plotChartView, beforeLabelList, duration);
        if (animators.getChildAnimations().isEmpty()) {
            animators.play(createRedrawAnimator(plotChartView));
        }
        animators.playTogether(textAnims);
        animators.playTogether(headerAnims);
        animators.playTogether(hiddenAnims);
        animators.start();
        animators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                plotChartView.setTouchEnabled(true);
                ChartAnimationUtils.enableBoxplotAnimation(plotChartView);
                if (plotChartView.getChartActionListener() != null) {
                    plotChartView.getChartActionListener().onEntryDeleted(plotChartView, entries, null, false);
                }
            }
        });
    }

    /**
     * Turns the overlay of the bar-range and box-plot containers back on; other plot types are not
     * touched. Each final end listener calls it, so the overlays reappear only once a whole hide
     * or restore sequence has finished.
     */
    private static void enableBoxplotAnimation(PlotChartView plotChartView) {
        for (PlotChartView.PlotType chartType : plotChartView.getPlotObjects().keySet()) {
            switch (chartType) {
                case BAR_RANGE:
                    LayeredShapeHolder layeredShapeHolder = (LayeredShapeHolder) plotChartView.getPlotObjects().get(chartType);
                    layeredShapeHolder.setOverlayVisible(true);
                    break;
                case BOXPLOT:
                    ExtendedShapeHolder extendedShapeHolder = (ExtendedShapeHolder) plotChartView.getPlotObjects().get(chartType);
                    extendedShapeHolder.setOverlayVisible(true);
                    break;
            }
        }
    }

    /**
     * Hides the same overlays; each non-delegated public path calls it before its first animation.
     */
    private static void disableBoxplotAnimation(PlotChartView plotChartView) {
        for (PlotChartView.PlotType chartType : plotChartView.getPlotObjects().keySet()) {
            switch (chartType) {
                case BAR_RANGE:
                    LayeredShapeHolder layeredShapeHolder = (LayeredShapeHolder) plotChartView.getPlotObjects().get(chartType);
                    layeredShapeHolder.setOverlayVisible(false);
                    break;
                case BOXPLOT:
                    ExtendedShapeHolder extendedShapeHolder = (ExtendedShapeHolder) plotChartView.getPlotObjects().get(chartType);
                    extendedShapeHolder.setOverlayVisible(false);
                    break;
            }
        }

    }

    /**
     * First phase of the restore path. The chart's flagged sets are collected before the requested
     * sets get their draw-icons flag back, so the shape builders animate only the sets that were
     * already shown. The re-layout is skipped when any requested set is a box plot or bar range.
     * When this set ends, animateAddDataSets brings the requested sets in over half the duration,
     * starting from the same pre-layout shape snapshot.
     */
    private static void removeDataSetsAnimated(final PlotChartView plotChartView, final List<DataSet2> dataSet2s, final long duration) {
        List<DataSet2> filteredDataSets = new ArrayList<>();
        List<DataSet2> filteredBoxPlotSets = new ArrayList<>();
        for (DataSet2 dataSet2 : plotChartView.getData().getDataSets()) {
            if (dataSet2.isDrawIcons()) {
                filteredDataSets.add(dataSet2);
            }
        }
        plotChartView.setTouchEnabled(false);
        Map<PlotChartView.PlotType, List<DataSet2>> filteredBarSets = plotChartView.getData().getChartTypeDataSetMap(filteredDataSets);
        Map<PlotChartView.PlotType, List<ChartShape>> originalShapes = mapPlotObjectShapes(plotChartView);

        Map<ShapeGroup, Map<String, TextShape>> originalTexts = mapLabelShapes(plotChartView);

        Map<ShapeGroup, Map<String, RectShape3>> originalCats = mapShapeLabels(plotChartView);
        List<ChartShape> beforeLabelList = collectLabelShapeLists(plotChartView);

        // The flag has to be set before updatePlot so the new layout includes these sets.
        for (DataSet2 dataSet2 : dataSet2s) {
            dataSet2.setDrawIcons(true);
            if (dataSet2.renderer == PlotChartView.PlotType.BOXPLOT || dataSet2.renderer == PlotChartView.PlotType.BAR_RANGE) {
                filteredBoxPlotSets.add(dataSet2);
            }
        }

        final double lowerBound = plotChartView.getXAxis().getLowerBound();
        final double upperBound = plotChartView.getXAxis().getUpperBound();
        if (filteredBoxPlotSets.size() == 0) {
            plotChartView.updatePlot(false);
        }
        // The pre-layout snapshot is kept for the second phase, which receives it along with the
        // layout built by updatePlot.
        final Map<PlotChartView.PlotType, List<ChartShape>> savedShapes = originalShapes;
        // The shape animation is requested at half the duration with upscale false, while the axis
        // label, overlay and background sets are requested at the full duration.
        AnimatorSet animators = createDataSetShapeAnimation(plotChartView, filteredBarSets, originalShapes, duration / 2, false, lowerBound, upperBound);
        AnimatorSet textAnims = createLabelMoveAnimation(plotChartView, originalTexts, duration);
        AnimatorSet headerAnims = createLegendAnimation(plotChartView, originalCats, duration);
        AnimatorSet hiddenAnims = createLabelAnimation(plotChartView, beforeLabelList, duration);
        if (animators.getChildAnimations().isEmpty()) {
            animators.play(createRedrawAnimator(plotChartView));
        }
        // Runs after every builder has read the current shapes and before the set starts.
        setShapesVisibility(plotChartView, plotChartView.getData().getChartTypeDataSetMap(dataSet2s), false);
        animators.playTogether(textAnims);
        animators.playTogether(headerAnims);
        animators.playTogether(hiddenAnims);
        animators.start();
        animators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                plotChartView.setTouchEnabled(true);
                animateAddDataSets(plotChartView, dataSet2s, savedShapes, duration / 2);
            }
        });
    }

    /**
     * First phase of the entry restore path. Snapshots are taken, the entries get visible set to
     * true, the plot is re-laid out unless box-plot entries are involved, and shapes and labels
     * animate to the new layout. Unlike the data-set version, the shape builders receive only the
     * requested entries. The end listener starts animateAddEntries with half the duration and the
     * snapshot.
     */
    private static void removeEntriesAnimated(final PlotChartView plotChartView, final List<DataEntry2> entries, final long duration) {
        plotChartView.setTouchEnabled(false);
        Map<PlotChartView.PlotType, List<DataEntry2>> filteredBarSets = plotChartView.getData().getChartTypeEntryMap(entries);
        Map<PlotChartView.PlotType, List<ChartShape>> originalShapes = mapPlotObjectShapes(plotChartView);
        Map<ShapeGroup, Map<String, TextShape>> originalTexts = mapLabelShapes(plotChartView);
        Map<ShapeGroup, Map<String, RectShape3>> originalCats = mapShapeLabels(plotChartView);
        List<ChartShape> beforeLabelList = collectLabelShapeLists(plotChartView);

        // visible must be true before updatePlot so the re-layout includes these entries.
        for (DataEntry2 entry : entries) {
            entry.visible = true;
        }

        final double lowerBound = plotChartView.getXAxis().getLowerBound();
        final double upperBound = plotChartView.getXAxis().getUpperBound();
        if (!filteredBarSets.containsKey(PlotChartView.PlotType.BOXPLOT)) {
            plotChartView.updatePlot(false);
        }

        final Map<PlotChartView.PlotType, List<ChartShape>> savedShapes = originalShapes;
        AnimatorSet animators = createEntryShapeAnimation(plotChartView, filteredBarSets, originalShapes, duration / 2, false, lowerBound, upperBound);
        AnimatorSet textAnims = createLabelMoveAnimation(plotChartView, originalTexts, duration);
        AnimatorSet headerAnims = createLegendAnimation(plotChartView, originalCats, duration);
        AnimatorSet hiddenAnims = createLabelAnimation(plotChartView, beforeLabelList, duration);
        if (animators.getChildAnimations().isEmpty()) {
            animators.play(createRedrawAnimator(plotChartView));
        }
        setBoxplotVisibility(plotChartView, filteredBarSets, false);

        animators.playTogether(textAnims);
        animators.playTogether(headerAnims);
        animators.playTogether(hiddenAnims);
        animators.start();
        animators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                plotChartView.setTouchEnabled(true);
                animateAddEntries(plotChartView, entries, savedShapes, duration / 2);
            }
        });
    }

    /**
     * Animates background shapes from the list captured before the re-layout to the current one.
     * Current shapes are paired with old ones by equal data: an unmatched new shape fades in from
     * alpha 0, a matched one moves its four edges from the old bounds to the new, and old shapes
     * left unmatched fade out from 255. Example: old backgrounds for data A and B and new ones for
     * B and C give a move for B, a fade-in for C and a fade-out for A.
     */
    private static AnimatorSet createLabelAnimation(PlotChartView plotChartView, List<ChartShape> priorList, long duration) {
        List<Animator> sequenceAnim = new ArrayList<>();
        List<ChartShape> afterShapeList = collectLabelShapeLists(plotChartView);
        List<ChartShape> clonedShapes = new ArrayList<>(priorList);
        for (int i = 0; i < afterShapeList.size(); i++) {
            // Every background shape is cast to RectShape3, and ObjectAnimator drives it through
            // the property names alpha, startX, endX, startY and endY, so matching setters must
            // exist on that class.
            RectShape3 rectShape3 = (RectShape3) afterShapeList.get(i);
            Object shapeData = rectShape3.getData();
            RectShape3 rectShape2 = (RectShape3) findShapeByData(clonedShapes, shapeData);
            if (rectShape2 == null) {
                // The fade-in gets no duration of its own; the enclosing AnimatorSet's duration
                // applies to it.
                ObjectAnimator fade = ObjectAnimator.ofInt(rectShape3, "alpha", 0, 255);
                sequenceAnim.add(fade);
            } else {
                // Removing the matched old shape keeps it from pairing twice and leaves only
                // unmatched ones for the fade-out loop.
                clonedShapes.remove(rectShape2);
                PropertyValuesHolder pvhLeftFrom = PropertyValuesHolder.ofFloat("startX", rectShape2.getLeft(), rectShape3.getLeft());
                PropertyValuesHolder pvhLeftTo = PropertyValuesHolder.ofFloat("endX", rectShape2.getRight(), rectShape3.getRight());
                PropertyValuesHolder pvhTopFrom = PropertyValuesHolder.ofFloat("startY", rectShape2.getTop(), rectShape3.getTop());
                PropertyValuesHolder pvhTopTo = PropertyValuesHolder.ofFloat("endY", rectShape2.getBottom(), rectShape3.getBottom());
                ObjectAnimator move = ObjectAnimator.ofPropertyValuesHolder(rectShape3, pvhLeftFrom, pvhLeftTo, pvhTopFrom, pvhTopTo);
                move.setDuration(duration);
                sequenceAnim.add(move);
            }
        }

        for (int i = 0; i < clonedShapes.size(); i++) {
            RectShape3 rectShape3 = (RectShape3) clonedShapes.get(i);
            ObjectAnimator fade = ObjectAnimator.ofInt(rectShape3, "alpha", 255, 0);
            fade.setDuration(duration);
            sequenceAnim.add(fade);
        }

        AnimatorSet moveFadeSet = new AnimatorSet();
        moveFadeSet.setDuration(duration);
        moveFadeSet.playTogether(sequenceAnim);
        return moveFadeSet;
    }

    /**
     * Builds one set of shape animators for entry changes, choosing a builder by plot type.
     * upscale is true on the hide path and false on the restore path; it selects between two
     * builders for line, area and radar types and is passed through to the bar-like and box-plot
     * builders. Scatter and bubble builders get the x-axis bounds read before the re-layout.
     * BAR_RANGE and other unlisted types add nothing.
     */
    private static AnimatorSet createEntryShapeAnimation(PlotChartView plotChartView, Map<PlotChartView.PlotType, List<DataEntry2>> barEntryMap, Map<PlotChartView.PlotType, List<ChartShape>> originalShapes, long duration, boolean upscale, double lowerBound, double upperBound) {
        List<Animator> animList = new ArrayList<>();
        for (PlotChartView.PlotType chartType : barEntryMap.keySet()) {
            List<DataEntry2> barDataSets = barEntryMap.get(chartType);
            List<ChartShape> originalBarShapes = originalShapes.get(chartType);
            switch (chartType) {
                case BAR:
                case MARIMEKKO:
                case WATERFALL:
                    animList.addAll(BarAnimations.createCombinedAnimators(plotChartView, barDataSets, originalBarShapes, chartType, duration, upscale));
                    break;
                case AREA:
                case AREA_RANGE:
                case LINE:
                    if (upscale) {
                        animList.addAll(ChartAnimations.createTransitionAnimators(plotChartView, barDataSets, chartType, originalBarShapes, duration));
                    } else {
                        animList.addAll(ChartAnimations.createSwapAnimators(plotChartView, barDataSets, chartType, originalBarShapes, duration));
                    }
                    break;
                case RADAR:
                    if (upscale) {
                        animList.addAll(GroupingUtils.createDataSetAnimations(plotChartView, barDataSets, originalBarShapes, duration));
                    } else {
                        animList.addAll(GroupingUtils.createDeletionAnimations(plotChartView, barDataSets, originalBarShapes, duration));
                    }
                    break;
                case BOXPLOT:
                    animList.addAll(PlotAnimations.createBoxPlotUpdateAnimations(plotChartView, (List) barDataSets, originalBarShapes, chartType, duration, upscale));
                    break;
                case BUBBLE:
                case SCATTER:
                    animList.addAll(BubbleAnimators.createCombinedAnimation(plotChartView, originalBarShapes, duration, chartType, lowerBound, upperBound));
                    break;
            }
        }
        // The invalidate animator is added only when there is something to animate; an empty set
        // lets the callers add their own redraw animator instead.
        if (animList.size() > 0) {
            animList.add(FunnelAnimator.createInvalidateAnimator(plotChartView));
        }
        AnimatorSet combinedAnims = new AnimatorSet();
        combinedAnims.playTogether(animList);
        // setDuration on the set gives every child this duration, overriding what the builders
        // chose.
        combinedAnims.setDuration(duration);
        return combinedAnims;
    }

    /**
     * Animates overlay labels, keyed by label text, from their positions before the re-layout to
     * the current ones, one axis group at a time. Labels present in both layouts move their
     * bounds, new labels fade in, and labels that disappeared are put back into the group's
     * overlay list, faded out and, on non-ordinal axes, slid to the pixel of their value under the
     * new scale. The end listener takes those temporary shapes out again.
     */
    private static AnimatorSet createLegendAnimation(PlotChartView plotChartView, Map<ShapeGroup, Map<String, RectShape3>> originalCats, long duration) {
        List<Animator> sequenceAnim = new ArrayList<>();
        final boolean isRotated = plotChartView.isRotated();
        Map<ShapeGroup, Map<String, RectShape3>> remainingCats = mapShapeLabels(plotChartView);
        final Map<ShapeGroup, LinkedList<RectShape3>> removedMap = new HashMap<>();
        for (ShapeGroup originalShape : remainingCats.keySet()) {
            Axis axis = (Axis) originalShape.getData();
            // Groups are paired across the two layouts by Axis identity; when no prior group
            // exists, beforeMap is null and every label of the group fades in.
            ShapeGroup priorHeaders = findShapeForAxis(originalCats, axis);
            Map<String, RectShape3> afterMap = remainingCats.get(originalShape);
            Map<String, RectShape3> beforeMap = originalCats.get(priorHeaders);
            boolean isHorizontal = axis.isHorizontal();
            // Picks the coordinate that removed labels slide along: horizontal XOR rotated. A
            // horizontal axis on an unrotated chart gives x; on a rotated chart true ^ true is
            // false, so y.
            String axisKey = isHorizontal ^ isRotated ? "x" : "y";
            Set<String> keySet = afterMap.keySet();
            for (String key : keySet) {
                RectShape3 rectShape3 = afterMap.get(key);
                RectShape3 rectShape2 = null;
                if (beforeMap != null) {
                    rectShape2 = beforeMap.get(key);
                }
                if (rectShape2 == null) {
                    ObjectAnimator fade = ObjectAnimator.ofInt(rectShape3, "alpha", 0, 255);
                    sequenceAnim.add(fade);
                } else {
                    PropertyValuesHolder pvhLeftFrom = PropertyValuesHolder.ofFloat("startX", rectShape2.getLeft(), rectShape3.getLeft());
                    PropertyValuesHolder pvhLeftTo = PropertyValuesHolder.ofFloat("endX", rectShape2.getRight(), rectShape3.getRight());
                    PropertyValuesHolder pvhTopFrom = PropertyValuesHolder.ofFloat("startY", rectShape2.getTop(), rectShape3.getTop());
                    PropertyValuesHolder pvhTopTo = PropertyValuesHolder.ofFloat("endY", rectShape2.getBottom(), rectShape3.getBottom());
                    ObjectAnimator move = ObjectAnimator.ofPropertyValuesHolder(rectShape3, pvhLeftFrom, pvhLeftTo, pvhTopFrom, pvhTopTo);
                    move.setDuration(duration);
                    sequenceAnim.add(move);
                }
            }
            List<RectShape3> overlaysLabels = (List<RectShape3>) originalShape.getOverlayShapes();
            // Records what is added to this group, so the end listener removes exactly those
            // shapes and nothing from the new layout.
            LinkedList<RectShape3> removedList = new LinkedList<>();
            if (beforeMap != null) {
                Set<String> otherKeys = beforeMap.keySet();
                for (String key : otherKeys) {
                    RectShape3 rectShape3 = afterMap.get(key);
                    RectShape3 rectShape2 = beforeMap.get(key);
                    if (rectShape3 == null) {
                        // keep the removed label drawn until the fade-out ends
                        overlaysLabels.add(rectShape2);
                        removedList.add(rectShape2);
                        ObjectAnimator horizontalAnim;
                        PropertyValuesHolder removeAlpha = PropertyValuesHolder.ofInt("alpha", rectShape2.getAlpha(), 0);
                        float target;
                        // Ordinal axes read the label's data as a String category and the others
                        // as a Double value; data of the other type throws ClassCastException.
                        if (axis.isOrdinal()) {
                            target = axis.getRenderer().getPixelForLabel((String) rectShape2.getData());
                        } else {
                            target = axis.getRenderer().getPixelForValue((Double) rectShape2.getData());
                        }
                        // The slide starts at the left edge for the x key or the top edge for the
                        // y key and ends at the axis pixel for the label's data. Example: a value
                        // label with left 120 whose value maps to pixel 80 after rescaling moves
                        // from 120 to 80 while fading.
                        PropertyValuesHolder pvhTopTo = PropertyValuesHolder.ofFloat(axisKey, isHorizontal ^ isRotated ? rectShape2.getLeft() : rectShape2.getTop(), target);
                        // On ordinal axes a removed label only fades and stays where it was.
                        if (axis.isOrdinal()) {
                            horizontalAnim = ObjectAnimator.ofPropertyValuesHolder(rectShape2, removeAlpha);
                        } else {
                            horizontalAnim = ObjectAnimator.ofPropertyValuesHolder(rectShape2, pvhTopTo, removeAlpha);
                        }
                        horizontalAnim.setDuration(duration);
                        sequenceAnim.add(horizontalAnim);
                    }
                }
            }
            removedMap.put(originalShape, removedList);
        }
        // One per-frame invalidate is enough because all children play together; it is attached to
        // the first animator, which must be an ObjectAnimator for this cast.
        if (!sequenceAnim.isEmpty()) {
            ObjectAnimator objectAnimator = (ObjectAnimator) sequenceAnim.get(0);
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    plotChartView.invalidate();
                }
            });
        }
        AnimatorSet moveFadeSet = new AnimatorSet();
        moveFadeSet.setDuration(duration);
        moveFadeSet.playTogether(sequenceAnim);
        // Removes only the shapes this call re-added, so overlay labels of the new layout stay in
        // place.
        moveFadeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (ShapeGroup shape : removedMap.keySet()) {
                    LinkedList<RectShape3> removedShapes = removedMap.get(shape);
                    if (removedShapes != null) {
                        shape.getOverlayShapes().removeAll(removedShapes);
                    }
                }
            }
        });
        return moveFadeSet;
    }

    /**
     * Data-set counterpart of createEntryShapeAnimation. Bar-like types use createRemovalAnimators
     * with upscale; line and area types use createMorphListAnimators whatever upscale is; scatter
     * and bubble get the pre-layout x-axis bounds; bar-range and box-plot sets go to
     * createPlotUpdateAnimations. RADAR has no branch here, so radar sets add nothing.
     */
    private static AnimatorSet createDataSetShapeAnimation(PlotChartView plotChartView, Map<PlotChartView.PlotType, List<DataSet2>> barDataSetMap, Map<PlotChartView.PlotType, List<ChartShape>> originalShapes, long duration, boolean upscale, double lowerBound, double upperBound) {
        List<Animator> animList = new ArrayList<>();
        for (PlotChartView.PlotType chartType : barDataSetMap.keySet()) {
            List<DataSet2> barDataSets = barDataSetMap.get(chartType);
            List<ChartShape> originalBarShapes = originalShapes.get(chartType);
            switch (chartType) {
                case BAR:
                case MARIMEKKO:
                case WATERFALL:
                    animList.addAll(BarAnimations.createRemovalAnimators(plotChartView, barDataSets, originalBarShapes, chartType, duration, upscale));
                    break;
                case AREA:
                case AREA_RANGE:
                case LINE:
                    animList.addAll(ChartAnimations.createMorphListAnimators(plotChartView, (List) barDataSets, chartType, originalBarShapes, duration));
                    break;
                case BUBBLE:
                case SCATTER:
                    animList.addAll(BubbleAnimators.createCombinedAnimation(plotChartView, originalBarShapes, duration, chartType, lowerBound, upperBound));
                    break;
                case BAR_RANGE:
                case BOXPLOT:
                    animList.addAll(PlotAnimations.createPlotUpdateAnimations(plotChartView, (List) barDataSets, originalBarShapes, chartType, duration, upscale));
                    break;
            }
        }
        // As with entries, the invalidate animator is added only when other animators exist.
        if (animList.size() > 0) {
            animList.add(FunnelAnimator.createInvalidateAnimator(plotChartView));
        }
        AnimatorSet combinedAnims = new AnimatorSet();
        combinedAnims.playTogether(animList);
        combinedAnims.setDuration(duration);
        return combinedAnims;
    }

    /**
     * Same pairing as createLegendAnimation, but for the axis text shapes mapped by mapLabelShapes
     * and keyed by text. Matched labels animate their x and y offsets and rotation angle from old
     * to new, unmatched new labels fade in, and labels that disappeared are added back to the
     * group's primary shapes, faded out and, on non-ordinal axes, slid along the axis to the pixel
     * of their value. The end listener removes the re-added labels.
     */
    private static AnimatorSet createLabelMoveAnimation(PlotChartView plotChartView, Map<ShapeGroup, Map<String, TextShape>> originalCats, long duration) {
        List<Animator> sequenceAnim = new ArrayList<>();
        final boolean isRotated = plotChartView.isRotated();
        Map<ShapeGroup, Map<String, TextShape>> remainingCats = mapLabelShapes(plotChartView);
        final Map<ShapeGroup, LinkedList<TextShape>> removedMap = new HashMap<>();
        for (ShapeGroup originalShape : remainingCats.keySet()) {
            Axis axis = (Axis) originalShape.getData();
            // Groups are paired by Axis identity through the text-shape version of the lookup.
            ShapeGroup priorHeaders = findShapeForAxisMap(originalCats, axis);
            Map<String, TextShape> afterMap = remainingCats.get(originalShape);
            Map<String, TextShape> beforeMap = originalCats.get(priorHeaders);
            boolean isHorizontal = axis.isHorizontal();
            // The same XOR as in createLegendAnimation chooses whether removed labels slide along
            // x or y.
            String axisKey = isHorizontal ^ isRotated ? "x" : "y";
            Set<String> keySet = afterMap.keySet();
            for (String key : keySet) {
                TextShape rectShape3 = afterMap.get(key);
                TextShape rectShape2 = null;
                if (beforeMap != null) {
                    rectShape2 = beforeMap.get(key);
                }

                if (rectShape2 == null) {
                    // the shifted bounds are computed but not applied to the shape
                    RectF startBound = new RectF(rectShape3.getBound());
                    RectF endBound = new RectF(rectShape3.getBound());
                    if (BarAnimations.getRectStart(isRotated, startBound) - BarAnimations.getRectStart(isRotated, plotChartView.getViewPortHandler().getContentRect()) < (BarAnimations.getRectEnd(isRotated, plotChartView.getViewPortHandler().getContentRect()) - BarAnimations.getRectEnd(isRotated, startBound))) {
                        float distanceA = BarAnimations.getRectEnd(isRotated, plotChartView.getViewPortHandler().getContentRect()) - BarAnimations.getRectStart(isRotated, startBound);
                        float distanceB = BarAnimations.getRectEnd(isRotated, plotChartView.getViewPortHandler().getContentRect()) - BarAnimations.getRectEnd(isRotated, startBound);
                        BarAnimations.setRectStart(isRotated, startBound, BarAnimations.getRectStart(isRotated, plotChartView.getViewPortHandler().getContentRect()) - distanceA);
                        BarAnimations.setRectEnd(isRotated, startBound, BarAnimations.getRectStart(isRotated, plotChartView.getViewPortHandler().getContentRect()) - distanceB);
                    } else {
                        float distanceA = BarAnimations.getRectStart(isRotated, startBound) - BarAnimations.getRectStart(isRotated, plotChartView.getViewPortHandler().getContentRect());
                        float distanceB = BarAnimations.getRectEnd(isRotated, startBound) - BarAnimations.getRectStart(isRotated, plotChartView.getViewPortHandler().getContentRect());
                        BarAnimations.setRectStart(isRotated, startBound, BarAnimations.getRectEnd(isRotated, plotChartView.getViewPortHandler().getContentRect()) + distanceA);
                        BarAnimations.setRectEnd(isRotated, startBound, BarAnimations.getRectEnd(isRotated, plotChartView.getViewPortHandler().getContentRect()) + distanceB);
                    }

                    ObjectAnimator fade = ObjectAnimator.ofInt(rectShape3, "alpha", 0, 255);
                    sequenceAnim.add(fade);
                } else {
                    // Matched labels animate offsets rather than bounds, and rotation as well, so
                    // a label whose angle differs after the re-layout turns smoothly into place.
                    PropertyValuesHolder pvhLeftFrom = PropertyValuesHolder.ofFloat("x", rectShape2.getOffsetX(), rectShape3.getOffsetX());
                    PropertyValuesHolder pvhLeftTo = PropertyValuesHolder.ofFloat("y", rectShape2.getOffsetY(), rectShape3.getOffsetY());
                    PropertyValuesHolder pvhTopFrom = PropertyValuesHolder.ofFloat("rotationAngle", rectShape2.getRotation(), rectShape3.getRotation());
                    ObjectAnimator move = ObjectAnimator.ofPropertyValuesHolder(rectShape3, pvhLeftFrom, pvhLeftTo, pvhTopFrom);
                    move.setDuration(duration);
                    sequenceAnim.add(move);
                }
            }
            List<TextShape> overlaysLabels = (List<TextShape>) originalShape.getPrimaryShapes();
            LinkedList<TextShape> removedList = new LinkedList<>();
            if (beforeMap != null) {
                Set<String> otherKeys = beforeMap.keySet();
                for (String key : otherKeys) {
                    TextShape rectShape3 = beforeMap.get(key);
                    TextShape rectShape2 = afterMap.get(key);
                    // Here rectShape3 is the old label and rectShape2 its current match, the
                    // reverse of the naming in the loop above.
                    if (rectShape2 == null) {
                        overlaysLabels.add(rectShape3);
                        removedList.add(rectShape3);

                        RectF startBound = new RectF(rectShape3.getBound());
                        RectF endBound = new RectF(rectShape3.getBound());
                        if (BarAnimations.getRectStart(isRotated, startBound) - BarAnimations.getRectStart(isRotated, plotChartView.getViewPortHandler().getContentRect()) < (BarAnimations.getRectEnd(isRotated, plotChartView.getViewPortHandler().getContentRect()) - BarAnimations.getRectEnd(isRotated, startBound))) {
                            BarAnimations.setRectStart(isRotated, endBound, BarAnimations.getRectStart(isRotated, plotChartView.getViewPortHandler().getContentRect()) - (BarAnimations.getRectStart(isRotated, startBound)) - startBound.width());
                            BarAnimations.setRectEnd(isRotated, endBound, BarAnimations.getRectStart(isRotated, plotChartView.getViewPortHandler().getContentRect()) - (BarAnimations.getRectEnd(isRotated, startBound)));
                        } else {
                            BarAnimations.setRectStart(isRotated, endBound, BarAnimations.getRectEnd(isRotated, plotChartView.getViewPortHandler().getContentRect()) + BarAnimations.getRectStart(isRotated, startBound));
                            BarAnimations.setRectEnd(isRotated, endBound, BarAnimations.getRectEnd(isRotated, plotChartView.getViewPortHandler().getContentRect()) + BarAnimations.getRectEnd(isRotated, startBound));
                        }

                        ObjectAnimator horizontalAnim;
                        PropertyValuesHolder removeAlpha = PropertyValuesHolder.ofInt("alpha", rectShape3.getAlpha(), 0);
                        float target;
                        if (axis.isOrdinal()) {
                            target = axis.getRenderer().getPixelForLabel((String) rectShape3.getData());
                        } else {
                            target = axis.getRenderer().getPixelForValue((Double) rectShape3.getData());
                        }
                        // The slide starts from the label's x or y offset and ends at the axis
                        // pixel; a value label at offset 200 whose value maps to 150 moves from
                        // 200 to 150 while its alpha drops from the current value to 0.
                        PropertyValuesHolder pvhTopTo = PropertyValuesHolder.ofFloat(axisKey, isHorizontal ^ isRotated ? rectShape3.getOffsetX() : rectShape3.getOffsetY(), target);
                        if (axis.isOrdinal()) {
                            horizontalAnim = ObjectAnimator.ofPropertyValuesHolder(rectShape3, removeAlpha);
                        } else {
                            horizontalAnim = ObjectAnimator.ofPropertyValuesHolder(rectShape3, pvhTopTo, removeAlpha);
                        }
                        horizontalAnim.setDuration(duration);
                        sequenceAnim.add(horizontalAnim);
                    }
                }
            }
            removedMap.put(originalShape, removedList);
        }
        if (!sequenceAnim.isEmpty()) {
            ObjectAnimator objectAnimator = (ObjectAnimator) sequenceAnim.get(0);
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    plotChartView.invalidate();
                }
            });
        }
        AnimatorSet moveFadeSet = new AnimatorSet();
        moveFadeSet.setDuration(duration);
        moveFadeSet.playTogether(sequenceAnim);
        // Only labels re-added in this call are removed, leaving the current layout's labels in
        // place.
        moveFadeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (ShapeGroup shape : removedMap.keySet()) {
                    LinkedList<TextShape> removedShapes = removedMap.get(shape);
                    if (removedShapes != null) {
                        shape.getPrimaryShapes().removeAll(removedShapes);
                    }
                }
            }
        });
        return moveFadeSet;
    }

    /**
     * Builds the bring-in animations for entries on the restore path. Shapes of the requested
     * entries are picked from the current layout by filterShapesByEntry; bar-like and box-plot
     * builders also get the pre-layout snapshot, while line, area and radar builders work from the
     * entries only, matching the empty lists filterShapesByEntry gives those types. A redraw
     * animator is always appended, so the set is never empty.
     */
    private static AnimatorSet createEntryAddAnimation(PlotChartView plotChartView, Map<PlotChartView.PlotType, List<DataEntry2>> barEntryMap, Map<PlotChartView.PlotType, List<ChartShape>> originalShapes, long duration) {
        List<Animator> animList = new ArrayList<>();
        Map<PlotChartView.PlotType, List<ChartShape>> barShapeMap = filterShapesByEntry(plotChartView, barEntryMap);
        for (PlotChartView.PlotType chartType : barEntryMap.keySet()) {
            List<DataEntry2> barDataSets = barEntryMap.get(chartType);
            List<ChartShape> filteredBarShapes = barShapeMap.get(chartType);
            switch (chartType) {
                case BAR:
                case MARIMEKKO:
                case WATERFALL:
                    animList.addAll(BarAnimations.createDefaultAnimators(plotChartView, barDataSets, filteredBarShapes, originalShapes.get(chartType), chartType, duration));
                    break;
                case AREA_RANGE:
                case AREA:
                case LINE:
                    animList.addAll(ChartAnimations.createValueChangeAnimation(plotChartView, barDataSets, chartType));
                    break;
                case RADAR:
                    animList.addAll(GroupingUtils.createEntryValueAnimations(plotChartView, barDataSets));
                    break;
                case BUBBLE:
                case SCATTER:
                    animList.addAll(BubbleAnimators.createShapeAnimations(plotChartView, filteredBarShapes, chartType));
                    break;
                case BOXPLOT:
                    // Box plots use the ordered variant of the set animations, with both shape
                    // lists and the duration passed through.
                    animList.addAll(PlotAnimations.createSetAnimationsInOrder(plotChartView, barDataSets, filteredBarShapes, originalShapes.get(chartType), chartType, duration));
                    break;
            }
        }
        if (animList.size() > 0) {
            animList.add(FunnelAnimator.createInvalidateAnimator(plotChartView));
        }
        animList.add(createRedrawAnimator(plotChartView));
        AnimatorSet combinedAnims = new AnimatorSet();
        combinedAnims.playTogether(animList);
        combinedAnims.setDuration(duration);
        return combinedAnims;
    }

    /**
     * Data-set version of the bring-in builder. Shapes of the requested sets are found with
     * filterShapesByDataSet, and the bubble and scatter branch adds a single fade-in animator
     * rather than a list. No redraw animator is appended here, so animateAddDataSets adds one when
     * the set comes back empty.
     */
    private static AnimatorSet createDataSetAddAnimation(PlotChartView plotChartView, Map<PlotChartView.PlotType, List<DataSet2>> barDataSetMap, Map<PlotChartView.PlotType, List<ChartShape>> originalShapes, long duration) {
        List<Animator> animList = new ArrayList<>();
        Map<PlotChartView.PlotType, List<ChartShape>> barShapeMap = filterShapesByDataSet(plotChartView, barDataSetMap);
        for (PlotChartView.PlotType chartType : barDataSetMap.keySet()) {
            List<DataSet2> barDataSets = barDataSetMap.get(chartType);
            List<ChartShape> filteredBarShapes = barShapeMap.get(chartType);
            switch (chartType) {
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    animList.addAll(BarAnimations.createSeriesAnimators(plotChartView, barDataSets, filteredBarShapes, originalShapes.get(chartType), chartType, duration));
                    break;
                case LINE:
                case AREA:
                case AREA_RANGE:
                    animList.addAll(ChartAnimations.createMixedAnimators(plotChartView, barDataSets, chartType, filteredBarShapes));
                    break;
                case BUBBLE:
                case SCATTER:
                    animList.add(BubbleAnimators.createFadeInAnimation(plotChartView, barDataSets, filteredBarShapes, chartType));
                    break;
                case BAR_RANGE:
                case BOXPLOT:
                    animList.addAll(PlotAnimations.createSetAnimations(plotChartView, barDataSets, filteredBarShapes, originalShapes.get(chartType), chartType, duration));
                    break;
            }
        }
        if (animList.size() > 0) {
            animList.add(FunnelAnimator.createInvalidateAnimator(plotChartView));
        }
        AnimatorSet combinedAnims = new AnimatorSet();
        combinedAnims.playTogether(animList);
        combinedAnims.setDuration(duration);
        return combinedAnims;
    }

    /**
     * First hide phase for entries: per plot type the family builders produce fade or revert
     * animators from the entries alone, with no shape snapshot, and all play together for the
     * given duration. The invalidate animator is appended unconditionally, unlike in the data-set
     * version.
     */
    private static AnimatorSet createEntryRemoveAnimation(PlotChartView plotChartView, Map<PlotChartView.PlotType, List<DataEntry2>> barDataSetMap, long duration) {
        List<Animator> animList = new ArrayList<>();
        for (PlotChartView.PlotType chartType : barDataSetMap.keySet()) {
            switch (chartType) {
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    animList.addAll(BarAnimations.createFadeAnimators(plotChartView, barDataSetMap.get(chartType), chartType));
                    break;
                case LINE:
                case AREA:
                case AREA_RANGE:
                    animList.addAll(ChartAnimations.createRevertAnimation(plotChartView, barDataSetMap.get(chartType), chartType));
                    break;
                case RADAR:
                    animList.addAll(GroupingUtils.createLineEntryValueAnimations(plotChartView, barDataSetMap.get(chartType)));
                    break;
                case BUBBLE:
                case SCATTER:
                    animList.addAll(BubbleAnimators.createFadeOutAnimations(plotChartView, (List) barDataSetMap.get(chartType), chartType));
                    break;
                case BOXPLOT:
                    animList.addAll(PlotAnimations.createFadeOutAnimations(plotChartView, barDataSetMap.get(chartType), chartType));
                    break;
            }
        }
        animList.add(FunnelAnimator.createInvalidateAnimator(plotChartView));
        AnimatorSet combinedAnims = new AnimatorSet();
        combinedAnims.playTogether(animList);
        combinedAnims.setDuration(duration);
        return combinedAnims;
    }

    /**
     * First hide phase for data sets. RADAR and other unlisted types add nothing, and the
     * invalidate animator is appended only when something else was added, so an empty result is
     * possible and the caller fills it with a redraw animator.
     */
    private static AnimatorSet createDataSetRemoveAnimation(PlotChartView plotChartView, Map<PlotChartView.PlotType, List<DataSet2>> barDataSetMap, long duration) {
        List<Animator> animList = new ArrayList<>();
        for (PlotChartView.PlotType chartType : barDataSetMap.keySet()) {
            switch (chartType) {
                case BAR:
                case WATERFALL:
                case MARIMEKKO:
                    animList.addAll(BarAnimations.createEntryAnimation(plotChartView, barDataSetMap.get(chartType), chartType));
                    break;
                case AREA:
                case AREA_RANGE:
                case LINE:
                    animList.addAll(ChartAnimations.createFadeOutAnimators(plotChartView, (List) barDataSetMap.get(chartType), chartType));
                    break;
                case BUBBLE:
                case SCATTER:
                    animList.addAll(BubbleAnimators.createDatasetFadeOut(plotChartView, barDataSetMap.get(chartType), chartType));
                    break;
                case BAR_RANGE:
                case BOXPLOT:
                    animList.addAll(PlotAnimations.createBarAnimations(plotChartView, barDataSetMap.get(chartType), chartType));
                    break;
            }
        }
        if (animList.size() > 0) {
            animList.add(FunnelAnimator.createInvalidateAnimator(plotChartView));
        }
        AnimatorSet combinedAnims = new AnimatorSet();
        combinedAnims.playTogether(animList);
        combinedAnims.setDuration(duration);
        return combinedAnims;
    }

    /**
     * Linear search that returns the first shape whose data equals the reference, or null. Every
     * element is cast to StyledShape, and its data must be non-null for the equals call.
     */
    private static ChartShape findShapeByData(List<ChartShape> originalShapes, Object reference) {
        for (ChartShape chartShape : originalShapes) {
            StyledShape shape = (StyledShape) chartShape;
            if (shape.getData().equals(reference)) {
                return chartShape;
            }
        }
        return null;
    }

    /**
     * Same identity lookup as findShapeForAxis, for maps of text shapes; returns null for a null
     * map or when no group's data is this Axis.
     */
    private static ShapeGroup findShapeForAxisMap(Map<ShapeGroup, Map<String, TextShape>> shape, Axis key) {
        if (shape == null) {
            return null;
        }
        for (ShapeGroup shapeGroup : shape.keySet()) {
            if (shapeGroup.getData() == key) {
                return shapeGroup;
            }
        }
        return null;
    }

    /**
     * Returns the view-port handler's centre as an Alignment, with no further computation.
     */
    public static Alignment getChartViewPortBounds(PlotChartView chartView) {
        return chartView.getViewPortHandler().getCenter();
    }
}
