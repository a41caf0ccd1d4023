/*
 * Four focus states, each answering two boolean queries through switches that cover every
 * constant.
 */
package app.focus;

import errors.NoWhenBranchMatchedException;

public enum FocusState implements Focusable {
    Active,
    ActiveParent,
    Captured,
    Inactive;

    /**
     * Only Active and Captured count as active, so ActiveParent and Inactive both return false.
     */
    @Override
    public boolean isActive() {
        switch (this) {
            case Active:
            case Captured:
                return true;
            case ActiveParent:
            case Inactive:
                return false;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Every state except Inactive counts as focused, so ActiveParent is focused but not active,
     * the one state where the two queries differ.
     */
    public boolean isFocused() {
        switch (this) {
            case Captured:
            case Active:
            case ActiveParent:
                return true;
            case Inactive:
                return false;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
