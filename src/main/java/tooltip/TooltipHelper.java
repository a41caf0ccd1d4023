package tooltip;

import com.zoho.charts.model.data.DataEntry2;

import java.util.List;

/** Hooks a caller into the tooltip: it turns the selected entries into what the tooltip shows. */
public final class TooltipHelper {

    private TooltipHelper() {
    }

    public interface TooltipDataChangeListener {
        /** The rows to show for the entries, or null to show nothing (the caller shows its own). */
        TooltipData onTooltipDataChange(List<DataEntry2> entries);
    }
}
