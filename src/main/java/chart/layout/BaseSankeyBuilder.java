/*
 * Turns a precomputed Sankey layout, held as JSON in sankeyData, into chart shapes: node
 * rectangles, link paths and optional text labels, stored in the view's SANKEY shape group. The
 * constructor captures the view, installs a one-shot invalidator and collects node names from the
 * first SANKEY data set. The order of those names picks each node's and link's color.
 * prepareShapes drives a rebuild. buildShapes reads every layout item and converts layout values
 * to pixels through the view's x and y transformers. It then sizes nodes and labels, and draws
 * straight links with computeLinkCenters or looped links with createCircularLink and
 * addCurveSegment. Subclasses supply the layout inputs and the result callback.
 */
package chart.layout;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import android.graphics.Paint;
import android.util.Log;
import android.webkit.ValueCallback;

import chart.renderer.ShapeRenderer;
import chart.options.TextOptions;
import chart.render.AxisScale;
import chart.render.Alignment;
import chart.view.ChartView;
import chart.view.PlotChartView;

import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.shape.MixedShapeGroup;
import com.zoho.charts.shape.PathShape;
import com.zoho.charts.shape.RectShape2;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Left abstract so a subclass decides how layout input is packed and how the layout result is
 * received.
 */
abstract class BaseSankeyBuilder implements ChartDataProvider {

    /**
     * Distinct node names in the order collectNodeNames finds them; a name's index here is the
     * color index passed to the data set for its node and for links leaving it.
     */
    protected final ArrayList nodeNames = new ArrayList<>();
    /**
     * Read through SankeyController.hasNode.
     */
    protected final Set nodeNameSet = new HashSet<>();
    protected final PlotChartView chartView;
    /**
     * Layout result: an array of items, each with a "nodes" and a "links" array in layout units;
     * when null or empty, buildShapes draws nothing.
     */
    protected JSONArray sankeyData;
    /**
     * Reset at the start of each buildShapes and set as soon as a circular link is drawn.
     */
    protected boolean hasCircularLinks = false;
    /**
     * Runs at most once: prepareShapes clears it after running it, and SankeyController can read
     * or replace it.
     */
    protected Runnable invalidator;
    /**
     * Static, so one Paint is shared by every builder; buildShapes overwrites its size and
     * typeface on each build.
     */
    private static final Paint textPaint = new Paint();

    /**
     * Collecting node names here reads the view's first SANKEY data set, so the view must already
     * hold that data when the builder is created.
     */
    public BaseSankeyBuilder(PlotChartView view) {
        this.chartView = view;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        };
        this.invalidator = runnable;

        collectNodeNames();
    }

    /**
     * Adds one quadratic corner whose control point is (controlX, controlY) and whose end lies on
     * a line through it: either (lineToX, controlY) or (controlX, lineToY). The control's quadrant
     * relative to (lineToX, lineToY) and reverseOrder choose which; e.g. from (10, 20) with
     * control (30, 40) both coordinates are larger, so true ends at (10, 40) and false at (30,
     * 20). If the control shares an x or a y with the lineTo point, nothing is added.
     */
    private void addCurveSegment(PathShape path, float lineToX, float lineToY, float controlX, float controlY, boolean reverseOrder) {

        if ((controlX > lineToX && controlY > lineToY) || (controlX < lineToX && controlY < lineToY)) {
            if (reverseOrder) {
                path.quadTo(controlX, controlY, lineToX, controlY);
            } else {
                path.quadTo(controlX, controlY, controlX, lineToY);
            }
        } else if ((controlX < lineToX && controlY > lineToY) || (controlX > lineToX && controlY < lineToY)) {
            if (reverseOrder) {
                path.quadTo(controlX, controlY, controlX, lineToY);
            } else {
                path.quadTo(controlX, controlY, lineToX, controlY);
            }
        }
    }

    /**
     * Outlines a link that loops around the nodes as one closed band. It runs out along one edge
     * from source to target through four rounded corners, steps thickness pixels across at the
     * target, and returns along the other edge using the extents whose keys end in 1. "top"
     * offsets the return edge and radii by subtracting in pixel y; any other type adds them.
     */
    private PathShape createCircularLink(JSONObject jsonObject, float thickness, float disc, String linkType) {

        PathShape path = new PathShape();
        path.setLabel("CIRCULAR_LINK");

        AxisScale xScale = chartView.getPlotTransformerX();
        AxisScale yScale = chartView.getPlotTransformerY();
        try {

            float sourceX = xScale.getPixelForValue((float) jsonObject.getDouble("sourceX"));
            float sourceY = yScale.getPixelForValue((float) jsonObject.getDouble("sourceY"));
            float targetX = xScale.getPixelForValue((float) jsonObject.getDouble("targetX"));
            float targetY = yScale.getPixelForValue((float) jsonObject.getDouble("targetY"));

            float leftInnerExtent = xScale.getPixelForValue((float) jsonObject.getDouble("leftInnerExtent"));
            float leftInnerExtent1 = xScale.getPixelForValue((float) jsonObject.getDouble("leftInnerExtent1"));
            float leftFullExtent = xScale.getPixelForValue((float) jsonObject.getDouble("leftFullExtent"));
            float leftFullExtent1 = xScale.getPixelForValue((float) jsonObject.getDouble("leftFullExtent1"));
            float leftLargeArcRadius1 = yScale.getPixelForValue((float) jsonObject.getDouble("leftLargeArcRadius1"));
            float leftSmallArcRadius = yScale.getPixelForValue((float) jsonObject.getDouble("leftSmallArcRadius"));
            float leftSmallArcRadius1 = yScale.getPixelForValue((float) jsonObject.getDouble("leftSmallArcRadius1"));

            float rightInnerExtent = xScale.getPixelForValue((float) jsonObject.getDouble("rightInnerExtent"));
            float rightInnerExtent1 = xScale.getPixelForValue((float) jsonObject.getDouble("rightInnerExtent1"));
            float rightFullExtent = xScale.getPixelForValue((float) jsonObject.getDouble("rightFullExtent"));
            float rightFullExtent1 = xScale.getPixelForValue((float) jsonObject.getDouble("rightFullExtent1"));
            float rightLargeArcRadius1 = yScale.getPixelForValue((float) jsonObject.getDouble("rightLargeArcRadius1"));
            float rightSmallArcRadius = yScale.getPixelForValue((float) jsonObject.getDouble("rightSmallArcRadius"));
            float rightSmallArcRadius1 = yScale.getPixelForValue((float) jsonObject.getDouble("rightSmallArcRadius1"));

            float verticalLeftInnerExtent = yScale.getPixelForValue((float) jsonObject.getDouble("verticalLeftInnerExtent"));
            float verticalLeftInnerExtent1 = yScale.getPixelForValue((float) jsonObject.getDouble("verticalLeftInnerExtent1"));
            float verticalRightInnerExtent = yScale.getPixelForValue((float) jsonObject.getDouble("verticalRightInnerExtent"));
            float verticalRightInnerExtent1 = yScale.getPixelForValue((float) jsonObject.getDouble("verticalRightInnerExtent1"));
            float verticalFullExtent = yScale.getPixelForValue((float) jsonObject.getDouble("verticalFullExtent"));
            float verticalFullExtent1 = yScale.getPixelForValue((float) jsonObject.getDouble("verticalFullExtent1"));

            // disc pulls both ends inward, leaving a gap between the band and the node rectangles.
            float sourceOffsetX = sourceX + disc;
            float targetOffsetX = targetX - disc;

            if (linkType.equals("top")) {

                path.moveTo(sourceOffsetX, sourceY);

                path.lineTo(leftInnerExtent, sourceY);
                addCurveSegment(path, leftInnerExtent, sourceY, leftFullExtent, sourceY - leftSmallArcRadius, true);
                path.lineTo(leftFullExtent, verticalLeftInnerExtent);
                addCurveSegment(path, leftFullExtent, verticalLeftInnerExtent, leftInnerExtent, verticalFullExtent, true);
                path.lineTo(rightInnerExtent, verticalFullExtent);
                addCurveSegment(path, rightInnerExtent, verticalFullExtent, rightFullExtent, verticalRightInnerExtent, true);
                path.lineTo(rightFullExtent, targetY - rightSmallArcRadius);
                addCurveSegment(path, rightFullExtent, targetY - rightSmallArcRadius, rightInnerExtent, targetY, true);

                path.lineTo(targetOffsetX, targetY);
                // The target end is a straight edge thickness pixels long; the return edge is
                // traced the other way, so its corners pass the opposite reverseOrder.
                path.lineTo(targetOffsetX, targetY - thickness);

                path.lineTo(rightInnerExtent1, targetY - thickness);
                addCurveSegment(path, rightInnerExtent1, targetY - thickness, rightFullExtent1, (targetY - thickness) - rightSmallArcRadius1, false);
                path.lineTo(rightFullExtent1, (verticalRightInnerExtent1 + rightLargeArcRadius1));
                addCurveSegment(path, rightFullExtent1, (verticalRightInnerExtent1 + rightLargeArcRadius1), rightInnerExtent1, verticalFullExtent1, false);

                path.lineTo(leftInnerExtent1, verticalFullExtent1);
                addCurveSegment(path, leftInnerExtent1, verticalFullExtent1, leftFullExtent1, verticalLeftInnerExtent1 + leftLargeArcRadius1, false);
                path.lineTo(leftFullExtent1, (sourceY - thickness - leftSmallArcRadius1));
                addCurveSegment(path, leftFullExtent1, sourceY - thickness - leftSmallArcRadius1, leftInnerExtent1, sourceY - thickness, false);
                // Closing joins this last point back to the starting point, giving a straight edge
                // at the source.
                path.lineTo(sourceOffsetX, sourceY - thickness);

                path.close();

            } else {
                // Mirror of the top case: offsets are added, and each corner's reverseOrder flag
                // is the opposite of its top counterpart.
                path.moveTo(sourceOffsetX, sourceY);

                path.lineTo(leftInnerExtent, sourceY);

                addCurveSegment(path, leftInnerExtent, sourceY, leftFullExtent, sourceY + leftSmallArcRadius, false);

                path.lineTo(leftFullExtent, verticalLeftInnerExtent);

                addCurveSegment(path, leftFullExtent, verticalLeftInnerExtent, leftInnerExtent, verticalFullExtent, false);

                path.lineTo(rightInnerExtent,verticalFullExtent);
                addCurveSegment(path, rightInnerExtent, verticalFullExtent, rightFullExtent, verticalRightInnerExtent, false);

                path.lineTo(rightFullExtent, targetY + rightSmallArcRadius);
                addCurveSegment(path, rightFullExtent, targetY + rightSmallArcRadius, rightInnerExtent, targetY, false);

                path.lineTo(targetOffsetX, targetY);
                path.lineTo(targetOffsetX, targetY + thickness);

                path.lineTo(rightInnerExtent1, targetY + thickness);
                addCurveSegment(path, rightInnerExtent1, targetY + thickness, rightFullExtent1, targetY + thickness + rightSmallArcRadius1, true);
                path.lineTo(rightFullExtent1, verticalRightInnerExtent1 - rightLargeArcRadius1);
                addCurveSegment(path, rightFullExtent1, verticalRightInnerExtent1 - rightLargeArcRadius1, rightInnerExtent1, verticalFullExtent1, true);

                path.lineTo(leftInnerExtent1, verticalFullExtent1);
                addCurveSegment(path, leftInnerExtent1, verticalFullExtent1, leftFullExtent1, verticalLeftInnerExtent1 - leftLargeArcRadius1, true);
                path.lineTo(leftFullExtent1, sourceY + thickness + leftSmallArcRadius1);
                addCurveSegment(path, leftFullExtent1, sourceY + thickness + leftSmallArcRadius1, leftInnerExtent1, sourceY + thickness, true);
                path.lineTo(sourceOffsetX, sourceY + thickness);

                path.close();

            }

        } catch (Exception ex) {
            // The exception is only logged; the caller still gets the path, which may hold some
            // segments or none.
            Log.e("sankey data manager", "error in creating circular sankey shape");
        }

        return path;
    }

    /**
     * Rebuilds all Sankey shapes from sankeyData: per layout item, one rectangle per node resized
     * from the column widths, optional labels, then one path per link. A fresh ShapeList is
     * installed first. The finally block stores the link paths, labels and rectangles even when
     * parsing stops part way, so a failure still shows what was built before it.
     */
    private void buildShapes() {

        TextOptions labelConfig;
        hasCircularLinks = false;
        // Assumes the view already holds a MixedShapeGroup for SANKEY and that its plot option is
        // a TextOptions; otherwise this throws before the try.
        MixedShapeGroup sankeyShapeGroup = (MixedShapeGroup) chartView.getPlotObjects().get(PlotChartView.PlotType.SANKEY);
        labelConfig = (TextOptions) chartView.getPlotOption(PlotChartView.PlotType.SANKEY);
        ShapeList mainPathShape = new ShapeList();
        sankeyShapeGroup.setShapes(mainPathShape);
        List rectShapeList = new ArrayList();
        List linkPathShapeList = new ArrayList();
        List textShapeList = new ArrayList();

        JSONArray nodeCoordinates = this.sankeyData;

        // With no layout data only the empty ShapeList is installed; the group's existing text
        // shapes and rectangles are left as they were.
        if (nodeCoordinates != null && nodeCoordinates.length() != 0) {

            AxisScale xScale = this.chartView.getPlotTransformerX();
            AxisScale yScale = this.chartView.getPlotTransformerY();

            try {
                // Only the first SANKEY data set is used for colors, entries, formatting and label
                // style.
                DataSet2 dataSet = (DataSet2) this.chartView.getData().getDataSetByType(PlotChartView.PlotType.SANKEY).get(0);
                ShapeRenderer shapeRenderer = null;
                if (dataSet.getOptions() != null) {
                    shapeRenderer = dataSet.getOptions().shapeRenderer;
                }

                ValueFormatter labelFormat = dataSet.getValueFormatter();
                Paint paint = textPaint;
                paint.setTextSize(dataSet.getLabelTextSize());
                paint.setTypeface(dataSet.getLabelTypeface());
                Alignment align = Alignment.obtain();
                float scale = chartView.getViewPortHandler().getScaleX();

                // Both totals are scaled by the horizontal zoom, so zooming in raises the total
                // column width needed to widen nodes.
                float minWidth = labelConfig.minTotalWidth * scale;
                float maxWidth = (float) this.chartView.getViewPortHandler().getScaleX() * labelConfig.maxTotalWidth;

                // Not reset per item: carries over into the next sankey item.
                float baseOffset = 0;
                int index = 0;
                while (index < this.sankeyData.length()) {
                    JSONObject item = sankeyData.getJSONObject(index);
                    JSONArray nodeShapeList = item.getJSONArray("nodes");
                    JSONArray links = item.getJSONArray("links");
                    // Distinct pixel x origins of this item's nodes; after sorting, a node's index
                    // here is its column, 0 being leftmost.
                    LinkedList<Float> xPositionList = new LinkedList<>();
                    for (int i = 0; i < nodeShapeList.length(); i++) {
                        JSONObject node = nodeShapeList.getJSONObject(i);
                        String name = node.getString("name");

                        float xStart = xScale.getPixelForValue((float) node.getDouble("x0"));
                        float xEnd = xScale.getPixelForValue((float) node.getDouble("x1"));
                        float yStart = yScale.getPixelForValue((float) node.getDouble("y0"));
                        float yEnd = yScale.getPixelForValue((float) node.getDouble("y1"));

                        RectShape2 rectShape = new RectShape2();
                        rectShape.setOriginX(xStart);
                        rectShape.setOriginY(yStart);
                        rectShape.setHeight(yEnd - yStart);
                        rectShape.setLabel(name);
                        rectShape.setColor(dataSet.getColor(this.nodeNames.indexOf(name)));
                        rectShape.setAlpha(labelConfig.nodeAlpha);
                        rectShapeList.add(rectShape);
                        // Only the first node met at each x adds its width, so baseOffset sums one
                        // width per column; the check compares exact float values.
                        if (!xPositionList.contains(rectShape.getOriginX())) {
                            xPositionList.add(rectShape.getOriginX());
                            baseOffset += (xEnd - xStart);
                        }
                    }

                    Collections.sort(xPositionList);
                    // Average column width in pixels, e.g. baseOffset 90 over three columns gives
                    // 30.
                    float labelWidth = baseOffset / xPositionList.size();
                    // Converted to density-independent units for the comparison against minWidth
                    // and maxWidth below.
                    baseOffset /= this.chartView.getViewPortHandler().getDensity();
                    float labelSpacing;
                    // Node width grows between the configured bounds as the columns get wider.
                    if (baseOffset > minWidth || labelWidth > (float) labelConfig.minNodeWidth) {
                        if (baseOffset > minWidth) {
                            // t places the total between minWidth and maxWidth, capped at 1; e.g.
                            // minWidth 100, maxWidth 300 and a total of 200 give t = 0.5, so node
                            // widths 10 and 30 blend to 20.
                            float t = Math.min(1.0f, (baseOffset - minWidth) / (maxWidth - minWidth));
                            labelSpacing = t * labelConfig.maxNodeWidth + (1.0f - t) * (float) labelConfig.minNodeWidth;
                            // baseOffset converted back to pixels over the column count, i.e. the
                            // average column width again.
                            labelWidth = (baseOffset * (float) chartView.getViewPortHandler().getDensity()) / (float) xPositionList.size();
                        } else {
                            labelSpacing = (float) labelConfig.minNodeWidth;
                        }

                        // labelWidth becomes the part of a column left beside the drawn node, e.g.
                        // 30 - 20 = 10; it later shifts last-column nodes and link ends.
                        labelWidth -= labelSpacing;
                    } else {
                        labelSpacing = labelConfig.minNodeWidth;
                        // Narrow layouts get the minimum node width and no shift.
                        labelWidth = 0.0F;
                    }

                    int nodeCount = xPositionList.size() - 1;
                    // Iterates every rectangle collected so far, including those from earlier
                    // items, since rectShapeList spans the whole build.
                    Iterator rectIterator = rectShapeList.iterator();

                    while (rectIterator.hasNext()) {
                        RectShape2 rect = (RectShape2) rectIterator.next();
                        float xVal = rect.getOriginX();

                        // indexOf gives -1 for an x outside this item's columns, so such
                        // rectangles are not treated as last.
                        boolean isLastNode = (int) xPositionList.indexOf(xVal) == nodeCount;
                        if (isLastNode) {
                            // Last-column nodes are pushed right by labelWidth; every node gets
                            // the same width, labelSpacing.
                            rect.setOriginX(rect.getOriginX() + labelWidth);
                            rect.setWidth(labelSpacing);
                        } else {
                            rect.setWidth(labelSpacing);
                        }

                        if (dataSet.isDrawLabelsEnabled()) {
                            String labelText = rect.getLabel();
                            // The node name is passed to the formatter as the value to format,
                            // with null as the first argument.
                            labelText = labelFormat.getFormattedValue(null, labelText);
                            TextShape textShape = new TextShape();
                            textShape.setText(labelText);
                            textShape.setOffsetY(rect.getCenterY());

                            // First-column labels start at the node's right edge and run right,
                            // last-column labels end at its left edge, and middle labels are
                            // centered on the node.
                            if ((int) xPositionList.indexOf(rect.getOriginX()) == 0) {
                                textShape.setOffsetX(rect.getOriginX() + rect.getWidth());
                                textShape.setAlign(Paint.Align.LEFT);
                            } else if (isLastNode) {
                                textShape.setOffsetX(rect.getOriginX());
                                textShape.setAlign(Paint.Align.RIGHT);
                            } else {
                                textShape.setOffsetX(rect.getCenterX());
                                textShape.setAlign(Paint.Align.CENTER);
                            }

                            textShape.setFontSize(dataSet.getLabelTextSize());
                            textShape.setColor(dataSet.getLabelColor());
                            textShape.setTypeface(dataSet.getLabelTypeface());
                            textShapeList.add(textShape);
                        }
                    }

                    for (int i = 0; i < links.length(); i++) {
                        JSONObject linkObj = links.getJSONObject(i);
                        int dataIdx = linkObj.getInt("index");
                        // The link's "index" selects the data entry attached to its path.
                        DataEntry2 dataEntry = dataSet.getEntryForIndex(dataIdx);

                        float linkStartY = yScale.getPixelForValue((float) linkObj.getDouble("y0"));
                        float linkEndY = yScale.getPixelForValue((float) linkObj.getDouble("y1"));
                        float w = (float) linkObj.getDouble("width");
                        // Width is a span of values, so it is scaled with getPixelSpan instead of
                        // being positioned.
                        float linkW = yScale.getPixelSpan(w);
                        boolean isCircular = linkObj.getBoolean("circular");
                        JSONObject sourceObj = linkObj.getJSONObject("source");
                        String sourceName = sourceObj.getString("name");
                        // Subtracting labelWidth from the source's right edge gives x0 +
                        // labelSpacing when the node's layout width equals the column average,
                        // i.e. the drawn node's right edge.
                        float sourceX = xScale.getPixelForValue((float) sourceObj.getDouble("x1")) - labelWidth;

                        JSONObject targetObj = linkObj.getJSONObject("target");
                        float targetX = xScale.getPixelForValue((float) targetObj.getDouble("x0"));
                        // A target in the last column gets the same labelWidth shift as its
                        // rectangle; the lookup compares exact float pixel values.
                        if (xPositionList.indexOf(targetX) == xPositionList.size() - 1) {
                            targetX += labelWidth;
                        }

                        if (isCircular) {
                            hasCircularLinks = true;
                            String linkType = linkObj.getString("circularLinkType");
                            JSONObject points = linkObj.getJSONObject("circularPathData");
                            // linkGap is passed as the end inset here, as it is for straight
                            // links.
                            PathShape path = createCircularLink(points, linkW, labelConfig.linkGap, linkType);
                            path.setData(dataEntry);

                            int colorIdx = nodeNames.indexOf(sourceName);

                            // A source name missing from nodeNames falls back to the first color.
                            if (colorIdx == -1) colorIdx = 0;

                            path.setColor(dataSet.getColor(colorIdx));
                            path.setAlpha(labelConfig.linkAlpha);
                            if (shapeRenderer != null)
                                path.setRenderer(shapeRenderer);
                            linkPathShapeList.add(path);
                        } else {
                            float half = linkW / 2.0F;
                            float gapW = (float) labelConfig.linkGap;
                            float left = sourceX + gapW;
                            float right = targetX - gapW;
                            // The band is linkW thick and centered on y0 at the source and on y1
                            // at the target.
                            float topTop = linkStartY - half;
                            float topBottom = topTop + linkW;
                            float bottomTop = linkEndY - half;
                            float bottomBottom = bottomTop + linkW;
                            PathShape path = new PathShape();
                            path.setLabel("STRAIGHT_LINK");
                            computeLinkCenters(left, right, topTop, bottomTop, topBottom, align);
                            path.moveTo(left, topTop);
                            // The top edge uses (right, bottomTop) with controls at x =
                            // controlStart at the start and end heights; the bottom edge returns
                            // to (left, topBottom) with controls at controlEnd.
                            path.cubicTo(right, bottomTop, align.controlStart, topTop, align.controlStart, bottomTop);
                            path.lineTo(right, bottomBottom);
                            path.cubicTo(left, topBottom, align.controlEnd, bottomBottom, align.controlEnd, topBottom);
                            path.close();
                            path.setData(dataEntry);

                            int colorIdx = nodeNames.indexOf(sourceName);

                            if (colorIdx == -1) colorIdx = 0;

                            path.setColor(dataSet.getColor(colorIdx));
                            path.setAlpha(labelConfig.linkAlpha);
                            if (shapeRenderer != null)
                                path.setRenderer(shapeRenderer);
                            linkPathShapeList.add(path);
                        }
                    }

                    index++;
                }
            } catch (Exception ex) {
                // Matches the org.json message for a missing "y0" key, which both nodes and links
                // read; that case is logged as info instead of as an error.
                if (Objects.equals(ex.getMessage(), "No value for y0")) {
                    Log.i("SankeyDataManager", "no links available or all links size is 0");
                } else {
                    Log.e("SankeyDataManager", "error creating creating sankey shapes" + ex);
                }
            } finally {
                mainPathShape.setShapes(linkPathShapeList);
                sankeyShapeGroup.setTextShapes(textShapeList);
                sankeyShapeGroup.setShapeItems(rectShapeList);
            }
        }
    }

    /**
     * Chooses the control x positions for a straight link; it is called with left as targetX,
     * right as sourceX, then top at source, top at target and bottom at source. a is half the link
     * thickness, and both controls start at the horizontal midpoint. If the span exceeds a, one
     * control moves right by a. E.g. left 0, right 100, thickness 20: a = 10, midpoint 50;
     * topStart 200 > bottomStart 100 gives controlStart 50 and controlEnd 60, otherwise
     * controlStart 60 and controlEnd 50.
     */
    private void computeLinkCenters(float targetX, float sourceX, float topStart, float bottomStart, float topEnd, Alignment alignment) {
        float a = Math.abs(topEnd - topStart) / 2.0F;
        float q = (targetX + sourceX) / 2.0F;
        float r = q;
        float dx = sourceX - targetX;
        if (dx > a) {
            if (topStart > bottomStart) {
                r = a + q;
            } else {
                q = a + q;
            }
        }

        alignment.controlStart = q;
        alignment.controlEnd = r;

    }

    /**
     * Fills nodeNames from the first SANKEY data set: every target name in first-seen order, then
     * each source name not already listed. E.g. entries A to B and B to C give [B, C, A], so A's
     * color index is 2. The list is appended to, never cleared, so repeated calls keep earlier
     * names.
     */
    private void collectNodeNames() {
        DataSet2 dataSet = (DataSet2) this.chartView.getData().getDataSetByType(PlotChartView.PlotType.SANKEY).get(0);
        Set<String> sourceNames = new LinkedHashSet<>();
        Iterator<DataEntry2> entryIterator = dataSet.getEntries().iterator();

        while (entryIterator.hasNext()) {
            DataEntry2 entry = (DataEntry2) entryIterator.next();
            if (!this.nodeNames.contains(entry.getTargetName())) {
                this.nodeNames.add(entry.getTargetName());
            }

            sourceNames.add((String) entry.getSourceName());
        }

        Iterator<String> nameIterator = sourceNames.iterator();

        while (nameIterator.hasNext()) {
            String name = nameIterator.next();
            if (!this.nodeNames.contains(name)) {
                this.nodeNames.add(name);
            }
        }

    }

    /**
     * Rebuilds shapes, lets the pre-render callback see the plot objects, then redraws. The
     * invalidator fires once and is cleared, so later calls redraw only when visibilityChanged is
     * true, unless a new invalidator is set.
     */
    protected void prepareShapes(boolean visibilityChanged) {
        this.buildShapes();
        if (this.chartView.getPreRenderCallBack() != null) {
            ChartView.PreRenderCallback preRenderCallBack = this.chartView.getPreRenderCallBack();
            preRenderCallBack.onShapesPrepared(this.chartView, this.chartView.getPlotObjects());
        }
        if (invalidator != null) {
            invalidator.run();
            invalidator = null;
        }
        if (visibilityChanged) {
            chartView.invalidate();
        }

    }

    /**
     * With getLayoutItems and getLayoutOutput, supplies the three arguments SankeyController
     * passes to "doPackLayout".
     */
    abstract Object getLayoutInput();

    abstract ArrayList getLayoutItems();

    abstract Object getLayoutOutput();

    /**
     * Returns the callback for that call's result; redraw is the flag given to
     * SankeyController.update.
     */
    abstract ValueCallback createLayoutCallback(boolean redraw);
}
