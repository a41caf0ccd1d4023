/*
 * Binds the homepage_selector layout, whose root is a LinearLayout, to three required child views:
 * a dropdown image, a text view and a separator view. The inflate overloads build the view tree
 * and defer to bind. bind looks each id up under the root in order and throws a
 * NullPointerException naming the first one not found.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.analyticslibrary.R;

public final class HomepageSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dropdownMenu;

  /**
   * R.id.homepageSelector is also used by HomepageFragmentBinding for a HomepageSelectorView, but
   * within this layout it must resolve to a TextView.
   */
  @NonNull
  public final TextView homepageSelector;

  /**
   * Typed as plain View, so any view class under itemSeparator satisfies the lookup.
   */
  @NonNull
  public final View itemSeparator;

  private HomepageSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dropdownMenu, @NonNull TextView homepageSelector,
      @NonNull View itemSeparator) {
    this.rootView = rootView;
    this.dropdownMenu = dropdownMenu;
    this.homepageSelector = homepageSelector;
    this.itemSeparator = itemSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomepageSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomepageSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.homepage_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageSelectorBinding bind(@NonNull View rootView) {
    // A lookup that finds nothing breaks out with its id, which names the missing view.
    int id;
    missingId: {
      id = R.id.dropdown_menu;
      ImageView dropdownMenu = ViewBindings.findChildViewById(rootView, id);
      if (dropdownMenu == null) {
        break missingId;
      }

      id = R.id.homepageSelector;
      TextView homepageSelector = ViewBindings.findChildViewById(rootView, id);
      if (homepageSelector == null) {
        break missingId;
      }

      id = R.id.itemSeparator;
      View itemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (itemSeparator == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new HomepageSelectorBinding((LinearLayout) rootView, dropdownMenu, homepageSelector,
          itemSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
