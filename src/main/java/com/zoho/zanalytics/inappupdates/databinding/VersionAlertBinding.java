/*
 * Abstract data binding for the version_alert layout. It holds typed references to the alert's
 * header, body, icon and three button views plus the ui variable. Its inflate methods load the
 * layout through ViewDataBinding.inflateInternal and cast the result to this type. Callers pass an
 * AppUpdateAlertUI to setUi to push its colors and icon into the views.
 */
package com.zoho.zanalytics.inappupdates.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.inappupdates.AppUpdateAlertUI;
import com.zoho.zanalytics.inappupdates.R;

public abstract class VersionAlertBinding extends ViewDataBinding {
    public final TextView bodyText;
    public final TextView headerText;
    public final ImageView iconImage;
    public final TextView primaryButton;
    public final TextView secondaryButton;
    public final TextView tertiaryButton;
    protected AppUpdateAlertUI ui;

    public abstract void setUi(AppUpdateAlertUI ui);

    /**
     * The int i is passed to ViewDataBinding as the count of observed local fields; only the six
     * view fields are kept.
     */
    protected VersionAlertBinding(Object obj, View view, int i, LinearLayout actions, ScrollView alertDesc, TextView headerText, TextView bodyText, TextView secondaryButton, TextView tertiaryButton, ImageView iconImage, TextView primaryButton) {
        super(obj, view, i);
        this.bodyText = bodyText;
        this.headerText = headerText;
        this.iconImage = iconImage;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
    }

    /**
     * Uses the default DataBindingComponent set on DataBindingUtil, and hands the other arguments
     * on unchanged.
     */
    public static VersionAlertBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VersionAlertBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (VersionAlertBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.version_alert, viewGroup, z, obj);
    }
}
