package chart.animation;

import app.chart.axis.YAxis2;
import chart.options.BorderOptions;
import chart.view.PlotChartView;
import chart.view.PlotChartView.PlotType;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.datasetoption.ColorOption;
import com.zoho.charts.shape.ChartShape;
import com.zoho.charts.shape.LabeledShapeGroup;
import com.zoho.charts.shape.RectShape2;
import com.zoho.charts.shape.ShapeContainer;

import android.graphics.Color;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;

import static chart.view.PlotChartView.PlotType.WATERFALL;

/**
 * Highlighting helpers for waterfall charts
 *
 *
 */

public abstract class WaterfallHelper {
    /**
     * Method to highlight a data set in a waterfall Chart
     *
     * @param plotView         - PlotChartView in which chart is displayed.
     * @param selectedDataSet   - DataSet to be selected
     */
    public static void highlightWaterfallEntry(PlotChartView plotView, DataSet2 selectedDataSet) {
        List selectedEntry = null;

        // A null data set clears the highlight: every bar gets its normal colour and the data-set
        // selection is cleared.
        if (selectedDataSet != null) {
            selectedEntry = selectedDataSet.getEntries();
        }
        colorWaterfallShapes(selectedEntry, plotView);
        plotView.selectDataSet(selectedDataSet);
        plotView.invalidate();

    }

    /**
     * Method used to select specified list of entries by modifying the entry shapes
     * or by translating the provided entries value to the origin in case it lies outside
     * the visible region of the chart.
     * @param plotView
     * @param selectedEntries
     */
    public static void updateWaterfallHighlight(final PlotChartView plotView, final List selectedEntries) {
        // A non-null empty list matches neither branch and leaves highlight and selection
        // unchanged.
        if (selectedEntries != null && selectedEntries.size() > 0) {
            DataEntry2 de = (DataEntry2) selectedEntries.get(0);
            // Only the first entry is tested. The bounds are strict, so an entry exactly on the
            // axis min or max also triggers the axis animation.
            if (!(de.getX() < plotView.getXAxis().getUpperBound() && de.getX() > plotView.getXAxis().getLowerBound())) {
                plotView.setTouchEnabled(false);
                DataSet2 dataSet = plotView.getData().getDataSetForEntry((DataEntry2) selectedEntries.get(0));
                int index = dataSet.getDataSetIndex();
                // The Y axis is looked up in the axis list by the data set's index.
                plotView.animateYAxis(de.getX(), 0, ((YAxis2) plotView.getYAxisList().get(index)).getAxisIndex(), null, 300);
                // new Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        plotView.setTouchEnabled(true);
                        colorWaterfallShapes(selectedEntries, plotView);
                    }
                }, 300 + 50);
            } else {
                colorWaterfallShapes(selectedEntries, plotView);
            }
            // Selection is set immediately, even when recolouring is delayed.
            plotView.selectEntries(selectedEntries);
            plotView.invalidate();
        } else if (selectedEntries == null) {
            colorWaterfallShapes(null, plotView);
            plotView.selectEntries(null);
            plotView.invalidate();
        }
    }

    private static void colorWaterfallShapes(List highlightEntries, PlotChartView plotView) {
        HashMap<PlotType, ShapeContainer> plotObjectsMap = plotView.getPlotObjects();

        LabeledShapeGroup waterfallGroup = (LabeledShapeGroup) plotObjectsMap.get(WATERFALL);
        if (waterfallGroup != null && waterfallGroup.getShapeList() != null && waterfallGroup.getShapeList().getShapes() != null) {
            List<ChartShape> waterfallShapes = waterfallGroup.getShapeList().getShapes();
            BorderOptions options = (BorderOptions) plotView.getPlotOptions().get(WATERFALL);
            for (ChartShape chartShape : waterfallShapes) {
                RectShape2 rectShape = (RectShape2) chartShape;
                // A null list restores every bar; otherwise bars not in the list turn gray.
                if (highlightEntries != null && !highlightEntries.contains(rectShape.getData())) {
                    rectShape.setColor(Color.GRAY);
                } else {
                    DataEntry2 entry = (DataEntry2) rectShape.getData();
                    DataSet2 dataSet2 = plotView.getData().getDataSetForEntry(entry);
                    ColorOption colorOptions = (ColorOption) dataSet2.getOptions();

                    // Check if the stage index has been set in the entry and use it to
                    // check for the stage color
                    int stageIndex = options.stageIndex;
                    // A negative stage index means no stage value is set in the options.
                    boolean isValidStageIndex = (stageIndex >= 0);
                    // The stage value must print as a number, whole or fractional such as
                    // "1.0". Any non-zero stage picks the shadow
                    // colour ahead of the sign checks.
                    if (isValidStageIndex && Double.parseDouble(entry.values.get(stageIndex).toString()) != 0) {
                        // A colour of -1 counts as unset and falls back to the data set's colour
                        // for this entry.
                        if (colorOptions != null && colorOptions.shadowColor != -1) {
                            rectShape.setColor(colorOptions.shadowColor);
                        } else {
                            rectShape.setColor(dataSet2.getColorAt(dataSet2.getIndexInList(entry)));
                        }
                    } else if (entry.getValue() >= 0) {
                        if (colorOptions != null && colorOptions.highlightColor != -1) {
                            rectShape.setColor(colorOptions.highlightColor);
                        } else {
                            rectShape.setColor(dataSet2.getColorAt(dataSet2.getIndexInList(entry)));
                        }
                    } else if (entry.getValue() < 0) {
                        if (colorOptions != null && colorOptions.baseColor != -1) {
                            rectShape.setColor(colorOptions.baseColor);
                        } else {
                            rectShape.setColor(dataSet2.getColorAt(dataSet2.getIndexInList(entry)));
                        }
                    }
                }
            }
        }
    }
}
