/*
 * Shows a list of strings, each beside an icon, and passes the tapped string to a
 * SelectionListener. The constructor copies the given list, but setData stores the caller's list
 * as it is and redraws every row. The theme color and font, when configured, are applied once per
 * holder, with the color tinting both the text and the icon.
 */
package app.ui.adapters;

import app.resources.Ids;
import app.resources.Layouts;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ziasettings.AppSettings;
import listeners.SelectionListener;

public final class TextItemAdapter extends RecyclerView.Adapter {

    /**
     * Holds a copy from the constructor, but the caller's own list after setData.
     */
    private ArrayList items;
    /**
     * Called on every tap without a null check, so it must not be null.
     */
    private SelectionListener listener;

    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout row;
        ImageView icon;
        TextView label;

        ItemViewHolder(View view) {
            super(view);
            row = view.findViewById(Ids.invocationRow);
            label = (TextView) view.findViewById(Ids.itemText);
            icon = (ImageView) view.findViewById(Ids.invocationIcon);
            // A single theme color sets both the label text and the icon tint.
            if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATIONS_LIST) != null) {
                label.setTextColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATIONS_LIST));
                icon.setImageTintList(ColorStateList.valueOf(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATIONS_LIST)));
            }
            if (AppSettings.getInstance().getFont(AppSettings.ThemeFontKey.ZIA_CHAT_INVOCATIONS_LIST) != null) {
                label.setTypeface(AppSettings.getInstance().getFont(AppSettings.ThemeFontKey.ZIA_CHAT_INVOCATIONS_LIST));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler is set once per holder and reads the holder's position at tap
                    // time.
                    listener.onSelected((String) items.get(getAdapterPosition()));
                }
            });
        }
    }

    public TextItemAdapter(ArrayList list, SelectionListener selectionListener) {
        // Copying means later changes to the caller's list do not affect the rows; a null list
        // fails at addAll.
        items = new ArrayList();
        items.addAll(list);
        listener = selectionListener;
    }

    public void bindItem(ItemViewHolder viewHolder, int position) {
        // Items are read as Strings.
        String str = (String) this.items.get(position);
        viewHolder.label.setText(str);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(Layouts.invocationListItem, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        ArrayList arrayList = this.items;
        // A null list, possible only through setData, gives zero rows.
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ItemViewHolder) viewHolder, position);
    }

    public void setData(ArrayList data) {
        // No copy is made here, unlike in the constructor.
        this.items = data;
        notifyDataSetChanged();
    }

}
