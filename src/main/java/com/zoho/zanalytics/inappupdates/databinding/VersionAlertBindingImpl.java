/*
 * Concrete binding that copies colors and the icon from an AppUpdateAlertUI into the version_alert
 * views. Changes are tracked as bits in dirtyFlags: setUi sets bit 1 and invalidateAll sets the
 * value 2, and each then requests a rebind. executeBindings later reads and clears the flags under
 * the object's lock before touching the views. View references come from
 * ViewDataBinding.mapBindings, which fills a nine-slot array using view tags and the id table
 * built in the static block.
 */
package com.zoho.zanalytics.inappupdates.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.zoho.zanalytics.inappupdates.AppUpdateAlertUI;
import com.zoho.zanalytics.inappupdates.BR;
import com.zoho.zanalytics.inappupdates.R;

public class VersionAlertBindingImpl extends VersionAlertBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id rather than by binding tag: alert_desc goes to slot 7 and actions to slot
     * 8.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 means ui changed and bit 2 means rebind everything; zero means nothing is pending.
     */
    private long dirtyFlags;
    private final ScrollView scrollContainer;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.alert_desc, 7);
        sViewsWithIds.put(R.id.actions, 8);
    }

    public VersionAlertBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        boolean z = true;
        if (BR.ui != i) {
            z = false;
        } else {
            setUi((AppUpdateAlertUI) obj);
        }
        return z;
    }

    @Override
    public void setUi(AppUpdateAlertUI appUpdateAlertUI) {
        this.ui = appUpdateAlertUI;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.ui);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which still covers any earlier bit because executeBindings
            // tests both bits together.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever triggers a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        int primaryButtonColor;
        int icon;
        int backgroundColor;
        int textColor;
        int secondaryButtonColor;
        int tertiaryButtonColor;
        int primaryColor;
        long dirty;
        // Snapshot and clear under the same lock setUi uses, so a change made meanwhile sets a
        // fresh bit that a later pass picks up.
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        AppUpdateAlertUI appUpdateAlertUI = this.ui;
        // With no ui, every color and the icon become 0 and are still applied when a bit is set,
        // e.g. invalidateAll with ui null leaves dirty 2, and 2 & 3 = 2 pushes 0 into every view.
        if ((dirty & 3) == 0 || appUpdateAlertUI == null) {
            primaryButtonColor = 0;
            icon = 0;
            backgroundColor = 0;
            textColor = 0;
            secondaryButtonColor = 0;
            tertiaryButtonColor = 0;
        } else {
            secondaryButtonColor = appUpdateAlertUI.getSecondaryButtonColor();
            textColor = appUpdateAlertUI.getTextColor();
            backgroundColor = appUpdateAlertUI.getBackgroundColor();
            icon = appUpdateAlertUI.getIcon();
            primaryColor = appUpdateAlertUI.getPrimaryButtonColor();
            tertiaryButtonColor = appUpdateAlertUI.getTertiaryButtonColor();
            primaryButtonColor = primaryColor;
        }
        if ((dirty & 3) != 0) {
            this.headerText.setTextColor(textColor);
            ViewBindingAdapter.setBackground(this.scrollContainer, Converters.convertColorToDrawable(backgroundColor));
            this.bodyText.setTextColor(textColor);
            this.secondaryButton.setTextColor(secondaryButtonColor);
            this.tertiaryButton.setTextColor(tertiaryButtonColor);
            AppUpdateAlertUI.setIcon(this.iconImage, icon);
            this.primaryButton.setTextColor(primaryButtonColor);
        }
    }

    /**
     * Slot 0 is the root ScrollView, 1 the icon, 2 the primary button, 3 the tertiary button, 4
     * the secondary button, 5 the body and 6 the header.
     */
    private VersionAlertBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (LinearLayout) bindings[8], (ScrollView) bindings[7], (TextView) bindings[6], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[3], (ImageView) bindings[1], (TextView) bindings[2]);
        this.dirtyFlags = -1L;
        // Clears the binding tags the layout carried for mapBindings once the views have been
        // found.
        this.headerText.setTag(null);
        ScrollView scrollView = (ScrollView) bindings[0];
        this.scrollContainer = scrollView;
        scrollView.setTag(null);
        this.bodyText.setTag(null);
        this.secondaryButton.setTag(null);
        this.tertiaryButton.setTag(null);
        this.iconImage.setTag(null);
        this.primaryButton.setTag(null);
        // Links this binding to the root view so DataBindingUtil can retrieve it from that view
        // later.
        setRootTag(view);
        // Replaces the initial all-bits value with 2, so the first executeBindings writes into
        // every view.
        invalidateAll();
    }

}
