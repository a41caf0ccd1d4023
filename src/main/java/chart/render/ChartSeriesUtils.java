/*
 * Static helpers for plot rendering. computeFadeFactor turns an angle into a factor between 0 and
 * 1. filterIndexGroups and mergeIndexGroups rewrite groups of data-set indices into positions
 * within the valid list that selectVisibleDataSets returns, dropping invalid sets and placing
 * ungrouped valid ones. buildSeriesValueMap computes per-entry coordinates for stacked,
 * percentage-stacked or unstacked series. Its result is keyed first by the chart-wide data-set
 * index and then by entry index, with negative keys for placeholders where a series has no entry
 * at a shared x.
 */
package chart.render;

import chart.options.BorderOptions;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public abstract class ChartSeriesUtils {
    
    /**
     * Falls from 1 to 0 over each odd 45 degree segment and rises back over each even one.
     * Example: 30 gives fraction 0.667 in segment 1, so 0.333; 60 gives fraction 0.333 in segment
     * 2, so 0.333; 45 gives 0 and 90 gives 1.
     */
    public static float computeFadeFactor(float angle) {
        if (angle != 0) {
            // position inside the current 45 degree segment, mirrored on every other segment
            float fraction = (angle % 45.0f) / 45.0f;
            if (Math.ceil(angle / 45.0f) % 2 != 0.0) {
                return 1 - (fraction > 0 ? fraction : 1);
            } else {
                return fraction > 0 ? fraction : 1;
            }
        } else {
            return 1f;
        }
    }

    /**
     * Returns groups of valid-list positions. Example: sets A to E with B invalid and groups
     * {0,1},{2}: the valid list is A,C,D,E, so A and C become {0} and {1}. The ungrouped D and E
     * become one trailing group {2,3} when stacked, or two singletons {2},{3} otherwise.
     */
    public static int[][] filterIndexGroups(List<DataSet2> fullList, boolean stacked, int[][] stackG) {
        List<DataSet2> validList = selectVisibleDataSets(fullList);
        final int visibleCount = validList.size();
        int totalCount = 0;
        int validCount = 0;
        int nonEmptyGroupsCount = 0;
        boolean empty;
        for (int[] group : stackG) {
            empty = true;
            for (int i : group) {
                if (fullList.get(i).isValid()) {
                    validCount++;
                    empty = false;
                }
            }
            totalCount += group.length;
            nonEmptyGroupsCount += empty ? 0 : 1;
        }
        
        // When the valid count matches the number of grouped indices, the input groups come back
        // as given, still holding full-list indices.
        if (visibleCount == totalCount) {
            return stackG;
        }
        
        // One slot per non-empty group, plus either one shared trailing group when stacked or one
        // slot per valid set that no group holds; the unused tail is trimmed at the end.
        int[][] result = new int[nonEmptyGroupsCount + (stacked ? 1 : Math.abs(visibleCount - validCount))][];
    
        // Every grouped set is removed from this copy below, so it ends up holding only the sets
        // no group mentions.
        ArrayList<DataSet2> visibleDataSets = new ArrayList<>(fullList);
        int visibleIndex = 0;
        int resultIndex = 0;
        for (int[] group : stackG) {
            int[] newStack = new int[group.length];
            int newStackIndex = 0;
            empty = true;
            for (int i : group) {
                DataSet2 ds = fullList.get(i);
                if (ds.isValid()) {
                    // indexOf maps the full-list set to its position among valid sets, which is
                    // what callers index with.
                    newStack[newStackIndex++] = validList.indexOf(ds);
                    visibleIndex++;
                    empty = false;
                }
                visibleDataSets.remove(ds);
            }
            if (!empty) {
                result[resultIndex] = Arrays.copyOf(newStack, newStackIndex);
                resultIndex++;
                // Sorted so each group lists positions in ascending order whatever the input
                // order.
                Arrays.sort(result[resultIndex - 1]);
            }
        }
        
        // visibleIndex counts valid sets already placed; any shortfall comes from valid sets that
        // no group mentions.
        if (visibleIndex < visibleCount) {
            // Stacked: one group with room for every remaining valid set. Unstacked: this array
            // goes unused and each set gets its own group.
            int[] last = new int[stacked ? visibleCount - visibleIndex : 1];
            int lastIndex = 0;
            for (DataSet2 ds : visibleDataSets) {
                if (ds.isValid()) {
                    int visibleDataSetIndex = validList.indexOf(ds);
                    if (stacked) {
                        last[lastIndex++] = visibleDataSetIndex;
                    } else {
                        result[resultIndex] = new int[]{visibleDataSetIndex};
                        resultIndex++;
                    }
                }
            }
            if (stacked) {
                result[resultIndex] = last;
                resultIndex++;
                Arrays.sort(result[resultIndex - 1]);
            }
        }
        
        return Arrays.copyOf(result, resultIndex);
    }
    
    /**
     * Stacked mode keeps the stack groups, rewritten to valid-list positions, and appends the
     * unstacked groups minus positions already stacked. Unstacked mode splits every unstacked
     * index into its own one-element group.
     */
    public static int[][] mergeIndexGroups(List<DataSet2> fullList, boolean stacked, int[][] nonStackG,
        int[][] stackG) {
        List<DataSet2> validList = selectVisibleDataSets(fullList);
        final int visibleCount = validList.size();
        
        if (stacked) {
            int totalCount = 0;
            int validCount = 0;
            for (int[] group : stackG) {
                for (int i : group) {
                    if (fullList.get(i).isValid()) {
                        validCount++;
                    }
                }
                totalCount += group.length;
            }
            
            // Same shortcut as filterIndexGroups: the stack groups come back unchanged.
            if (visibleCount == totalCount) {
                return stackG;
            }
    
            // Room for every stack and unstacked group; empty stacks are skipped and the array is
            // trimmed at the end.
            int[][] result = new int[stackG.length + nonStackG.length][];
            Set<Integer> usedIndex = new HashSet<>(validCount);
            
            int visibleIndex = 0;
            int resultIndex = 0;
            for (int[] group : stackG) {
                int[] newStack = new int[group.length];
                int newStackIndex = 0;
                boolean empty = true;
                for (int i : group) {
                    DataSet2 ds = fullList.get(i);
                    if (ds.isValid()) {
                        int visibleDataSetIndex = validList.indexOf(ds);
                        newStack[newStackIndex++] = visibleDataSetIndex;
                        visibleIndex++;
                        usedIndex.add(visibleDataSetIndex);
                        empty = false;
                    }
                }
                if (!empty) {
                    result[resultIndex] = Arrays.copyOf(newStack, newStackIndex);
                    resultIndex++;
                    Arrays.sort(result[resultIndex - 1]);
                }
            }
    
            if (visibleIndex < visibleCount) {
                for (int[] group : nonStackG) {
                    int[] newStack = new int[group.length];
                    int newStackIndex = 0;
                    for (int i : group) {
                        // The check is against valid-list positions, so nonStackG indices are read
                        // as positions in the valid list. A group whose indices were all stacked
                        // is still added, as an empty array.
                        if (!usedIndex.contains(i)) {
                            newStack[newStackIndex++] = i;
                        }
                    }
                    result[resultIndex] = Arrays.copyOf(newStack, newStackIndex);
                    resultIndex++;
                    Arrays.sort(result[resultIndex - 1]);
                }
            }
            
            return Arrays.copyOf(result, resultIndex);
        } else {
            // One slot per valid set, so the indices across nonStackG are expected to number
            // visibleCount in all.
            int[][] result = new int[visibleCount][];
        
            int resultIndex = 0;
            for (int[] group : nonStackG) {
                for (int i : group) {
                    result[resultIndex++] = new int[]{i};
                }
            }
            return result;
        }
    }

    /**
     * In stacked modes each array is [x, top of the stacked segment, raw y]. Unstacked arrays are
     * [x, y], or [x, y, second value] for range and boxplot types, with bar and waterfall y made
     * cumulative. A null or empty list gives an empty map.
     */
    public static HashMap<Integer, LinkedHashMap<Integer, double[]>> buildSeriesValueMap(PlotChartView chart,
            List<DataSet2> seriesList, boolean areSeriesStacked, boolean areStackValuesInPercentage) {
        LinkedHashMap<Integer, LinkedHashMap<Integer, double[]>> map = new LinkedHashMap<>();

        if(seriesList == null || seriesList.isEmpty()){
            return map;
        }

        double[] uniqueXValuesForAllSeries;

        if (areSeriesStacked) {
            // Ordinal x with a continuous first series: the x values are just category positions 0
            // to n-1, one per unique x string.
            if (chart.getXAxis().isOrdinal() && isContinuousType(seriesList.get(0).renderer)) {
                uniqueXValuesForAllSeries = new double[chart.getData().getXUniqueStrings().values().size()];
                for (int i = 0; i < uniqueXValuesForAllSeries.length; i++) {
                    uniqueXValuesForAllSeries[i] = i;
                }
            } else {
                // the map<global_index, map<valueIndex, value>> . valueIndex is negative if the values are empty
                uniqueXValuesForAllSeries = collectUniqueXValues(seriesList);
            }
        } else {
            // Only the length of this all-zero array is used, as a capacity hint; the unstacked
            // branch reads entries directly.
            uniqueXValuesForAllSeries = new double[seriesList.get(0).getEntryCount()];
        }

        for (int i = 0; i < seriesList.size(); i++) {
            DataSet2 dataSet = seriesList.get(i);
            if(!dataSet.isEmptyOrInvalid()){
                // Stacked branches look these maps up with get, so each series they process needs
                // one; empty or invalid series get none and are skipped there.
                map.put(chart.getData().getIndexOfDataSet(dataSet), new LinkedHashMap<>(uniqueXValuesForAllSeries.length));
            }
        }

        // value index for empty values in x
        int emptyIndex = 0;
        double percentageTotal = 0;

        if (areSeriesStacked && !areStackValuesInPercentage) {
            // Running sum per waterfall series, keyed by position in seriesList; a zero row-end
            // entry takes this value.
            HashMap<Integer, Double> waterfallSeriesSum = new HashMap<>();
            for (int i = 0; i < seriesList.size(); i++) {
                PlotChartView.PlotType type = seriesList.get(i).renderer;
                boolean isWaterfall = type == PlotChartView.PlotType.WATERFALL;
                
                if (isWaterfall) {
                    waterfallSeriesSum.put(i, 0.0);
                }
            }

            // Track running totals for stacking at the current x
            double visibleSumPos = 0;  // Total of positive stacked series
            double visibleSumNeg = 0;  // Total of negative stacked series
            boolean rowEndFound = false;  // Whether a waterfall row-end entry was met at the current x
            double waterfallOffset = 0;  // Where the waterfall entries of the current x start

            // Process each unique X value
            int uniqueXLength = uniqueXValuesForAllSeries.length;

            for (int uniqueXIndex = 0; uniqueXIndex < uniqueXLength; uniqueXIndex++) {
                double x = uniqueXValuesForAllSeries[uniqueXIndex];

                // Calculate where visibleSumNeg is (as an absolute position)
                double visibleSumNegAbsolutePosition = -visibleSumNeg;

                // The larger stack of the previous x decides where the waterfall continues
                double previousStackEnd = visibleSumNegAbsolutePosition > visibleSumPos ? visibleSumNeg : visibleSumPos;
                // Without a row end at the previous x, the waterfall keeps climbing by that x's
                // end; after one, it restarts from it. Example: previous stacks of +30 and -50
                // give an end of -50, since its size is larger.
                if (!rowEndFound) {
                    waterfallOffset += previousStackEnd;
                } else {
                    waterfallOffset = previousStackEnd;
                }

                // Shared by all series at this x: a non-NaN value sets it true and a negative one
                // false. So a NaN entry, read as 0, joins the negative stack right after a
                // negative value, and a series with no entry here gets its placeholder on the
                // negative stack top.
                boolean hasData = true;
                visibleSumNeg = 0;
                rowEndFound = false;
                visibleSumPos = 0;
                
                // Process each series
                for (int seriesListIndex = 0; seriesListIndex < seriesList.size(); seriesListIndex++) {
                    DataSet2 series = seriesList.get(seriesListIndex);
    
                    if (series.isEmptyOrInvalid()) {
                        continue;
                    }
    
                    PlotChartView.PlotType type = series.renderer;

                    boolean isWaterfall = type == PlotChartView.PlotType.WATERFALL;

                    double waterfallLastRowEndValue = 0;

                    BorderOptions options = null;
                    
                    if (isWaterfall) {
                        options = (BorderOptions) chart.getPlotOptions().get(PlotChartView.PlotType.WATERFALL);
                        
                        // Waterfall series always have a slot here, set to 0 before the x loop.
                        waterfallLastRowEndValue = waterfallSeriesSum.get(seriesListIndex);
                    }

                    List<DataEntry2> entries = series.getEntriesForXValue(x);

                    LinkedHashMap<Integer, double[]> seriesValues = map
                            .get(chart.getData().getIndexOfDataSet(series));
    
                    // Collect values for this series at this X location
                    if (entries.size() > 0) {
                        double posSum = 0;
                        double negSum = 0;
                        double lastNegValue = 0;
                        double lastPosValue = 0;
                        double waterfallStart = 0;

                        // Process each value in this series
                        for (DataEntry2 entry : entries) {
                            if (entry.isVisible) {
                                // A row end is marked by a nonzero integer in the entry's row-end
                                // column; -1 means there is no such column.
                                boolean isRowEnd = isWaterfall && options.rowEndIndex != -1
                                        && Integer.parseInt(entry.values.get(options.rowEndIndex).toString()) != 0;

                                double value = entry.getY();
                                if (Double.isNaN(value)) {
                                    value = 0;
                                } else {
                                    hasData = true;
                                }
                                
                                if (isRowEnd && value == 0) {
                                    // A zero row end shows this series' running waterfall sum
                                    // instead.
                                    value = waterfallLastRowEndValue;
                                }

                                // Separate into positive and negative stacks
                                if (value >= 0 && hasData) {
                                    if (series.renderer == PlotChartView.PlotType.BAR) {
                                        // Several entries of one bar series at the same x stack on
                                        // each other.
                                        value = lastPosValue + value;
                                    } else if (isWaterfall) {
                                        if (!isRowEnd) {
                                            // Ordinary waterfall entries start at the carried
                                            // offset. A row end leaves the start untouched and
                                            // marks this x, so the next x restarts from its end.
                                            waterfallStart = waterfallOffset;
                                        } else {
                                            rowEndFound = true;
                                        }
                                    }

                                    // [x, y0end, y]
                                    seriesValues.put(series.getIndexInList(entry), new double[]{x, visibleSumPos + value + waterfallStart, entry.getY()});

                                    // posSum keeps the highest positive top of this series, which
                                    // is what the next series stacks on.
                                    if (value > posSum) {
                                        posSum = value;
                                    }
                                    lastPosValue = value;
                                    hasData = true;
                                } else {
                                    if (series.renderer == PlotChartView.PlotType.BAR) {
                                        value = lastNegValue + value;
                                    } else if (isWaterfall) {
                                        if (!isRowEnd) {
                                            waterfallStart = waterfallOffset;
                                        } else {
                                            rowEndFound = true;
                                        }
                                    }
                                    // [x, y0end, y]
                                    seriesValues.put(series.getIndexInList(entry), new double[]{x, visibleSumNeg + value + waterfallStart, entry.getY()});

                                    if (value < negSum) {
                                        negSum = value;
                                    }
                                    lastNegValue = value;
                                    hasData = false;
                                }

                            }
                        }

                        // Update the absolute positions after processing this series
                        visibleSumPos += posSum;
                        visibleSumNeg += negSum;
                        // rowEndFound is per x, not per series, so a row end seen in any earlier
                        // series at this x also resets this sum.
                        if (isWaterfall) {
                            if (!rowEndFound) {
                                waterfallSeriesSum.put(seriesListIndex, waterfallLastRowEndValue + posSum + negSum);
                            } else {
                                waterfallSeriesSum.put(seriesListIndex, posSum + negSum);
                            }
                        }
                    } else {
                        // No entries for this X value - create empty entry
                        if (hasData) {
                            // emptyIndex counts down from -1 across all series and x values, so
                            // each placeholder key is distinct and negative, with NaN as raw y.
                            emptyIndex--;
                            seriesValues.put(emptyIndex, new double[]{x, visibleSumPos, Double.NaN});
                        } else {
                            emptyIndex--;
                            seriesValues.put(emptyIndex, new double[]{x, visibleSumNeg, Double.NaN});
                        }
                    }
                }
            }
        } else if (areSeriesStacked && areStackValuesInPercentage) {
            // Percentage stacking: each value is its share of the total at its x, stacked up to 100

            // Process each unique X value
            int uniqueXLength = uniqueXValuesForAllSeries.length;
            for (int uniqueXIndex = 0; uniqueXIndex < uniqueXLength; uniqueXIndex++) {
                double x = uniqueXValuesForAllSeries[uniqueXIndex];

                // Get all entries for this X on all visible data sets
                LinkedHashMap<DataSet2, List<DataEntry2>> entriesForXList = new LinkedHashMap<>();

                // Calculate total of the non-negative values at this X position
                percentageTotal = 0;

                for (DataSet2 series : seriesList) {
                    if (!series.isEmptyOrInvalid()) {
                        List<DataEntry2> entries = series.getEntriesForXValue(x);
                        for (DataEntry2 entry : entries) {
                            double value = entry.getY();
                            if (Double.isNaN(value)){
                                value = 0.0;
                            }
                            // Negative and NaN values count as 0 toward the total.
                            percentageTotal += (value < 0 ? 0 : value);
                        }

                        entriesForXList.put(series, entries);
                    }
                }

                double height = 0.0;

                // Calculate percentage based on value / total of the non-negative values
                for (DataSet2 series : entriesForXList.keySet()) {
                    List<DataEntry2> entries = entriesForXList.get(series);
                    LinkedHashMap<Integer, double[]> seriesValues = map
                            .get(chart.getData().getIndexOfDataSet(series));

                    // Collect values for this series at this X location
                    if (entries.size() > 0) {
                        double posSum = 0;
                        double negSum = 0;

                        // Process each value in this series
                        for (DataEntry2 entry : entries) {

                            double value = entry.getY();
                            if(Double.isNaN(value) || value < 0){
                                value = 0.0;
                            }

                            // Example: A = 30 and B = 10 give a total of 40, so A stores [x, 75,
                            // 30] and B stacks on it with [x, 100, 10]. A zero total yields 0 for
                            // all.
                            double y0percentage = value != 0 && percentageTotal != 0 ? value / percentageTotal * 100 : 0;
                            // Bar entries of one series at this x add up; other types keep only
                            // the current entry's share.
                            if (series.renderer == PlotChartView.PlotType.BAR) {
                                posSum += y0percentage;
                            } else {
                                posSum = y0percentage;
                            }
                            // Calculate where this point starts and ends
                            double y0start = height;
                            double y0end = y0start + posSum;

                            seriesValues.put(series.getIndexInList(entry), new double[]{x, y0end, entry.getY()});
                            // negSum here holds the largest cumulative share of this series, which
                            // becomes the base height for the next series.
                            negSum = posSum > negSum ? posSum : negSum;
                        }

                        height += negSum;

                    } else {
                        // No entries for this X value - create empty entry
                        emptyIndex--;
                        // A series with no entry here gets a placeholder at the current height.
                        seriesValues.put(emptyIndex, new double[]{x, height, Double.NaN});

                    }
                }
            }
        } else {
            // Non stacked charts

            int rightBoxplotIdx = -1; // used for waterfall series with totals

            for (int seriesIndex = 0; seriesIndex < seriesList.size(); seriesIndex++) {
                DataSet2 series = seriesList.get(seriesIndex);
                if (series.isEmptyOrInvalid()) {
                    continue;
                }
                
                PlotChartView.PlotType type = series.renderer;
                
                boolean isAreaRange = type == PlotChartView.PlotType.AREA_RANGE;
                boolean isWaterfall = type == PlotChartView.PlotType.WATERFALL;
                boolean isBarOrWaterfall = type == PlotChartView.PlotType.BAR || isWaterfall;
                boolean isBoxplot = type == PlotChartView.PlotType.BOXPLOT;
                boolean isBarRange = type == PlotChartView.PlotType.BAR_RANGE;
    
                if (isWaterfall) {
                    BorderOptions waterfallOptions = (BorderOptions) chart.getPlotOptions().get(PlotChartView.PlotType.WATERFALL);
                    // Kept after this series, but only waterfall series read it.
                    rightBoxplotIdx = waterfallOptions.rowEndIndex;
                }
    
                // Replaces the empty map made earlier, so every valid series gets one here.
                LinkedHashMap<Integer, double[]> seriesValues = new LinkedHashMap<>();

                double yValueToAddInWaterfall = 0;
                double lastX = Double.NaN;
                double barSumPos = 0, barSumNeg = 0;
                
                for (int entryIndex = 0; entryIndex < series.getEntryCount(); entryIndex++) {
                    DataEntry2 entry = series.getEntryAt(entryIndex);
                    if (entry.isVisible) {
                        double y = entry.getY();
                        double secondY = entry.getSecondValue();

                        if ((isBarOrWaterfall && Double.isNaN(y))) {
                            y = 0.0;
                        } else if (isAreaRange || isBoxplot || isBarRange) {
                            if(Double.isNaN(y)){
                                y = 0.0;
                            }
                            
                            if (Double.isNaN(secondY)) {
                                secondY = 0.0;
                            }
                        }
                        
                        // NaN x, or NaN y for types not cleaned above, is stored as is with no
                        // accumulation.
                        if (Double.isNaN(entry.getX()) || Double.isNaN(y)) {
                            if (isAreaRange || isBoxplot || isBarRange) {
                                seriesValues.put(entryIndex, new double[]{entry.getX(), y, secondY});
                                continue;
                            } else {
                                seriesValues.put(entryIndex, new double[]{entry.getX(), y});
                                continue;
                            }
                        }
                        
                        if (isBarOrWaterfall) {
                            // Sums restart whenever x differs from the previous visible entry, so
                            // only consecutive entries with equal x stack. Example: x = 1 with y
                            // 3, -2, 4 gives 3, -2, 7.
                            if (Double.isNaN(lastX) || lastX != entry.getX()) {
                                lastX = entry.getX();
                                barSumPos = 0;
                                barSumNeg = 0;
                            }
                        }
                        
                        if (type == PlotChartView.PlotType.BAR) {
                            if (y >= 0) {
                                barSumPos += y;
                                y = barSumPos;
                            } else {
                                barSumNeg += y;
                                y = barSumNeg;
                            }
                            
                        } else if (isWaterfall) {
                            boolean isRowEnd = rightBoxplotIdx != -1 && Integer
                                    .parseInt(entry.values.get(rightBoxplotIdx).toString()) != 0;
                            // Example: y 5, 3, then a row end of 0 gives 5, 8, 8; a later row end
                            // of 20 gives 20, and the running total continues from it.
                            if (isRowEnd) {
                                // a non-zero row-end value replaces the running total
                                if (y != 0.d) {
                                    yValueToAddInWaterfall = y;
                                }

                            } else {
                                yValueToAddInWaterfall += y;
                            }

                            y = yValueToAddInWaterfall;
                        }
                        
                        if (isAreaRange || isBoxplot || isBarRange) {
                            seriesValues.put(entryIndex, new double[]{entry.getX(), y, secondY});
                        } else {
                            seriesValues.put(entryIndex, new double[]{entry.getX(), y});
                        }
    
                    }
                }
    
                map.put(chart.getData().getIndexOfDataSet(series), seriesValues);
            }
        }


        return map;
    }

    /**
     * Sorted, distinct x values of visible entries across non-empty valid series. NaN x values are
     * left out, and the first series' entry count only sizes the set.
     */
    private static double[] collectUniqueXValues(List<DataSet2> seriesList) {
        // Collect all unique X values from all visible series
        Set<Double> uniqueXValuesSet = new HashSet<>(seriesList.get(0).getEntryCount());
        for (DataSet2 series : seriesList) {
            if (!series.isEmptyOrInvalid()) {
                for (DataEntry2 entry : series.getEntries()) {
                    if (entry.isVisible && !Double.isNaN(entry.getX())) {
                        uniqueXValuesSet.add(entry.getX());
                    }
                }
            }
        }
    
        // Sort unique X values
        double[] uniqueXValues = new double[uniqueXValuesSet.size()];
        int idx = 0;
        for (Double x : uniqueXValuesSet) {
            uniqueXValues[idx++] = x;
        }
        Arrays.sort(uniqueXValues);
        return uniqueXValues;
    }

    /**
     * Positions in this list are what the index-group methods return.
     */
    public static List<DataSet2> selectVisibleDataSets(List<DataSet2> dataSets) {
        ArrayList<DataSet2> selectedDataSets = new ArrayList<>();
        for (DataSet2 dataSet : dataSets) {
            if (dataSet.isValid()) {
                selectedDataSets.add(dataSet);
            }
        }
        return selectedDataSets;
    }

    /**
     * Returns true only for LINE, AREA, RADAR and AREA_RANGE.
     */
    public static boolean isContinuousType(PlotChartView.PlotType plotType) {
        switch (plotType) {
            case LINE:
            case AREA:
            case RADAR:
            case AREA_RANGE:
            return true;
        }

        return false;
    }
    
}
