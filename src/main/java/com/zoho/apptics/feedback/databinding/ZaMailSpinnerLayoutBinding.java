/*
 * Declares the binding for the sender spinner's account row. It exposes no views and no variables,
 * so only the static inflate methods matter: they inflate the layout through inflateInternal and
 * cast the result.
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
 * Data-binding base for R.layout.za_mail_spinner_layout, the account row of the feedback's sender spinner (a TextView).
 */
public abstract class ZaMailSpinnerLayoutBinding extends ViewDataBinding {

    /**
     * No view fields: callers reach the row through getRoot.
     */
    protected ZaMailSpinnerLayoutBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }

    /**
     * z is attachToParent; the default component from DataBindingUtil is used.
     */
    public static ZaMailSpinnerLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ZaMailSpinnerLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (ZaMailSpinnerLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.za_mail_spinner_layout, viewGroup, z, obj);
    }
}
