/*
 * Shows a list of strings in a RecyclerView, plus one extra row at the end that shows only a
 * footer view. Tapping a text row passes its string to the selection listener. The tap handler is
 * attached when a row holder is built, and only if a listener is already set, so setListener must
 * be called before rows are created.
 */
package app.ui.adapters;

import app.resources.Ids;
import app.resources.Layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import utils.AppSettings;
import listeners.SelectionListener;

public final class ActionListAdapter extends RecyclerView.Adapter {

    /**
     * Read only while a holder is being built; holders created before setListener have no tap
     * handler.
     */
    private SelectionListener listener;
    /**
     * Holds the caller's list itself, not a copy, and is read as a list of Strings.
     */
    private ArrayList items;

    class TextViewHolder extends RecyclerView.ViewHolder {
        View footer;
        TextView label;

        TextViewHolder(View view) {
            super(view);
            footer = view.findViewById(Ids.actionListFooter);
            label = view.findViewById(Ids.itemText);
            if (label != null) {
                // Text size is in scaled pixels (sp), the TextView default unit.
                label.setTextSize(20);
            }
            if (listener != null) {
                view.findViewById(Ids.itemContainer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getAdapterPosition();
                        // The footer row's position equals items.size(), so taps on it send
                        // nothing.
                        if (position < items.size()) {
                            listener.onSelected((String) items.get(position));
                        }
                    }
                });
            }
        }
    }

    public ActionListAdapter(ArrayList actionList) {
        this.items = actionList;
    }

    /**
     * Sets text only for real items; at position items.size() no text is set and only the footer
     * is made visible.
     */
    public void bindItem(TextViewHolder viewHolder, int position) {
        if (items != null) {
            if (items.size() > position) {
                String text = (String) items.get(position);
                viewHolder.label.setText(text);
            }
            // The theme text color is applied only when one is configured, so the layout's own
            // color stays otherwise.
            if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CALL_ZIA_TEXT_COLOR) != null) {
                viewHolder.label.setTextColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CALL_ZIA_TEXT_COLOR));
            }
            // the extra last row only shows the footer
            if (position == this.items.size()) {
                viewHolder.footer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.footer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(Layouts.actionListItem, parent, false);;
        if(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CALL_WINDOW_BACKGROUND)!=null)
            itemView.setBackgroundColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CALL_WINDOW_BACKGROUND));
        return new TextViewHolder(itemView);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One row more than the data gives the footer row; for example 3 strings give 4 rows, with
        // the footer at position 3, and an empty list still shows one footer row.
        return this.items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder returns only TextViewHolder instances.
        bindItem((TextViewHolder) viewHolder, position);
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(ArrayList data) {
        this.items = data;
        this.notifyDataSetChanged();
    }

}
