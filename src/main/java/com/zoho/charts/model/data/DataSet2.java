/*
 * Holds one chart series as a list of DataEntry2 entries and keeps four things derived from it: an
 * emptiness flag, x and y ranges, and a two-way map between each visible entry and its position
 * among visible entries only. The constructor, setEntries and recalculate refresh emptiness and
 * ranges. Only rebuildIndex, reached through notifyDataSetChanged, onValuesPrepared or copy, fills
 * the position maps. So getEntryForIndex, getVisibleCount and the searches find nothing until it
 * has run. The binary searches (findIndexForX, getEntriesForXValue, getEntriesForXAndY) work in
 * visible-position space and give meaningful results only when visible entries ascend in x.
 * Entries whose x is NaN are stepped over through findNearestValidIndex.
 */
package com.zoho.charts.model.data;

import chart.view.PlotChartView;
import com.zoho.charts.model.datasetoption.BaseDatasetOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataSet2 extends AbstractDataSet {

    /**
     * Set true by updateEmptyState only when no entry reports itself non-empty; addEntry can clear
     * it but never sets it.
     */
    private boolean isEmpty = false;

    protected int startIndex = 0;

    protected int sampleCount = 0;

    /**
     * The full list, hidden entries included; the constructor and setEntries replace null with a
     * new empty list.
     */
    protected List entries = null;

    public ArrayList extras = new ArrayList();
    /** Whether the axis line of the axis this set is plotted against is drawn. */
    private boolean drawAxisLine = true;

    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }
    /**
     * Maps each visible entry to its position among visible entries, e.g. [A visible, B hidden, C
     * visible] gives A→0 and C→1; filled only by rebuildIndex.
     */
    private HashMap entryToIndex = new HashMap();
    private HashMap indexToEntry = new HashMap();
    /**
     * Zeroed by updateEmptyState when the set is empty, otherwise set only by rebuildIndex.
     */
    private int visibleCount = 0;
    /**
     * Ranges start inverted so the first compared value replaces both bounds; with no visible
     * entries they stay at these sentinels.
     */
    protected double maxY = -Double.MAX_VALUE;
    protected double minY = Double.MAX_VALUE;
    protected double maxX = -Double.MAX_VALUE;
    protected double minX = Double.MAX_VALUE;
    private int dataSetIndex;
    private BaseDatasetOption options = null;
    public PlotChartView.PlotType renderer;
    /**
     * Static, so one list is shared by every DataSet2 instance; it is cleared and reused to wrap a
     * single Double so updateRangeFromValues can take a list.
     */
    private static final List tempValues = new ArrayList();

    /**
     * For each index in list, reads entry.values at that index: out-of-range and null slots are
     * skipped, a List contributes all its numbers, a Double contributes itself, other types are
     * ignored. Only the y range widens, e.g. values [3.0, [1.0, 7.0]] with indices [0, 1, 5] push
     * minY to at most 1.0 and maxY to at least 7.0, and index 5 is skipped.
     */
    private void accumulateIndexedValues(DataEntry2 entry, List list) {
        ArrayList values = entry.values;
        if (values == null || values.isEmpty()) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            int idx = ((Integer) it.next()).intValue();
            if (idx >= values.size()) {
                continue;
            } else {
                Object value = values.get(idx);
                if (value == null) {
                    continue;
                } else if (value instanceof List) {
                    updateRangeFromValues(entry, (List) value);
                } else if (value instanceof Double) {
                    tempValues.clear();
                    tempValues.add((Double) value);
                    updateRangeFromValues(entry, tempValues);
                }
            }
        }
    }

    /**
     * Widens minY and maxY only; a null element in the list throws on auto-unboxing.
     */
    private void updateRangeFromValues(DataEntry2 dataEntry, List list) {
        for (Double value : (List<Double>) list) {
            if (value < minY) {
                minY = value;
            }
            if (value > maxY) {
                maxY = value;
            }
        }
    }

    /**
     * Depth-first: true when dataEntry equals the target by equals, or any entry reached through
     * children does; children must not be null.
     */
    private boolean hasDescendant(DataEntry2 dataEntry, DataEntry2 dataEntry2) {
        if (dataEntry.equals(dataEntry2)) {
            return true;
        } else {
            for (DataEntry2 child : (ArrayList<DataEntry2>) dataEntry.children) {
                if (hasDescendant(child, dataEntry2)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Empty means a null or empty list, or every entry reporting isEmpty. visibleCount is zeroed
     * only in that case, and the index maps are left as they are.
     */
    private void updateEmptyState() {
        if (entries != null && entries.size() != 0) {
            for (DataEntry2 entry : (List<DataEntry2>) entries) {
                if (!entry.isEmpty()) {
                    isEmpty = false;
                    return;
                }
            }
        }

        isEmpty = true;
        visibleCount = 0;
    }

    /**
     * Positions follow list order, skipping hidden entries, so position and list index differ once
     * anything is hidden.
     */
    protected void rebuildIndex() {
        entryToIndex.clear();
        indexToEntry.clear();
        int index = 0;
        visibleCount = 0;
        if (entries == null) {
            return;
        }

        for (DataEntry2 entry : (List<DataEntry2>) entries) {
            if (entry.visible) {
                entryToIndex.put(entry, index);
                indexToEntry.put(index, entry);
                index++;
            }
        }

        // Taken from the map size, so an entry that appears twice in the list counts once,
        // although both positions are stored in indexToEntry.
        visibleCount = entryToIndex.size();
    }

    /**
     * Only widens the current y range; calcMinMaxForIndices resets it first.
     */
    public void updateRangeForIndices(List list) {
        List entryList = getEntries();
        if (entryList == null || entryList.isEmpty()) {
            return;
        }

        for (DataEntry2 entry : (List<DataEntry2>) entryList) {
            if (!entry.visible) {
                continue;
            }

            accumulateIndexedValues(entry, list);
        }
    }

    /**
     * Returns before resetting when empty or invalid, so the previous ranges stay. Hidden entries
     * are skipped.
     */
    public void calcMinMax() {
        if (isEmptyOrInvalid()) {
            return;
        }

        maxY = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        minX = Double.MAX_VALUE;

        for (DataEntry2 entry : (List<DataEntry2>) entries) {
            if (!entry.visible) {
                continue;
            }
            calcEntryMinMax(entry);
        }
    }

    protected void calcEntryMinMax(DataEntry2 entry) {
        if (entry == null) {
            return;
        }
        calcXMinMax(entry);
        calcYMinMax(entry);
        calcSecondaryYMin(entry);
    }

    /**
     * NaN compares false both ways, so a NaN x (or y below) never changes the range.
     */
    protected void calcXMinMax(DataEntry2 entry) {
        if (entry.getX() < minX) {
            minX = entry.getX();
        }
        if (entry.getX() > maxX) {
            maxX = entry.getX();
        }
    }

    protected void calcYMinMax(DataEntry2 entry) {
        if (entry.getY() < minY) {
            minY = entry.getY();
        }
        if (entry.getY() > maxY) {
            maxY = entry.getY();
        }
    }

    /**
     * Secondary y can only lower minY; it never raises maxY, and NaN is skipped.
     */
    protected void calcSecondaryYMin(DataEntry2 entry) {
        if (Double.isNaN(entry.getSecondaryY())) {
            return;
        }

        if (entry.getSecondaryY() < minY) {
            minY = entry.getSecondaryY();
        }
    }

    /**
     * Checks every entry, hidden ones too, and all their descendants.
     */
    public boolean containsEntry(DataEntry2 dataEntry) {
        List entryList = getEntries();

        for (DataEntry2 dataEntry2 : (List<DataEntry2>) entryList) {
            if (hasDescendant(dataEntry2, dataEntry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Entries are copied one by one through DataEntry2.copy, while the options object is passed by
     * reference. The copy then gets calcMinMax and rebuildIndex, so, unlike a freshly constructed
     * set, it is ready for position lookups.
     */
    public DataSet2 copy() {
        List copyList = new ArrayList();

        for (int i = 0; i < entries.size(); i++) {
            copyList.add(((DataEntry2) entries.get(i)).copy());
        }

        DataSet2 copied = new DataSet2(copyList, getLabel(), renderer);
        copyTo(copied);
        copied.setOptions(getOptions());
        copied.setDataSetIndex(getDataSetIndex());
        copied.renderer = renderer;
        copied.calcMinMax();
        copied.rebuildIndex();
        return copied;
    }

    protected void copyTo(DataSet2 dataSet2) {
        super.copyTo(dataSet2);
    }

    /**
     * Collects the run of consecutive entries starting at the first one with this label, hidden
     * ones included. Later non-adjacent matches are left out, e.g. labels [a, b, b, c, b] with "b"
     * give entries 1 and 2.
     */
    public ArrayList getEntriesForLabel(String str) {
        ArrayList entryLabelList = new ArrayList();
        int labelIndex = indexOfLabel(str);
        if (labelIndex == -1) {
            return entryLabelList;
        }

        int index = labelIndex;

        while(index < entries.size()) {
            DataEntry2 dataEntry = (DataEntry2) entries.get(index);

            if (dataEntry.getLabel() == null || !dataEntry.getLabel().equals(str)) {
                break;
            }

            entryLabelList.add(dataEntry);

            index++;
        }

        return entryLabelList;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    /**
     * Looks outward from start in visible-position space, never examining start itself: the
     * nearest lower and the nearest higher position with non-NaN x. If both exist and d is not
     * NaN, the one closer in x wins, with ties going to the higher one. With d NaN, end -1 yields
     * 0; otherwise the position nearer to end wins, with ties going lower. If only one exists it
     * is returned, and -1 if neither, e.g. xs [1, NaN, NaN, 4], start 1, d 3.5 gives 3.
     */
    public int findNearestValidIndex(int start, int end, double d) {
        // Returns 0, not -1, for an empty or invalid set.
        if (isEmptyOrInvalid()) {
            return 0;
        }
        int prev, next, prevValid, nextValid;

        prev = start - 1;
        prevValid = -1;
        while (prev >= 0) {
            double prevX = getEntryForIndex(prev).getX();
            if (!Double.isNaN(prevX)) {
                prevValid = prev;
                break;
            }
            --prev;
        }

        next = start + 1;
        nextValid = -1;
        while (next < getVisibleCount()) {
            double nextX = getEntryForIndex(next).getX();
            if (!Double.isNaN(nextX)) {
                nextValid = next;
                break;
            }
            ++next;
        }

        if (prevValid != -1) {
            if (nextValid == -1) {
                if (prevValid == -1) {
                    return -1;
                } else {
                    return prevValid;
                }
            } else {
                if (!Double.isNaN(d)) {
                    double prevDistance = Math.abs(getEntryForIndex(prevValid).getX() - d);
                    double nextDistance = Math.abs(getEntryForIndex(nextValid).getX() - d);
                    if (prevDistance < nextDistance) {
                        return prevValid;
                    } else {
                        return nextValid;
                    }
                } else {
                    if (end == -1) {
                        return 0;
                    } else {
                        int prevOffset = Math.abs(prevValid - end);
                        int nextOffset = Math.abs(nextValid - end);
                        if (prevOffset <= nextOffset) {
                            return prevValid;
                        } else {
                            return nextValid;
                        }
                    }
                }
            }
        } else if (nextValid == -1) {
            return -1;
        } else {
            return nextValid;
        }
    }

    public BaseDatasetOption getOptions() {
        return options;
    }

    /**
     * i is a visible position, not a list index; returns null when nothing is indexed there,
     * including before rebuildIndex has run.
     */
    public DataEntry2 getEntryForIndex(int i) {
        if (indexToEntry.containsKey(i)) {
            return (DataEntry2) indexToEntry.get(i);
        }
        return null;
    }

    /**
     * Returns -1 for hidden entries and for any entry added after the last rebuildIndex.
     */
    public int getIndexOfEntry(DataEntry2 entry) {
        if (entryToIndex.containsKey(entry)) {
            return (int) entryToIndex.get(entry);
        }
        return -1;
    }

    /**
     * Returns the first entry in list order with this label, hidden or not.
     */
    public DataEntry2 getEntryForLabel(String label) {
        int labelIndex = indexOfLabel(label);
        if (labelIndex > -1) {
            return (DataEntry2) entries.get(labelIndex);
        }
        return null;
    }

    /**
     * xPixel and yPixel are passed unchanged to findIndexForX, which compares them directly with
     * entry x and y values.
     */
    public DataEntry2 getEntryByPosition(double xPixel, double yPixel, Rounding rounding) {
        if (isEmptyOrInvalid()) {
            return null;
        }
        int index = findIndexForX(xPixel, yPixel, rounding);
        if (index > -1) {
            return getEntryForIndex(index);
        }
        return null;
    }

    /**
     * Returns the visible position whose x is nearest xVal, optionally shifted by rounding. When
     * yVal is not NaN, it picks among the entries sharing that x the one whose y is nearest yVal.
     */
    public int findIndexForX(double xVal, double yVal, Rounding rounding) {
        if (isEmptyOrInvalid()) {
            return -1;
        }
        int closest;
        int mid;
        int right;
        int left;
        double diff;
        double nextDiff;
        double absDiff;
        double absNextDiff;
        double closestX;

        // binary search for the visible entry whose x is nearest to xVal
        left = 0;
        right = this.getVisibleCount() - 1;
        while (left < right) {
            // If mid+1 is strictly closer, the search moves right. Otherwise it keeps mid, except
            // on a tie with mid below xVal, e.g. xs [1, 3, 5] and xVal 4: mid 1 has diff -1, mid+1
            // has diff 1, so left becomes 2 and the higher x wins.
            mid = (left + right) / 2;

            diff = getEntryForIndex(mid).getX() - xVal;
            // A NaN x at mid is judged by the x of its nearest valid neighbour.
            if (Double.isNaN(diff)) {
                closest = findNearestValidIndex(mid, mid, Double.NaN);
                if (closest == -1) {
                    return closest;
                }
                diff = getEntryForIndex(closest).getX() - xVal;
            }

            int mid2 = mid + 1;
            nextDiff = getEntryForIndex(mid2).getX() - xVal;
            // A NaN at mid+1 is treated as tying with mid, so the sign of diff decides.
            if (Double.isNaN(nextDiff)) {
                nextDiff = diff;
            }

            absDiff = Math.abs(diff);
            absNextDiff = Math.abs(nextDiff);
            if (!(absNextDiff < absDiff)) {
                if (absDiff < absNextDiff || diff >= 0.0) {
                    right = mid;
                    continue;
                }
                if (!(diff < 0.0)) {
                    continue;
                }
            }

            left = mid2;
        }

        // With no indexed entries, right is -1 and -1 is returned.
        closest = right;
        if (closest != -1 && Double.isNaN(getEntryForIndex(closest).getX())) {
            closest = findNearestValidIndex(closest, -1, xVal);
        }

        if (closest != -1) {
            closestX = getEntryForIndex(closest).getX();
            // UP moves to the next position with non-NaN x when the match lies below xVal, and
            // keeps the match if there is none. DOWN mirrors this toward lower positions. CLOSEST
            // leaves it unchanged.
            if (rounding == Rounding.UP) {
                if (closestX < xVal && closest < getVisibleCount() - 1) {
                    mid = closest;
                    while (mid < getVisibleCount() - 1) {
                        mid++;
                        if (!Double.isNaN(getEntryForIndex(mid).getX())) {
                            closest = mid;
                            break;
                        }
                    }
                }
            } else if (rounding == Rounding.DOWN) {
                if (closestX > xVal && closest > 0) {
                    for (mid = closest; mid > 0; mid--) {
                        if (!Double.isNaN(getEntryForIndex(mid - 1).getX())) {
                            closest = mid - 1;
                            break;
                        }
                    }
                }
            }

            if (!Double.isNaN(yVal)) {
                // walk back to the first entry sharing this x value
                mid = closest;
                DataEntry2 dataEntry = getEntryForIndex(closest - 1);

                // closest > 0 is tested first, so the null returned for position -1 is never
                // dereferenced.
                while (closest > 0 && (dataEntry.getX() == closestX || Double.isNaN(dataEntry.getX()))) {
                    if (!Double.isNaN(dataEntry.getX())) {
                        mid = closest - 1;
                    }

                    dataEntry = getEntryForIndex(closest - 2);
                    closest--;
                }

                // Starts from the first same-x entry, taking 0 when its y is NaN; strict < keeps
                // earlier entries on ties, e.g. ys [10, 20, 30] at one x with yVal 18 gives the
                // middle position.
                double yValMin = 0.0;
                double entryY = getEntryForIndex(mid).getY();
                if (!Double.isNaN(entryY)) {
                    yValMin = entryY;
                }

                // among the entries with this x value, pick the one whose y is nearest to yVal
                for (closest = mid + 1; closest < getVisibleCount(); closest++) {
                    DataEntry2 dataEntry2 = getEntryForIndex(closest);

                    if (dataEntry2.getX() == closestX || Double.isNaN(dataEntry2.getX())) {
                        if (!Double.isNaN(dataEntry2.getX())) {
                            double yDiff = Math.abs(dataEntry2.getY() - yVal);
                            double yDiffMin = Math.abs(yValMin - yVal);
                            if (yDiff < yDiffMin) {
                                yValMin = dataEntry2.getY();
                                mid = closest;
                            }
                        }
                    } else {
                        break;
                    }
                }

                return mid;
            }
        }
        return closest;
    }

    /**
     * Position in the full list, hidden entries counted, unlike getIndexOfEntry.
     */
    public int getIndexInList(DataEntry2 dataEntry) {
        return entries.indexOf(dataEntry);
    }

    /**
     * Entries with a null label never match, so a null str gives -1.
     */
    public int indexOfLabel(String str) {
        for (int i = 0; i < entries.size(); ++i) {
            DataEntry2 dataEntry = (DataEntry2) entries.get(i);

            if (dataEntry.getLabel() == null || !dataEntry.getLabel().equals(str)) {
                continue;
            }

            return i;
        }

        return -1;
    }

    @Override
    public DataEntry2 getClosestEntry(double xValue, double yValue) {
        return getEntryByPosition(xValue, yValue, DataSet2.Rounding.CLOSEST);
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Uses the full-list index, not the visible position.
     */
    @Override
    public DataEntry2 getEntryAt(int index) {
        if (entries != null && index >= 0 && index < entries.size()) {
            return (DataEntry2) entries.get(index);
        }
        return null;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public List<DataEntry2> getValues() {
        return getEntries();
    }

    public List<DataEntry2> getEntries() {
        return entries;
    }

    /**
     * Ranges are recomputed only when something was removed. The index maps are not rebuilt, so
     * getEntryForIndex can still return the removed entry until rebuildIndex runs.
     */
    @Override
    public boolean removeEntry(DataEntry2 entry) {
        if (entry == null) {
            return false;
        }

        if (entries == null) {
            return false;
        }

        boolean value = entries.remove(entry);
        updateEmptyState();
        if (value) {
            calcMinMax();
        }
        return value;
    }

    /**
     * Like getEntriesForLabel, but the run also stops at the first hidden entry, so a hidden first
     * match yields an empty list.
     */
    public ArrayList getVisibleEntriesForLabel(String labelName) {
        ArrayList dataEntryList = new ArrayList();
        int labelIndex = indexOfLabel(labelName);
        if (labelIndex == -1) {
            return dataEntryList;
        }

        int index = labelIndex;
        DataEntry2 dataEntry = null;

        while(index < entries.size()) {
            dataEntry = (DataEntry2) entries.get(index);
            if (!dataEntry.visible || (dataEntry.getLabel() == null || !dataEntry.getLabel().equals(labelName))) {
                break;
            }

            dataEntryList.add(dataEntry);
            index++;
        }

        return dataEntryList;
    }

    /**
     * Binary search over visible positions for an exact x match using ==. It then walks back to
     * the first entry with that x and collects forward every entry with it, stepping over NaN x.
     * It stops at the first other non-NaN x, and returns an empty list when nothing matches.
     */
    public List getEntriesForXValue(double xValue) {
        DataEntry2 dataEntry2;
        List entryList = new ArrayList();
        if (isEmptyOrInvalid()) {
            return entryList;
        }

        int left = 0;
        int right = this.getVisibleCount() - 1;

        while (left <= right) {
            int cur = (right + left) / 2;
            DataEntry2 dataEntry = this.getEntryForIndex(cur);
            double value = dataEntry.getX();
            // A NaN x at cur is compared by its nearest valid neighbour's x.
            if (Double.isNaN(value)) {
                int closestIdx = this.findNearestValidIndex(cur, cur, Double.NaN);
                if (closestIdx == -1) {
                    return entryList;
                }

                value = this.getEntryForIndex(closestIdx).getX();
            }

            if (xValue != value) {
                if (xValue > value) {
                    left = cur + 1;
                } else {
                    right = cur - 1;
                }
                continue;
            }

            // When the hit came through a NaN slot, cur moves to the neighbour whose x is closer
            // to xValue.
            if (Double.isNaN(dataEntry.getX())) {
                cur = this.findNearestValidIndex(cur, -1, xValue);
                if (cur == -1) {
                    return entryList;
                }
            }

            // walk back to the first entry with this x value
            int prevEntryIndex = cur;
            DataEntry2 prevEntry = this.getEntryForIndex(cur - 1);

            while (cur > 0 && (prevEntry.getX() == xValue || Double.isNaN(prevEntry.getX()))) {
                if (!Double.isNaN(prevEntry.getX())) {
                    prevEntryIndex = cur - 1;
                }

                prevEntry = this.getEntryForIndex(cur - 2);
                cur--;
            }

            for (int i = this.getVisibleCount(); prevEntryIndex < i; ++prevEntryIndex) {
                dataEntry2 = this.getEntryForIndex(prevEntryIndex);
                if (dataEntry2.getX() == xValue) {
                    // Every indexed entry was visible at the last rebuildIndex, so this check only
                    // matters if visibility has changed since.
                    if (dataEntry2.visible) {
                        entryList.add(dataEntry2);
                    }
                } else {
                    if (!Double.isNaN(dataEntry2.getX())) {
                        return entryList;
                    }
                }
            }
            break;
        }
        return entryList;
    }

    /**
     * Same search as getEntriesForXValue, but also requires y to equal yValue exactly; a NaN
     * yValue accepts any y.
     */
    public List getEntriesForXAndY(double xValue, double yValue) {
        int index = 0;
        DataEntry2 dataEntry2 = null;
        List data = new ArrayList();
        if (isEmptyOrInvalid()) {
            return data;
        }

        int left = 0;
        int right = this.getVisibleCount() - 1;

        while (left <= right) {
            int cur = (right + left) / 2;
            DataEntry2 dataEntry = this.getEntryForIndex(cur);
            double value = dataEntry.getX();
            if (Double.isNaN(value)) {
                int closestIdx = this.findNearestValidIndex(cur, cur, Double.NaN);
                if (closestIdx == -1) {
                    return data;
                }
                value = this.getEntryForIndex(closestIdx).getX();
            }

            if (xValue != value) {
                if (xValue > value) {
                    left = cur + 1;
                } else {
                    right = cur - 1;
                }
            } else {
                if (Double.isNaN(dataEntry.getX())) {
                    cur = this.findNearestValidIndex(cur, -1, xValue);
                    if (cur == -1) {
                        return data;
                    }
                }

                // walk back to the first entry with this x value
                DataEntry2 prevEntry = this.getEntryForIndex(cur - 1);

                for (index = cur; cur > 0 && (prevEntry.getX() == xValue || Double.isNaN(prevEntry.getX())); --cur) {
                    if (!Double.isNaN(prevEntry.getX())) {
                        index = cur - 1;
                    }
                    prevEntry = this.getEntryForIndex(cur - 2);
                }

                for (cur = index; cur < this.getVisibleCount() ; cur++) {
                    dataEntry2 = this.getEntryForIndex(cur);
                    if (dataEntry2.getX() == xValue) {
                        if (dataEntry2.visible && (Double.isNaN(yValue) || dataEntry2.getY() == yValue)) {
                            data.add(dataEntry2);
                        }
                    } else {
                        if (!Double.isNaN(dataEntry2.getX())) {
                            return data;
                        }
                    }
                }
                break;
            }
        }
        return data;
    }

    /**
     * Widens the ranges even for a hidden entry and appends to the end of the list. The index is
     * not rebuilt, so position lookups miss the new entry until rebuildIndex runs.
     */
    @Override
    public boolean addEntry(DataEntry2 e) {

        if (e == null) {
            return false;
        }

        if (!e.isEmpty() && isEmpty) {
            isEmpty = false;
        }

        List values;
        if (getEntries() != null) {
            values = getEntries();
        } else {
            values = new ArrayList();
        }

        calcEntryMinMax(e);
        return values.add(e);
    }

    public int getVisibleCount() {
        return this.visibleCount;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinX() {
        return this.minX;
    }

    /**
     * Counts all entries, hidden ones included.
     */
    @Override
    public int getEntryCount() {
        return entries.size();
    }

    public double getMaxY() {
        return maxY;
    }

    public double getMinY() {
        return minY;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Also true when the inherited isDrawIcons is false, which makes calcMinMax and every search
     * return early.
     */
    public boolean isEmptyOrInvalid() {
        return isEmpty || !isDrawIcons();
    }

    /**
     * A null list becomes an empty one. No index is built here, so position lookups find nothing
     * until notifyDataSetChanged or onValuesPrepared.
     */
    public DataSet2(List list, String label, PlotChartView.PlotType plotType) {
        super(label);
        renderer = plotType;
        entries = list;

        if (list == null) {
            entries = new ArrayList();
        }

        updateEmptyState();
        calcMinMax();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();

        b.append(getDescription());

        for (int i = 0; i < entries.size(); i++) {
            b.append(entries.get(i).toString() + " ");
        }

        return b.toString();
    }

    public boolean isValid() {
        return !isEmpty && isDrawIcons();
    }

    /**
     * Consulted only by findIndexForX.
     */
    public static enum Rounding {
        UP,
        DOWN,
        CLOSEST,
    }

    /**
     * Emptiness is decided first because calcMinMax checks it.
     */
    public void recalculate() {
        updateEmptyState();
        calcMinMax();
    }

    public void setDataSetIndex(int i) {
        this.dataSetIndex = i;
    }

    public void setOptions(BaseDatasetOption baseDatasetOption) {
        this.options = baseDatasetOption;
    }

    /**
     * Refreshes emptiness and ranges but not the position index.
     */
    public void setEntries(List list) {
        entries = list;
        if (list == null) {
            entries = new ArrayList();
        }
        updateEmptyState();
        recalculate();
    }

    public String getDescription() {
        String s = getLabel() == null ? "" : getLabel();
        return "DataSet, label: " + s + ", entries: " + entries.size() + "\n";
    }

    public int getIndex() {
        return dataSetIndex;
    }

    public double getXMax() {
        return maxX;
    }

    public double getXMin() {
        return minX;
    }

    public double getYMax() {
        return maxY;
    }

    public double getYMin() {
        return minY;
    }

    public int getValueCount() {
        return getEntryCount();
    }

    public boolean hasData() {
        return entries != null && !entries.isEmpty();
    }

    public BaseDatasetOption getChartOptions() {
        return options;
    }

    /** Updates the index and the x/y ranges after the entries changed. */
    public void notifyDataSetChanged() {
        // recalculate runs after the rebuild, so an empty set ends with visibleCount 0.
        rebuildIndex();
        recalculate();
    }

    /** Called by ChartData once category positions are set: indexes visible entries and keeps the y range. */
    public void onValuesPrepared() {
        // category entries only get their positions now, so emptiness is decided again
        recalculate();
        rebuildIndex();
        // Copies into the inherited yMinValue and yMaxValue fields; if calcMinMax returned early,
        // these get the earlier range.
        yMinValue = minY;
        yMaxValue = maxY;
    }

    /** Recomputes the y range from the values at the given indices only. */
    public void calcMinMaxForIndices(List<Integer> indices) {
        // Only the y range is reset; the x range keeps its last values.
        maxY = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        updateRangeForIndices(indices);
    }

    /**
     * Checks the top-level list only, with no descendants, unlike containsChildEntry and
     * containsNestedEntry.
     */
    public boolean isEntryInDataSet(DataEntry2 entry) {
        return entries != null && entries.contains(entry);
    }

    public boolean containsBubbleEntry(DataEntry2 entry) {
        return isEntryInDataSet(entry);
    }

    public boolean containsChildEntry(DataEntry2 entry) {
        return containsEntry(entry);
    }

    public boolean containsNestedEntry(DataEntry2 entry) {
        return containsEntry(entry);
    }

    public int getEntryIndex(DataEntry2 entry) {
        return getIndexOfEntry(entry);
    }

    /**
     * A null index throws on auto-unboxing.
     */
    public DataEntry2 getEntry(Integer index) {
        return getEntryForIndex(index);
    }

    /**
     * Scans the full list, hidden entries included; a null xString gives an empty list.
     */
    public List getEntriesForXString(String xString) {
        List<DataEntry2> out = new ArrayList<>();
        for (DataEntry2 e : (List<DataEntry2>) entries) {
            if (xString != null && xString.equals(e.getXString())) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * A null x throws on auto-unboxing.
     */
    public DataEntry2 getEntryForXValue(Double x, double y) {
        return getClosestEntry(x, y);
    }
}
