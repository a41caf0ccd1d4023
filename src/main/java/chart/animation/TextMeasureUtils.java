/*
 * Measures the text and sizes used to lay out chart labels: the pixel bounds of a dataset's first
 * value label, a radius derived from a drawing area, and the room needed for a dial's minimum and
 * maximum axis labels. Two static Paint objects are reconfigured and reused on each call, so calls
 * share that mutable state and should all come from one thread.
 */
package chart.animation;

import android.graphics.Paint;
import android.graphics.Rect;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;

import java.util.ArrayList;
import java.util.HashMap;

import app.chart.axis.YAxis2;
import chart.options.BaseOptions;
import chart.options.DatasetOptions;
import chart.options.SliceOptions;
import chart.render.Size2;
import chart.render.Utils;
import chart.view.PlotChartView;

public abstract class TextMeasureUtils {
    private static final Paint textPaint = new Paint();
    private static final Paint dialPaint = new Paint();


    public static Rect getLabelBounds(DataSet2 dataSet) {

        // Only the first entry is measured, so the dataset needs at least one entry; a NaN value
        // is formatted as 0.
        DataEntry2 dataEntry = dataSet.getEntryAt(0);
        double value = dataEntry.getValue();
        if (Double.isNaN(value)) value = 0D;
        String label = dataSet.getValueFormatter().getFormattedValue(dataEntry, value);

        textPaint.setTextSize(dataSet.getTextSize());
        textPaint.setTypeface(dataSet.getTypeface());

        Rect rect = new Rect();
        // getTextBounds gives the tight ink box relative to the baseline, so top is usually
        // negative and the label's height is rect.height().
        textPaint.getTextBounds(label, 0, label.length(), rect);


        return rect;
    }

    public static float getMinHalfSize(SliceOptions sliceOptions, float width, float height) {
        // This is half of the shorter side: a 400 by 300 area gives 150.
        return Math.min(height / 2f, width / 2f);
    }

    public static float getScaledRadius(SliceOptions sliceOptions, float width, float height) {

        float minHalfSize = getMinHalfSize(sliceOptions, width, height);

        // For a 400 by 300 area with a scale of 0.8, the radius is 150 × 0.8 = 120.
        return minHalfSize * sliceOptions.scale;

    }

    public static Size2 measureDialLabels(PlotChartView plotChartView) {

        HashMap<PlotChartView.PlotType, BaseOptions> plotOptions = plotChartView.getPlotOptions();

        DatasetOptions dialOptions = (DatasetOptions) plotOptions.get(PlotChartView.PlotType.DIAL);

        float width = 0;
        float height = 0;

        // With labels hidden, the method returns a zero size and reads no dataset or axis.
        if (dialOptions.showLabels) {

            ArrayList<DataSet2> dataSets = plotChartView.getData().getDataSetByType(PlotChartView.PlotType.DIAL);

            // Only the first dial dataset is used, and its dataset index serves as the id of the
            // y-axis.
            DataSet2 dataSet = dataSets.get(0);
            int axisIndex = dataSet.getDataSetIndex();

            YAxis2 yAxis = plotChartView.getYAxisForId(axisIndex);

            double max = yAxis.dataMax;
            double min = yAxis.dataMin;

            // Only the axis data extremes are measured, and they stand in for every label the dial
            // can show.
            double[] labels = new double[]{max, min};

            dialPaint.setColor(dialOptions.labelColor);
            dialPaint.setTypeface(dialOptions.labelTypeface);
            dialPaint.setTextSize(dialOptions.labelTextSize);

            // Largest width and height over the max and min axis labels.
            for (double value : labels) {
                String label = dialOptions.labelFormatter.getAxisLabel(value, yAxis);

                Size2 textSize = Utils.measureText(dialPaint, label);

                // Width and height are maximised separately, so they may come from different
                // labels.
                if (textSize.width > width) width = textSize.width;
                if (textSize.height > height) height = textSize.height;
            }

            // Padding is added once and to the width only: labels 40 and 55 wide with a padding of
            // 8 give a width of 63.
            width += (dialOptions.labelPadding);

        }

        return Size2.create(width, height);
    }

}
