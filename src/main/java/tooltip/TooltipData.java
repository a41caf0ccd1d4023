package tooltip;

import java.util.ArrayList;
import java.util.List;

/** What a tooltip shows: rows of a label and a value. */
public class TooltipData {
    public final List<String[]> rows = new ArrayList<>();

    public TooltipData addRow(String label, String value) {
        rows.add(new String[]{label, value});
        return this;
    }
}
