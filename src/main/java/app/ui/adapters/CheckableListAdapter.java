/*
 * Shows a multi-select list of Hashtable items, each read through its "label", "id" and
 * "isChecked" keys, and keeps the chosen labels and ids in two lists. Items already marked
 * "isChecked" join the selection the first time their row is bound, and an identity set stops
 * rebinding from counting them twice. Taps toggle a row, update both lists and the item's flag,
 * and recolor the PromptPanel's submit button. getSelection packs the lists into a Hashtable for
 * the caller. setReadOnly must be called before rows are created, because row styling is fixed
 * when each holder is built.
 */
package app.ui.adapters;

import app.resources.Colors2;
import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zia.ui.views.FontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Set;

import prompt.PromptPanel;
import utils.AppSettings;
import utils.Dimens;
import utils.FontProvider;

public class CheckableListAdapter extends RecyclerView.Adapter {

    /**
     * Styling is chosen once, in the constructor, from the readOnly flag passed at creation.
     */
    static class CheckableViewHolder extends RecyclerView.ViewHolder {
        FontTextView label;
        CheckBox checkBox;
        LinearLayout row;

        CheckableViewHolder(View view, boolean readOnly) {
            super(view);
            row = view.findViewById(Ids.checkableRow);
            label = view.findViewById(Ids.checkableLabel);
            checkBox = view.findViewById(Ids.checkableCheckBox);
            label.setTypeface(FontProvider.getTypeface("Roboto-Medium"));
            Context context= view.getContext();
            // Read-only rows get grey text, a disabled background and a disabled checkbox.
            if (readOnly) {
                label.setTextColor(androidx.core.content.ContextCompat.getColor(context, Colors2.disabledText));
                row.setBackgroundResource(Colors2.disabledBackground);
                row.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(Colors2.disabledBackground)));
                checkBox.setEnabled(false);
            } else {
                row.setBackground(context.getDrawable(Drawables.roundedBackground));
                row.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(Colors2.neutralBackground)));
                label.setTextColor(Color.parseColor("#000000"));
                checkBox.setEnabled(true);
            }
        }
    }

    /**
     * Labels of checked items; it is never shorter than selectedIds, and is longer when tapped
     * items have no "id" key.
     */
    private ArrayList selectedLabels;
    private ArrayList selectedIds;
    /**
     * Compares items by reference: a Hashtable's hashCode changes when "isChecked" is added or
     * removed, so a normal hash set would lose track of an item after a toggle.
     */
    private final Set<Object> countedItems = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private ArrayList items;
    private PromptPanel submitHost;
    private boolean readOnly;

    public CheckableListAdapter(ArrayList list, PromptPanel submitListener) {
        items = list;
        submitHost = submitListener;
        selectedLabels = new ArrayList();
        selectedIds = new ArrayList();
    }

    /**
     * A key is present only when its list is non-empty, so no selection gives an empty table; the
     * live lists are stored, not copies.
     */
    public Hashtable getSelection() {
        Hashtable selectionData = new Hashtable();
        if (!selectedLabels.isEmpty()) {
            selectionData.put("label", selectedLabels);
        }
        if (!selectedIds.isEmpty()) {
            selectionData.put("id", selectedIds);
        }
        return selectionData;
    }

    public void bindItem(CheckableViewHolder viewHolder, int position) {
        final CheckableViewHolder holder = viewHolder;
        final Hashtable item = (Hashtable) this.items.get(position);
        if (Dimens.asBoolean(item.get("isChecked"))) {
            // add returns false for an item already counted, so rebinding after a scroll adds
            // nothing; for example an item bound at position 2, scrolled away and bound again,
            // leaves both lists unchanged.
            if (this.countedItems.add(item)) {
                this.selectedIds.add(Dimens.asString(item.get("id")));
                this.selectedLabels.add(Dimens.asString(item.get("label")));
            }
            holder.checkBox.setChecked(true);
            // A configured theme checkbox color always wins; otherwise the checked tint resource
            // is used.
            if(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHECKBOX_COLOR)!= null){
                holder.checkBox.setButtonTintList(ColorStateList.valueOf(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHECKBOX_COLOR)));
            }
            else{
                holder.checkBox.setButtonTintList(ColorStateList.valueOf(holder.checkBox.getContext().getResources().getColor(Colors2.checkedTint)));
            }
        } else {
            // Unchecked rows fall back to the disabled-text tint when read-only and to the checked
            // tint when editable.
            if(this.readOnly){
                if(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHECKBOX_COLOR)!= null){
                    holder.checkBox.setButtonTintList(ColorStateList.valueOf(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHECKBOX_COLOR)));
                }
                else{
                    holder.checkBox.setButtonTintList(ColorStateList.valueOf(holder.checkBox.getContext().getResources().getColor(Colors2.disabledText)));
                }
            } else{
                if(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHECKBOX_COLOR)!= null){
                    holder.checkBox.setButtonTintList(ColorStateList.valueOf(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHECKBOX_COLOR)));
                }
                else{
                    holder.checkBox.setButtonTintList(ColorStateList.valueOf(holder.checkBox.getContext().getResources().getColor(Colors2.checkedTint)));
                }
            }
            holder.checkBox.setChecked(false);
        }
        holder.row.setTag(Dimens.asString(item.get("id")));
        holder.label.setText(Dimens.asString(item.get("label")));
        if (!this.readOnly) {
            // A new handler is set on each bind and captures this item and holder, replacing the
            // one left from any earlier bind.
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox state, not the item flag, decides which way the tap toggles.
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        // List remove drops only the first equal label, so two items with the same
                        // label lose one occurrence per uncheck.
                        selectedLabels.remove(Dimens.asString(item.get("label")));
                        if (item.containsKey("id")) {
                            CheckableListAdapter.this.selectedIds.remove(Dimens.asString(item.get("id")));
                        }
                        // Clearing the flag and the identity entry makes a later bind show the row
                        // unchecked and lets a recheck count it again.
                        item.remove("isChecked");
                        countedItems.remove(item);
                        // When the last label is removed, the submit button gets its disabled
                        // color.
                        if (CheckableListAdapter.this.selectedLabels.size() <= 0) {
                            if(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_PROMPT_SUBMIT_BUTTON_BG_DISABLE)!= null){
                                CheckableListAdapter.this.submitHost.submitButton.setBackgroundColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_PROMPT_SUBMIT_BUTTON_BG_DISABLE));
                            }
                            else{
                                CheckableListAdapter.this.submitHost.submitButton.setBackgroundColor(holder.itemView.getContext().getResources().getColor(Colors2.neutralBackground));
                            }
                        }
                    } else {
                        holder.checkBox.setChecked(true);
                        CheckableListAdapter.this.selectedLabels.add(Dimens.asString(item.get("label")));
                        if (item.containsKey("id")) {
                            CheckableListAdapter.this.selectedIds.add(Dimens.asString(item.get("id")));
                        }
                        // Setting the flag and the identity entry together keeps bindItem from
                        // adding this item's label and id a second time.
                        item.put("isChecked", Boolean.valueOf(true));
                        countedItems.add(item);
                        if (CheckableListAdapter.this.selectedLabels.size() > 0) {
                            if(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_PROMPT_SUBMIT_BUTTON_BG_ENABLE)!= null){
                                CheckableListAdapter.this.submitHost.submitButton.setBackgroundColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_PROMPT_SUBMIT_BUTTON_BG_ENABLE));
                            }
                            else{
                                CheckableListAdapter.this.submitHost.submitButton.setBackground(holder.itemView.getContext().getDrawable(Drawables.roundedBackground));
                            }
                        }
                    }
                }
            });
            // Editable rows return here, so only read-only rows reach the line that clears the
            // handler.
            return;
        }
        // Clears any handler a recycled holder still carries from an editable bind.
        holder.row.setOnClickListener(null);
    }

    @Override
    public CheckableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(Layouts.checkableListItem, parent, false);
        // The current readOnly value is fixed into the holder's styling here.
        return new CheckableViewHolder(itemView, this.readOnly);
    }

    /**
     * Later binds read the new value for tint and taps, but holders already built keep their old
     * styling.
     */
    public void setReadOnly(boolean isReadOnly) {
        this.readOnly = isReadOnly;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever builds CheckableViewHolder
        // instances.
        bindItem((CheckableViewHolder) viewHolder, position);
    }
}
