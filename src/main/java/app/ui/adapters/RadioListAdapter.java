/*
 * Shows a single-select list of Hashtable items read through their "id", "label" and "isChecked"
 * keys. selectedPosition holds the checked row and decides how each row looks; RadioClickListener
 * reads and changes it, together with items and submitHost, through package access. An item marked
 * "isChecked" becomes the selection when its row is bound, and getSelectedItem returns the
 * selected item table.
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Hashtable;

import prompt.PromptPanel;
import utils.AppSettings;
import utils.Dimens;
import utils.FontProvider;

public class RadioListAdapter extends RecyclerView.Adapter {
    /**
     * The value -1 means no selection; any other value is an index into items.
     */
    int selectedPosition = -1;
    ArrayList items;
    /**
     * Its submitButton is restyled by RadioClickListener on each tap.
     */
    PromptPanel submitHost;
    private boolean readOnly;

    public static class RadioViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ConstraintLayout row;
        AppCompatRadioButton radioButton;

        /**
         * Unlike the checkbox rows, the radio button stays enabled here; read-only rows instead
         * get no tap handler in bindItem.
         */
        public RadioViewHolder(View view, boolean readOnly) {
            super(view);
            row = view.findViewById(Ids.radioRow);
            label = (TextView) view.findViewById(Ids.radioLabel);
            radioButton = (AppCompatRadioButton) view.findViewById(Ids.radioButton);
            label.setTypeface(FontProvider.getTypeface("Roboto-Medium"));
            Context context= view.getContext();
            if (readOnly) {
                label.setTextColor(androidx.core.content.ContextCompat.getColor(context, Colors2.disabledText));
                row.setBackgroundResource(Colors2.disabledBackground);
                row.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(Colors2.disabledBackground)));
            } else {
                row.setBackground(context.getDrawable(Drawables.roundedBackground));
                row.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(Colors2.neutralBackground)));
                label.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    /**
     * Returns the selected item table itself, flagged again as checked, or a new empty table when
     * selectedPosition is -1.
     */
    public Hashtable getSelectedItem() {
        Hashtable selectionData = new Hashtable();
        if (selectedPosition > -1) {
            ((Hashtable) items.get(selectedPosition)).put("isChecked", true);
            return (Hashtable) items.get(selectedPosition);
        }
        return selectionData;
    }

    public RadioListAdapter(ArrayList list, PromptPanel submitListener) {
        items = list;
        this.submitHost = submitListener;
    }

    public void bindItem(final RadioViewHolder viewHolder, final int position) {
        final Hashtable item = (Hashtable) items.get(position);
        viewHolder.label.setTag(Dimens.asString(item.get("id")));
        viewHolder.label.setText(Dimens.asString(item.get("label")));
        // A preset "isChecked" item becomes the selection only once its row is bound, and only if
        // no other row is selected yet. Before it scrolls into view, selectedPosition can still be -1.
        if (Dimens.asBoolean(item.get("isChecked"))) {
            if (selectedPosition == -1) {
                selectedPosition = position;
            } else if (selectedPosition != position) {
                item.put("isChecked", false);
            }
        }
        // The checked look comes from selectedPosition, not from the item flag.
        if (selectedPosition == position) {
            viewHolder.radioButton.setChecked(true);
            if(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_RADIO_BUTTON_COLOR)!=null) {
                viewHolder.radioButton.setButtonTintList(ColorStateList.valueOf(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_RADIO_BUTTON_COLOR)));
            }else{
                viewHolder.radioButton.setButtonTintList(ColorStateList.valueOf(viewHolder.row.getContext().getResources().getColor(Colors2.checkedTint)));
            }
        }  else {
            // Unchecked rows fall back to the disabled-text tint when read-only and to the checked
            // tint when editable.
            if(readOnly){
                viewHolder.radioButton.setChecked(false);
                if(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_RADIO_BUTTON_COLOR)!=null) {
                    viewHolder.radioButton.setButtonTintList(ColorStateList.valueOf(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_RADIO_BUTTON_COLOR)));
                }else{
                    viewHolder.radioButton.setButtonTintList(ColorStateList.valueOf(viewHolder.row.getContext().getResources().getColor(Colors2.disabledText)));
                }
            } else {
                viewHolder.radioButton.setChecked(false);
                if(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_RADIO_BUTTON_COLOR)!=null) {
                    viewHolder.radioButton.setButtonTintList(ColorStateList.valueOf(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_RADIO_BUTTON_COLOR)));
                }else{
                    viewHolder.radioButton.setButtonTintList(ColorStateList.valueOf(viewHolder.row.getContext().getResources().getColor(Colors2.checkedTint)));
                }
            }
        }

        if(!readOnly) {
            // A new listener is made on each bind, so it carries this row's current position and
            // item.
            viewHolder.row.setOnClickListener(new RadioClickListener(this, viewHolder, item, position));
        } else {
            viewHolder.row.setOnClickListener(null);
        }
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(Layouts.radioListItem, parent, false);
        // The readOnly value is fixed into the holder's styling here.
        return new RadioViewHolder(itemView, this.readOnly);
    }

    /**
     * Holders built before this call keep their earlier styling.
     */
    void setReadOnly(boolean isReadOnly) {
        this.readOnly = isReadOnly;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever builds RadioViewHolder instances.
        bindItem((RadioViewHolder) viewHolder, position);
    }
}
