package chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.model.data.Highlight;

import java.util.List;

/** Base of the chart views: the listener and callback types and how data labels are placed. */
public abstract class ChartView extends View {

    /** How value labels that would overlap are handled: drawn anyway, moved, or left out. */
    public enum LabelMode {
        NONE, AUTO, FORCED, REPOSITION
    }

    /** Told of selection, data changes, legend changes and the end of a scroll. */
    public interface ChartActionListener {
        boolean checkEmptyData(PlotChartView chart);

        void onEntryAdded(PlotChartView chart, List<DataEntry2> entries, List<DataSet2> dataSets, boolean isDataSet);

        void onEntryDeleted(PlotChartView chart, List<DataEntry2> entries, List<DataSet2> dataSets, boolean isDataSet);

        void onLegendDataChange(PlotChartView chart, List<Highlight> highlights);

        void onScrollEnd(PlotChartView chart);

        void onValueSelected(PlotChartView chart, List<DataEntry2> entries);
    }

    /** Runs before and after the chart draws its shapes on the canvas. */
    public interface PreRenderCallback {
        void onPreDraw(PlotChartView chart, Canvas canvas, Paint paint);

        void onPostDraw(PlotChartView chart, Canvas canvas, Paint paint);

        /** Called once the plot objects hold freshly built shapes, before they are drawn. */
        void onShapesPrepared(PlotChartView chart, java.util.HashMap<PlotChartView.PlotType, com.zoho.charts.shape.ShapeContainer> plotObjects);
    }

    protected LabelMode dataLabelRenderingMode = LabelMode.AUTO;

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelMode getDataLabelRenderingMode() {
        return dataLabelRenderingMode;
    }

    public void setDataLabelRenderingMode(LabelMode mode) {
        dataLabelRenderingMode = mode;
    }
}
