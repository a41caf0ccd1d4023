/*
 * Local element with one callback that receives focus properties when they change.
 */
package app.focus;

import androidx.compose.ui.focus.d_2;

import node.LocalElement;

public interface FocusPropertiesListener extends LocalElement {
    void onFocusPropertiesChanged(d_2 focusProperties);
}
