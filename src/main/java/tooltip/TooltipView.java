/*
 * Shows the selected chart entries as a vertical list of label: value text rows. updateTooltip
 * refills the rows list from the listener or from the entries, then tells the inner RowAdapter,
 * which reads that same list. The view is shown only when it is enabled and at least one row
 * exists.
 */
package tooltip;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.charts.model.data.DataEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart container's tooltip: a list of label/value rows for the selected entries. A
 * registered listener decides the rows (or returns null to handle the selection itself);
 * without one each entry shows its label and value.
 */
public class TooltipView extends RecyclerView {

    /**
     * Gates visibility only; updates still refill rows while the tooltip is disabled.
     */
    private boolean enable = true;
    private TooltipHelper.TooltipDataChangeListener listener;
    private final List<String[]> rows = new ArrayList<>();

    public TooltipView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new RowAdapter());
        setVisibility(GONE);
    }

    public void setDataChangeListener(TooltipHelper.TooltipDataChangeListener listener) {
        this.listener = listener;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        // Turning off hides the tooltip at once; turning on shows nothing until the next update.
        if (!enable) {
            setVisibility(GONE);
        }
    }

    public void enable(boolean enable) {
        setEnable(enable);
    }

    /** Whether the tooltip takes room in the container. */
    public boolean isTooltipEnabled() {
        return enable;
    }

    /** Shows the rows for the selected entries (none hides the tooltip). */
    public void updateTooltip(List<DataEntry2> entries) {
        rows.clear();
        TooltipData data = null;
        // A set listener decides alone; a null from it leaves no rows, so the view hides.
        if (listener != null) {
            data = listener.onTooltipDataChange(entries);
        } else if (entries != null) {
            data = new TooltipData();
            for (DataEntry2 entry : entries) {
                // The label falls back to the x string, then to empty text.
                String label = entry.getLabel() != null ? entry.getLabel() : entry.getXString();
                data.addRow(label == null ? "" : label, format(entry.getY()));
            }
        }
        if (data != null) {
            rows.addAll(data.rows);
        }
        getAdapter().notifyDataSetChanged();
        setVisibility(enable && !rows.isEmpty() ? VISIBLE : GONE);
    }

    public void showEntries(List<DataEntry2> entries) {
        updateTooltip(entries);
    }

    /**
     * The live list, refilled by each update, not a copy.
     */
    public List<String[]> getRows() {
        return rows;
    }

    private static String format(double v) {
        if (Double.isNaN(v)) {
            return "";
        }
        // Whole numbers lose the decimal: 5.0 shows as 5 and 2.5 as 2.5, while NaN shows as empty
        // text.
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private class RowAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each row needs a label at index 0 and a value at index 1, as addRow builds it.
            String[] row = rows.get(position);
            ((TextView) holder.itemView).setText(row[0] + ": " + row[1]);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
