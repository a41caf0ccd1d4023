/*
 * Declares the binding for the diagnostics screen, which has a toolbar and one list. The static
 * inflate methods inflate that layout through ViewDataBinding.inflateInternal and cast the result
 * to this type.
 */
package com.zoho.apptics.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.analyticsstudio.R;

/**
 * Data-binding base for R.layout.activity_apptics_feedback_diagnostics, the logs and crash reports
 * screen.
 */
public abstract class ActivityAppticsFeedbackDiagnosticsBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;

    /**
     * The subclass passes 0 observed fields and the two views found by id, in this order.
     */
    protected ActivityAppticsFeedbackDiagnosticsBinding(Object obj, View view, int i, RecyclerView recyclerView, Toolbar toolbar) {
        super(obj, view, i);
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    /**
     * z is attachToParent; the default binding component from DataBindingUtil is used.
     */
    public static ActivityAppticsFeedbackDiagnosticsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAppticsFeedbackDiagnosticsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (ActivityAppticsFeedbackDiagnosticsBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_apptics_feedback_diagnostics, viewGroup, z, obj);
    }
}
