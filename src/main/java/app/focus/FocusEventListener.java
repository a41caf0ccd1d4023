/*
 * Contract for a local element that can be attached to a Focusable.
 */
package app.focus;

import node.LocalElement;

public interface FocusEventListener extends LocalElement {
    void attachListener(Focusable focusable);
}
