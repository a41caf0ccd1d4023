/*
 * Declares the log-line row's binding, whose root TextView is its only view. The static inflate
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
 * Data-binding base for R.layout.log_list_item, one log line of the diagnostics screen.
 */
public abstract class LogListItemBinding extends ViewDataBinding {
    /**
     * The row's root view; there is no other field.
     */
    public final TextView text;

    protected LogListItemBinding(Object obj, View view, int i, TextView text) {
        super(obj, view, i);
        this.text = text;
    }

    /**
     * z is attachToParent; the default DataBindingUtil component is used.
     */
    public static LogListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LogListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (LogListItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.log_list_item, viewGroup, z, obj);
    }
}
