/*
 * Gives typed access to the views of the competitor filter layout. inflate builds the view tree
 * from the layout resource and hands its root to bind, which searches the root's descendants by
 * id. The binding is created only when a RecyclerView with id data is found; otherwise bind throws
 * NullPointerException naming that id. The five other fields keep whatever their lookups return,
 * null included.
 */
package com.zoho.crm.analyticslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticslibrary.R;

public final class CompetitorFilterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final TextView applyButton;

  @Nullable
  public final ConstraintLayout buttonView;

  @Nullable
  public final TextView cancelButton;

  @Nullable
  public final LinearLayout container;

  /**
   * The one field bind checks, so it is the only view guaranteed to be present.
   */
  @NonNull
  public final RecyclerView data;

  @Nullable
  public final TextView filterTitle;

  private CompetitorFilterBinding(@NonNull View rootView, @Nullable TextView applyButton,
      @Nullable ConstraintLayout buttonView, @Nullable TextView cancelButton,
      @Nullable LinearLayout container, @NonNull RecyclerView data, @Nullable TextView filterTitle) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.buttonView = buttonView;
    this.cancelButton = cancelButton;
    this.container = container;
    this.data = data;
    this.filterTitle = filterTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CompetitorFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompetitorFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the binding decides about attaching; when attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.competitor_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompetitorFilterBinding bind(@NonNull View rootView) {
    // Only the data list is required; the other views may be absent.
    int id;
    missingId: {
      TextView applyButton = ViewBindings.findChildViewById(rootView, R.id.apply_button);

      ConstraintLayout buttonView = ViewBindings.findChildViewById(rootView, R.id.button_view);

      TextView cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancel_button);

      LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.container);

      // id is set before the lookup so that, after the break, it names the view that was missing.
      id = R.id.data;
      RecyclerView data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      TextView filterTitle = ViewBindings.findChildViewById(rootView, R.id.filter_title);

      return new CompetitorFilterBinding(rootView, applyButton, buttonView, cancelButton, container,
          data, filterTitle);
    }
    // Example: with no child of id data, the message ends with that id's full resource name, in
    // the form package:id/data.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
