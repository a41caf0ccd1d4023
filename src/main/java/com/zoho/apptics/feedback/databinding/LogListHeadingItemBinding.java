/*
 * Declares the heading row's binding; its only view is the root TextView. The static inflate
 * methods inflate the layout through inflateInternal and cast the result.
 */
package com.zoho.apptics.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.crm.analyticsstudio.R;

/**
 * Data-binding base for R.layout.log_list_heading_item, the heading of a report on the diagnostics screen.
 */
public abstract class LogListHeadingItemBinding extends ViewDataBinding {
    /**
     * The row's root view, and the only one it exposes.
     */
    public final TextView text;

    protected LogListHeadingItemBinding(Object obj, View view, int i, TextView text) {
        super(obj, view, i);
        this.text = text;
    }

    /**
     * z is attachToParent; the default component from DataBindingUtil is used.
     */
    public static LogListHeadingItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LogListHeadingItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (LogListHeadingItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.log_list_heading_item, viewGroup, z, obj);
    }
}
