/*
 * Concrete binding for the feedback screen. A static table gives twelve view ids their slots,
 * mapBindings walks the inflated tree once into a 13-slot array, and the private constructor casts
 * each slot into the base fields. Setting the viewModel or invalidating only raises bits in
 * dirtyFlags and asks for a rebind. executeBindings then clears the bits without touching any
 * view, so the views change only through code that uses the fields directly. Every read and write
 * of dirtyFlags holds this object's lock.
 */
package com.zoho.apptics.feedback.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.apptics.feedback.BR;
import com.zoho.apptics.feedback.viewmodel.AppticsFeedbackViewModel;
import com.zoho.crm.analyticsstudio.R;

/**
 * Generated-style binding: every view is found by its id once; the viewModel variable is held for
 * the screen and drives no view expression.
 */
public class ActivityAppticsFeedbackBindingImpl extends ActivityAppticsFeedbackBinding {
    /**
     * The layout has no include tags, so mapBindings gets no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks a viewModel change and bit 2 a full invalidate.
     */
    private long dirtyFlags;

    static {
        // Each slot number must match the index cast in the private constructor. For example
        // accountsSpinner goes to slot 2 and is read back as bindings[2], so changing one side
        // alone casts the wrong view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.accountsSpinner, 2);
        sViewsWithIds.put(R.id.feedbackMessage, 3);
        sViewsWithIds.put(R.id.attachmentsTitle, 4);
        sViewsWithIds.put(R.id.attachmentsCount, 5);
        sViewsWithIds.put(R.id.attachmentsList, 6);
        sViewsWithIds.put(R.id.attachmentsGroup, 7);
        sViewsWithIds.put(R.id.includeLogs, 8);
        sViewsWithIds.put(R.id.logsButton, 9);
        sViewsWithIds.put(R.id.crashReportsLayout, 10);
        sViewsWithIds.put(R.id.includeCrashReports, 11);
        sViewsWithIds.put(R.id.crashReportsButton, 12);
    }

    /**
     * Views are looked up once here, not on each rebind.
     */
    public ActivityAppticsFeedbackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Slot 0 is the root; slots 1 to 12 come from sViewsWithIds.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    private ActivityAppticsFeedbackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (AppCompatSpinner) bindings[2], (View) bindings[7], (TextView) bindings[5], (RecyclerView) bindings[6], (View) bindings[4], (TextView) bindings[12], (View) bindings[10], (EditText) bindings[3], (SwitchCompat) bindings[11], (SwitchCompat) bindings[8], (TextView) bindings[9], (Toolbar) bindings[1]);
        // -1 marks everything dirty while construction runs; the invalidateAll call below replaces
        // it with 2.
        this.dirtyFlags = -1L;
        ((View) bindings[0]).setTag(null);
        // Run after the root's layout tag is cleared; it links the root view to this binding so
        // the binding can be found again from that view.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.viewModel (3) is accepted. Any other id returns false and changes nothing, and a
        // value of the wrong type fails at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((AppticsFeedbackViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable AppticsFeedbackViewModel viewModel) {
        // The field is set before the flag is raised, so a rebind that sees bit 1 also sees the
        // new model.
        this.mViewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Tells listeners registered on this binding that the viewModel property changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending bit 1 is replaced by 2. Nothing is lost,
            // because executeBindings does not read the bits.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count passed up is 0), so a change is never
        // reported.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any setViewModel or invalidateAll until the next executeBindings.
            return this.dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the pending bits: no view takes its value from viewModel.
            this.dirtyFlags = 0L;
        }
    }
}
