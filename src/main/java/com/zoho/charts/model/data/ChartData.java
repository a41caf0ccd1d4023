/*
 * Keeps a list of chart data sets and works out the value ranges and the numeric positions of
 * string categories from them. calculateDefaultCategoryOrderFromData collects the unique x
 * strings, and the unique y strings for each y-axis index, in first-seen order. prepareXYValues
 * turns those orders into positions, writes them onto each visible entry, sorts entries by x and
 * recomputes the overall ranges, the left and right axis ranges and the ranges for each y-axis
 * index. For grouped bars, prepareCurrentBarGrouping derives the current group arrays, and
 * prepareGroupXYValues then places each bar inside its category slot. The category maps and their
 * inverse maps are shared state that these steps rebuild in place, so the order of calls matters.
 */
package com.zoho.charts.model.data;

import app.chart.axis.YAxis2.AxisDependency;

import app.chart.highlight.Highlight;

import chart.render.EntryXComparator;

import chart.render.ChartSeriesUtils;

import chart.view.PlotChartView;

import com.zoho.charts.plot.formatter.ValueFormatter;

import android.graphics.Typeface;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChartData
{

    /**
     * Maps each x category string to its position 0, 1, 2, … in the order of defaultXOrder. It is
     * rebuilt by prepareXCategoryOrder, and copy() hands the same map instance to the copy.
     */
    private LinkedHashMap<String, Double> xCategoryOrder = new LinkedHashMap<>();

    /**
     * Inverse of xCategoryOrder, from position to string. It is rebuilt right after xCategoryOrder
     * so the two always match, and getXUniqueStrings returns it live.
     */
    private final LinkedHashMap<Double, String> dummyXCategoryOrder = new LinkedHashMap<>();

    /**
     * For each y-axis index, maps a category string to its position. It is filled by
     * prepareYCategoryOrder or by setDefaultUniqueYStringOrder.
     */
    private HashMap<Integer, LinkedHashMap<String, Double>> yCategoryOrder = new HashMap<>();

    /**
     * Inverse of yCategoryOrder for each y-axis index, from position to string.
     */
    private final HashMap<Integer, LinkedHashMap<Double, String>> dummyYCategoryOrder = new HashMap<>();

    /**
     * Largest yMaxValue seen for each y-axis index. calcMinMax clears it, and calcMinMax(DataSet2)
     * and updateMinMaxForDataSet fill it again.
     */
    private HashMap<Integer, Double> maxYValues = new HashMap<>();

    private HashMap<Integer, Double> minYValues = new HashMap<>();

    /**
     * Per y-axis index, true once setDefaultUniqueYStringOrder has run for that index, so
     * calculateDefaultYOrder keeps that list instead of rebuilding it from data.
     */
    private final HashMap<Integer, Boolean> isCustomYCategoryOrder = new HashMap<>();

    protected List<DataSet2> mDataSets;

    /**
     * Groups the data sets by renderer type. rebuildDatasetTypes must run after every change to
     * mDataSets, which the constructors, removeDataSet, addDataSet and clearValues do.
     */
    private final HashMap<PlotChartView.PlotType, ArrayList<DataSet2>> datasetTypes = new HashMap<>();

    /**
     * Unique x strings in first-seen order, or the list a caller gave to
     * setDefaultUniqueXStringOrder. prepareXCategoryOrder walks only this list, so a string
     * missing from it never gets a position.
     */
    private ArrayList<String> defaultXOrder = new ArrayList<>();

    /**
     * Per y-axis index, the unique y strings in first-seen order, or a custom list.
     */
    private Map<Integer, List<String>> defaultYOrderMap = new HashMap<>();

    /**
     * Default stackGrouping before preparing currentStackGrouping.
     */
    private int[][] stackGrouping = new int[][]{};

    /**
     * stackGrouping after preparing currentStackGrouping
     */
    private int[][] currentStackGrouping = new int[][]{};

    /**
     * Default barGroup before preparing currentBarGroup.
     */
    private int[][] barGroup = new int[][]{};

    /**
     * barGroup after preparing currentBarGroup
     */
    private int[][] currentBarGroup = new int[][]{};

    /**
     * Chart type which are going to group with bar.
     */
    public PlotChartView.PlotType[] groupWithBar = new PlotChartView.PlotType[]{};

    /**
     * When true, hidden data sets still count in calcMinMax's overall ranges, and their x
     * categories are treated like those of visible sets in prepareXCategoryOrder.
     */
    public boolean retainScale = false;

    /**
     * Set to true by setDefaultUniqueXStringOrder and never reset anywhere in this class. It stops
     * calculateDefaultXOrder from overwriting the list and makes prepareXCategoryOrder treat
     * hidden sets like visible ones.
     */
    private boolean isCustomXCategoryOrder = false;

    /**
     * True when no data set has data, as decided by updateEmptyState. While it is true, calcMinMax
     * returns at once and leaves every range at its last value.
     */
    private boolean isEmpty = false;

    /**
     * The overall extremes start at the opposite ends of the double range, so the first real value
     * replaces them. getYMax(AxisDependency) and getYMin(AxisDependency) test the left and right
     * pairs against these same sentinels.
     */
    protected double mYMax = -Double.MAX_VALUE;


    protected double mYMin = Double.MAX_VALUE;

    protected double mXMax = -Double.MAX_VALUE;

    protected double mXMin = Double.MAX_VALUE;

    /**
     * Left and right axis ranges, exposed publicly. A value still at its sentinel means no visible
     * data set depends on that side.
     */
    public double mLeftAxisMax = -Double.MAX_VALUE;

    public double mLeftAxisMin = Double.MAX_VALUE;

    public double mRightAxisMax = -Double.MAX_VALUE;

    public double mRightAxisMin = Double.MAX_VALUE;

    /**
     * Opaque object carried along with the data. copy() passes it on by reference.
     */
    public Object userData = null;

    /**
     * Recomputes every range from scratch in this order: clear the per-index maps, reset the
     * overall extremes, merge each counted set, then rebuild the left and right ranges from
     * visible sets only.
     */
    protected void calcMinMax() {
        // When the data is empty, nothing is reset, so the ranges and per-index maps keep the
        // values from the last non-empty calculation.
        if (isEmpty()) {
            return;
        }

        // The per-index maps are cleared before the null check, so a null list leaves them empty
        // while the overall extremes stay as they were.
        minYValues.clear();
        maxYValues.clear();

        if (mDataSets == null) {
            return;
        }

        mYMax = -Double.MAX_VALUE;
        mYMin = Double.MAX_VALUE;
        mXMax = -Double.MAX_VALUE;
        mXMin = Double.MAX_VALUE;

        for (DataSet2 dataSet : mDataSets)
        {
            // A hidden set still widens the overall and per-index ranges when retainScale is true.
            // calcMinMax(DataSet2) also widens the left and right ranges here, but the reset below
            // throws those values away.
            if (retainScale || dataSet.isVisible())
                calcMinMax(dataSet);
        }

        // The axis ranges are reset after the loop, so only visible sets shape them, even when
        // retainScale is true.
        mLeftAxisMax = -Double.MAX_VALUE;
        mLeftAxisMin = Double.MAX_VALUE;
        mRightAxisMax = -Double.MAX_VALUE;
        mRightAxisMin = Double.MAX_VALUE;

        // Seeding from the first visible left set makes the comparisons below start from real
        // values. For example, visible left sets spanning 2..10 and 0..20 plus a hidden one
        // spanning -5..4 give a left range of 0..20. With no visible left set the sentinels stay,
        // and getYMax(LEFT) then falls back to the right axis.
        DataSet2 firstLeft = getFirstLeft(mDataSets);
        if (firstLeft != null) {
            mLeftAxisMax = firstLeft.getYMax();
            mLeftAxisMin = firstLeft.getYMin();

            for (DataSet2 dataSet : mDataSets) {
                if (dataSet.getAxisDependency() == AxisDependency.LEFT && dataSet.isVisible()) {
                    if (dataSet.getYMin() < mLeftAxisMin)
                        mLeftAxisMin = dataSet.getYMin();

                    if (dataSet.getYMax() > mLeftAxisMax)
                        mLeftAxisMax = dataSet.getYMax();
                }
            }
        }

        // Same seeding and widening for the sets on the right axis.
        DataSet2 firstRight = getFirstRight(mDataSets);
        if (firstRight != null) {
            mRightAxisMax = firstRight.getYMax();
            mRightAxisMin = firstRight.getYMin();

            for (DataSet2 dataSet : mDataSets) {
                if (dataSet.getAxisDependency() == AxisDependency.RIGHT && dataSet.isVisible()) {
                    if (dataSet.getYMin() < mRightAxisMin)
                        mRightAxisMin = dataSet.getYMin();

                    if (dataSet.getYMax() > mRightAxisMax)
                        mRightAxisMax = dataSet.getYMax();
                }
            }
        }
    }

    /**
     * Returns the DataSets of the given type
     *
     * @param type
     * @return
     */
    public ArrayList<DataSet2> getDataSetByType(PlotChartView.PlotType type){

        // Returns a new list so callers can add to it, as prepareCurrentBarGrouping does, without
        // touching datasetTypes. The data set objects themselves are shared.
        if (datasetTypes.containsKey(type)){
            return new ArrayList<>(datasetTypes.get(type));
        } else {
            return new ArrayList<DataSet2>();
        }
    }

    /**
     * returns the DataSet this DataEntry2 belongs to.
     * For packed dataset this this function will return a DataSet on
     * Entry query matches the child otherwise return null.
     * can determine if the DataSet contains Entry with query.
     *
     * @param e
     * @return
     */
    public DataSet2 getDataSetForChildEntry(DataEntry2 e)
    {

        if (e == null)
            return null;

        // Only packed-bubble and sunburst sets are asked about child entries, and the first match
        // in list order wins.
        for (DataSet2 d : getDataSets())
        {

            if ((d.renderer == PlotChartView.PlotType.PACKED_BUBBLE || d.renderer == PlotChartView.PlotType.SUNBURST) && d.containsChildEntry(e)) {
                return d;
            }
        }

        return null;
    }

    /**
     * Returns the DataSet this DataEntry2 belongs to.
     *
     * @param e
     * @return
     */
    public DataSet2 getDataSetForEntry(DataEntry2 e) {

        if (e == null)
            return null;

        // Linear scan in list order; the first set whose containsEntry accepts the entry is
        // returned. Unlike getVisibleDataSetCount, this method does not check mDataSets for null.
        for (int i = 0; i < mDataSets.size(); i++) {
            DataSet2 set = mDataSets.get(i);

            if (set.containsEntry(e))
                return set;
        }

        return null;
    }

    /**
     * returns the number of visible DataSets this data object contains
     *
     * @return
     */
    public int getVisibleDataSetCount() {
        if (mDataSets == null)
            return 0;

        int count = 0;

        for (DataSet2 set : mDataSets) {
            if (set.isVisible())
                count++;
        }

        return count;
    }

    /**
     * Returns total maximum Y value
     *
     * @return
     */
    public double getYMax() {
        return mYMax;
    }

    /**
     * Returns total minimum Y value
     *
     * @return
     */
    public double getYMin() {
        return mYMin;
    }

    /**
     * Returns the live map, so changes made by the caller also change this object's state.
     */
    public HashMap<Integer, LinkedHashMap<Double, String>> getYUniqueStrings() {
        return dummyYCategoryOrder;
    }

    public void prepareXYValues() {
        prepareXYValues(mDataSets);
    }

    /**
     * Entry positions are written onto chartDataSets, while the category orders and ranges come
     * from all of mDataSets.
     */
    public void prepareXYValues(List<DataSet2> chartDataSets)
    {

        // Positions are rebuilt from the current default orders and visibility before any entry is
        // touched. New category strings therefore need calculateDefaultCategoryOrderFromData, or
        // one of the order setters, to have run first.
        prepareXCategoryOrder();
        prepareYCategoryOrder();

        // Without any category strings, entries keep their numeric x and y, ranges are not
        // recomputed here, and only onValuesPrepared runs.
        if (xCategoryOrder.size() == 0 && yCategoryOrder.size() == 0) {

            for (DataSet2 dataSet: chartDataSets) {
                if (dataSet.hasData())
                    dataSet.onValuesPrepared();
            }
            return;
        }

        for (DataSet2 dataSet : chartDataSets) {

            // Group indices go back to 0 for every set, including sets without data.
            // assignGroupIndices or prepareGroupXYValues set the real values later.
            dataSet.barGroupIndex = 0;
            dataSet.stackGroupIndex = 0;

            if (!dataSet.hasData()) {
                continue;
            }

            for (DataEntry2 dataEntry : (List<DataEntry2>) dataSet.getEntries()) {

                // Null entries are skipped. When categories exist, an entry without an x string
                // gets NaN so it occupies no slot.
                if (dataEntry == null || (dataEntry.getXString() == null && xCategoryOrder.size() > 0)) {

                    if (dataEntry != null)
                        dataEntry.setX(Double.NaN);

                    continue;
                }

                // Hidden entries keep whatever x and y they already had.
                if (dataEntry.visible) {

                    // With xCategoryOrder {Jan→0, Feb→1, Mar→2}, an entry for "Feb" gets x=1. A
                    // string without a position, such as one seen only on hidden entries, gets
                    // NaN.
                    if (xCategoryOrder.size() != 0) {
                        if (xCategoryOrder.containsKey(dataEntry.getXString())) {
                            dataEntry.setX(xCategoryOrder.get(dataEntry.getXString()));
                        } else {
                            dataEntry.setX(Double.NaN);
                        }
                    }

                    // The y value is replaced only when this set's y-axis index has a category
                    // map. A missing or unknown y string then becomes NaN.
                    if (yCategoryOrder.containsKey(dataSet.getYAxisIndex())) {
                        if (dataEntry.getYString() == null || !yCategoryOrder.get(dataSet.getYAxisIndex()).containsKey(dataEntry.getYString())) {
                            dataEntry.setY(Double.NaN);
                        } else {
                            dataEntry.setY(yCategoryOrder.get(dataSet.getYAxisIndex()).get(dataEntry.getYString()));
                        }
                    }
                }
            }

            // Sorting by x puts entries in category order. Funnel and pie sets keep their
            // insertion order.
            if (!dataSet.isEmpty() && dataSet.renderer != PlotChartView.PlotType.FUNNEL && dataSet.renderer != PlotChartView.PlotType.PIE) {
                Collections.sort(dataSet.entries, new EntryXComparator());
            }
        }

            // Ranges are recomputed after the x values are replaced, so they reflect category
            // positions rather than earlier values.
            calcMinMax();

            // Widens the x range to cover every category slot, even empty ones. For example, four
            // categories with data only at 1..2 give an x range of 0..3.
            if (xCategoryOrder.size() != 0) {
                if (mXMin > 0) {
                    mXMin = 0;
                }
                if (mXMax < xCategoryOrder.size() - 1) {
                    mXMax = xCategoryOrder.size() - 1;
                }
            }

        // onValuesPrepared runs last, once positions, sorting and ranges are final.
        for (DataSet2 dataSet: chartDataSets) {
            if (dataSet.hasData())
                dataSet.onValuesPrepared();
        }

    }

    /**
     * Copying the array into an ArrayList gives a resizable list, which removeDataSet and
     * addDataSet need.
     */
    private List toList(DataSet2[] dataSets) {
        List<DataSet2> sets = new ArrayList<>();
        Collections.addAll(sets, dataSets);
        return sets;
    }

    /**
     * Merges a set's already computed ranges without calling set.calcMinMax, so the narrowed
     * values from calcMinMaxForIndices are kept. It only widens the stored extremes and never
     * shrinks them.
     */
    private void updateMinMaxForDataSet(DataSet2 dataSet) {

        if (mYMax < dataSet.getYMax())
            mYMax = dataSet.getYMax();

        if (mYMin > dataSet.getYMin())
            mYMin = dataSet.getYMin();

        if (mXMax < dataSet.getXMax())
            mXMax = dataSet.getXMax();

        if (mXMin > dataSet.getXMin())
            mXMin = dataSet.getXMin();

        // The first set seen on an axis index seeds both maps, and later sets only widen them. For
        // example, sets on index 0 with yMinValue/yMaxValue of (1,5) and then (-2,3) give min -2
        // and max 5.
        int dataSetIndex = dataSet.getYAxisIndex();

        if (minYValues.containsKey(dataSet.getYAxisIndex())) {
            if (dataSet.yMinValue < minYValues.get(dataSetIndex)) {
                minYValues.put(dataSetIndex, dataSet.yMinValue);
            }
            if (dataSet.yMaxValue > maxYValues.get(dataSetIndex)) {
                maxYValues.put(dataSetIndex, dataSet.yMaxValue);
            }
        } else {
            minYValues.put(dataSetIndex, dataSet.yMinValue);
            maxYValues.put(dataSetIndex, dataSet.yMaxValue);
        }

        // Any dependency other than LEFT counts toward the right axis.
        if (dataSet.getAxisDependency() == AxisDependency.LEFT) {
            if (mLeftAxisMax < dataSet.getYMax())
                mLeftAxisMax = dataSet.getYMax();

            if (mLeftAxisMin > dataSet.getYMin())
                mLeftAxisMin = dataSet.getYMin();
        } else {
            if (mRightAxisMax < dataSet.getYMax())
                mRightAxisMax = dataSet.getYMax();

            if (mRightAxisMin > dataSet.getYMin())
                mRightAxisMin = dataSet.getYMin();
        }
    }

    public ChartData()
    {
        // No ranges are computed here, so every extreme stays at its sentinel until data is added
        // or notifyDataChanged runs.
        mDataSets = new ArrayList<>();
        updateEmptyState();
        rebuildDatasetTypes();
        resetCustomYCategoryOrder();
    }

    public ChartData(DataSet2 ... dataSets) {
        mDataSets = toList(dataSets);
        updateEmptyState();
        resetCustomYCategoryOrder();
        rebuildDatasetTypes();
        // notifyDataChanged runs after datasetTypes is built, so the empty flag and ranges are
        // computed for the full list.
        notifyDataChanged();
    }

    public ChartData(List dataSets) {
        // The caller's list is kept by reference, not copied, so removeDataSet and clearValues
        // change that same list.
        this.mDataSets = dataSets;
        updateEmptyState();
        resetCustomYCategoryOrder();
        rebuildDatasetTypes();
        notifyDataChanged();
    }

    /**
     * Rebuilds defaultXOrder from every set and every entry, hidden ones included, walking sets in
     * list order. For example, a set [Jan, Feb] followed by [Feb, Mar] gives [Jan, Feb, Mar]. A
     * custom order is left untouched.
     */
    private void calculateDefaultXOrder(){

        if(isCustomXCategoryOrder){
            return;
        }

        defaultXOrder = new ArrayList<>();

        Map<String, String> xCategoryLookUp = new HashMap<>();

        for (DataSet2 ds : getDataSets()) {

            for (DataEntry2 dataEntry : (List<DataEntry2>) ds.getEntries()) {

                String category = dataEntry.getXString();

                // Null strings are skipped, and the lookup map keeps each string only at its first
                // occurrence.
                if (category == null || xCategoryLookUp.get(category) != null)
                    continue;

                xCategoryLookUp.put(category, category);

                defaultXOrder.add(category);
            }
        }

    }

    private void calculateDefaultYOrder(){
        // Only the lists of custom-ordered axes are carried over, so every other axis is rebuilt
        // from data on each call.
        Map<Integer, List<String>> previousYOrderMap = defaultYOrderMap;
        defaultYOrderMap = new HashMap<>();

        for (Map.Entry<Integer, List<String>> customOrder : previousYOrderMap.entrySet()) {
            if (isCustomYCategoryOrder(customOrder.getKey()))
                defaultYOrderMap.put(customOrder.getKey(), customOrder.getValue());
        }

        // For each set, the lookup is cleared and reloaded from its axis's list, so a second set
        // on the same axis adds only new strings. For example, [Low, High] then [High, Mid] on
        // axis 0 give [Low, High, Mid].
        Map<String, String> yCategoryLookUp = new HashMap<>();

        for (DataSet2 ds : getDataSets()) {

            int yIndex = ds.getYAxisIndex();

            // Axes with a custom order are skipped, so their list stays as the caller set it.
            if (isCustomYCategoryOrder(yIndex))
                continue;

            List<String> yOrderList = defaultYOrderMap.get(yIndex);

            if (yOrderList == null) {
                yOrderList = new ArrayList<>();
                defaultYOrderMap.put(yIndex, yOrderList);
            }

            yCategoryLookUp.clear();

            for (String order : yOrderList)
                yCategoryLookUp.put(order, order);

            for (DataEntry2 dataEntry : (List<DataEntry2>) ds.getEntries()) {

                String category = dataEntry.getYString();

                if (category == null || yCategoryLookUp.get(category) != null)
                    continue;

                yCategoryLookUp.put(category, category);

                yOrderList.add(category);
            }
        }
    }

    /**
     * Builds xCategoryOrder by keeping each string of defaultXOrder that is seen on a visible
     * entry of an included set, or that is never seen on a hidden entry or in an excluded set.
     * Positions count only the kept strings.
     */
    private void prepareXCategoryOrder()
    {
        xCategoryOrder.clear();

        Map<String, String> xCategoryVisibleLookUp = new HashMap<>();
        Map<String, String> xCategoryNonVisibleLookUp = new HashMap<>();

        for (DataSet2 ds : mDataSets)
        {
            // A set is included when it is visible, when a custom x order is set, or when
            // retainScale is true. Otherwise every x string in it goes into the first lookup map
            // only.
            if (ds.isVisible() || isCustomXCategoryOrder || retainScale)
            {
                for (DataEntry2 dataEntry : (List<DataEntry2>) ds.entries)
                {
                    String category = dataEntry.getXString();

                    // Within an included set, strings of hidden entries go into the first map and
                    // strings of visible entries into the second, whatever the maps' names
                    // suggest.
                    if (!dataEntry.visible && category != null && xCategoryVisibleLookUp.get(category) == null)
                    {
                        xCategoryVisibleLookUp.put(category, category);
                    }
                    else if (dataEntry.visible && category != null && xCategoryNonVisibleLookUp.get(category) == null)
                    {
                        xCategoryNonVisibleLookUp.put(category, category);
                    }
                }
            }
            else
            {
                for (DataEntry2 dataEntry : (List<DataEntry2>) ds.entries)
                {
                    String category = dataEntry.getXString();

                    if (category != null && xCategoryVisibleLookUp.get(category) == null)
                    {
                        xCategoryVisibleLookUp.put(category, category);
                    }
                }
            }
        }

        // The index advances only for kept strings, so positions stay contiguous. For example,
        // [Jan, Feb, Mar] with Feb seen only on hidden entries gives Jan→0 and Mar→1.
        double index = 0;

        for (String category : defaultXOrder)
        {
            if (xCategoryNonVisibleLookUp.containsKey(category) || !xCategoryVisibleLookUp.containsKey(category))
            {
                xCategoryOrder.put(category, index);
                index += 1;
            }
        }

        Iterator<String> keys = xCategoryOrder.keySet().iterator();

        // The inverse map is rebuilt from scratch after xCategoryOrder, so the two match.
        dummyXCategoryOrder.clear();

        while (keys.hasNext())
        {
            String s = keys.next();
            dummyXCategoryOrder.put(xCategoryOrder.get(s), s);
        }
    }

    /**
     * Applies the same keep rule as prepareXCategoryOrder for each y-axis index, but only set
     * visibility decides which sets are included. Maps for axis indices without a non-empty
     * default list are left as they were.
     */
    private void prepareYCategoryOrder()
    {
        Map<Integer, Map<String, String>> yCategoryVisibleLookUp = new HashMap<>();
        Map<Integer, Map<String, String>> yCategoryNonVisibleLookUp = new HashMap<>();

        for (DataSet2 ds : mDataSets)
        {
            // The lookup maps for each axis index are created together, so either both exist or
            // neither does.
            Map<String, String> yVisibleDataMap = yCategoryVisibleLookUp.get(ds.getYAxisIndex());
            Map<String, String> yNonVisibleDataMap = yCategoryNonVisibleLookUp.get(ds.getYAxisIndex());

            if (yVisibleDataMap == null)
            {
                yVisibleDataMap = new HashMap<>();
                yCategoryVisibleLookUp.put(ds.getYAxisIndex(), yVisibleDataMap);
            }

            if (yNonVisibleDataMap == null)
            {
                yNonVisibleDataMap = new HashMap<>();
                yCategoryNonVisibleLookUp.put(ds.getYAxisIndex(), yNonVisibleDataMap);
            }

            // As with x, within a visible set the first map gets strings of hidden entries and the
            // second gets strings of visible entries.
            if (ds.isVisible())
            {
                for (DataEntry2 dataEntry : (List<DataEntry2>) ds.entries)
                {
                    String category = dataEntry.getYString();

                    if (!dataEntry.visible && category != null && yVisibleDataMap.get(category) == null)
                    {
                        yVisibleDataMap.put(category, category);
                    }
                    else if (dataEntry.visible && category != null && yNonVisibleDataMap.get(category) == null)
                    {
                        yNonVisibleDataMap.put(category, category);
                    }
                }
            }
            else
            {
                for (DataEntry2 dataEntry : (List<DataEntry2>) ds.entries)
                {
                    String category = dataEntry.getYString();

                    if (category != null && yVisibleDataMap.get(category) == null)
                    {
                        yVisibleDataMap.put(category, category);
                    }
                }
            }
        }

        // Only axis indices that have a default list get new maps.
        for (int key : defaultYOrderMap.keySet())
        {
            List<String> yDefaultOrder = defaultYOrderMap.get(key);
            double index = 0;
            LinkedHashMap<String, Double> defaultYStrings = new LinkedHashMap<>();
            LinkedHashMap<Double, String> out = new LinkedHashMap<>();
            Map<String, String> visibleDataMap = yCategoryVisibleLookUp.get(key);
            Map<String, String> nonVisibleDataMap = yCategoryNonVisibleLookUp.get(key);

            if (yDefaultOrder == null || yDefaultOrder.isEmpty())
            {
                continue;
            }

            for (String val : yDefaultOrder)
            {
                // A null lookup map means no data set uses this axis index, so every default
                // string is kept.
                if (visibleDataMap == null || nonVisibleDataMap.containsKey(val) || !visibleDataMap.containsKey(val))
                {
                    defaultYStrings.put(val, index);
                    // The inverse map is keyed by the same index that yCategoryOrder holds. For
                    // example, [Low, High] gives Low→0, High→1 and 0.0→Low, 1.0→High.
                    out.put(index, val);
                    index += 1;
                }
            }

            // Both maps for this axis are replaced together, which keeps them consistent.
            yCategoryOrder.put(key, defaultYStrings);
            dummyYCategoryOrder.put(key, out);
        }
    }

    public LinkedHashMap<Double, String> getYUniqueStrings(int yAxis) {
        // Returns null for an axis index that has no category map.
        return dummyYCategoryOrder.get(yAxis);
    }

    public void calculateDefaultCategoryOrderFromData()
    {
        // The two orders are independent of each other. Running this before prepareXYValues is
        // what gives newly added category strings a position.
        calculateDefaultXOrder();
        calculateDefaultYOrder();
    }

    /**
     * Returns the DataSets of the given type
     * @param dataSets
     * @param type
     * @return
     */
    public static ArrayList<DataSet2> getDataSetByType(List<DataSet2> dataSets, PlotChartView.PlotType type){

        // Filters any list by renderer, keeping list order, instead of reading the cached
        // datasetTypes map.
        ArrayList<DataSet2> filteredDataSets =  new ArrayList<>();

        for (DataSet2 dataSet :  dataSets) {
            if(dataSet.renderer == type){
                filteredDataSets.add(dataSet);
            }
        }
        return  filteredDataSets;
    }

    /**
     * returns the DataSet this DataEntry2 belongs to.
     * For packed dataset this this function will return a DataSet on
     * Entry query matches the child otherwise return null.
     * can determine if the DataSet contains Entry with query.
     *
     * @param e
     * @param dataSets
     * @return
     */
    public DataSet2 getDataSetForChildEntry(List<DataSet2> dataSets, DataEntry2 e) {

        // Same search as the single-argument version, but over the given list, and a null list
        // yields null.
        if (dataSets == null || e == null)
            return null;

        for (DataSet2 d : dataSets){

            if ((d.renderer == PlotChartView.PlotType.PACKED_BUBBLE || d.renderer == PlotChartView.PlotType.SUNBURST) && d.containsChildEntry(e)){
                return d;
            }
        }

        return null;
    }

    /**
     * Returns the DataSet this DataEntry2 belongs to.
     *
     * @param dataSets
     * @param e
     * @return
     */
    public DataSet2 getDataSetForEntry(List<DataSet2> dataSets, DataEntry2 e) {
        if (e == null)
            return null;

        // First set in list order that contains the entry wins; the list itself is not checked for
        // null.
        for (int i = 0; i < dataSets.size(); i++) {
            DataSet2 set = dataSets.get(i);

            if (set.containsEntry(e))
                return set;
        }

        return null;
    }
    /**
     * returns the number of visible DataSets in the given list
     *
     * @param dataSets
     * @return
     */
    public int getVisibleDataSetCount(List<DataSet2> dataSets) {
        if (dataSets == null)
            return 0;

        int count = 0;

        for (DataSet2 set : dataSets) {
            if (set.isVisible())
                count++;
        }

        return count;
    }

    /**
     * removes the given DataSet from this data object.
     * Also recalculates all minimum and maximum values.
     * Returns true if a DataSet was removed, false if no DataSet could be removed.
     *
     * @param d
     */
    public boolean removeDataSet(DataSet2 d) {
        if (d == null)
            return false;

        // List removal matches by equals. The type map and empty flag are refreshed before
        // calcMinMax, which returns early when empty. Removing the last set therefore leaves the
        // old ranges in place.
        boolean removed = mDataSets.remove(d);

        if (removed) {
            rebuildDatasetTypes();
            updateEmptyState();
            calcMinMax();
        }
        return removed;
    }

    /**
     * removes the DataSet at the given index in the DataSet array from the data object.
     * Also recalculates all minimum and maximum values.
     * Returns true if a DataSet was removed, false if no DataSet could be removed.
     *
     * @param index
     * @return
     */
    public boolean removeDataSet(int index) {
        // An out-of-range index returns false instead of throwing.
        if (index >= mDataSets.size() || index < 0)
            return false;

        DataSet2 set = mDataSets.get(index);
        return removeDataSet(set);
    }

    /**
     * removes the Entry (by reference) from the DataSets inside the data object.
     * Also recalculates all minimum and maximum values.
     * Returns true if an Entry was removed, false if no Entry was removed.
     *
     * @param entry the entry to remove
     * @param dataSetIndex the index in the DataSet array from which to remove the Entry
     */
    public boolean removeEntry(DataEntry2 entry, int dataSetIndex) {

        // Only the empty flag and ranges are refreshed. Category positions stay as they were until
        // prepareXYValues runs again.
        if (entry == null || dataSetIndex >= mDataSets.size())
            return false;

        IDataSet dataSet = mDataSets.get(dataSetIndex);
        if (dataSet == null)
            return false;

        boolean removed = dataSet.removeEntry(entry);

        if (removed) {
            updateEmptyState();
            calcMinMax();
        }
        return removed;
    }

    /**
     * removes the Entry at the given xIndex from the DataSets
     * inside the data object.
     * Also recalculates all minimum and maximum values.
     * Returns true if an Entry was removed, false if no Entry was removed.
     *
     * @param xIndex
     * @param dataSetIndex the index in the DataSet array from which to remove the Entry
     */
    public boolean removeEntry(Double xIndex, int dataSetIndex) {

        if (dataSetIndex >= mDataSets.size())
            return false;

        // The entry is first found by x value through the data set, then removed by reference
        // through removeEntry above.
        DataEntry2 entry = mDataSets.get(dataSetIndex).getEntryForXValue(xIndex, Double.NaN);

        if (entry != null) {
            return removeEntry(entry, dataSetIndex);
        }
        return false;
    }

    /**
     * Returns the maximum y-value for the given axis dependency.
     *
     * @param axis
     * @return
     */
    public double getYMax(AxisDependency axis) {
        // A left maximum still at the sentinel means no visible set depends on the left axis, so
        // the right axis value is returned. With no visible set on either side, the result is
        // -Double.MAX_VALUE.
        if (axis == AxisDependency.LEFT) {
            if (mLeftAxisMax == -Double.MAX_VALUE) {
                return mRightAxisMax; // if there is no left axis, take the right
            } else {
                return mLeftAxisMax;
            }
        } else {
            if (mRightAxisMax == -Double.MAX_VALUE) {
                return mLeftAxisMax; // if there is no right axis, take the left
            } else {
                return mRightAxisMax;
            }
        }
    }

    /**
     * Returns the minimum y-value for the given axis dependency.
     *
     * @param axis
     * @return
     */
    public double getYMin(AxisDependency axis) {
        // Mirror of getYMax(AxisDependency), using the Double.MAX_VALUE sentinel for the minimums.
        if (axis == AxisDependency.LEFT) {
            if (mLeftAxisMin == Double.MAX_VALUE) {
                return mRightAxisMin; // if there is no left axis, take the right
            } else {
                return mLeftAxisMin;
            }
        } else {
            if (mRightAxisMin == Double.MAX_VALUE) {
                return mLeftAxisMin; // if there is no right axis, take the left
            } else {
                return mRightAxisMin;
            }
        }
    }

    public double getYMax(int yAxisIndex) {
    // Returns 0 for an axis index not counted in the last calculation, so 0 can mean either a real
    // value or no data. getMaxYValues lets a caller tell the two apart.
    if (maxYValues.containsKey(yAxisIndex)) {
            return maxYValues.get(yAxisIndex);
        }

        return 0;
    }

    public double getYMin(int yAxisIndex) {
        if (minYValues.containsKey(yAxisIndex)) {
            return minYValues.get(yAxisIndex);
        }

        return 0;
    }

    public ArrayList<String> getDefaultXOrder() {
        // Returns a copy, so callers cannot change the internal order.
        return new ArrayList<String>(defaultXOrder);
    }

    /**
     * Stores a copy of the caller's list and marks the order as custom. Positions are assigned
     * later by prepareXCategoryOrder, not here.
     */
    public void setDefaultUniqueXStringOrder(List<String> xUniqueStringList) {
        defaultXOrder = new ArrayList<>();
        for (String xUniqueString : xUniqueStringList) {
            defaultXOrder.add(xUniqueString);
        }
        isCustomXCategoryOrder = true;
    }

    /**
     * Unlike the x setter, this builds the y maps immediately. Repeated strings are skipped, so
     * [Low, High, Low] gives Low→0 and High→1. A later prepareYCategoryOrder may still drop
     * strings seen only on hidden entries and renumber the rest.
     */
    public void setDefaultUniqueYStringOrder(int yAxisIndex, List<String> yUniqueStringList) {
        if (!yCategoryOrder.containsKey(yAxisIndex)) {
            yCategoryOrder.put(yAxisIndex, new LinkedHashMap<String, Double>());
            defaultYOrderMap.put(yAxisIndex, new ArrayList<String>());
        }
        // The inverse map is replaced with a fresh one on every call, while the forward map and
        // the list are cleared in place.
        dummyYCategoryOrder.put(yAxisIndex, new LinkedHashMap<Double, String>());

        yCategoryOrder.get(yAxisIndex).clear();
        defaultYOrderMap.get(yAxisIndex).clear();

        int index = 0;

        for (String yUniqueString : yUniqueStringList) {
            if (yCategoryOrder.get(yAxisIndex).get(yUniqueString) == null) {
                dummyYCategoryOrder.get(yAxisIndex).put((double) index, yUniqueString);
                yCategoryOrder.get(yAxisIndex).put(yUniqueString, (double) index);
                defaultYOrderMap.get(yAxisIndex).add(yUniqueString);
                index++;
            }
        }

        // This flag makes calculateDefaultYOrder keep the list above.
        isCustomYCategoryOrder.put(yAxisIndex, true);
    }

    /**
     * returns all DataSet labels
     *
     * @return
     */
    public String[] getDataSetLabels() {
        // The labels are index-aligned with mDataSets.
        String[] types = new String[mDataSets.size()];

        for (int i = 0; i < mDataSets.size(); i++) {
            types[i] = mDataSets.get(i).getLabel();
        }

        return types;
    }

    /**
     * returns all DataSets the data object is representing
     *
     * @return
     */
    public List<DataSet2> getDataSets() {
        // Returns the live list, so changes by the caller bypass datasetTypes and the empty flag.
        return mDataSets;
    }

    public Set<PlotChartView.PlotType> getDatasetTypes() {
        // Returns the live key set of datasetTypes, which changes whenever the type map is
        // rebuilt.
        return datasetTypes.keySet();
    }

    /**
     * Clears this data object from all DataSets.
     */
    public void clearValues() {
        // The list is cleared in place. notifyDataChanged then confirms the empty state, and
        // calcMinMax returns early, so ranges and category maps keep their earlier values.
        if (mDataSets != null) {
            mDataSets.clear();
            rebuildDatasetTypes();
            isEmpty = true;
        }
        notifyDataChanged();
    }

    /**
     * Returns true if this dataset can be highlighted.
     *
     * @return
     */
    public boolean isHighlightEnabled() {
        // Every set must allow highlighting. An empty list gives true.
        for (IDataSet set : mDataSets) {
            if (!set.isHighlightEnabled())
                return false;
        }
        return true;
    }

    /**
     * Sets enabled of highlight.
     *
     * @param mHighlightEnabled
     */
    public void setHighlightEnabled(boolean mHighlightEnabled) {
        for (IDataSet set : mDataSets) {
            set.setHighlightEnabled(mHighlightEnabled);
        }
    }

    /**
     * Set this to true to enable drawing values (labels) to be drawn on the chart.
     *
     * @param enabled
     */
    public void setDrawValues(boolean enabled) {
        for (IDataSet set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    /**
     * Sets value text size of value.
     *
     * @param size
     */
    public void setValueTextSize(float size) {
        for (IDataSet set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    /**
     * Sets color to all values across all datasets.
     *
     * @param color
     */
    public void setValueTextColor(int color) {
        for (IDataSet set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    /**
     * Sets text colors to all values across all datasets.
     *
     * @param colors
     */
    public void setValueTextColors(List<Integer> colors) {
        for (IDataSet set : mDataSets) {
            set.setValueTextColors(colors);
        }
    }

    /**
     * Sets typeface to all values across all datasets.
     *
     * @param tf
     */
    public void setValueTypeface(Typeface tf) {
        for (IDataSet set : mDataSets) {
            set.setValueTypeface(tf);
        }
    }

    /**
     * Sets formatter to all values across all datasets.
     *
     * @param f
     */
    public void setValueFormatter(ValueFormatter f) {
        // A null formatter is ignored, and each set keeps its current one.
        if (f == null)
            return;
        else {
            for (IDataSet set : mDataSets) {
                set.setValueFormatter(f);
            }
        }
    }

    /**
     * Adds a DataSet dynamically.
     *
     * @param d
     */
    public void addDataSet(DataSet2 d) {
        if (d == null)
            return;

        // Adding a set can only clear the empty flag, never set it. The test uses d.isEmpty rather
        // than hasData.
        if (!d.isEmpty() && isEmpty) {
            isEmpty = false;
        }

        // The new set's ranges are merged into the current ones instead of doing a full recompute.
        // This also makes the set compute its own extremes before it joins the list.
        calcMinMax(d);
        mDataSets.add(d);
        rebuildDatasetTypes();
    }

    /**
     * Adds a new DataEntry2 to the DataSet at the specified index and recalculates the minimum and maximum value of the DataSet
     * and the Chart.
     *
     * @param e
     * @param dataSetIndex
     */
    public void addEntry(DataEntry2 e, int dataSetIndex) {

        // Indices outside the list are only logged, and no exception is thrown.
        if (mDataSets.size() > dataSetIndex && dataSetIndex >= 0) {
            IDataSet set = mDataSets.get(dataSetIndex);

            // When the set refuses the entry, no state changes.
            if (!set.addEntry(e)) {
                return;
            }

            // updateEmptyState notifies every set, so it runs only when the data was empty before.
            if (isEmpty) {
                updateEmptyState();
            }

            // Only the overall and axis ranges widen from this one entry; the per-index maps are
            // not touched.
            calcMinMax(e, set.getAxisDependency());
        } else {
            Log.e("enableDataSetAndSplit", "Cannot add Entry because dataSetIndex too high or too low.");
        }
    }

    /**
     * Updates every DataSet in the ChartData object.
     * Calls notifyDataSetChanged() on every DataSet contained in this ChartData object.
     */
    public void notifyDataChanged() {
        // The empty flag is refreshed first because calcMinMax does nothing while it is true.
        updateEmptyState();
        calcMinMax();
    }

    /**
     * calculates the min/max values of the given DataSet and merges them into the overall values
     */
    protected void calcMinMax(DataSet2 set) {
        // Empty sets add nothing to any range.
        if (set.isEmpty()) {
            return;
        }

        // The set recomputes its own extremes before they are merged.
        set.calcMinMax();

        if (mYMax < set.getYMax())
            mYMax = set.getYMax();

        if (mYMin > set.getYMin())
            mYMin = set.getYMin();

        if (mXMax < set.getXMax())
            mXMax = set.getXMax();

        if (mXMin > set.getXMin())
            mXMin = set.getXMin();

        // The per-index maps use the set's yMinValue and yMaxValue fields, while the overall and
        // axis ranges use getYMin and getYMax.
        int dataSetIndex = set.getYAxisIndex();

        if (minYValues.containsKey(set.getYAxisIndex())) {
            if (set.yMinValue < minYValues.get(dataSetIndex)) {
                minYValues.put(dataSetIndex, set.yMinValue);
            }
            if (set.yMaxValue > maxYValues.get(dataSetIndex)) {
                maxYValues.put(dataSetIndex, set.yMaxValue);
            }
        } else {
            minYValues.put(dataSetIndex, set.yMinValue);
            maxYValues.put(dataSetIndex, set.yMaxValue);
        }

        if (set.getAxisDependency() == AxisDependency.LEFT) {
            if (mLeftAxisMax < set.getYMax())
                mLeftAxisMax = set.getYMax();

            if (mLeftAxisMin > set.getYMin())
                mLeftAxisMin = set.getYMin();
        } else {
            if (mRightAxisMax < set.getYMax())
                mRightAxisMax = set.getYMax();

            if (mRightAxisMin > set.getYMin())
                mRightAxisMin = set.getYMin();
        }
    }

    protected void calcMinMax(DataEntry2 e, AxisDependency axis) {
        // Invalid entries are ignored. Valid ones only widen ranges; for example, mYMax 10 and an
        // entry at y 12 give 12.
        if (!e.isValid())
            return;

        if (mYMax < e.getY())
            mYMax = e.getY();
        if (mYMin > e.getY())
            mYMin = e.getY();

        if (mXMax < e.getX())
            mXMax = e.getX();
        if (mXMin > e.getX())
            mXMin = e.getX();

        if (axis == AxisDependency.LEFT) {
            if (mLeftAxisMax < e.getY())
                mLeftAxisMax = e.getY();
            if (mLeftAxisMin > e.getY())
                mLeftAxisMin = e.getY();
        } else {
            if (mRightAxisMax < e.getY())
                mRightAxisMax = e.getY();
            if (mRightAxisMin > e.getY())
                mRightAxisMin = e.getY();
        }
    }

    /**
     * Get the index of the DataSet with the given label.
     *
     * @param dataSets
     * @param label
     * @param ignorecase
     * @return
     */
    protected int getDataSetIndexByLabel(List<DataSet2> dataSets, String label, boolean ignorecase) {

        // Returns the first match in list order, or -1 when none. Label is the receiver of equals,
        // so it must not be null, while set labels may be.
        if (ignorecase) {
            for (int i = 0; i < dataSets.size(); i++)
                if (label.equalsIgnoreCase(dataSets.get(i).getLabel())) {
                    return i;
                }
        } else {
            for (int i = 0; i < dataSets.size(); i++)
                if (label.equals(dataSets.get(i).getLabel()))
                    return i;
        }

        return -1;
    }

    /**
     * Get the first DataSet with the given label.
     *
     * @param label
     * @param ignorecase
     * @return
     */
    public DataSet2 getDataSetByLabel(String label, boolean ignorecase) {

        int index = getDataSetIndexByLabel(mDataSets, label, ignorecase);

        // Turns the -1 from the lookup into null.
        if (index < 0 || index >= mDataSets.size())
            return null;
        else
            return mDataSets.get(index);
    }

    public DataSet2 getDataSetByIndex(int index) {
        if (mDataSets == null || index < 0 || index >= mDataSets.size())
            return null;

        return mDataSets.get(index);
    }

    public int getDataSetCount() {
        if (mDataSets == null)
            return 0;

        return mDataSets.size();
    }

    public double getXMin() {
        return mXMin;
    }

    public double getXMax() {
        return mXMax;
    }

    public HashMap<Double, String> getXUniqueStrings() {
        // Returns the live inverse map from position to string.
        return dummyXCategoryOrder;
    }

    /**
     * Returns the index of the provided DataSet inside the DataSets array
     * of this data object.
     *
     * @param dataSet the DataSet to search for
     * @return
     */
    public int getIndexOfDataSet(DataSet2 dataSet) {
        // Matches by equals and returns -1 when the set is absent.
        return mDataSets.indexOf(dataSet);
    }

    public HashMap<Integer, Double> getMinYValues() {
        // Returns the live map, which calcMinMax clears and refills.
        return minYValues;
    }

    public HashMap<Integer, Double> getMaxYValues() {
        return maxYValues;
    }

    /**
     * Returns the DataSet object with the maximum number of entries.
     */
    public DataSet2 getMaxEntryCountSet() {

        if (mDataSets == null || mDataSets.isEmpty()) {
            return null;
        }

        DataSet2 max = mDataSets.get(0);
        // Starting at -1 lets a set with zero values still win when it is the only one. Ties keep
        // the earlier set because the comparison is strict.
        int maxEntryCount = -1;
        for (DataSet2 set : mDataSets) {
            if (set.getValueCount() > maxEntryCount) {
                max = set;
                maxEntryCount = set.getValueCount();
            }
        }
        return max;
    }

    /**
     * Returns the entry object found for the given highlight object.
     *
     * @param highlight
     * @return
     */
    public DataEntry2 getEntryForHighlight(Highlight highlight) {

        // An index past the end yields null. Otherwise the entry is looked up by the highlight's x
        // and y.
        if (highlight.getDataSetIndex() >= mDataSets.size())
            return null;
        else {
            return mDataSets.get(highlight.getDataSetIndex()).getEntryForXValue(highlight.getX(), highlight.getY());
        }
    }

    /**
     * Returns the first visible DataSet that depends on the left axis.
     *
     * @param dataSets
     * @return
     */
    protected DataSet2 getFirstLeft(List<DataSet2> dataSets) {
        // calcMinMax uses this set to seed the left axis range.
        for (DataSet2 dataSet : dataSets) {
            if (dataSet.getAxisDependency() == AxisDependency.LEFT && dataSet.isVisible())
                return dataSet;
        }
        return null;
    }

    /**
     * Returns the first visible DataSet that depends on the right axis.
     *
     * @param dataSets
     * @return
     */
    public DataSet2 getFirstRight(List<DataSet2> dataSets) {
        for (DataSet2 dataSet : dataSets) {
            if (dataSet.getAxisDependency() == AxisDependency.RIGHT && dataSet.isVisible())
                return dataSet;
        }
        return null;
    }

    /**
     * Returns all colors used across all DataSet objects this object represents.
     *
     * @return
     */
    public int[] getColors() {

        if (mDataSets == null)
            return null;

        // The first pass counts colors so the array has the exact size, and the second copies them
        // in set order. For example, sets with 2 and 3 colors give 5 values, with the first set's
        // colors first.
        int clrcnt = 0;

        for (int i = 0; i < mDataSets.size(); i++) {
            clrcnt += mDataSets.get(i).getColors().size();
        }

        int[] colors = new int[clrcnt];
        int cnt = 0;

        for (int i = 0; i < mDataSets.size(); i++) {

            List<Integer> clrs = mDataSets.get(i).getColors();

            Iterator<Integer> color = clrs.iterator();

            while (color.hasNext()) {
                int useColor = color.next();
                colors[cnt] = useColor;
                cnt++;
            }
        }

        return colors;
    }

    private void updateEmptyState()
    {
        // A null or empty list is empty without notifying any set.
        if (mDataSets == null || mDataSets.size() == 0) {
            isEmpty = true;
            return;
        }

        // Every set is notified in a separate pass before any hasData check, and the first set
        // with data ends the search.
        for (DataSet2 dataSet : mDataSets) {
            dataSet.notifyDataSetChanged();
        }

        for (DataSet2 dataSet : mDataSets) {

            if (dataSet.hasData()) {
                isEmpty = false;
                return;
            }
        }

        isEmpty = true;
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public double getValForXString(String xString) {
        // Returns -1 for an unknown string, which cannot be confused with a position, since
        // positions start at 0.
        if (xCategoryOrder.containsKey(xString)) {
            return xCategoryOrder.get(xString);
        }
        return -1;
    }

    public boolean isCustomXCategoryOrder() {
        return isCustomXCategoryOrder;
    }

    /**
     * Counts with getEntryCount over all sets, while getVisibleEntryCount uses getValueCount over
     * visible sets only.
     */
    public int getEntryCount() {

        int entryCount = 0;

        for (DataSet2 set : mDataSets) {
            entryCount += set.getEntryCount();
        }

        return entryCount;
    }

    public int getVisibleEntryCount() {

        int entryCount = 0;

        for (DataSet2 set : mDataSets) {

            if (!set.isVisible()) {
                continue;
            }

            entryCount += set.getValueCount();
        }

        return entryCount;
    }

    /**
     * The configured and current groups start as the same array, and prepareCurrentBarGrouping
     * later replaces the current one.
     */
    public void setBarGroup(int[][] barGroup) {
        this.barGroup = barGroup;
        currentBarGroup = barGroup;
    }

    public int[][] getBarGroup() {
        return barGroup;
    }

    /**
     * Every y-axis index used by a set starts as not custom. The constructors call this before any
     * order is set.
     */
    private void resetCustomYCategoryOrder() {
        isCustomYCategoryOrder.clear();

        for (DataSet2 dataSet : getDataSets()) {
            if (!isCustomYCategoryOrder.containsKey(dataSet.getYAxisIndex()))
                isCustomYCategoryOrder.put(dataSet.getYAxisIndex(), false);
        }
    }

    public boolean isCustomYCategoryOrder(int yAxis) {
        if (isCustomYCategoryOrder.containsKey(yAxis)) {
            return isCustomYCategoryOrder.get(yAxis);
        }
        return false;
    }

    /**
     * Nothing happens when no indices are given.
     */
    public void updateYMinMax(List<Integer> validIndex, List<DataSet2> dataSetList) {

        if (validIndex == null || validIndex.isEmpty()) {
            return;
        }

        // Each set narrows its own ranges to the given indices, and those are then merged. The
        // stored extremes are not reset first, so earlier values still count.
        for (DataSet2 dataSet : dataSetList)
        {
            dataSet.calcMinMaxForIndices(validIndex);
            updateMinMaxForDataSet(dataSet);
        }

    }

    /**
     * Returns the position of the first group holding the index, or -1 when it is in no group. For
     * example, {{0,2},{1}} maps 2→0, 1→1 and 3→-1.
     */
    private int getBarGroupIndex(int datasetIndex) {

        for (int i = 0; i < currentBarGroup.length; i++) {

            for (int barGroup: currentBarGroup[i]) {

                if (barGroup == datasetIndex) {
                    return i;
                }
            }
        }

        return -1;
    }

    public int[][] getStackGrouping() {
        return stackGrouping;
    }

    public void setStackGrouping(int[][] stackGrouping) {
        this.stackGrouping = stackGrouping;
        currentStackGrouping = stackGrouping;
    }

    public int[][] getCurrentStackGrouping() {
        return currentStackGrouping;
    }

    public int[][] getCurrentBarGroup() {
        return currentBarGroup;
    }

    public static ArrayList<DataSet2> getVisibleDataSetByType(List<DataSet2> dataSets, PlotChartView.PlotType type){

        ArrayList<DataSet2> filteredDataSets =  new ArrayList<>();

        for (DataSet2 dataSet :  dataSets) {
            if(dataSet.isVisible() && dataSet.renderer == type){
                filteredDataSets.add(dataSet);
            }
        }
        return  filteredDataSets;
    }

    /**
     * Same lookup as getBarGroupIndex, but over currentStackGrouping.
     */
    private int getStackGroupIndex(int datasetIndex) {
        for (int i = 0; i < currentStackGrouping.length; i++) {

            for (int barGroup: currentStackGrouping[i]) {

                if (barGroup == datasetIndex) {
                    return i;
                }
            }
        }
        return -1;
    }
    /**
     * Only sets with data advance setIndex, so group arrays refer to positions in that filtered
     * sequence. Sets without data keep their earlier indices.
     */
    private void assignGroupIndices(List dataSets) {

        Iterator<DataSet2> dataSetIterator = dataSets.iterator();
        int setIndex = 0;

        while (dataSetIterator.hasNext()) {

            DataSet2 dataSet = dataSetIterator.next();

            if (dataSet.hasData()) {
                dataSet.barGroupIndex = getBarGroupIndex(setIndex);
                dataSet.stackGroupIndex = getStackGroupIndex(setIndex);
                setIndex++;
            }
        }
    }

    /**
     * The combined list holds sets of this type first, then each type in groupWithBar in array
     * order. prepareGroupXYValues builds it the same way, so the indices agree.
     */
    public void prepareCurrentBarGrouping(PlotChartView.PlotType type, boolean isStacked) {
        ArrayList<DataSet2> dataSetGroup = getDataSetByType(type);

        if (groupWithBar.length > 0) {
            for (PlotChartView.PlotType plotType : groupWithBar) {
                dataSetGroup.addAll(getDataSetByType(plotType));
            }
        }

        // The stack grouping is derived after the bar groups because it takes currentBarGroup as
        // input.
        currentBarGroup = ChartSeriesUtils.filterIndexGroups(dataSetGroup, isStacked, barGroup);
        currentStackGrouping = ChartSeriesUtils.mergeIndexGroups(dataSetGroup, isStacked, currentBarGroup, stackGrouping);
    }

    public void prepareGroupXYValues(PlotChartView.PlotType type, float barWidth, float barSpace, float groupSpace) {
        ArrayList<DataSet2> dataSetGroup = getDataSetByType(type);

        for (PlotChartView.PlotType plotType : groupWithBar) {
            ArrayList<DataSet2> groupedChart = getDataSetByType(plotType);
            dataSetGroup.addAll(groupedChart);
        }

        // With at most one bar group, only group indices are assigned, and the positions from
        // prepareXYValues stay.
        if (currentBarGroup.length <= 1) {
            assignGroupIndices(dataSetGroup);
            return;
        }

        // The category maps are rebuilt here because this path sets x values itself instead of
        // going through prepareXYValues.
        prepareXCategoryOrder();
        prepareYCategoryOrder();

        float groupSpaceHalf = groupSpace / 2f;
        float barSpaceHalf = barSpace / 2f;
        float barWidthHalf = barWidth / 2f;

        Iterator<String> keys = xCategoryOrder.keySet().iterator();
        int barGroupLen = currentBarGroup.length;
        // Categories are laid out from -0.5, and each one is as wide as all its bar slots plus the
        // group space.
        double from = -.5;

        while (keys.hasNext()) {

            String s = keys.next();
            double betweenGroupSpace = groupSpaceHalf;
            // start of the current x category group
            double groupStart = from + betweenGroupSpace;
            int setIndex = 0;
            for (DataSet2 dataSet : dataSetGroup) {
                if (dataSet.hasData()) {

                    int barGroupSetIndex = getBarGroupIndex(setIndex);
                    int stackGroupSetIndex = getStackGroupIndex(setIndex);
                    setIndex++;
                    dataSet.barGroupIndex = barGroupSetIndex;
                    dataSet.stackGroupIndex = stackGroupSetIndex;
                    float groupSpaceFinal = barSpaceHalf + barWidthHalf;
                    // This is the bar's center: barGroupSetIndex full slots of barWidth+barSpace
                    // after groupStart, plus half a slot. For example, with barWidth 0.4, barSpace
                    // 0.1, groupSpace 0.2 and two groups, the first category's centers are -0.15
                    // and 0.35.
                    double calBarWidth = barGroupSetIndex * (groupSpaceFinal * 2f) + groupStart + groupSpaceFinal;


                    // Only entries for this category string move, and hidden ones keep their
                    // values.
                    for (DataEntry2 dataEntry : (ArrayList<DataEntry2>) dataSet.getEntriesForXString(s)) {

                        if (dataEntry != null && dataEntry.visible) {
                            dataEntry.setX(calBarWidth);
                            if (yCategoryOrder.containsKey(dataSet.getYAxisIndex())) {
                                if (dataEntry.getYString() == null || !yCategoryOrder.get(dataSet.getYAxisIndex()).containsKey(dataEntry.getYString())) {
                                    dataEntry.setY(Double.NaN);
                                } else {
                                    dataEntry.setY(yCategoryOrder.get(dataSet.getYAxisIndex()).get(dataEntry.getYString()));
                                }
                            }
                        }
                    }
                }
            }
            // The next category starts after barGroupLen slots plus half the group space. In the
            // example this is -0.4+1.0+0.1=0.7, so the second category's centers are 1.05 and
            // 1.55.
            from = groupStart + (barSpaceHalf + barWidthHalf) * 2f * barGroupLen + betweenGroupSpace;
        }

        for (DataSet2 dataSet : dataSetGroup) {
            if (!dataSet.isEmpty()) {
                Collections.sort(dataSet.entries, new EntryXComparator());
            }
        }

        // Ranges are recomputed from the new positions, and the x bounds are then overridden
        // below.
        calcMinMax();

        double xMax = from;

        // Other plot types, apart from bar and waterfall, can push the x maximum beyond the end of
        // the last bar group.
        for (PlotChartView.PlotType plotType : datasetTypes.keySet()) {
            if (plotType != PlotChartView.PlotType.BAR && plotType != PlotChartView.PlotType.WATERFALL) {
                List<DataSet2> chartDataSets = datasetTypes.get(plotType);
                if (chartDataSets != null) {
                    for (DataSet2 dataSet : chartDataSets) {
                        if (!dataSet.isEmpty() && dataSet.getXMax() > xMax) {
                            xMax = dataSet.getXMax();
                        }
                    }
                }
            }
        }

        for (DataSet2 dataSet : dataSetGroup) {
            if (dataSet.hasData()) {
                dataSet.onValuesPrepared();
            }
        }


        // In the example the range becomes -0.5 to 1.9, unless another type reaches further.
        mXMin = -.5;
        mXMax = xMax;
    }

    /**
     * Sets keep their list order inside each type's list.
     */
    private void rebuildDatasetTypes() {
        datasetTypes.clear();

        for (DataSet2 dataSet : mDataSets) {
            if (!datasetTypes.containsKey(dataSet.renderer)) {
                datasetTypes.put(dataSet.renderer, new ArrayList());
            }

            datasetTypes.get(dataSet.renderer).add(dataSet);
        }
    }

    public Map<PlotChartView.PlotType, List<DataSet2>> getChartTypeDataSetMap(List<DataSet2> dataSets) {
        // Built fresh on each call from the given list, so datasetTypes is left alone.
        Map<PlotChartView.PlotType, List<DataSet2>> typeToDataSetMap = new HashMap<PlotChartView.PlotType, List<DataSet2>>();
        for (DataSet2 dataSet : dataSets) {
            if (!typeToDataSetMap.containsKey(dataSet.renderer)) {
                typeToDataSetMap.put(dataSet.renderer, new ArrayList<DataSet2>());
            }

            typeToDataSetMap.get(dataSet.renderer).add(dataSet);
        }
        return typeToDataSetMap;
    }

    public Map<PlotChartView.PlotType, List<DataEntry2>> getChartTypeEntryMap(List<DataEntry2> entiries) {
        Map<PlotChartView.PlotType, List<DataEntry2>> typeToEntriesMap = new HashMap<>();
        for (DataEntry2 entry : entiries) {
            // Direct membership is checked first, then child membership. Entries found in neither
            // are left out of the result.
            DataSet2 dataSet = getDataSetForEntry(entry);

            if (dataSet == null) {
                dataSet = getDataSetForChildEntry(entry);

                if (dataSet == null)
                    continue;
            }

            if (!typeToEntriesMap.containsKey(dataSet.renderer)) {
                typeToEntriesMap.put(dataSet.renderer, new ArrayList<DataEntry2>());
            }

            typeToEntriesMap.get(dataSet.renderer).add(entry);
        }
        return typeToEntriesMap;
    }

    public boolean contains(DataSet2 obj) {
        for (DataSet2 dataSet : mDataSets) {
            // Matching relies on each set's equals.
            if (dataSet.equals(obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each data set is copied and notified. The category maps, order lists and per-index maps are
     * then shared by reference, and this object's extremes replace those the constructor computed.
     * Group arrays, groupWithBar, retainScale, the custom flags and the inverse maps are not
     * carried over.
     */
    public ChartData copy() {
        List<DataSet2> copyOfDataSets = new ArrayList<DataSet2>();

        for (DataSet2 dataSet : getDataSets()) {
            DataSet2 copyDataSet = dataSet.copy();
            copyDataSet.notifyDataSetChanged();
            copyOfDataSets.add(copyDataSet);
        }

        ChartData chartData = new ChartData(copyOfDataSets);
        chartData.xCategoryOrder = this.xCategoryOrder;
        chartData.yCategoryOrder = this.yCategoryOrder;
        chartData.defaultXOrder = this.defaultXOrder;
        chartData.defaultYOrderMap = this.defaultYOrderMap;
        chartData.mXMin = this.mXMin;
        chartData.mXMax = this.mXMax;
        chartData.minYValues = this.minYValues;
        chartData.maxYValues = this.maxYValues;
        chartData.mLeftAxisMin = this.mLeftAxisMin;
        chartData.mLeftAxisMax = this.mLeftAxisMax;
        chartData.mRightAxisMin = this.mRightAxisMin;
        chartData.mRightAxisMax = this.mRightAxisMax;
        chartData.mYMin = this.mYMin;
        chartData.mYMax = this.mYMax;
        chartData.userData = this.userData;
        return chartData;
    }
}
