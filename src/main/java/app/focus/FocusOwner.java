/*
 * Contract for an object that manages focus over focus target nodes. It handles key events, focus
 * moves, clearing, taking and invalidation, and exposes a root modifier and a focus rectangle. It
 * also accepts a focus requester and listeners.
 */
package app.focus;

import android.view.KeyEvent;

import androidx.compose.ui.focus.FocusTargetNode;

import geometry.Rect;

import input.FocusDirection;

import requester.FocusRequester;

public interface FocusOwner extends ChartDataSet {
    void clearFocus(boolean force, boolean refreshEvents);

    boolean dispatchKeyEvent(KeyEvent keyEvent);

    androidx.compose.ui.e_2 getRootModifier();

    Rect getFocusRect();

    void invalidateFocus();

    boolean moveFocus(FocusDirection focusDirection);

    boolean processKeyEvent(KeyEvent keyEvent);

    void scheduleInvalidation(FocusTargetNode focusTargetNode);

    void setFocusRequester(FocusRequester focusRequester);

    void takeFocus();

    void addFocusPropertiesListener(FocusPropertiesListener focusPropertiesListener);

    void setFocusEventListener(FocusEventListener listener);
}
