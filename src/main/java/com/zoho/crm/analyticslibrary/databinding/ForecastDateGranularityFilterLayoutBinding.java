/*
 * Binds the forecast date granularity filter layout, whose root is a RadioGroup, to typed
 * references for its views. The inflate overloads create the tree from the layout resource and
 * pass it to bind. bind finds nine children by id and throws a NullPointerException naming the
 * first one it cannot find. The duration radio group is not looked up: it is the root itself, so
 * durationRadioGroup and getRoot return the same object.
 */
package com.zoho.crm.analyticslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.crm.analyticslibrary.R;

public final class ForecastDateGranularityFilterLayoutBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final MaterialRadioButton daily;

  @NonNull
  public final View datePickerLayer;

  @NonNull
  public final ConstraintLayout datePickerParent;

  @NonNull
  public final RadioGroup durationRadioGroup;

  @NonNull
  public final MaterialRadioButton monthly;

  @NonNull
  public final TextInputEditText rangeEndEditText;

  @NonNull
  public final TextInputLayout rangeEndEditTextLayout;

  @NonNull
  public final TextInputEditText rangeStartEditText;

  @NonNull
  public final TextInputLayout rangeStartEditTextLayout;

  @NonNull
  public final MaterialRadioButton weekly;

  private ForecastDateGranularityFilterLayoutBinding(@NonNull RadioGroup rootView,
      @NonNull MaterialRadioButton daily, @NonNull View datePickerLayer,
      @NonNull ConstraintLayout datePickerParent, @NonNull RadioGroup durationRadioGroup,
      @NonNull MaterialRadioButton monthly, @NonNull TextInputEditText rangeEndEditText,
      @NonNull TextInputLayout rangeEndEditTextLayout,
      @NonNull TextInputEditText rangeStartEditText,
      @NonNull TextInputLayout rangeStartEditTextLayout, @NonNull MaterialRadioButton weekly) {
    this.rootView = rootView;
    this.daily = daily;
    this.datePickerLayer = datePickerLayer;
    this.datePickerParent = datePickerParent;
    this.durationRadioGroup = durationRadioGroup;
    this.monthly = monthly;
    this.rangeEndEditText = rangeEndEditText;
    this.rangeEndEditTextLayout = rangeEndEditTextLayout;
    this.rangeStartEditText = rangeStartEditText;
    this.rangeStartEditTextLayout = rangeStartEditTextLayout;
    this.weekly = weekly;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastDateGranularityFilterLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller places the returned root and no
    // layout parameters come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastDateGranularityFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout parameters. Attaching is always left to the explicit
    // addView, so root is the RadioGroup and not the parent.
    View root = inflater.inflate(R.layout.forecast_date_granularity_filter_layout, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastDateGranularityFilterLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view. For example, if
    // only weekly is absent, the eight lookups before it succeed and the message names weekly.
    missingId: {
      id = R.id.daily;
      MaterialRadioButton daily = ViewBindings.findChildViewById(rootView, id);
      if (daily == null) {
        break missingId;
      }

      id = R.id.date_picker_layer;
      View datePickerLayer = ViewBindings.findChildViewById(rootView, id);
      if (datePickerLayer == null) {
        break missingId;
      }

      id = R.id.date_picker_parent;
      ConstraintLayout datePickerParent = ViewBindings.findChildViewById(rootView, id);
      if (datePickerParent == null) {
        break missingId;
      }

      // No lookup here, because findChildViewById only searches below rootView, so the root
      // RadioGroup is obtained by a cast. id is not updated, since this step cannot fail because a
      // view is absent. It throws ClassCastException if bind is given a view that is not a
      // RadioGroup.
      RadioGroup durationRadioGroup = (RadioGroup) rootView;

      id = R.id.monthly;
      MaterialRadioButton monthly = ViewBindings.findChildViewById(rootView, id);
      if (monthly == null) {
        break missingId;
      }

      id = R.id.range_end_edit_text;
      TextInputEditText rangeEndEditText = ViewBindings.findChildViewById(rootView, id);
      if (rangeEndEditText == null) {
        break missingId;
      }

      id = R.id.range_end_edit_text_layout;
      TextInputLayout rangeEndEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (rangeEndEditTextLayout == null) {
        break missingId;
      }

      id = R.id.range_start_edit_text;
      TextInputEditText rangeStartEditText = ViewBindings.findChildViewById(rootView, id);
      if (rangeStartEditText == null) {
        break missingId;
      }

      id = R.id.range_start_edit_text_layout;
      TextInputLayout rangeStartEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (rangeStartEditTextLayout == null) {
        break missingId;
      }

      id = R.id.weekly;
      MaterialRadioButton weekly = ViewBindings.findChildViewById(rootView, id);
      if (weekly == null) {
        break missingId;
      }

      // rootView is cast again for the root parameter, so rootView and durationRadioGroup hold the
      // same reference.
      return new ForecastDateGranularityFilterLayoutBinding((RadioGroup) rootView, daily,
          datePickerLayer, datePickerParent, durationRadioGroup, monthly, rangeEndEditText,
          rangeEndEditTextLayout, rangeStartEditText, rangeStartEditTextLayout, weekly);
    }
    // Reached only through a break. The numeric id is turned into its resource name, so the
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
