/*
 * Handles a tap on one radio row: it gives the submit button its enabled look, marks the item as
 * checked and moves the adapter's selectedPosition to this row. The previous selection, if any, is
 * unmarked and redrawn at once, while the tapped row is redrawn 200 ms later.
 */
package app.ui.adapters;

import app.resources.Drawables;

import android.os.Handler;
import android.view.View;

import java.util.Hashtable;

import utils.AppSettings;

class RadioClickListener implements View.OnClickListener {
    final RadioListAdapter adapter;
    final RadioListAdapter.RadioViewHolder holder;
    final Hashtable item;
    final int position;

    RadioClickListener(RadioListAdapter adapter, RadioListAdapter.RadioViewHolder holder, Hashtable item, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_PROMPT_SUBMIT_BUTTON_BG_ENABLE) != null) {
            adapter.submitHost.submitButton.setBackgroundColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_PROMPT_SUBMIT_BUTTON_BG_ENABLE));
        } else {
            adapter.submitHost.submitButton.setBackground(holder.itemView.getContext().getDrawable(Drawables.roundedBackground));
        }
        item.put("isChecked", true);
        // A value of -1 means nothing was selected yet, so there is no earlier row to clear.
        if (adapter.selectedPosition == -1) {
            holder.radioButton.setChecked(true);
            adapter.selectedPosition = position;
            new Handler().postDelayed(new RefreshAfterSelect(this), 200);
        } else if (position != adapter.selectedPosition) {
            holder.radioButton.setChecked(true);
            new Handler().postDelayed(new RefreshAfterDeselect(this), 200);

            // The old position must be saved before it is overwritten; for example, with row 1
            // selected, a tap on row 3 unmarks item 1 and redraws row 1 now, and redraws row 3
            // after 200 ms.
            int prevPosition = adapter.selectedPosition;
            adapter.selectedPosition = position;

            ((Hashtable) adapter.items.get(prevPosition)).put("isChecked", false);
            adapter.notifyItemChanged(prevPosition);
        }
    }
}
