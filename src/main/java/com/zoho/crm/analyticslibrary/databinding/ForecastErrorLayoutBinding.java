/*
 * Binds the error layout's icon, title, message and retry views to typed fields, with a
 * ConstraintLayout as root. Both inflate overloads inflate the layout and pass the result to bind.
 * bind looks up the four views and builds the object only if each is present, otherwise throwing
 * with the missing view's resource name.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView;

public final class ForecastErrorLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final CustomTextView messageTextView;

    @NonNull
    public final CustomTextView retryView;

    @NonNull
    public final CustomTextView titleTextView;

    private ForecastErrorLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView iconView, @NonNull CustomTextView messageTextView,
            @NonNull CustomTextView retryView, @NonNull CustomTextView titleTextView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.messageTextView = messageTextView;
        this.retryView = retryView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ForecastErrorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent, leaving the caller to put getRoot() into the view
        // tree.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ForecastErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; it is attached below only when asked.
        View root = inflater.inflate(R.layout.forecast_error_layout, parent, false);
        // parent must be non-null whenever this is true, as addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ForecastErrorLayoutBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // The lookups run icon, message, retry, title. The first one that is missing stops the
        // block and is the one reported: if both message_text_view and title_text_view are absent,
        // only message_text_view is named.
        missingId: {
            id = R.id.icon_view;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.message_text_view;
            CustomTextView messageTextView = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (messageTextView == null) {
                break missingId;
            }

            id = R.id.retry_view;
            CustomTextView retryView = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (retryView == null) {
                break missingId;
            }

            id = R.id.title_text_view;
            CustomTextView titleTextView = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // Runs only after all four views were found; a root that is not a ConstraintLayout
            // makes this cast throw ClassCastException.
            return new ForecastErrorLayoutBinding((ConstraintLayout) rootView, iconView,
                    messageTextView, retryView, titleTextView);
        }
        // The message ends with the full resource name of the first view that could not be found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
