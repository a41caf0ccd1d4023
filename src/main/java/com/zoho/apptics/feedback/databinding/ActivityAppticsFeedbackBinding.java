/*
 * Declares the feedback screen's binding: twelve public view references and the viewModel
 * variable. The static inflate methods inflate the layout through ViewDataBinding.inflateInternal
 * and cast the result to this type, so the concrete subclass must be the one registered for that
 * layout. That subclass fills the fields once in its constructor and implements setViewModel;
 * getViewModel only reads the protected field that setViewModel writes.
 */
package com.zoho.apptics.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.apptics.feedback.viewmodel.AppticsFeedbackViewModel;
import com.zoho.crm.analyticsstudio.R;

/**
 * Data-binding base for R.layout.activity_apptics_feedback_activity, the feedback screen. The
 * viewModel variable is the screen's AppticsFeedbackViewModel.
 */
public abstract class ActivityAppticsFeedbackBinding extends ViewDataBinding {
    public final AppCompatSpinner accountsSpinner;
    public final View attachmentsGroup;
    public final TextView attachmentsCount;
    @Nullable
    public final RecyclerView attachmentsList;
    public final View attachmentsTitle;
    public final TextView crashReportsButton;
    public final View crashReportsLayout;
    public final EditText feedbackMessage;
    public final SwitchCompat includeCrashReports;
    public final SwitchCompat includeLogs;
    public final TextView logsButton;
    public final Toolbar toolbar;
    /**
     * Null until setViewModel runs; only the subclass writes it.
     */
    protected AppticsFeedbackViewModel mViewModel;

    /**
     * The subclass stores the model, marks it dirty and schedules a rebind; the base class has no
     * logic for it.
     */
    public abstract void setViewModel(@Nullable AppticsFeedbackViewModel viewModel);

    @Nullable
    public AppticsFeedbackViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * The int is the number of observed local fields given to ViewDataBinding, and the subclass
     * passes 0. Each view is stored as given, with no null checks.
     */
    protected ActivityAppticsFeedbackBinding(Object obj, View view, int i, AppCompatSpinner accountsSpinner, View attachmentsGroup, TextView attachmentsCount, RecyclerView attachmentsList, View attachmentsTitle, TextView crashReportsButton, View crashReportsLayout, EditText feedbackMessage, SwitchCompat includeCrashReports, SwitchCompat includeLogs, TextView logsButton, Toolbar toolbar) {
        super(obj, view, i);
        this.accountsSpinner = accountsSpinner;
        this.attachmentsGroup = attachmentsGroup;
        this.attachmentsCount = attachmentsCount;
        this.attachmentsList = attachmentsList;
        this.attachmentsTitle = attachmentsTitle;
        this.crashReportsButton = crashReportsButton;
        this.crashReportsLayout = crashReportsLayout;
        this.feedbackMessage = feedbackMessage;
        this.includeCrashReports = includeCrashReports;
        this.includeLogs = includeLogs;
        this.logsButton = logsButton;
        this.toolbar = toolbar;
    }

    /**
     * z is attachToParent, as in LayoutInflater.inflate; the binding component is
     * DataBindingUtil's default.
     */
    public static ActivityAppticsFeedbackBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAppticsFeedbackBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (ActivityAppticsFeedbackBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_apptics_feedback_activity, viewGroup, z, obj);
    }
}
