package chart.slice;

import chart.pie.AccessorResult;
import chart.pie.ValueAccessors;
import com.zoho.charts.model.data.DataEntry2;

/** The slice angles of a bubble pie's entries, laid out as ValueAccessors does. */
public class SliceAngleCalculator extends ValueAccessors {

    public AngleSpan[] computeSpans(DataEntry2[] entries) {
        AccessorResult[] results = apply(entries);
        AngleSpan[] spans = new AngleSpan[results.length];
        for (int i = 0; i < results.length; i++) {
            spans[i] = new AngleSpan(results[i].getEntry(), results[i].getOffset(), results[i].getSweep());
        }
        return spans;
    }
}
