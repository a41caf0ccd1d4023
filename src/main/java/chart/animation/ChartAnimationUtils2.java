package chart.animation;

import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;

import java.util.List;

/** List helpers for the bar and box-plot animations. */
public abstract class ChartAnimationUtils2 {

    /**
     * Whether the very entry object is in the list (matched by identity), or belongs to one of
     * the data sets the list holds.
     */
    public static boolean containsEntry(DataEntry2 entry, List entries) {
        if (entries == null) {
            return false;
        }
        for (Object o : entries) {
            if (o == entry || (o instanceof DataSet2 && ((DataSet2) o).isEntryInDataSet(entry))) {
                return true;
            }
        }
        return false;
    }
}
