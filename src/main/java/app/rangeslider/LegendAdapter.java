/*
 * Supplies the cells of a discrete legend list, one LegendCellView per Highlight in items.
 * onCreateViewHolder builds each cell from the text style, cell style and spacing that it shares
 * with the others. onBindViewHolder goes through bindItem to LegendViewHolder.bind, which fills in
 * the label, marker shape, opacity and click handler. Clicks are forwarded with the label as the
 * view tag, so the listener can find the item again through findItem.
 */
package app.rangeslider;

import com.zoho.crm.charts.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chart.xaxis.PointShapeFactory;
import com.zoho.charts.model.data.Highlight;
import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.shape.MarkerShape;
import legend.LegendStyle;

import java.util.List;

public class LegendAdapter extends RecyclerView.Adapter {
    /**
     * Raw list that is cast to Highlight wherever it is read, so every element must be a
     * Highlight.
     */
    public List items;
    private final LegendStyle textStyle;
    private final LegendView2.LabelFormatter2 labelFormatter;
    private final ShapeProperties cellStyle;
    private final LegendClickListener position;
    private final Context context;
    /**
     * Passed to each LegendCellView; LegendView2 supplies its cellPadding here.
     */
    private int cellSpacing;

    public LegendAdapter(Context context, List data, LegendStyle textStyle, ShapeProperties cellStyle, LegendView2.LabelFormatter2 labelFormatter, int cellSpacing, LegendClickListener position2) {
        this.items = data;
        this.position = position2;
        this.context = context;
        this.textStyle = textStyle;
        this.cellStyle = cellStyle;
        this.cellSpacing = cellSpacing;
        this.labelFormatter = labelFormatter;

    }

    /**
     * Scans the items in order and returns the first one whose label equals the given one, or null
     * if none matches. If labels repeat, the later items are never found.
     */
    public Highlight findItem(String label) {
        for (Highlight item : (List<Highlight>) items) {
            if (item.label.equals(label)) {
                return item;
            }
        }
        return null;
    }


    public void bindItem(LegendViewHolder holder, int index) {
        Highlight item = (Highlight) items.get(index);
        holder.bind(item, position);
    }

    @androidx.annotation.NonNull
    @Override
    public LegendViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return new LegendViewHolder(new LegendCellView(context, textStyle, cellStyle, cellSpacing));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((LegendViewHolder) holder, position);
    }

    public class LegendViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public LegendShapeView cellView;

        public LegendViewHolder(View view) {
            super(view);
            // Both children are looked up by id inside the cell view, so LegendCellView must
            // contain views with these ids.
            label = view.findViewById(R.id.legend_cell);
            cellView = view.findViewById(R.id.legend_new);
        }

        public void bind(Highlight data, final LegendClickListener position2) {
            label.setText(labelFormatter.format(data));
            // Centres the marker at half the style's offset. With the default 50 by 50 offset set
            // in LegendView2.init, the centre is at 25, 25.
            MarkerShape markerShape = PointShapeFactory.createPointShape(cellStyle, 0 + cellStyle.getOffset().width / 2, 0 +cellStyle.getOffset().height / 2, 0);

            markerShape.setData(data.data);
            markerShape.setLabel(data.label);
            // Only the first colour is used, so colors needs at least one entry.
            markerShape.setColor(data.colors[0]);
            cellView.setShape(markerShape);
            // Disabled items stay visible but are faded to 30 percent opacity.
            if (data.enabled) {
                itemView.setAlpha(1f);
            } else {
                itemView.setAlpha(0.3f);
            }
            // The tag carries the label to the click listener, which uses it to look the item up
            // again.
            itemView.setTag(data.label);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    position2.onLegendClick(v);
                }
            });
        }
    }
}
