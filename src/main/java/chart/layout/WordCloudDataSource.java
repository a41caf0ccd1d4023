/*
 * Supplies the word-cloud layout page's address and input. The constructor collects each distinct
 * font family of the word-cloud data sets into the page URL's query, getData packs the visible
 * words with sizing, font and frame settings into a script expression, and the response callback
 * stores the page's reply and finishes the render.
 */
package chart.layout;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import chart.options.MarkerOptions;
import chart.render.Utils;
import chart.view.PlotChartView;

import android.webkit.ValueCallback;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.datasetoption.TextFontOption;
import com.zoho.charts.plot.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class WordCloudDataSource extends WordCloudDataManager {

    private final String urlQuery;

    public WordCloudDataSource(final PlotChartView view) {
        super(view);
        //CreateURL
        StringBuilder queryBuilder = new StringBuilder();
        ArrayList fontFamilyArray = new ArrayList();
        int fontFamilyPos = 0;
        for (DataSet2 dataSet : chart.getData().getDataSets()) {
            if (dataSet.renderer != PlotChartView.PlotType.WORD_CLOUD || dataSet.getOptions() == null) {
                continue;
            }
            TextFontOption option = (TextFontOption) dataSet.getOptions();
            String family = option.getFontName();
            String fontFolder = option.isAssetFont()? "" : "file:///android_res/font/";
            // A repeated family is skipped, so its first data set decides the folder.
            if(family == null || fontFamilyArray.contains(family)) {
                continue;
            }
            queryBuilder.append("q" + fontFamilyPos + "=" + family + "," + fontFolder + "&");
            fontFamilyPos++;
            fontFamilyArray.add(family);
        }
        // The query is built once here, so getUrls reflects the data sets present when this object
        // was created.
        urlQuery = queryBuilder.toString();
    }

    @Override
    public ArrayList getUrls() {
        ArrayList urls = new ArrayList(1);
        urls.add("file:///android_asset/WordCloudLayout.html?" + urlQuery);
        return urls;
    }

    @Override
    protected Object getData() {
        HashMap wordCloudData = new HashMap();
        ChartData chartData = chart.getData();
        // Without chart data or word-cloud options an empty map is returned, which evaluate sends
        // as {}.
        MarkerOptions options = chart.getPlotOption(PlotChartView.PlotType.WORD_CLOUD) != null? (MarkerOptions) chart.getPlotOption(PlotChartView.PlotType.WORD_CLOUD) : null;
        if (chartData != null && options != null) {
            // "data" holds an array of arrays - the innermost one
            // looks like this: [text, value, dataSetIndex, entryIndex]
            ArrayList<ArrayList> dataLists = new ArrayList<ArrayList>();
            // desiredFontNames gets one slot per data set in the chart, while dataLists gets a
            // list only for visible word-cloud sets, so each word carries its own data set index.
            ArrayList<String> desiredFontNames = new ArrayList<>();

            int dataSetIndex = -1;
            for (DataSet2 dataSet : chartData.getDataSets()) {
                dataSetIndex++;
                if (dataSet.renderer != PlotChartView.PlotType.WORD_CLOUD || dataSet.isVisible() == false) {
                    desiredFontNames.add(null);
                    continue;
                }
                TextFontOption option = (TextFontOption)dataSet.getOptions();
                if(option != null) {
                    desiredFontNames.add(option.getFontName());
                } else {
                    desiredFontNames.add(null);
                }
                ArrayList valueList = new ArrayList();
                ValueFormatter valueFormatter = dataSet.getValueFormatter();
                for (DataEntry2 entry : (List<DataEntry2>)dataSet.getEntries()) {
                    if (!entry.visible || entry.getName() == null || Double.isNaN(entry.getValue())) {
                        continue;
                    }
                    ArrayList entryList = new ArrayList();
                    String text = entry.getName();

                    // A formatter may replace the name with its own text, called with the entry
                    // and its name.
                    if(valueFormatter != null) {
                        text = valueFormatter.getFormattedValue(entry, text);
                    }

                    entryList.add(text);
                    entryList.add(entry.getValue());
                    entryList.add(dataSetIndex);
                    // The entry's position in the whole data set, counting skipped entries.
                    entryList.add(dataSet.getIndexOfEntry(entry));
                    valueList.add(entryList);
                }
                dataLists.add(valueList);
            }
            wordCloudData.put("data", dataLists);
            HashMap configMap = new HashMap();
            // The value range runs from 0 to the chart's largest y value.
            configMap.put("dataMin", 0);
            configMap.put("dataMax", chartData.getYMax());
            configMap.put("minSize", options.minSize );
            configMap.put("maxSize", options.maxSize );
            configMap.put("interPadding", options.interPadding );
            configMap.put("outerPadding", options.outerPadding );
            configMap.put("rotation", options.rotation );
            //desiredFontNames contains each dataSet's font name if the dataSet is a visible WORD_CLOUD one with options, or else null
            configMap.put("fontFamily", desiredFontNames);
            // The frame is given in dp, converted from the content size in pixels.
            float width = Utils.convertPixelsToDp(chart.getViewPortHandler().contentWidth());
            float height = Utils.convertPixelsToDp(chart.getViewPortHandler().contentHeight());
            HashMap frameMap = new HashMap();
            frameMap.put("x", 0);
            frameMap.put("y", 0);
            frameMap.put("width", width);
            frameMap.put("height", height);
            configMap.put("frame", frameMap);
            wordCloudData.put("config", configMap);
            // Wrapped in a JSON.stringify call, so the page function receives the input as a JSON
            // string rather than an object.
            return "JSON.stringify(" + new JSONObject(wordCloudData) + ")";
        } else {
            return wordCloudData;
        }

    }

    @Override
    ValueCallback getCallback(boolean preRender) {
        return new WordCloudResponseCallback(preRender);
    }

    /**
     * Stores the raw reply, possibly null, for finishRender to parse; preRender decides whether
     * the chart is also invalidated.
     */
    private class WordCloudResponseCallback implements ValueCallback {
        boolean preRender;

        public WordCloudResponseCallback(boolean preRender) {
            this.preRender = preRender;
        }

        @Override
        public void onReceiveValue(Object value) {
            dataJson = (String)value;
            finishRender(preRender);
        }
    }
}
