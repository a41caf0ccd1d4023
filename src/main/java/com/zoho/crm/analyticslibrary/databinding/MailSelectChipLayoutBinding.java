/*
 * Wraps the mail select chip layout, whose root view is itself the ChipGroup exposed as
 * chipGroupFilter, so bind looks up no children and only checks for null and casts.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.ChipGroup;
import com.zoho.crm.analyticslibrary.R;

public final class MailSelectChipLayoutBinding implements ViewBinding {
  private final ChipGroup rootView;

  /**
   * The same object as rootView; both fields refer to the layout's root.
   */
  public final ChipGroup chipGroupFilter;

  private MailSelectChipLayoutBinding(ChipGroup rootView,
      ChipGroup chipGroupFilter) {
    this.rootView = rootView;
    this.chipGroupFilter = chipGroupFilter;
  }

  @Override
  public ChipGroup getRoot() {
    return rootView;
  }

  public static MailSelectChipLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MailSelectChipLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mail_select_chip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MailSelectChipLayoutBinding bind(View rootView) {
    // An explicit check is needed because no lookup comes before the cast. A root that is not a
    // ChipGroup fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ChipGroup chipGroupFilter = (ChipGroup) rootView;

    return new MailSelectChipLayoutBinding((ChipGroup) rootView, chipGroupFilter);
  }
}
