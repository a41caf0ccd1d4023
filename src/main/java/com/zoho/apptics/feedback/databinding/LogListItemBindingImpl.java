/*
 * Concrete log-line binding: a one-slot mapBindings array gives the root TextView to the base
 * class. With no variables, a single dirty bit marks a pending rebind; invalidateAll sets it, and
 * executeBindings clears it without touching the view.
 */
package com.zoho.apptics.feedback.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Generated-style binding of a layout without variables: the root is its only view.
 */
public class LogListItemBindingImpl extends LogListItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No child id is looked up, because slot 0 (the root) is all the row needs.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private long dirtyFlags;

    public LogListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Size 1 reserves only the root's slot.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    private LogListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The root must be a TextView, or this cast throws.
        super(bindingComponent, view, 0, (TextView) bindings[0]);
        this.dirtyFlags = -1L;
        ((View) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the constructor's -1 with the one bit this binding uses.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True only between invalidateAll and the next executeBindings.
            return this.dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only resets the bit; the text is set elsewhere through the text field.
            this.dirtyFlags = 0L;
        }
    }
}
