/*
 * Drives the animated add and remove of Sankey entries and holds their shared building blocks.
 * animateAddSankeyEntries snapshots the current shapes and installs AddRunnable on the Sankey
 * controller before relaying out; the runnable moves shapes to the new layout, and its listener
 * chain then fades new shapes in. animateRemoveSankeyEntries fades the affected shapes out first,
 * then RemoveEndListener removes them and relays out, and RemoveRunnable moves what remains. Each
 * sequence turns touch off at its start and its last listener turns it back on. findLinkAt
 * hit-tests link paths at a point.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import chart.layout.SankeyController;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import chart.render.PathEvaluator;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.MixedShapeGroup;
import com.zoho.charts.shape.PathShape2;
import com.zoho.charts.shape.RectShape2;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.StyledShape;
import chart.util.OffsetF;
import chart.util.PathRegion;
import chart.util.QuadCurve;
import chart.view.PlotChartView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class SankeyAnimationHelper {

    /**
     * Starts an add: the caller's entries list is extended in place with existing unflagged
     * entries that link a touched node to a node already in the layout, and each half of duration
     * goes first to the move and then to the fade-in.
     */
    public static void animateAddSankeyEntries(final PlotChartView plotView, List<DataEntry2> entries, final long duration) {
        plotView.setTouchEnabled(false);

        SankeyController sankeyDataWrapper = plotView.getSankeyDataWrapper();
        // Ordered set of every node name the new entries touch; it is later trimmed to the names
        // that are not yet nodes.
        Set<String> entrySet = new LinkedHashSet<>();
        for (DataEntry2 entry : entries) {
            entry.flagged = true;
            entrySet.add(entry.getSource());
            entrySet.add(entry.getTarget());
        }

        // Pulls in unflagged dataset entries with one end among the touched names and the other
        // end already a node, so those links appear together with the new node. Example: when
        // adding A→B while node C exists, an unflagged B→C is added and flagged.
        for (DataEntry2 entry : ((DataSet2) plotView.getData().getDataSetByType(PlotChartView.PlotType.SANKEY).get(0)).getEntries()) {
            if (!entry.flagged) {
                if (entrySet.contains(entry.getSource()) && sankeyDataWrapper.hasNode(entry.getTarget())) {
                    entries.add(entry);
                    entry.flagged = true;
                } else if (entrySet.contains(entry.getTarget()) && sankeyDataWrapper.hasNode(entry.getSource())) {
                    entries.add(entry);
                    entry.flagged = true;
                }
            }
        }

        // Names that already have a node are dropped, so entrySet ends up holding only the nodes
        // this add creates, which are the ones hidden and faded in. With A existing and B new,
        // only B remains.
        Set<String> alreadyExistingNodeNames = new HashSet<>();
        for (String nodeName : entrySet){
            if (sankeyDataWrapper.hasNode(nodeName)){
                alreadyExistingNodeNames.add(nodeName);
            }
        }
        entrySet.removeAll(alreadyExistingNodeNames);

        // Snapshot of links and nodes before relayout; the move animators start each new shape
        // from its match in these lists.
        List<ChartShape> oldShapes = new ArrayList<>();
        List<RectShape2> oldNodes = new ArrayList<>();

        final MixedShapeGroup mixedShapeGroup = (MixedShapeGroup) plotView.getPlotObjects().get(PlotChartView.PlotType.SANKEY);
        if (mixedShapeGroup != null) {
            oldShapes.addAll(mixedShapeGroup.getShapeList().getShapes());
            oldNodes.addAll(mixedShapeGroup.getShapeItems());
        }

        // AddRunnable is handed to the controller as its invalidator before updatePlot(false),
        // carrying the snapshot and the new node names.
        plotView.getSankeyDataWrapper().setInvalidator(new AddRunnable(plotView, oldShapes, oldNodes, duration, entries, entrySet));
        plotView.updatePlot(false);
    }

    /**
     * Builds one set in which link animators, node animators and anything the caller adds with
     * playTogether all start together; without a Sankey group or links it returns an empty set.
     */
    public static AnimatorSet createSankeyAnimatorSet(PlotChartView plotView, List<ChartShape> oldShapes, List<RectShape2> oldNodes) {
        final MixedShapeGroup mixedShapeGroup = (MixedShapeGroup) plotView.getPlotObjects().get(PlotChartView.PlotType.SANKEY);
        if (mixedShapeGroup == null) {
            return new AnimatorSet();
        }
        ShapeList shape5s = mixedShapeGroup.getShapeList();
        if (shape5s == null || shape5s.getShapes().isEmpty()) return new AnimatorSet();

        List<ChartShape> newLinks = shape5s.getShapes();
        List<RectShape2> newNodes = mixedShapeGroup.getShapeItems();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(createLinkMoveAnimators(plotView, oldShapes, newLinks));
        animatorSet.playTogether(createNodeMoveAnimators(oldNodes, newNodes));
        // Text shapes are hidden for the length of the move and shown again when it ends.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mixedShapeGroup.setTextShapesEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mixedShapeGroup.setTextShapesEnabled(true);
            }
        });
        return animatorSet;
    }

    // Bisection search for the curve parameter t whose x value lies close to targetX
    private static float solveBezierParameter(float P0, float P3, float P1, float P2, float targetX) {
        float tLow = 0f;
        float tHigh = 1f;
        // Interval width at which the search stops and returns tLow; also the step used to probe
        // the side of t.
        float epsilon = 0.01f;

        while (tLow <= tHigh) {
            if(tHigh - tLow <= epsilon) {
                return tLow;
            }
            float t = (tLow + tHigh) / 2;

            double XatT = Math.pow((1 - t), 3) * P0 + 3 * t * Math.pow((1 - t), 2) * P1 + 3 * P2 * Math.pow(t, 2) * (1 - t) + P3 * Math.pow(t, 3);
            double diff1 = Math.abs(targetX - XatT);

            // A sample within 5 units of targetX counts as a hit. Example: P0 0, P1 50, P2 50, P3
            // 100 gives x 50 at t 0.5, so a target of 50 returns 0.5 at once.
            if (diff1 <= 5) {
                return t;
            }

            // A second sample just above t shows which side of t lies nearer targetX.
            float nextT = t + epsilon;

            XatT = Math.pow((1 - nextT), 3) * P0 + 3 * nextT * Math.pow((1 - nextT), 2) * P1 + 3 * P2 * Math.pow(nextT, 2) * (1 - nextT) + P3 * Math.pow(nextT, 3);
            double diff2 = Math.abs(targetX - XatT);

            if (diff2 <= 5) {
                return nextT;
            }

            // Keeps the half on the nearer side, which relies on x growing with t. With the
            // example above and target 80, t 0.5 gives x 50 and t 0.51 gives about 50.75; the
            // second is closer, so tLow becomes 0.5.
            if (diff1 <= diff2) {
                tHigh = t;
            } else {
                tLow = t;
            }
        }
        return tLow;
    }

    /**
     * Fades the links of entries and the nodes named in circularNodes from alpha 0 to 1; without a
     * group, entries or links it returns a bare 0-to-1 animator, so listeners chained on it still
     * run.
     */
    static ValueAnimator createFadeInAnimator(PlotChartView plotView, List<DataEntry2> entries, Set<String> circularNodes) {
        final MixedShapeGroup mixedShapeGroup = (MixedShapeGroup) plotView.getPlotObjects().get(PlotChartView.PlotType.SANKEY);
        if (mixedShapeGroup == null) {
            return ValueAnimator.ofFloat(0f, 1f);
        }
        ShapeList shape5s = mixedShapeGroup.getShapeList();
        if (entries == null || entries.isEmpty() || shape5s == null || shape5s.getShapes() == null || shape5s.getShapes().isEmpty()) {
            return ValueAnimator.ofFloat(0f, 1f);
        }

        List<ChartShape> linkList = shape5s.getShapes();

        // Links are matched by their data entry through List.contains, so by equals.
        final ArrayList<StyledShape> fadeShapes = new ArrayList<>();
        for (ChartShape shape : linkList) {
            StyledShape styledShape = (StyledShape) shape;
            if (entries.contains((DataEntry2) styledShape.getData())) {
                fadeShapes.add(styledShape);
            }
        }

        for (RectShape2 nodeShape : (List<RectShape2>) mixedShapeGroup.getShapeItems()){
            if (circularNodes.contains(nodeShape.getLabel())){
                fadeShapes.add(nodeShape);
            }
        }
        ValueAnimator fadeAnimator = ChartAnimationUtils.createFadeAnimator(fadeShapes, plotView, 0f, 1f);
        // On start the collected shapes are enabled, undoing the disable done by
        // removeOrDisableEntries in AddRunnable, so they appear as their alpha rises; text stays
        // hidden until the fade ends.
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mixedShapeGroup.setTextShapesEnabled(false);

                for (StyledShape fadeShape : fadeShapes) {
                    fadeShape.setEnabled(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mixedShapeGroup.setTextShapesEnabled(true);
            }
        });
        return fadeAnimator;
    }

    /**
     * Mirror of createFadeInAnimator that runs alpha from 1 to 0; the shapes stay enabled, since
     * RemoveEndListener removes them once the fade ends.
     */
    private static ValueAnimator createFadeOutAnimator(PlotChartView plotView, List<DataEntry2> entries, Set<String> circularNodes) {
        final MixedShapeGroup mixedShapeGroup = (MixedShapeGroup) plotView.getPlotObjects().get(PlotChartView.PlotType.SANKEY);
        if (mixedShapeGroup == null) {
            return ValueAnimator.ofFloat(0f, 1f);
        }
        ShapeList shape5s = mixedShapeGroup.getShapeList();
        if (entries == null || entries.isEmpty() || shape5s == null || shape5s.getShapes() == null || shape5s.getShapes().isEmpty()) {
            return ValueAnimator.ofFloat(0f, 1f);
        }
        List<ChartShape> linkList = shape5s.getShapes();

        final ArrayList<StyledShape> fadeShapes = new ArrayList<>();
        for (ChartShape shape : linkList) {
            StyledShape styledShape = (StyledShape) shape;
            if (entries.contains((DataEntry2) styledShape.getData())) {
                fadeShapes.add(styledShape);
            }
        }
        for (RectShape2 nodeShape : (List<RectShape2>) mixedShapeGroup.getShapeItems()){
            if (circularNodes.contains(nodeShape.getLabel())){
                fadeShapes.add(nodeShape);
            }
        }
        ValueAnimator fadeAnimator = ChartAnimationUtils.createFadeAnimator(fadeShapes, plotView, 1f, 0f);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Text is hidden here and not shown again at the end; the end listener of the move
                // set from createSankeyAnimatorSet, run by RemoveRunnable, turns it back on.
                mixedShapeGroup.setTextShapesEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        return fadeAnimator;
    }

    /**
     * Returns the first old node with an equal label, or null when the node is new.
     */
    private static RectShape2 findMatchingNode(List<RectShape2> oldNodes, RectShape2 newNode) {
        for (RectShape2 oldNode : oldNodes) {
            if (oldNode.getLabel().equals(newNode.getLabel())) {
                return oldNode;
            }
        }
        return null;
    }

    /**
     * Old and new nodes are paired by label; a node with no old counterpart gets no animator and
     * sits at its final place. Each animator writes x, y, height and width on the new node,
     * running from the old values to the new ones.
     */
    public static List<Animator> createNodeMoveAnimators(List<RectShape2> oldNodes, List<RectShape2> newNodes) {
        List<Animator> nodeAnimatorList = new ArrayList<>();

        for (RectShape2 newNode : newNodes) {
            RectShape2 oldNode = findMatchingNode(oldNodes, newNode);
            if (oldNode != null) {
                PropertyValuesHolder propHoldX = PropertyValuesHolder.ofFloat("x", oldNode.getOriginX(), newNode.getOriginX());
                PropertyValuesHolder propHoldY = PropertyValuesHolder.ofFloat("y", oldNode.getOriginY(), newNode.getOriginY());
                PropertyValuesHolder propHoldHeight = PropertyValuesHolder.ofFloat("height", oldNode.getHeight(), newNode.getHeight());
                PropertyValuesHolder propHoldWidth = PropertyValuesHolder.ofFloat("width", oldNode.getWidth(), newNode.getWidth());
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(newNode, propHoldX, propHoldY, propHoldHeight, propHoldWidth);
                nodeAnimatorList.add(objectAnimator);
            }
        }

        return nodeAnimatorList;
    }


    /**
     * Pairs each new link with an old one through plotView.findShapeByData and animates its
     * listOfPath property from the old segments to the new ones using PathEvaluator; unmatched
     * links get no animator.
     */
    public static List<Animator> createLinkMoveAnimators(PlotChartView plotView, List<ChartShape> oldLinks, List<ChartShape> newLinks) {
        List<Animator> linkAnimatorList = new ArrayList<>();

        for (ChartShape shape : newLinks) {
            PathShape2 newPath = (PathShape2) shape;
            PathShape2 oldPath = (PathShape2) plotView.findShapeByData(oldLinks, newPath);
            if (oldPath != null) {
                ObjectAnimator moveAnimator = ObjectAnimator.ofObject(newPath, "listOfPath", new PathEvaluator(), oldPath.segments, newPath.segments);
                linkAnimatorList.add(moveAnimator);
            }
        }
        return linkAnimatorList;
    }



    /**
     * Returns the first link whose area holds (px, py), or null. Links labelled CIRCULAR_LINK are
     * tested as a closed region; all others are treated as a band lying between cubic curve edges.
     */
    public static PathShape2 findLinkAt(List<ChartShape> linkList, float px, float py) {
        if (linkList == null) {
            return null;
        }
        for (ChartShape shape : linkList) {
            PathShape2 pathShape = (PathShape2) shape;
            if (pathShape.getLabel().equals("CIRCULAR_LINK")) {
                PathRegion.Builder builder = new PathRegion.Builder();
                for (PathShape2.PathSegment segment : pathShape.segments) {
                    // Moves and lines add corner points, quadratic segments add curves and a close
                    // segment closes the outline.
                    if (segment instanceof PathShape2.MoveSegment || segment instanceof PathShape2.LineSegment) {
                        builder.addPoint(new OffsetF(segment.x, segment.y));
                    } else if (segment instanceof PathShape2.CubicSegment) {

                        // A cubic segment ends the outline: no segment after it is added to the
                        // region.
                        break;
                    } else if (segment instanceof PathShape2.QuadSegment) {
                        PathShape2.QuadSegment quadSegment = (PathShape2.QuadSegment) segment;
                        builder.addCurve(new QuadCurve(quadSegment.x, quadSegment.y, quadSegment.controlX, quadSegment.controlY));
                    } else if (segment instanceof PathShape2.CloseSegment) {
                        builder.close();
                    }
                }

                PathRegion pathRegion = builder.build();
                if (pathRegion.contains(new OffsetF(px, py))) {
                    return pathShape;
                }



            } else {

                // prevX and prevY hold the last move or line point, which serves as the start of
                // each cubic; count is the number of curve edges the point lies on the inner side
                // of.
                float prevX = 0;
                float prevY = 0;
                int count = 0;

                for (PathShape2.PathSegment segment : pathShape.segments) {
                    if (segment instanceof PathShape2.MoveSegment || segment instanceof PathShape2.LineSegment) {
                        prevX = segment.x;
                        prevY = segment.y;
                    } else if (segment instanceof PathShape2.CubicSegment) {
                        PathShape2.CubicSegment cubicSegment = (PathShape2.CubicSegment) segment;

                        // Only while count is 0 is the x span checked: a px outside it leaves
                        // count at 0, so the link is missed.
                        if (count == 0 && (px < prevX || px > cubicSegment.x)) {
                            // Break early if px doesn't lie between start and end x position of the curve
                            break;
                        }
                        // Finds t where the curve's x is near px, then evaluates the cubic's y at
                        // that t.
                        float t = solveBezierParameter(prevX, cubicSegment.x, cubicSegment.controlX, cubicSegment.control2X, px);
                        double YatT = Math.pow((1 - t), 3) * prevY + 3 * t * Math.pow((1 - t), 2) * cubicSegment.controlY + 3 * cubicSegment.control2Y * Math.pow(t, 2) * (1 - t) + cubicSegment.y * Math.pow(t, 3);

                        // The point must lie below the first counted curve (greater y) and above
                        // the next (smaller y). Example: first edge y 100, second y 140 and py 120
                        // gives count 2, a hit; py 90 leaves count at 0.
                        if (count == 0) {
                            if (py > YatT) {
                                count++;
                            }
                        } else {
                            if (py < YatT) {
                                count++;
                            }
                        }

                    }
                }
                // Exactly two counted edges mark a hit.
                if (count == 2) {
                    return pathShape;
                }
            }
        }
        return null;
    }


    /**
     * Starts a remove: the entries lose their flag, their links and any node no longer used by a
     * flagged entry fade out over half of duration, and RemoveEndListener carries on from there.
     */
    public static void animateRemoveSankeyEntries(final PlotChartView plotView, List<DataEntry2> entries, final long duration) {
        plotView.setTouchEnabled(false);
        final Set<String> circularNodes = new HashSet<>();

        // clear the flag on the removed entries and collect their nodes
        DataSet2 dataSet = (DataSet2) plotView.getData().getDataSetByType(PlotChartView.PlotType.SANKEY).get(0);
        // Clearing the flag first keeps these entries from protecting their own nodes in the scan
        // below.
        for (DataEntry2 entry : entries) {
            entry.flagged = false;
            circularNodes.add(entry.getSource());
            circularNodes.add(entry.getTarget());
        }

        Set<String> finalCircularNodes = new HashSet<>(circularNodes);

        // A node still named by a flagged entry survives; what is left are the nodes to fade and
        // remove. Example: removing A→B while B→C stays flagged leaves only A.
        for (DataEntry2 entry : dataSet.getEntries()) {
            if (entry.flagged) {
                finalCircularNodes.remove(entry.getTarget());
                finalCircularNodes.remove(entry.getSource());
            }
        }

        ValueAnimator fadeOutAnimator = createFadeOutAnimator(plotView, entries, finalCircularNodes);
        fadeOutAnimator.addListener(new RemoveEndListener(plotView, entries, finalCircularNodes, duration));
        fadeOutAnimator.setDuration(duration / 2);
        fadeOutAnimator.start();
    }

    /**
     * Shared by both sequences: with remove false the matching links and nodes are disabled in
     * place, with remove true they are taken out of the lists the group returns. Links match by
     * their data entry, nodes by label in finalCircularNodes.
     */
    static void removeOrDisableEntries(PlotChartView plotView, List<DataEntry2> entries, Set<String> finalCircularNodes, boolean remove) {
        final MixedShapeGroup mixedShapeGroup = (MixedShapeGroup) plotView.getPlotObjects().get(PlotChartView.PlotType.SANKEY);
        if (mixedShapeGroup == null) {
            return;
        }
        ShapeList shape5s = mixedShapeGroup.getShapeList();
        if (shape5s == null) {
            return;
        }
        List<ChartShape> linkList = shape5s.getShapes();
        ArrayList<StyledShape> removeShapes = new ArrayList<>();
        for (ChartShape shape : linkList) {
            StyledShape styledShape = (StyledShape) shape;
            if (entries.contains((DataEntry2) styledShape.getData())) {
                if (remove) {
                    removeShapes.add(styledShape);
                } else {
                    styledShape.setEnabled(false);
                }
            }
        }
        // When disabling, removeShapes is empty and this call changes nothing.
        shape5s.getShapes().removeAll(removeShapes);

        // The same buffer is reused for nodes, so it is emptied first to keep links out of the
        // node removal.
        removeShapes.clear();
        for (RectShape2 nodeShape : (List<RectShape2>) mixedShapeGroup.getShapeItems()) {
            if (finalCircularNodes.contains(nodeShape.getLabel())) {
                if (remove) {
                    removeShapes.add(nodeShape);
                } else {
                    nodeShape.setEnabled(false);
                }
            }
        }
        mixedShapeGroup.getShapeItems().removeAll(removeShapes);
    }
}
