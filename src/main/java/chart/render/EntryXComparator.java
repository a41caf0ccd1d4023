/*
 * Sorts chart entries by ascending x using Double.compare. Every element must be a DataEntry2.
 */
package chart.render;

import com.zoho.charts.model.data.DataEntry2;

import java.util.Comparator;

/** Orders entries by x. */
public class EntryXComparator implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        return Double.compare(((DataEntry2) a).getX(), ((DataEntry2) b).getX());
    }
}
