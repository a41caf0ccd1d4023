/*
 * Binds competitor_item, a row whose ConstraintLayout root holds a CheckBox and a divider View.
 * bind casts the root first, then looks up the two children, throwing a NullPointerException that
 * names the first missing one.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticslibrary.R;

public final class CompetitorItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout competitorItem;

  @NonNull
  public final CheckBox competitorName;

  /**
   * Typed as plain View, so a view of any kind with the dividerView id satisfies bind.
   */
  @NonNull
  public final View dividerView;

  private CompetitorItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout competitorItem, @NonNull CheckBox competitorName,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.competitorItem = competitorItem;
    this.competitorName = competitorName;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompetitorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompetitorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.competitor_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompetitorItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast comes before any lookup, so a wrong root type fails with a
      // ClassCastException even when both children exist; competitorItem and getRoot() return the
      // same object.
      ConstraintLayout competitorItem = (ConstraintLayout) rootView;

      // id is set before each lookup, and always before the first break, so the code after the
      // block always has the missing child's id to report.
      id = R.id.competitor_name;
      CheckBox competitorName = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (competitorName == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      return new CompetitorItemBinding((ConstraintLayout) rootView, competitorItem, competitorName,
          dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
