/*
 * Hands out runs of palette colors to charts, so a chart gets the same run on every call and each
 * new chart continues where the previous one stopped. The one manager built by
 * Companion.getInstance owns the database helper. Each allocation makes sure the shared -555 row
 * exists, then either records the shared index for a new chart or reads back the chart's stored
 * index. It then raises the shared index and walks the palette from the chart's start.
 * allocateColors parses entries from ZColor.companion.getColors(), while allocateColorHexes
 * returns strings from the local list, but both read and advance the same stored indices.
 */
package com.zoho.crm.analyticslibrary.charts.colors;

import android.content.Context;
import android.graphics.Color;

import com.zoho.crm.analyticslibrary.theme.ZColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ZChartColorManager {

    /**
     * After this, charts start again from the first palette entry.
     */
    public final void clearColors() {
        ComponentChartColorDBHelper dbHelper = this.chartDBHelper;

        dbHelper.clearColors();
    }

    private ZChartColorManager() {
    }

    /**
     * Example: the shared index is 5 and a new chart asks for 3 colors. The chart is stored at 5,
     * the shared index becomes 8, and entries 5, 6 and 7 are returned. If the same chart later
     * asks for 4, it starts at 5 again and the shared index becomes max(8, 9) = 9.
     */
    public final List<Integer> allocateColors(long chartId, int colorSize) {
        // Locking the manager keeps this object's read, insert and update of the shared index from
        // interleaving between threads.
        synchronized (this) {
            int startIndex = 0;
            // The -555 row must exist, or updateStartIndex below would match no row.
            if (!this.chartDBHelper.hasDefaultColors()) {
                this.chartDBHelper.initStartIndex(0);
            }

            if (!this.chartDBHelper.hasChartColors(chartId)) {
                startIndex = this.chartDBHelper.getStartIndex();
                this.chartDBHelper.insertStartIndex(chartId, startIndex);
            }
            else {
                Integer storedStartIndex = this.chartDBHelper.queryStartIndex(chartId);

                startIndex = storedStartIndex;

            }
            // The counter is stored without wrapping; the modulo is applied only when picking
            // entries. It never moves backwards: a repeat chart moves it on only if its run now
            // ends past it.
            int newStartIndex = Math.max(this.chartDBHelper.getStartIndex(), startIndex + colorSize);
            this.chartDBHelper.updateStartIndex(newStartIndex);
            ArrayList<Integer> list = new ArrayList<>();
            int i = 0;
            while (i < colorSize) {
                int color = Color.parseColor((String) ZColor.companion.getColors().get(startIndex % ZColor.companion.getColors().size()));
                ++startIndex;
                // This keeps the index inside the palette: with 10 entries, a start of 9 picks
                // entry 9 and then entry 0.
                startIndex %= ZColor.companion.getColors().size();
                list.add(color);
                ++i;
            }

            return list;
        }
    }

    /**
     * Follows the same indexing as allocateColors, but over the 29-entry colorHexes list.
     */
    public final ArrayList<String> allocateColorHexes(long chartId, int colorSize) {
        synchronized (this) {
            int startId = 0;
            if (!this.chartDBHelper.hasDefaultColors()) {
                this.chartDBHelper.initStartIndex(0);
            }

            if (!this.chartDBHelper.hasChartColors(chartId)) {
                startId = this.chartDBHelper.getStartIndex();
                this.chartDBHelper.insertStartIndex(chartId, startId);
            }
            else {
                Integer storedStartIndex = this.chartDBHelper.queryStartIndex(chartId);

                startId = storedStartIndex;

            }
            int newStartId = Math.max(this.chartDBHelper.getStartIndex(), startId + colorSize);
            this.chartDBHelper.updateStartIndex(newStartId);
            ArrayList<String> list = new ArrayList<>();

            for (int i = 0; i < colorSize; ++i) {
                String color = colorHexes.get(startId % colorHexes.size());
                ++startId;
                startId %= colorHexes.size();
                list.add(color);
            }
            // Avoid the first and last colors being the same.
            if (list.size() > 0 && list.get(0).equals(list.get(list.size() - 1))) {
                // Example: start 0 and 30 colors pick entries 0 to 28 and then entry 0 again,
                // which leaves startId at 1. The last entry is then replaced by entry 1, so the
                // size stays 30. A one-color request always ends up here and returns the entry
                // after the chart's start.
                list.remove(list.size() - 1);
                String color = colorHexes.get(startId % colorHexes.size());
                ++startId;
                int nextIndex = startId % colorHexes.size();
                list.add(color);
            }

            return list;
        }
    }

    /**
     * Stays null until Companion.getInstance(Context) first runs.
     */
    private static ZChartColorManager instance;
    private ComponentChartColorDBHelper chartDBHelper;
    private static final List<String> colorHexes;
    public static final ZChartColorManager.Companion companion;
    public static final ZChartColorManager getInstance(){
        return instance;
    }
    public static final void setInstance(ZChartColorManager instance){
        ZChartColorManager.instance = instance;
    }

    /**
     * Lets Companion attach the helper to a manager, since the constructor is private.
     */
    public static final void setChartDBHelper(ZChartColorManager pr, ComponentChartColorDBHelper chartDBHelper){
        pr.chartDBHelper = chartDBHelper;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only the first call's Context builds the database helper; later calls return the
         * existing manager.
         */
        public final ZChartColorManager getInstance(Context context) {
            if (ZChartColorManager.getInstance() == null) {
                ZChartColorManager manager = new ZChartColorManager();
                ZChartColorManager.setChartDBHelper(manager, new ComponentChartColorDBHelper(context));
                setInstance(manager);
            }

            ZChartColorManager manager = ZChartColorManager.getInstance();

            return manager;
        }
    }

    static {
        companion = new ZChartColorManager.Companion();
        // The list is fixed-size and holds 29 entries; its order sets which colors neighbouring
        // charts get.
        colorHexes = Arrays.asList("#e06055", "#f06292", "#eb80c4", "#8e6cca", "#5491f5",
                "#44bff8", "#42cde0", "#42b1a7", "#5fd39a", "#96ca5b",
                "#d1de4d", "#fed729", "#f5bb1f", "#fd825a", "#a17d70", "#C062B0",
                "#02CEC9", "#81ECEC", "#75B8FF", "#ff8751", "#00b98b", "#ff5e93",
                "#b179de", "#00b8c5", "#63ace7", "#6871ff",
                "#dd4db5", "#87a3ac", "#ff8084");
    }
}
