/*
 * Converts visible Sankey data into the node-and-link JSON a bundled layout page expects, supplies
 * the page's sizing options, and parses the page's reply into state inherited from
 * BaseSankeyBuilder before calling prepareShapes. Input building, option building and reply
 * parsing are separate steps, and the reply callback carries the preRender flag through to
 * prepareShapes.
 */
package chart.layout;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import chart.options.TextOptions;
import chart.view.PlotChartView;

import android.util.Log;
import android.webkit.ValueCallback;

import com.zoho.charts.model.data.ChartData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SankeyDataManager extends BaseSankeyBuilder {

    public SankeyDataManager(PlotChartView chart) {
        super(chart);
    }

    @Override
    public ArrayList getUrls() {
        ArrayList urls = new ArrayList(1);
        urls.add("file:///android_asset/SankeyLayout.html");
        return urls;
    }

    /**
     * Each entry is a link from its name to its category; node numbers are handed out in order of
     * first appearance, so entries A→B then B→C give nodes A=0, B=1, C=2 and links 0→1 and 1→2.
     */
    @Override
    Object getLayoutInput() {
        JSONObject data = new JSONObject();

        try {
            ChartData chartData = chartView.getData();
            TextOptions options = (TextOptions) chartView.getPlotOption(PlotChartView.PlotType.SANKEY);

            if(chartData == null || options == null)
                return data;

            // valueIndex picks which of an entry's values is the link weight; a negative index
            // yields an empty object.
            int valueIndex = options.valueIndex;

            if(valueIndex < 0)
                return data;

            List<DataSet2> dataSets = chartData.getDataSetByType(PlotChartView.PlotType.SANKEY);

            for(int index = 0; index < dataSets.size(); ++index) {
                DataSet2 dataSet = dataSets.get(index);

                if(!dataSet.isVisible())
                    continue;

                JSONArray nodes = new JSONArray();
                JSONArray links = new JSONArray();

                // The name-to-number map is rebuilt for each data set, so numbering restarts at 0
                // in every set.
                Map<String, Integer> nodeNameMap = new HashMap<>();
                int nodeIndex = -1;
                for(int entryIndex = 0; entryIndex < dataSet.getEntryCount(); ++entryIndex) {
                    DataEntry2 entry = dataSet.getEntryAt(entryIndex);

                    if(!entry.visible)
                        continue;

                    String source = entry.getName();
                    String target = entry.getCategory();
                    // A value whose text does not parse throws, which ends the whole build at the
                    // catch below.
                    Double value = Double.parseDouble(entry.values.get(valueIndex).toString());

                    if(source == null || target == null || Double.isNaN(value))
                        continue;

                    if(!nodeNameMap.containsKey(source)) {
                        JSONObject node = new JSONObject();
                        node.put("name", source);
                        nodes.put(node);
                        ++nodeIndex;

                        nodeNameMap.put(source, nodeIndex);
                    }

                    if(!nodeNameMap.containsKey(target)) {
                        JSONObject node = new JSONObject();
                        node.put("name", target);
                        nodes.put(node);
                        ++nodeIndex;

                        nodeNameMap.put(target, nodeIndex);
                    }

                    JSONObject link = new JSONObject();
                    link.put("source", nodeNameMap.get(source));
                    link.put("target", nodeNameMap.get(target));
                    link.put("value", value);
                    // index is the entry's position in the data set, counting hidden and skipped
                    // entries.
                    link.put("index", entryIndex);
                    links.put(link);
                }

                // These keys are overwritten for each visible set, so the result carries the nodes
                // and links of the last visible set processed.
                data.put("nodes", nodes);
                data.put("links", links);
            }
        }
        catch (Exception exception) {
            Log.e("SankeyWebDataManager", "error getDataInFormat " + exception);
        }
        return data.toString();
    }

    @Override
    ValueCallback createLayoutCallback(boolean preRender) {
        return new SankeyResponseCallback(preRender);
    }

    /**
     * Without Sankey options, node width and padding fall back to 0 and alignment to JUSTIFY.
     */
    @Override
    Object getLayoutOutput() {
        JSONObject options = new JSONObject();

        try {
            TextOptions sankeyOptions = (TextOptions)chartView.getPlotOption(PlotChartView.PlotType.SANKEY);
            if(sankeyOptions == null) {
                options.put("nodeWidth", 0);
                options.put("nodePadding", 0);
                options.put("align", TextOptions.Alignment.JUSTIFY);
                return options;
            }

            options.put("nodeWidth", sankeyOptions.nodeWidth);
            options.put("nodePadding", sankeyOptions.nodePadding);
            options.put("align", sankeyOptions.align);
        }
        catch (Exception exception) {
            Log.e("SankeyWebDataManager", "error getSankeyOptions " + exception);
        }

        return options.toString();
    }

    /**
     * Returns two pairs: the padding repeated for both axes, then the content width and height
     * truncated to whole pixels; the list is empty when there are no Sankey options.
     */
    @Override
    ArrayList getLayoutItems() {
        ArrayList options = new ArrayList();

        TextOptions sankeyOptions = (TextOptions)chartView.getPlotOption(PlotChartView.PlotType.SANKEY);
        if(sankeyOptions == null)
            return options;

        ArrayList padding = new ArrayList();
        padding.add(sankeyOptions.padding);
        padding.add(sankeyOptions.padding);

        ArrayList size = new ArrayList();
        size.add((int)chartView.getViewPortHandler().contentWidth());
        size.add((int)chartView.getViewPortHandler().contentHeight());

        options.add(padding);
        options.add(size);

        return options;
    }

    private class SankeyResponseCallback implements ValueCallback {
        boolean preRender;

        public SankeyResponseCallback(boolean preRender) {
            this.preRender = preRender;
        }

        /**
         * A null result, or the string "null" that evaluateJavascript gives for a null or
         * undefined script value, resets the layout to an empty array and still prepares shapes.
         */
        @Override
        public void onReceiveValue(Object value) {
            try {
                nodeNameSet.clear();

                if(value == null || value.equals("null")) {
                    sankeyData = new JSONArray();

                    prepareShapes(preRender);
                    return;
                }

                // The reply is an array of sets, each with a nodes array; every node name is
                // gathered into nodeNameSet, which was cleared first so names from an earlier
                // reply do not linger.
                sankeyData = new JSONArray((String)value);
                for (int sankeyDataIndex = 0; sankeyDataIndex < sankeyData.length(); ++sankeyDataIndex) {
                    JSONObject sankeySet = sankeyData.getJSONObject(sankeyDataIndex);
                    JSONArray nodes = sankeySet.getJSONArray("nodes");

                    for(int index = 0; index < nodes.length(); ++index) {
                        JSONObject node = nodes.getJSONObject(index);
                        nodeNameSet.add(node.getString("name"));
                    }
                }

                prepareShapes(preRender);
            }
            catch (Exception exception) {
                // On a parse failure the error is logged and prepareShapes is not called.
                Log.e("SankeyWebDataManager", "error parsing response to json array " + exception);
            }
        }
    }
}
