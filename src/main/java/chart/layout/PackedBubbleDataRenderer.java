/*
 * Turns the chart's packed-bubble data sets into a JSON tree for the layout script and parses the
 * script's reply into pendingData. buildData walks every visible entry and, depending on the stack
 * mode, nests entries under their parents or lists only the leaves, tagging each node with its set
 * index and child-index path. The parse callback groups the returned bubbles by set index and then
 * calls finishRender.
 */
package chart.layout;

import android.util.Log;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;

import chart.options.StackOptions;
import chart.view.PlotChartView;

class PackedBubbleDataRenderer extends AbstractPackedBubbleRenderer {
    private final ValueCallback parseCallback = new ValueCallback() {
        @Override
        public void onReceiveValue(Object value) {
            // Earlier results are dropped first, so a null reply still renders, only with no
            // bubbles.
            pendingData.clear();
            if (value != null) {
                try {
                    // The reply must be a JSON array string. A parse error stops at the failing
                    // element, keeps the bubbles already read, and still reaches finishRender.
                    JSONArray parsedArray = new JSONArray((String) value);
                    for (int i = 0; i < parsedArray.length(); i++) {
                        HashMap pbData = new HashMap();
                        JSONObject obj = parsedArray.getJSONObject(i);
                        int setIndex = obj.getInt("setIndex");
                        // Each set index maps to a list of bubble maps, in the order the script
                        // returned them.
                        if (!pendingData.containsKey(setIndex)) {
                            pendingData.put(setIndex, new ArrayList());
                        }
                        pbData.put("name", obj.getString("name"));
                        pbData.put("radius", obj.getInt("radius"));
                        pbData.put("x", obj.getInt("x"));
                        pbData.put("y", obj.getInt("y"));
                        // A value given as the text "null" becomes NaN; any other value is parsed
                        // as a double.
                        pbData.put("value", obj.getString("value").equals("null") ? Double.NaN : obj.getDouble("value"));
                        pbData.put("indexArray", toIntList(obj.getJSONArray("indexArray")));
                        ((List) pendingData.get(setIndex)).add(pbData);
                    }
                } catch (JSONException ex) {
                    Log.e("PackedBubbleERROR", " ON PARSING Packed Bubble DATA" + ex);
                }

            }
            finishRender();

        }
    };

    public PackedBubbleDataRenderer(PlotChartView plotBase) {
        super(plotBase);

    }

    /**
     * If an element is not an int, this logs the error and returns the ints read before it.
     */
    private ArrayList toIntList(JSONArray jsonArray) {
        ArrayList indexArray = new ArrayList(jsonArray.length());
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                indexArray.add(jsonArray.getInt(i));
            }
        } catch (JSONException ex) {
            Log.e("PackedBubbleERROR", " ON PARSING Packed Bubble DATA" + ex);
        }
        return indexArray;
    }


    /**
     * Walks the tree depth first and appends only visible leaves with a non-NaN aggregate. Each
     * leaf's path lists the child index at every level; for example, child 3 of child 0 of top
     * entry 2 gets [2, 0, 3].
     */
    private void flattenLeaves(DataEntry2 entry, int setIndex, ArrayList leaves, ArrayList indexArray) {
        if (entry.children.size() == 0) {
            if (entry.visible && !Double.isNaN(entry.getAggregate())) {
                HashMap leaf = new HashMap();
                leaf.put("name", entry.getName());
                leaf.put("value", entry.getAggregate());
                leaf.put("setIndex", setIndex);
                leaf.put("indexArray", indexArray);
                leaves.add(leaf);
            }

        } else {
            for (int i = 0; i < entry.children.size(); i++) {
                // Each child gets its own copy of the path, so sibling leaves never share or
                // extend one list.
                ArrayList newIndexArray = new ArrayList(indexArray);
                newIndexArray.add(i);
                flattenLeaves(entry.children.get(i), setIndex, leaves, newIndexArray);
            }
        }

    }

    /**
     * Returns null for a hidden or NaN leaf. A branch is returned even when every child was
     * dropped, with an empty children list and a null value.
     */
    private HashMap buildTree(DataEntry2 entry, int setIndex, ArrayList indexArray) {

        if (entry.children.size() == 0) {
            if (entry.visible && !Double.isNaN(entry.getAggregate())) {
                HashMap data = new HashMap();
                data.put("name", entry.getName());
                data.put("value", entry.getAggregate());
                data.put("setIndex", setIndex);
                data.put("indexArray", indexArray);
                return data;
            }
            return null;
        }
        ArrayList children = new ArrayList();
        for (int i = 0; i < entry.children.size(); i++) {
            DataEntry2 child = entry.children.get(i);
            // Null children are skipped, but their index is still counted, so the paths keep
            // matching positions in the children list.
            if (child != null) {
                ArrayList newIndexArray = new ArrayList(indexArray);
                newIndexArray.add(i);
                HashMap childData = buildTree(child, setIndex, newIndexArray);
                if (childData != null) {
                    children.add(childData);
                }
            }
        }
        HashMap data = new HashMap();
        data.put("name", entry.getName());
        data.put("children", children);
        data.put("setIndex", setIndex);
        data.put("value", null);
        data.put("indexArray", indexArray);
        return data;
    }

    @Override
    public ArrayList getUrls() {
        ArrayList assetUrls = new ArrayList(1);
        // This is the page that WebViewBridge loads before any layout call.
        assetUrls.add("file:///android_asset/PackedBubbleLayout.html");
        return assetUrls;
    }

    @Override
    public Object buildData() {
        ChartData data = this.chart.getData();
        // setIndex is the position in this filtered list, counting invisible sets, so indexes
        // match getDataSetByType even when sets are hidden.
        List<DataSet2> dataSet = data.getDataSetByType(PlotChartView.PlotType.PACKED_BUBBLE);
        StackOptions stackOptions = (StackOptions) this.chart.getPlotOptions().get(PlotChartView.PlotType.PACKED_BUBBLE);
        ArrayList children = new ArrayList();
        for (int i = 0; i < dataSet.size(); i++) {
            DataSet2 set = dataSet.get(i);
            if (set.isVisible()) {
                List<DataEntry2> entries = set.getEntries();
                int entryIndex = 0;
                for (DataEntry2 entry : entries) {
                    if (entry != null) {
                        ArrayList indexArray = new ArrayList();
                        indexArray.add(entryIndex);
                        // In FLAT mode, leaves go straight under the root. In any other mode,
                        // whole subtrees are kept.
                        if (stackOptions.mode == StackOptions.Mode.FLAT) {
                            flattenLeaves(entry, i, children, indexArray);
                        } else {
                            HashMap node = buildTree(entry, i, indexArray);
                            if (node != null) {
                                children.add(node);
                            }

                        }
                    }
                    // The counter also moves past null entries, so the first path element always
                    // equals the entry's position in getEntries.
                    entryIndex++;
                }

            }

        }
        // The synthetic root has setIndex -1 and an empty path. The whole tree is serialized as
        // one JSON string, which becomes the first argument to doPackLayout.
        HashMap root = new HashMap();
        root.put("name", "root");
        root.put("children", children);
        root.put("value", null);
        root.put("setIndex", -1);
        root.put("indexArray", new ArrayList());
        return new JSONObject(root).toString();
    }

    @Override
    public ValueCallback getCallback() {
        return parseCallback;

    }

}
