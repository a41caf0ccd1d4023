/*
 * Turns the visible sunburst data sets into one nested JSON tree under a synthetic root, hands it
 * out as the layout page's input, and parses the page's flat list of placed nodes back into
 * nodesBySet, grouped by data set index, before finishing the render. traverseCounter is shared by
 * the recursive buildNode calls during a getData pass and is reset after each top-level entry.
 */
package chart.layout;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import chart.view.PlotChartView;

import android.util.Log;
import android.webkit.ValueCallback;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SunburstDataManager extends LayoutDataManager {
    int traverseCounter = 0;

    private final ValueCallback dataCallback = new ValueCallback() {
        @Override
        public void onReceiveValue(Object result) {
            // The map is cleared and finishRender runs even for a null result or a parse error, so
            // a failed reply leaves no nodes, or only those parsed before the error.
            nodesBySet.clear();
            if(result != null) {
                try {
                    JSONArray data = new JSONArray((String)result);
                    for (int index = 0; index < data.length(); ++index) {
                        JSONObject node = data.getJSONObject(index);
                        JSONObject nodeData = node.getJSONObject("data");
                        int setIndex = nodeData.getInt("setIndex");
                        if(!nodesBySet.containsKey(setIndex)) {
                            nodesBySet.put(setIndex, new ArrayList());
                        }
                        Map item = new HashMap();
                        item.put("name", nodeData.getString("name"));
                        item.put("value", nodeData.optDouble("value", Double.NaN));
                        item.put("x0", node.getDouble("x0"));
                        item.put("x1", node.getDouble("x1"));
                        // y0 and y1 are read as integers while x0 and x1 stay doubles; a missing
                        // value becomes NaN.
                        item.put("y0", node.getInt("y0"));
                        item.put("y1", node.getInt("y1"));
                        item.put("indexArray", parseIndexArray(nodeData.getJSONArray("indexArray")));
                        item.put("traverseIndex", nodeData.getInt("traverseIndex"));
                        ((List)nodesBySet.get(setIndex)).add(item);
                    }
                } catch (JSONException e) {
                    Log.e("SunburstERROR", " ON PARSING Sunburst DATA" + e);
                }
            }
            finishRender();
        }
    };

    public SunburstDataManager( PlotChartView chart) {
        super(chart);
    }

    private ArrayList parseIndexArray(JSONArray array) {
        ArrayList list = new ArrayList(array.length());
        try {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getInt(i));
            }
        } catch (JSONException e) {
            Log.e("PackedBubbleERROR", " ON PARSING Packed Bubble DATA" + e);
        }

        return list;
    }

    /**
     * Copies the entry into a map and recurses into children whose value is not NaN; each child's
     * indexArray is its parent's path plus its position in the children list, counting skipped
     * children. Worked example: with traverseCounter at 0, two leaf children get traverseIndex 0
     * and 1, the counter reaches 2, and the closing decrement leaves it at 1.
     */
    private HashMap buildNode(DataEntry2 parentEntry, int dataSetIndex, ArrayList indexArray, int traverseIndex) {
        HashMap parentNode = new HashMap();
        parentNode.put("name", parentEntry.getName());
        parentNode.put("value", parentEntry.getValue());
        parentNode.put("setIndex", dataSetIndex);
        parentNode.put("indexArray", new ArrayList(indexArray));
        parentNode.put("traverseIndex", traverseIndex);


        if(parentEntry.children.size() > 0){
            ArrayList childrenList = new ArrayList();
            for (int childIndex = 0; childIndex < parentEntry.children.size(); childIndex++) {
                DataEntry2 entry = (DataEntry2) parentEntry.children.get(childIndex);
                if (entry == null || Double.isNaN(entry.getValue())) {
                    continue;
                }
                ArrayList childIndexArray = new ArrayList(indexArray);
                childIndexArray.add(childIndex);
                childrenList.add(buildNode(entry,dataSetIndex,childIndexArray,traverseCounter));
                traverseCounter++;
            }
            parentNode.put("children", childrenList);
            traverseCounter--;
        }
        return parentNode;
    }

    @Override
    public ArrayList getUrls() {
        ArrayList urls = new ArrayList(1);
        urls.add("file:///android_asset/SunBurstLayout.html");
        return urls;
    }

    /**
     * Null and NaN entries are skipped but still advance the index, so entries [A, NaN, C] give C
     * the path [2].
     */
    @Override
    public Object getData() {
        List<DataSet2> dataSets = chart.getData().getDataSetByType(PlotChartView.PlotType.SUNBURST);
        ArrayList nodeList = new ArrayList();

        for(int i = 0; i < dataSets.size(); i++) {
            DataSet2 dataSet = dataSets.get(i);
            if(!dataSet.isVisible()) {
                continue;
            }
            int index = 0;
            for(DataEntry2 entry: (List<DataEntry2>) dataSet.getEntries()) {
                if(entry == null || Double.isNaN(entry.getValue())) {
                    index++;
                    continue;
                }
                ArrayList indexArray = new ArrayList();
                indexArray.add(index);
                // Top-level nodes get traverseIndex 0, and the counter is reset after each one so
                // every top-level subtree numbers its children from 0.
                nodeList.add(buildNode(entry, i, indexArray, 0));
                traverseCounter = 0;
                index++;
            }
        }
        // The root uses -1 for setIndex and traverseIndex and an empty path; with no visible sets
        // its children list is empty.
        HashMap dataSet = new HashMap();
        dataSet.put("name", "root");
        dataSet.put("children", nodeList);
        dataSet.put("setIndex", -1);
        dataSet.put("indexArray", new ArrayList());
        dataSet.put("traverseIndex", -1);

        return new JSONObject(dataSet).toString();
    }

    @Override
    public ValueCallback getCallback() {
        return dataCallback;
    }
}
