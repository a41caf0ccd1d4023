/*
 * Binds select_module_bottom_sheet to typed fields, so callers reach its close button, option list
 * and two layouts without their own findViewById calls. bind checks children in the order
 * close_button, float_layout, options_recyclerview, title_layout. It returns a binding only when
 * every one is present, and otherwise throws a NullPointerException carrying the first missing
 * resource name.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.analyticsstudio.R;

/**
 * Binds select_module_bottom_sheet. The root is a CardView with four required children.
 */
public final class BottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout floatLayout;

  /**
   * Option list; this binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView optionsRecyclerview;

  @NonNull
  public final LinearLayout titleLayout;

  private BottomSheetLayoutBinding(@NonNull CardView rootView, @NonNull ImageView closeButton,
      @NonNull LinearLayout floatLayout, @NonNull RecyclerView optionsRecyclerview,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.floatLayout = floatLayout;
    this.optionsRecyclerview = optionsRecyclerview;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, leaving the root free for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so bind() gets the CardView root. attachToParent then adds it to
    // parent.
    // The analytics library's sheet holds the name bottom_sheet_layout, so this one has its own.
    View root = inflater.inflate(R.layout.select_module_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.close_button;
      // findChildViewById looks only below the root, so an id on the CardView itself would not
      // match.
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.float_layout;
      LinearLayout floatLayout = ViewBindings.findChildViewById(rootView, id);
      if (floatLayout == null) {
        break missingId;
      }

      id = R.id.options_recyclerview;
      RecyclerView optionsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (optionsRecyclerview == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The CardView cast comes after the four lookups, so a missing child is reported even when
      // the root has the wrong type.
      return new BottomSheetLayoutBinding((CardView) rootView, closeButton, floatLayout,
          optionsRecyclerview, titleLayout);
    }
    // Example: a layout lacking float_layout breaks with id equal to R.id.float_layout, and
    // getResourceName yields its package:id/float_layout name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
