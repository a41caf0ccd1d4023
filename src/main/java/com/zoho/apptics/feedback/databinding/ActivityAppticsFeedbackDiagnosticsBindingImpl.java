/*
 * Concrete diagnostics binding: mapBindings fills a 3-slot array (root, toolbar, list) once, and
 * the constructor casts slots 1 and 2 into the base fields. The layout has no variables, so the
 * only state is one dirty bit. invalidateAll sets it and asks for a rebind, and executeBindings
 * clears it without changing any view.
 */
package com.zoho.apptics.feedback.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.analyticsstudio.R;

/**
 * Generated-style binding of a layout without variables: its views are found by id once.
 */
public class ActivityAppticsFeedbackDiagnosticsBindingImpl extends ActivityAppticsFeedbackDiagnosticsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the indexes cast in the private constructor: toolbar is
        // bindings[1] and recyclerView is bindings[2].
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
    }

    public ActivityAppticsFeedbackDiagnosticsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // The size 3 counts the root in slot 0 plus the two mapped ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private ActivityAppticsFeedbackDiagnosticsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (RecyclerView) bindings[2], (Toolbar) bindings[1]);
        // -1 marks everything dirty during construction, and invalidateAll then sets it to 1.
        this.dirtyFlags = -1L;
        ((View) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is refused and nothing changes.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit means "rebind pending"; no other bits are used.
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
            return this.dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the bit is the whole rebind, since no view holds a binding expression.
            this.dirtyFlags = 0L;
        }
    }
}
