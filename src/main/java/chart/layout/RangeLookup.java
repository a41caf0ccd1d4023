/*
 * Places each visible entry, in list order, on one line as a contiguous span whose width comes
 * from a chosen value column, and answers which entry's span holds a given position. buildRanges
 * fills the spans and their total; findLabel reads them.
 */
package chart.layout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;

public class RangeLookup {


    /**
     * Maps each name to {start, width}. It is a LinkedHashMap, so lookups follow insertion order.
     */
    public HashMap<String, Double[]> ranges;
    public double totalWidth;

    public RangeLookup() {
        ranges = new LinkedHashMap<String, Double[]>();
        totalWidth = 0;
    }


    /**
     * Scans in insertion order, and both ends count as inside, so the earlier span wins at a
     * shared boundary. With widths A=2 and B=3, findLabel(2) gives A, findLabel(4.5) gives B, and
     * anything past 5 gives null.
     */
    public String findLabel(double value) {
        for (Map.Entry<String, Double[]> entry : ranges.entrySet()) {
            Double[] range = entry.getValue();
            if (value >= range[0] && value <= range[0] + range[1]) {
                return entry.getKey();
            }

        }
        return null;
    }


    /**
     * A negative column leaves the previous ranges and total unchanged.
     */
    public void buildRanges(List<DataSet2> dataSetList, int columnIndex) {
        if (columnIndex < 0) {
            return;
        }
        double cumulative = 0;
        ranges.clear();
        for (DataSet2 set : dataSetList) {
            if (set.isVisible()) {
                List<DataEntry2> entryList = set.getEntries();
                for (DataEntry2 entry : entryList) {
                    if (entry.visible && !Double.isNaN(entry.getValue())) {
                        // An entry with too few values gets width 1. A repeated name overwrites
                        // the width but keeps the name's first position in the order.
                        double width = entry.values.size() > columnIndex ? Double.parseDouble(entry.values.get(columnIndex).toString()) : 1;
                        ranges.put(entry.getName(), new Double[]{0d, width});

                    }
                }

            }
        }

        // Lay the ranges out one after another in insertion order.
        Iterator i = ranges.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, Double[]> entry = (Map.Entry<String, Double[]>) i.next();
            // Replacing the value of an existing key is not a structural change, so the iterator
            // stays valid. The starts build up as 0, then 0 plus the first width, and so on.
            ranges.put(entry.getKey(), new Double[]{cumulative, ranges.get(entry.getKey())[1]});
            cumulative += ranges.get(entry.getKey())[1];
        }
        totalWidth = cumulative;

    }


}
