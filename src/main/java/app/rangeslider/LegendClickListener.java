/*
 * Callback through which a legend cell reports its clicked view.
 */
package app.rangeslider;

import android.view.View;

public interface LegendClickListener {
    void onLegendClick(View v);
}
