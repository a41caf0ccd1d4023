/*
 * Decides where chart data labels can be drawn without overlapping, keeping all state in static
 * fields shared by every caller. Each accepted bound, padded and mapped back to unzoomed
 * coordinates, joins placedRects, and any later bound that intersects one is refused;
 * findFreeSlotHorizontal and findFreeSlotAround then try shifted positions before returning null.
 * initTransformers, setScale and setOffsets record the grid size, zoom and pan that mapping uses,
 * and initTransformers must run before placing labels on a zoomed chart. clearCaches empties the
 * rects and the per-data-set caches, so without it earlier bounds keep blocking new ones.
 */
package chart.render;

import android.graphics.RectF;

import chart.util.OffsetF;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public abstract class LabelPlacer {

    /**
     * Reserved bounds in padded, unzoomed coordinates; grows until clearCaches.
     */
    private static ArrayList placedRects;
    /**
     * Each axis maps a coordinate's fraction along 0..maxIndex*scale onto 0..maxIndex; all built
     * by initTransformers, the inverse pair rebuilt by setScale.
     */
    private static Evaluator xTransformer, yTransformer, xInverseTransformer, yInverseTransformer;
    /**
     * Data set to a map of entry to cached offsets.
     */
    private static final HashMap cachedValues;
    /**
     * Data set to a list of marked entries; a list, so marking twice stores the entry twice.
     */
    private static final HashMap seenEntries;
    /**
     * When true the x and y roles are swapped, here and in findFreeSlotHorizontal.
     */
    public static boolean inverted;
    /**
     * Absolute pan translation and zoom, already swapped for inverted charts.
     */
    private static float offsetX, offsetY, scaleX, scaleY;
    private static final RectF scratchRect;
    /**
     * Count minus one, so zero rows or columns give -1.
     */
    private static int maxRowIndex, maxColIndex;

    /**
     * RectF.intersects is strict, so rects sharing only an edge pass; every placed rect is
     * checked, so cost grows with the labels placed.
     */
    private static boolean reserveRect(int left, int top, int right, int bottom) {
        for (Object rectF : placedRects) {
            if (((RectF) rectF).intersects((float) left, (float) top, (float) right, (float) bottom)) {
                return false;
            }
        }
        RectF rectF2 = new RectF((float) left, (float) top, (float) right, (float) bottom);
        placedRects.add(rectF2);
        return true;
    }

    public static TextShape fitIfVisible(TextShape label) {
        return reserveBound(label.getBound()) ? label : null;
    }

    // Maps the bound back to unzoomed coordinates before checking it against the placed rects.
    private static boolean reserveBound(RectF bound) {
        scratchRect.set(bound);
        // Shifts by the stored pan offsets, then grows the rect 2 px left and right and 5 px top
        // and bottom so reserved labels keep a gap.
        scratchRect.offset(offsetX, offsetY);
        scratchRect.inset(-2.0f, -5.0f);
        // Only a zoom above 1 remaps; the default scale of 1 skips it, and the transformers must
        // exist once it does not.
        if (scaleX > 1.0f) {
            scratchRect.left = ((Float) xTransformer.evaluate((double) xInverseTransformer.getFraction((double) scratchRect.left))).floatValue();
            scratchRect.right = ((Float) xTransformer.evaluate((double) xInverseTransformer.getFraction((double) scratchRect.right))).floatValue();
        }
        if (scaleY > 1.0f) {
            scratchRect.top = ((Float) yTransformer.evaluate((double) yInverseTransformer.getFraction((double) scratchRect.top))).floatValue();
            scratchRect.bottom = ((Float) yTransformer.evaluate((double) yInverseTransformer.getFraction((double) scratchRect.bottom))).floatValue();
        }
        // The int casts truncate before the overlap check.
        return reserveRect((int) scratchRect.left, (int) scratchRect.top, (int) scratchRect.right, (int) scratchRect.bottom);
    }

    /**
     * Null when the data set has no map or the entry has no offsets.
     */
    public static OffsetF getCachedValue(DataSet2 dataSet2, DataEntry2 dataEntry2) {
        if (cachedValues.containsKey(dataSet2)) {
            return (OffsetF) ((HashMap) cachedValues.get(dataSet2)).get(dataEntry2);
        }
        return null;
    }

    /**
     * Negative counts leave all state unchanged. The chart's inversion swaps translation and scale
     * axes, but inverted itself is only set by setScale or setOffsets.
     */
    public static void initTransformers(PlotChartView chart, int colsCount, int rowsCount) {
        if (rowsCount >= 0 && colsCount >= 0) {
            maxRowIndex = rowsCount - 1;
            maxColIndex = colsCount - 1;
            xTransformer = ColorInterpolator.ofFloat(0.0f, (float) maxColIndex);
            yTransformer = ColorInterpolator.ofFloat(0.0f, (float) maxRowIndex);
            offsetX = Math.abs(chart.isInverted() ? chart.getViewPortHandler().getTransY() : chart.getViewPortHandler().getTransX());
            offsetY = Math.abs(chart.isInverted() ? chart.getViewPortHandler().getTransX() : chart.getViewPortHandler().getTransY());
            scaleX = chart.isInverted() ? chart.getViewPortHandler().getScaleY() : chart.getViewPortHandler().getScaleX();
            scaleY = chart.isInverted() ? chart.getViewPortHandler().getScaleX() : chart.getViewPortHandler().getScaleY();
            xInverseTransformer = ColorInterpolator.ofFloat(0.0f, ((float) maxColIndex) * scaleX);
            yInverseTransformer = ColorInterpolator.ofFloat(0.0f, ((float) maxRowIndex) * scaleY);
        }
    }

    public static boolean hasEntry(DataSet2 dataSet2, DataEntry2 dataEntry2) {
        return seenEntries.containsKey(dataSet2) && ((LinkedList) seenEntries.get(dataSet2)).contains(dataEntry2);
    }

    public static void clearCaches() {
        cachedValues.clear();
        seenEntries.clear();
        placedRects.clear();
    }

    /**
     * Creates the data set's map on first use; a repeated entry replaces its earlier offsets.
     */
    public static void putCachedValue(DataSet2 dataSet2, DataEntry2 dataEntry2, OffsetF offsets) {
        if (cachedValues.containsKey(dataSet2)) {
            ((HashMap) cachedValues.get(dataSet2)).put(dataEntry2, offsets);
            return;
        }
        HashMap<DataEntry2, OffsetF> map = new HashMap<>();
        map.put(dataEntry2, offsets);
        cachedValues.put(dataSet2, map);
    }

    public static void markEntry(DataSet2 dataSet2, DataEntry2 dataEntry2) {
        if (seenEntries.containsKey(dataSet2)) {
            ((LinkedList) seenEntries.get(dataSet2)).add(dataEntry2);
            return;
        }
        LinkedList<DataEntry2> list = new LinkedList<>();
        list.add(dataEntry2);
        seenEntries.put(dataSet2, list);
    }

    public static TextShape findFreeSlotHorizontal(TextShape datalabel, RectF viewPort, int horizontalLevel, boolean shiftDown, boolean allowOverlap) {
        RectF bound = datalabel.getBound();
        // Bounds with zero width or height are returned as they are and reserve nothing.
        if (bound.height() != 0.0f && bound.width() != 0.0f) {
            if (reserveBound(bound)) {
                return datalabel;
            }
            if (!allowOverlap) {
                return null;
            }
            // Each level steps the bound by its own height (its width when inverted), down for
            // shiftDown and up otherwise; e.g. height 10 with shiftDown tries +10, then +20.
            float multiplier = !shiftDown ? -1.0f : 1.0f;
            // xCoEff is 1 only when inverted and yCoEff is its complement, so each step moves
            // along exactly one axis.
            int xCoEff = inverted ? 1 : 0;
            int yCoEff = xCoEff ^ 1;
            for (int level = 1; level <= horizontalLevel; level++) {
                bound.offset(bound.width() * multiplier * ((float) xCoEff), bound.height() * multiplier * ((float) yCoEff));
                // The first step leaving the viewport on the moving axis ends the search with
                // null, even with levels left.
                if ((!inverted && (bound.top < viewPort.top || bound.bottom > viewPort.bottom)) || (inverted && (bound.left < viewPort.left || bound.right > viewPort.right))) {
                    return null;
                }
                if (reserveBound(bound)) {
                    // The accepted position is written back as offsetX = left and offsetY =
                    // bottom.
                    datalabel.setOffsetX(bound.left);
                    datalabel.setOffsetY(bound.bottom);
                    return datalabel;
                }
            }
            return null;
        } else {
            return datalabel;
        }
    }

    // Tries the positions above, right, below and left of the entry, starting opposite to startingLevel.
    public static TextShape findFreeSlotAround(TextShape datalabel, Size2 entrySize, float margin, int startingLevel, boolean allowOverlap) {
        RectF bound = datalabel.getBound();
        if (reserveBound(bound)) {
            return datalabel;
        }
        if (!allowOverlap) {
            return null;
        }
        // The first corner is kept so each candidate is placed relative to the entry, not the last
        // position tried.
        float top = bound.top;
        float left = bound.left;
        // Switching after each failure, startingLevel 0 tries below, right, above; 1 tries left,
        // right, below; 2 tries above, right, below; 3 tries right, left, below. A negative
        // startingLevel can leave a negative remainder matching no case, giving null.
        int direction = (startingLevel + 2) % 4;
        int level = 1;
        while (level < 4) {
            switch (direction) {
                case 0:
                    // Moves up by its own height, the entry's height and two margins.
                    bound.offsetTo(left, top - bound.height() - entrySize.height - margin - margin);
                    if (reserveBound(bound)) {
                        datalabel.setOffsetX(bound.left);
                        datalabel.setOffsetY(bound.bottom);
                        return datalabel;
                    }
                    direction = level != 1 ? 2 : 1;
                    break;
                case 1:
                    // x moves past half the label and half the entry; y drops by two margins and
                    // half the entry height.
                    bound.offsetTo(bound.width() / 2.0f + left + entrySize.width / 2.0f, top + margin + margin + entrySize.height / 2.0f);
                    if (reserveBound(bound)) {
                        datalabel.setOffsetX(bound.left);
                        datalabel.setOffsetY(bound.bottom);
                        return datalabel;
                    }
                    direction = level != 1 ? ((startingLevel + 2) % 4 == 2 ? 0 : 2) : 3;
                    break;
                case 2:
                    bound.offsetTo(left, bound.height() + top + entrySize.height + margin + margin);
                    if (reserveBound(bound)) {
                        datalabel.setOffsetX(bound.left);
                        datalabel.setOffsetY(bound.bottom);
                        return datalabel;
                    }
                    direction = level == 1 ? 1 : 0;
                    break;
                case 3:
                    bound.offsetTo(left - bound.width() / 2.0f - entrySize.width / 2.0f, top + margin + margin + entrySize.height / 2.0f);
                    if (reserveBound(bound)) {
                        datalabel.setOffsetX(bound.left);
                        datalabel.setOffsetY(bound.bottom);
                        return datalabel;
                    }
                    direction = level != 1 ? 2 : 1;
                    break;
            }
            level++;
        }
        return null;
    }

    public static void setScale(boolean isInverted, float xScale, float yScale) {
        inverted = isInverted;
        // Rebuilds only the inverse transformers, from the current maxColIndex and maxRowIndex,
        // which are 0 before initTransformers.
        scaleX = !isInverted ? Math.abs(xScale) : Math.abs(yScale);
        scaleY = !isInverted ? Math.abs(yScale) : Math.abs(xScale);
        xInverseTransformer = ColorInterpolator.ofFloat(0.0f, ((float) maxColIndex) * scaleX);
        yInverseTransformer = ColorInterpolator.ofFloat(0.0f, ((float) maxRowIndex) * scaleY);
    }

    public static void setOffsets(boolean isInverted, float x, float y) {
        inverted = isInverted;
        // Absolute translations, swapped when inverted.
        offsetX = !isInverted ? Math.abs(x) : Math.abs(y);
        offsetY = !isInverted ? Math.abs(y) : Math.abs(x);
    }

    static {
        LabelPlacer.placedRects = new ArrayList();
        cachedValues = new HashMap();
        seenEntries = new HashMap();
        LabelPlacer.inverted = false;
        LabelPlacer.offsetX = 0.0f;
        LabelPlacer.offsetY = 0.0f;
        // Scale starts at 1 so reserveBound skips the remapping until a zoom above 1 is set.
        LabelPlacer.scaleX = 1.0f;
        LabelPlacer.scaleY = 1.0f;
        scratchRect = new RectF();
    }
}
