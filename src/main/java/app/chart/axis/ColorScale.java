/*
 * Maps data values to colors for a chart and builds the matching legend items. buildLegend drives
 * everything: it refreshes the palette, then fills the stops, colors, categories and min/max
 * bounds from configured ranges, stop values or labels, or else from the chart's data, publishes
 * the selectable color list and returns legend entries. getColor later reads that shared state,
 * interpolating between neighbouring stops for the linear type and picking palette entries by
 * range, category or index for the others. Because palette starts empty and colorFor takes
 * positions modulo its length, buildLegend or updatePalette must run before getColor.
 */
package app.chart.axis;

import chart.model.ColorRange;
import chart.options.BaseOptions;
import chart.render.ColorInterpolator;
import chart.view.PlotChartView;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.data.Highlight;
import java.util.ArrayList;
import java.util.List;

public class ColorScale {
    /**
     * Returned for a null or NaN value, or for one that matches no stop interval, range or
     * category.
     */
    private final static int defaultNullColor = 0xffcccccc;
    /**
     * When non-empty, it is copied into palette in place of the data sets' colors.
     */
    private int[] customColors = {};
    // Base colors: the custom colors, the colors of the data sets or a default pair
    private int[] palette = {};
    /**
     * One color per stop (or per range), taken from palette by position; for the linear type
     * getColor interpolates between neighbouring entries.
     */
    private int[] colors = {};
    /**
     * buildLegend may switch this from LINEAR_RANGE to LINEAR, and the change persists.
     */
    private ScaleType scaleType = ScaleType.DISCRETE;
    /**
     * Configured stop values for the linear type; when non-empty they are used instead of bounds
     * found in the data.
     */
    private double[] rangeValues = {};
    /**
     * Stop positions: category indices, stop values with any custom bounds added, or the from/to
     * pairs of the ranges, depending on which apply method filled them.
     */
    private double[] stops = {};
    private ColorRange[] ranges = {};
    /**
     * Configured category names; when non-empty they replace categories taken from the data.
     */
    private String[] labels = {};
    private String[] categories = {};
    /**
     * The sentinels MAX_VALUE and -MAX_VALUE mean no bounds were found; getColor and stopIndexFor
     * reject values outside [minValue, maxValue].
     */
    private double minValue = Double.MAX_VALUE;
    private double maxValue = -Double.MAX_VALUE;
    /**
     * NaN means unset; otherwise the value overrides the lower or upper bound found in data, or
     * the first or last stop value.
     */
    private double customMin = Double.NaN;
    private double customMax = Double.NaN;

    /**
     * Returns the largest non-NaN value at zIndex among the entry's leaf descendants, or
     * -MAX_VALUE if there is none, so an empty or all-NaN subtree never wins the caller's
     * comparison.
     */
    private double findMax(DataEntry2 entry, int zIndex) {
        double max = -Double.MAX_VALUE;
        // A leaf has no children and enough values to reach zIndex; a childless entry with too few
        // values falls through to the empty loop and yields the sentinel.
        if (entry.children.size() == 0 && entry.values != null && entry.values.size() > zIndex) {
            double value = (Double) entry.values.get(zIndex);
            return !Double.isNaN(value) ? value : max;
        }
        for (DataEntry2 child : (ArrayList<DataEntry2>) entry.children) {
            max = Math.max(max, findMax(child, zIndex));
        }
        return max;
    }

    /**
     * Collects either category names or a numeric min/max from every data set. Sets with a z
     * column on a non-discrete scale give z values (strings for DISCRETE_CONTINUES, numeric bounds
     * otherwise); pie and funnel sets give one category per entry label; all others give their own
     * label once. For example, labelled line sets "A" and "B" on a discrete scale yield categories
     * {A, B} and bounds 0..1.
     */
    private void updateRangeFromData(PlotChartView plotChart) {
        List<String> newCategories = new ArrayList<>();
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (DataSet2 dataSet : plotChart.getData().getDataSets()) {
            PlotChartView.PlotType type = dataSet.renderer;
            BaseOptions options = (BaseOptions) plotChart.getPlotOptions().get(type);
            if ((options.zIndex != -1 && this.scaleType != ScaleType.DISCRETE) || type == PlotChartView.PlotType.PIE || type == PlotChartView.PlotType.FUNNEL) {
                for (DataEntry2 entry : (List<DataEntry2>) dataSet.getEntries()) {
                    if (options.zIndex != -1 && this.scaleType != ScaleType.DISCRETE) {
                        if (this.scaleType == ScaleType.DISCRETE_CONTINUES) {
                            String value = (String) entry.values.get(options.zIndex);
                            if (!newCategories.contains(value)) {
                                newCategories.add(value);
                            }
                        } else {
                            double value = findMin(entry, options.zIndex);
                            if (value < min) {
                                min = value;
                            }
                            value = findMax(entry, options.zIndex);
                            if (value > max) {
                                max = value;
                            }
                        }
                    } else {
                        // Entry labels are added once per entry, without the duplicate check
                        // applied to z strings and data-set labels.
                        newCategories.add(entry.getLabel());
                    }
                }
            } else {
                if (dataSet.getLabel() != null && !newCategories.contains(dataSet.getLabel())) {
                    newCategories.add(dataSet.getLabel());
                }
            }
        }
        // Any category found replaces numeric bounds with the index range 0..n-1; when none are
        // found, categories keeps its earlier contents.
        if (!newCategories.isEmpty()) {
            min = 0;
            max = newCategories.size() - 1;
            categories = new String[newCategories.size()];
            int index = 0;
            for (String value : newCategories) {
                categories[index] = value;
                index++;
            }
        }
        // Bounds and custom overrides apply only when data produced a value; otherwise minValue
        // and maxValue keep their previous values.
        if (min != Double.MAX_VALUE && max != -Double.MAX_VALUE) {
            minValue = min;
            maxValue = max;
            if (!Double.isNaN(customMin)) {
                minValue = customMin;
            }
            if (!Double.isNaN(customMax)) {
                maxValue = customMax;
            }
        }
    }

    /**
     * Smallest non-NaN leaf value at zIndex, or MAX_VALUE if there is none, built the same way as
     * findMax.
     */
    private double findMin(DataEntry2 entry, int zIndex) {
        double min = Double.MAX_VALUE;
        if (entry.children.size() == 0 && entry.values != null && entry.values.size() > zIndex) {
            double value = (Double) entry.values.get(zIndex);
            return !Double.isNaN(value) ? value : min;
        }
        for (DataEntry2 child : (ArrayList<DataEntry2>) entry.children) {
            min = Math.min(min, findMin(child, zIndex));
        }
        return min;
    }

    /**
     * Picks a palette color without interpolation: the first range containing the number for
     * LINEAR_RANGE, the position of the matching category for DISCRETE_CONTINUES, otherwise the
     * caller's index. Positions past the end of the palette wrap, e.g. index 5 with a 3-color
     * palette gives palette[2].
     */
    private int colorFor(Object value, int index) {
        int idx;
        if (scaleType == ScaleType.LINEAR_RANGE) {
            double val = (double) value;
            for (idx = 0; idx < ranges.length; idx++) {
                if (ranges[idx].contains(val)) {
                    return palette[idx % palette.length];
                }
            }
        } else if (scaleType == ScaleType.DISCRETE_CONTINUES) {
            for (idx = 0; idx < categories.length; idx++) {
                if (categories[idx] != null && categories[idx].equals(value)) {
                    return palette[idx % palette.length];
                }
            }
        } else if (index >= 0) {
            return palette[index % palette.length];
        }
        return defaultNullColor;
    }

    /**
     * Builds one legend item for a whole linear scale, one per range, one per non-null category,
     * or, for the discrete type, one per pie/funnel entry and one per labelled data set. Returns
     * an empty list when no stops or categories have been computed.
     */
    private ArrayList createLegendItems(PlotChartView plotChart) {
        ArrayList<Highlight> legendItems = new ArrayList<>();
        if (stops.length == 0 && categories.length == 0) {
            return legendItems;
        }
        if (scaleType == ScaleType.LINEAR) {
            Highlight item = new Highlight();
            item.scaleType = this.scaleType;
            item.colors = colors;
            item.data = this.stops;
            item.label = "linear";
            legendItems.add(item);
        } else if (scaleType == ScaleType.LINEAR_RANGE) {
            for (int index = 0; index < ranges.length; index++) {
                ColorRange range = ranges[index];

                Highlight item = new Highlight();
                item.scaleType = this.scaleType;
                item.colors = new int[]{palette[index % palette.length]};
                item.data = null;
                item.label = range.getLabel();
                legendItems.add(item);
            }
        } else if (scaleType == ScaleType.DISCRETE_CONTINUES) {
            for (int index = 0; index < this.categories.length; index++) {
                String category = this.categories[index];
                if (category != null) {
                    Highlight item = new Highlight();
                    item.scaleType = this.scaleType;
                    item.colors = new int[]{colors[index % palette.length]};
                    item.data = category;
                    item.label = category;
                    legendItems.add(item);
                }
            }
        } else {
            int pos = 0;
            DataSet2 dataSet;
            for (int i = 0; i < plotChart.getData().getDataSets().size(); i++) {
                dataSet = plotChart.getData().getDataSetByIndex(i);
                // Hidden data sets with a label make no item but still advance pos below;
                // unlabelled sets pass this test only to be skipped (non-pie) or listed entry by
                // entry (pie/funnel).
                if (dataSet.isVisible() || dataSet.getLabel() == null) {
                    if (dataSet.renderer == PlotChartView.PlotType.PIE || dataSet.renderer == PlotChartView.PlotType.FUNNEL) {
                        List<DataEntry2> entries = dataSet.getEntries();
                        // index counts every entry, including those skipped for a NaN x or y, so
                        // each entry keeps the color and label of its position.
                        int index = 0;
                        for (DataEntry2 entry : entries) {
                            if (!Double.isNaN(entry.getX()) && !Double.isNaN(entry.getY())) {
                                Highlight item = new Highlight();
                                item.scaleType = this.scaleType;
                                item.colors = new int[]{colors[index % colors.length]};
                                item.data = entry;
                                item.label = categories[index % categories.length];
                                item.icon = entry.icon;
                                legendItems.add(item);
                            }
                            index++;
                        }
                        // Pie and funnel sets leave through continue, so they do not advance pos.
                        continue;
                    } else {
                        if (dataSet.getLabel() == null) {
                            continue;
                        }
                        Highlight item = new Highlight();
                        item.scaleType = this.scaleType;
                        // The color follows the data set's position i, while the label follows
                        // pos.
                        item.colors = new int[]{colors[i % colors.length]};
                        item.data = dataSet;
                        item.label = categories[pos % categories.length];
                        item.icon = dataSet.getIcon();
                        legendItems.add(item);
                    }
                }
                pos++;
            }
        }
        return legendItems;
    }

    /**
     * Places one stop per category at its index, so n categories span 0..n-1, each colored from
     * the palette in order. It needs at least one category because it reads stops[0]; buildLegend
     * calls it only with a non-empty array.
     */
    private void applyCategories(String[] categories) {
        stops = new double[categories.length];
        colors = new int[categories.length];
        for (int index = 0; index < categories.length; index++) {
            stops[index] = index;
            colors[index] = palette[index % palette.length];
        }
        minValue = stops[0];
        maxValue = stops[categories.length - 1];
        this.categories = categories;
    }

    /**
     * Copies the given stop values and adds a stop before or after them for each custom bound that
     * differs from the first or last value. For example, values {10, 20} with customMin 0 and no
     * customMax give stops {0, 10, 20}, bounds 0..20 and palette colors 0..2. It needs a non-empty
     * array.
     */
    private void applyStops(double[] values) {
        minValue = values[0];
        maxValue = values[values.length - 1];
        // The array grows by one slot for each custom bound that will be inserted, so the three
        // steps below fill it exactly.
        int length = values.length;
        if (!Double.isNaN(customMin) && customMin != minValue) {
            length++;
        }
        if (!Double.isNaN(customMax) && customMax != maxValue) {
            length++;
        }
        this.stops = new double[length];
        this.colors = new int[length];
        int index = 0;
        if (!Double.isNaN(customMin) && customMin != minValue) {
            minValue = customMin;
            stops[index] = minValue;
            colors[index] = palette[index % palette.length];
            index++;
        }
        for (double val : values) {
            stops[index] = val;
            colors[index] = palette[index % palette.length];
            index++;
        }
        if (!Double.isNaN(customMax) && customMax != maxValue) {
            maxValue = customMax;
            stops[index] = maxValue;
            colors[index] = palette[index % palette.length];
        }
    }

    /**
     * Gives the chart one selectable item per legend position: the two bounds for LINEAR, a null
     * placeholder per range for LINEAR_RANGE, and each category name otherwise.
     */
    private void applySelectedColors(PlotChartView plotChart) {
        List<Object> colors = new ArrayList<>();
        switch (scaleType) {
            case LINEAR:
                colors.add(minValue);
                colors.add(maxValue);
                break;
            case LINEAR_RANGE:
                for (ColorRange range : getRanges()) {
                    colors.add(null);
                }
                break;
            default:
                for (String category : categories) {
                    colors.add(category);
                }
                break;
        }
        plotChart.setSelectedColorObject(colors);
    }

    /**
     * Returns the color for a value: a String category for the discrete types, a Double for the
     * others. Non-linear types defer to colorFor. For LINEAR it finds the stop interval holding
     * the value and interpolates between its two colors; for example, stops {0, 50, 100} and value
     * 75 give interval 1 and norm (75-50)/(100-50) = 0.5, halfway between colors[1] and colors[2].
     */
    public int getColor(Object value, int index) {
        double domain;
        if (scaleType == ScaleType.DISCRETE_CONTINUES || scaleType == ScaleType.DISCRETE) {
            if (value == null) {
                return defaultNullColor;
            }
            domain = indexOfCategory((String) value);
        } else {
            domain = (double) value;
            if (Double.isNaN(domain)) {
                return defaultNullColor;
            }
        }
        if (scaleType != ScaleType.LINEAR) {
            return colorFor(value, index);
        }
        int start = stopIndexFor(domain);
        // -1 means the value lies outside the bounds or there are fewer than two stops.
        if (start == -1) {
            return defaultNullColor;
        }
        int end = start + 1;
        double upperStop = stops[start];
        double lowerStop = stops[end];
        double norm = (domain - upperStop) / (lowerStop - upperStop);
        // Clamping keeps the interpolation fraction within 0..1.
        if (norm > 1) {
            norm = 1;
        } else if (norm < 0) {
            norm = 0;
        }
        if (upperStop == lowerStop) {
            /* equal stops: take the middle of the two colors */
            norm = 0.5;
        }
        ColorInterpolator interpolator;
        interpolator = ColorInterpolator.create(colors[start % colors.length],
                colors[end % colors.length]);
        return (int) interpolator.getValue(norm);
    }

    /** The base colors in use (callers may change an element in place). */
    public int[] getColors() {
        return colors;
    }

    public int[] getCustomColors() {
        return customColors;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public ColorRange[] getRanges() {
        return ranges;
    }

    /**
     * Returns the first position whose category equals the argument, skipping null slots, or -1
     * when there is no match.
     */
    public int indexOfCategory(String category) {
        for (int i = 0; i < categories.length; i++) {
            if (categories[i] != null && categories[i].equals(category)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first i for which the value is at most stops[i+1], so with stops {0, 50, 100}
     * the value 50 gives 0 and 51 gives 1. Returns -1 outside [minValue, maxValue] or when there
     * are fewer than two stops.
     */
    public int stopIndexFor(double value) {
        if (value < minValue || value > maxValue) {
            return -1;
        }
        for (int i = 1; i < stops.length; i++) {
            if (value <= stops[i]) {
                return i - 1;
            }
        }
        return -1;
    }

    /**
     * Chooses the palette source in priority order: a copy of the custom colors, then all data-set
     * colors joined in data-set order, then a fixed two-color default. The result is never empty,
     * which keeps the modulo lookups into palette from dividing by zero.
     */
    public void updatePalette(List<DataSet2> dataSets) {
        if (customColors.length != 0) {
            palette = new int[customColors.length];
            for (int i = 0; i < customColors.length; i++) {
                palette[i] = customColors[i];
            }
        } else {
            ArrayList<Integer> palette = new ArrayList<Integer>();
            for (DataSet2 dataSet : dataSets) {
                palette.addAll(dataSet.getColors());
            }
            if (palette.size() > 0) {
                this.palette = new int[palette.size()];
                for (int k = 0; k < palette.size(); k++) {
                    this.palette[k] = palette.get(k);
                }
            } else {
                this.palette = new int[]{0xffffff00, 0xff00ff00};
            }
        }
    }

    /**
     * Configured values for the current type (ranges, rangeValues or labels) take precedence, and
     * only when they are empty is the scale derived from data. The palette is refreshed first
     * because every apply method reads it.
     */
    public ArrayList buildLegend(PlotChartView plotChart) {
        // Apply Palette
        updatePalette(plotChart.getData().getDataSets());
        if ((scaleType == ScaleType.LINEAR_RANGE ? this.ranges.length
                : scaleType == ScaleType.LINEAR ? rangeValues.length : labels.length) != 0) {
            switch (scaleType) {
                case LINEAR_RANGE:
                    applyRanges();
                    break;
                case LINEAR:
                    applyStops(this.rangeValues);
                    break;
                default:
                    applyCategories(this.labels);
                    break;
            }
        } else {
            updateRangeFromData(plotChart);
            // If the data gave no categories or bounds, the previous stops and colors stay in
            // place.
            if ((scaleType == ScaleType.DISCRETE || scaleType == ScaleType.DISCRETE_CONTINUES)
                    && categories.length != 0) {
                applyCategories(categories);
            } else if ((scaleType == ScaleType.LINEAR || scaleType == ScaleType.LINEAR_RANGE)
                    && this.minValue != Double.MAX_VALUE
                    && this.maxValue != -Double.MAX_VALUE) {
                // Without configured ranges, a range scale becomes a continuous LINEAR scale
                // between the data bounds.
                scaleType = ScaleType.LINEAR;
                applyStops(new double[]{minValue, maxValue});
            }
        }
        applySelectedColors(plotChart);
        return createLegendItems(plotChart);
    }

    /**
     * Stores each range's from and to as a consecutive pair of stops, so n ranges give 2n stops
     * but n colors. The bounds run from the first range's start to the last range's end. It needs
     * at least one range and a palette already set by updatePalette.
     */
    public void applyRanges() {
        this.stops = new double[this.ranges.length * 2];
        this.colors = new int[this.ranges.length];
        for (int index = 0; index < this.ranges.length; index++) {
            ColorRange range = this.ranges[index];
            stops[2 * index] = range.from;
            stops[2 * index + 1] = range.to;
            colors[index] = palette[index % palette.length];
        }
        minValue = this.stops[0];
        maxValue = stops[stops.length - 1];
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setCustomColors(int[] customColors) {
        this.customColors = customColors;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setCustomMin(double customMin) {
        this.customMin = customMin;
    }

    public enum ScaleType {
        DISCRETE, DISCRETE_CONTINUES, LINEAR, LINEAR_RANGE
    }


}
