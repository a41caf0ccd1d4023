/*
 * Turns a word-cloud layout reply, a JSON array of placed words, into text shapes in the chart's
 * word-cloud shape group. A subclass's callback stores the reply in dataJson and calls
 * finishRender, which builds the shapes, notifies the pre-render listener, runs the one-shot
 * render hook and optionally invalidates the chart; dataJson is kept, so a later finishRender
 * rebuilds from the same reply.
 */
package chart.layout;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import chart.renderer.ShapeRenderer;
import chart.options.MarkerOptions;
import chart.render.AxisScale;
import chart.render.Utils;
import chart.view.PlotChartView;

import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;
import android.webkit.ValueCallback;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.datasetoption.TextFontOption;
import com.zoho.charts.shape.ShapeContainer;
import com.zoho.charts.shape.ShapeList;
import com.zoho.charts.shape.SubShapeGroup;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WordCloudDataManager implements ChartDataProvider2 {
    /**
     * One paint shared by all instances; measureFont overwrites its size and typeface on each
     * call.
     */
    private static final TextPaint textPaint = new TextPaint();
    protected final PlotChartView chart;
    protected Runnable renderCallback;
    protected String dataJson = null;

    public WordCloudDataManager(final PlotChartView view) {
        chart = view;
        renderCallback = new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        };
    }

    private Paint.FontMetrics measureFont(TextShape shape) {
        TextPaint paint = textPaint;
        paint.setTextSize(shape.getFontSize());
        paint.setTypeface(shape.getTypeface());
        return paint.getFontMetrics();
    }

    /**
     * The group's shape list is replaced before parsing, so a null reply, or a JSON error (which
     * resets it again), leaves the word cloud empty.
     */
    private void buildShapes(String response) {
        HashMap<PlotChartView.PlotType, ShapeContainer> shapes = chart.getPlotObjects();
        SubShapeGroup container = (SubShapeGroup) shapes.get(PlotChartView.PlotType.WORD_CLOUD);
        MarkerOptions options = (MarkerOptions) chart.getPlotOption(PlotChartView.PlotType.WORD_CLOUD);
        try {
            ShapeList shapeList = new ShapeList();
            container.setShapes(shapeList);
            if(response == null) {
                return;
            }
            ArrayList shapesForRender = new ArrayList();
            JSONArray shapeData = new JSONArray(response);
            ChartData chartData = chart.getData();
            AxisScale xAxisScale = chart.getPlotTransformerX();
            AxisScale yAxisScale = chart.getPlotTransformerY();
            float scale = chart.getViewPortHandler().getScaleX();
            for (int index = 0; index < shapeData.length(); ++index) {
                JSONObject node = shapeData.getJSONObject(index);
                JSONObject nodeData = node;
                // setIndex and entryIndex in each placed word point back into the chart data to
                // recover the data set and entry.
                DataSet2 dataSet = chartData.getDataSetByIndex(nodeData.getInt("setIndex"));
                ShapeRenderer renderer = dataSet.getOptions() != null ? dataSet.getOptions().shapeRenderer : null;
                TextFontOption typefaceOption = (TextFontOption) dataSet.getOptions();
                DataEntry2 entry = dataSet.getEntryForIndex(nodeData.getInt("entryIndex"));
                if (entry == null) {
                    continue;
                }
                TextShape shape = new TextShape();
                float x = (float) nodeData.getDouble("x");
                float y = (float) nodeData.getDouble("y");
                float fontSize = (float) nodeData.getDouble("fontSize");
                // A word whose x, y and font size are all 0 gets no shape.
                if (x != 0 || y != 0 || fontSize != 0) {
                    // Font size is converted to pixels and multiplied by the viewport's horizontal
                    // scale.
                    shape.setFontSize(Utils.toPixels(fontSize) * scale);
                    String fontFamily = nodeData.getString("fontFamily");
                    // The literal text "null" means no font was chosen, and no typeface is loaded.
                    if (!fontFamily.equals("null")) {
                        if (typefaceOption.isAssetFont()) {
                            shape.loadTypefaceAsset(fontFamily, chart.getContext().getAssets());
                        } else {
                            shape.loadTypefaceResource(chart.getContext(), fontFamily, typefaceOption.getResourceId());
                        }
                    }
                    shape.setText(nodeData.getString("text"));
                    // Rotation arrives in radians and is stored in degrees: π/2 becomes 90.
                    shape.setRotation((float) nodeData.getDouble("rotation") * (180f / (float) Math.PI));
                    shape.setOffsetX(xAxisScale.getPixelForValue(Utils.toPixels(x)));
                    Paint.FontMetrics metrics = measureFont(shape);
                    // startY is half the line height and baselineOffsetY the distance from the
                    // vertical middle down to the baseline: ascent -20 and descent 5 give 12.5 and
                    // 7.5.
                    float startY = (float) Math.abs(metrics.descent - metrics.ascent) / 2.0f;
                    float baselineOffsetY = startY - metrics.descent;
                    shape.setOffsetY(yAxisScale.getPixelForValue(Utils.toPixels(y)));
                    shape.setBaselineShift(baselineOffsetY);
                    shape.setData(entry);
                    // The colour comes from the chart's per-entry colour, and any gradient is
                    // cleared.
                    shape.setColor(chart.getEntryColor(dataSet, entry));
                    shape.setGradient(null);
                    if (renderer != null) {
                        shape.setRenderer(renderer);
                    }
                    shapesForRender.add(shape);
                }
            }
            // Shapes reach the group only here, after every word has parsed; the list itself was
            // attached to the group above.
            shapeList.setShapes(shapesForRender);
        } catch (JSONException e) {
            container.setShapes(new ShapeList());
            Log.e("WORDCLOUDERROR", " ON PARSING WORD CLOUD DATA" + e);
        }
    }

    abstract ValueCallback getCallback(boolean preRender);

    /**
     * invalidate asks for a redraw even after the one-shot render hook has been used up.
     */
    protected void finishRender(boolean invalidate) {
        buildShapes(dataJson);
        if(chart.getPreRenderCallBack() != null) {
            chart.getPreRenderCallBack().onShapesPrepared(chart, chart.getPlotObjects());
        }
        if(renderCallback != null) {
            renderCallback.run();
            renderCallback = null;
        }
        if(invalidate) {
            chart.invalidate();
        }
    }

    abstract Object getData();

}
