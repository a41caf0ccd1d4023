/*
 * Wraps the filter_options_layout view tree in one object that holds a typed, non-null reference
 * to each of its twenty-three identified child views plus the LinearLayout root. Callers either
 * inflate the layout through one of the inflate overloads, which always end in bind, or pass an
 * already inflated root straight to bind. bind looks each child up by resource ID and throws with
 * that ID's resource name as soon as one is absent. Only after every lookup succeeds does it call
 * the private constructor, so every instance a caller holds has all fields set.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.crm.analyticslibrary.R;

/**
 * The class is final and its only constructor is private, so instances come only from bind, called
 * directly or through inflate. The fields are public and final, so callers can read the views but
 * cannot replace them.
 */
public final class FilterOptionsLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to LinearLayout so
   * callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Must be a ConstraintLayout under add_layout; a view of another class under that ID fails in
   * bind with ClassCastException, not with the missing-view error.
   */
  @NonNull
  public final ConstraintLayout addLayout;

  @NonNull
  public final TextView addTextView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout compareLayout;

  /**
   * The TextInputLayout and AutoCompleteTextView fields come in pairs that share a name stem
   * (based on, compare operand, compare operator, duration, for table, range end, range start,
   * single). bind looks up each member of a pair by its own ID, and nothing in this class ties one
   * member to the other.
   */
  @NonNull
  public final TextInputLayout filterBasedOnInputLayout;

  @NonNull
  public final AutoCompleteTextView filterBasedOnTextView;

  @NonNull
  public final TextInputLayout filterCompareOperandInputLayout;

  @NonNull
  public final AutoCompleteTextView filterCompareOperandTextView;

  @NonNull
  public final TextInputLayout filterCompareOperatorInputLayout;

  @NonNull
  public final AutoCompleteTextView filterCompareOperatorTextView;

  @NonNull
  public final TextInputLayout filterDurationInputLayout;

  @NonNull
  public final AutoCompleteTextView filterDurationTextView;

  @NonNull
  public final TextInputLayout filterForTableInputLayout;

  @NonNull
  public final AutoCompleteTextView filterForTableTextView;

  @NonNull
  public final TextInputLayout filterRangeEndInputLayout;

  @NonNull
  public final AutoCompleteTextView filterRangeEndTextView;

  @NonNull
  public final TextInputLayout filterRangeStartInputLayout;

  @NonNull
  public final AutoCompleteTextView filterRangeStartTextView;

  @NonNull
  public final TextInputLayout filterSingleInputLayout;

  @NonNull
  public final AutoCompleteTextView filterSingleTextView;

  /**
   * Typed as plain View, so bind accepts any view class under left_line; the same holds for
   * rightLine.
   */
  @NonNull
  public final View leftLine;

  /**
   * rangeLayout and compareLayout are LinearLayouts found by their own IDs, so a layout that moves
   * the range or compare fields elsewhere still binds as long as every ID stays inside the root.
   */
  @NonNull
  public final LinearLayout rangeLayout;

  @NonNull
  public final View rightLine;

  private FilterOptionsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout addLayout, @NonNull TextView addTextView,
      @NonNull ImageView closeButton, @NonNull LinearLayout compareLayout,
      @NonNull TextInputLayout filterBasedOnInputLayout,
      @NonNull AutoCompleteTextView filterBasedOnTextView,
      @NonNull TextInputLayout filterCompareOperandInputLayout,
      @NonNull AutoCompleteTextView filterCompareOperandTextView,
      @NonNull TextInputLayout filterCompareOperatorInputLayout,
      @NonNull AutoCompleteTextView filterCompareOperatorTextView,
      @NonNull TextInputLayout filterDurationInputLayout,
      @NonNull AutoCompleteTextView filterDurationTextView,
      @NonNull TextInputLayout filterForTableInputLayout,
      @NonNull AutoCompleteTextView filterForTableTextView,
      @NonNull TextInputLayout filterRangeEndInputLayout,
      @NonNull AutoCompleteTextView filterRangeEndTextView,
      @NonNull TextInputLayout filterRangeStartInputLayout,
      @NonNull AutoCompleteTextView filterRangeStartTextView,
      @NonNull TextInputLayout filterSingleInputLayout,
      @NonNull AutoCompleteTextView filterSingleTextView, @NonNull View leftLine,
      @NonNull LinearLayout rangeLayout, @NonNull View rightLine) {
    this.rootView = rootView;
    this.addLayout = addLayout;
    this.addTextView = addTextView;
    this.closeButton = closeButton;
    this.compareLayout = compareLayout;
    this.filterBasedOnInputLayout = filterBasedOnInputLayout;
    this.filterBasedOnTextView = filterBasedOnTextView;
    this.filterCompareOperandInputLayout = filterCompareOperandInputLayout;
    this.filterCompareOperandTextView = filterCompareOperandTextView;
    this.filterCompareOperatorInputLayout = filterCompareOperatorInputLayout;
    this.filterCompareOperatorTextView = filterCompareOperatorTextView;
    this.filterDurationInputLayout = filterDurationInputLayout;
    this.filterDurationTextView = filterDurationTextView;
    this.filterForTableInputLayout = filterForTableInputLayout;
    this.filterForTableTextView = filterForTableTextView;
    this.filterRangeEndInputLayout = filterRangeEndInputLayout;
    this.filterRangeEndTextView = filterRangeEndTextView;
    this.filterRangeStartInputLayout = filterRangeStartInputLayout;
    this.filterRangeStartTextView = filterRangeStartTextView;
    this.filterSingleInputLayout = filterSingleInputLayout;
    this.filterSingleTextView = filterSingleTextView;
    this.leftLine = leftLine;
    this.rangeLayout = rangeLayout;
    this.rightLine = rightLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attachToParent is true, so the inflater returns the
    // layout's own root rather than parent. bind needs that root, and parent still supplies its
    // layout params.
    View root = inflater.inflate(R.layout.filter_options_layout, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind throws for a missing child, the root is
      // already inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterOptionsLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    // The labeled block gives every failed lookup one shared exit. id always holds the ID of the
    // lookup in progress, so after a break it names exactly the view that was missing.
    missingId: {
      // Lookups run in the same order as the fields. For example, if add_layout and add_text_view
      // are found but close_button is not, the block breaks with id set to R.id.close_button, and
      // no later view is searched.
      id = R.id.add_layout;
      ConstraintLayout addLayout = ViewBindings.findChildViewById(rootView, id);
      if (addLayout == null) {
        break missingId;
      }

      id = R.id.add_text_view;
      TextView addTextView = ViewBindings.findChildViewById(rootView, id);
      if (addTextView == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.compare_layout;
      LinearLayout compareLayout = ViewBindings.findChildViewById(rootView, id);
      if (compareLayout == null) {
        break missingId;
      }

      id = R.id.filter_based_on_input_layout;
      TextInputLayout filterBasedOnInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterBasedOnInputLayout == null) {
        break missingId;
      }

      id = R.id.filter_based_on_text_view;
      AutoCompleteTextView filterBasedOnTextView = ViewBindings.findChildViewById(rootView, id);
      if (filterBasedOnTextView == null) {
        break missingId;
      }

      id = R.id.filter_compare_operand_input_layout;
      TextInputLayout filterCompareOperandInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterCompareOperandInputLayout == null) {
        break missingId;
      }

      id = R.id.filter_compare_operand_text_view;
      AutoCompleteTextView filterCompareOperandTextView = ViewBindings.findChildViewById(rootView, id);
      if (filterCompareOperandTextView == null) {
        break missingId;
      }

      id = R.id.filter_compare_operator_input_layout;
      TextInputLayout filterCompareOperatorInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterCompareOperatorInputLayout == null) {
        break missingId;
      }

      id = R.id.filter_compare_operator_text_view;
      AutoCompleteTextView filterCompareOperatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (filterCompareOperatorTextView == null) {
        break missingId;
      }

      id = R.id.filter_duration_input_layout;
      TextInputLayout filterDurationInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterDurationInputLayout == null) {
        break missingId;
      }

      id = R.id.filter_duration_text_view;
      AutoCompleteTextView filterDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (filterDurationTextView == null) {
        break missingId;
      }

      id = R.id.filter_for_table_input_layout;
      TextInputLayout filterForTableInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterForTableInputLayout == null) {
        break missingId;
      }

      id = R.id.filter_for_table_text_view;
      AutoCompleteTextView filterForTableTextView = ViewBindings.findChildViewById(rootView, id);
      if (filterForTableTextView == null) {
        break missingId;
      }

      id = R.id.filter_range_end_input_layout;
      TextInputLayout filterRangeEndInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterRangeEndInputLayout == null) {
        break missingId;
      }

      id = R.id.filter_range_end_text_view;
      AutoCompleteTextView filterRangeEndTextView = ViewBindings.findChildViewById(rootView, id);
      if (filterRangeEndTextView == null) {
        break missingId;
      }

      id = R.id.filter_range_start_input_layout;
      TextInputLayout filterRangeStartInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterRangeStartInputLayout == null) {
        break missingId;
      }

      id = R.id.filter_range_start_text_view;
      AutoCompleteTextView filterRangeStartTextView = ViewBindings.findChildViewById(rootView, id);
      if (filterRangeStartTextView == null) {
        break missingId;
      }

      id = R.id.filter_single_input_layout;
      TextInputLayout filterSingleInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterSingleInputLayout == null) {
        break missingId;
      }

      id = R.id.filter_single_text_view;
      AutoCompleteTextView filterSingleTextView = ViewBindings.findChildViewById(rootView, id);
      if (filterSingleTextView == null) {
        break missingId;
      }

      id = R.id.left_line;
      View leftLine = ViewBindings.findChildViewById(rootView, id);
      if (leftLine == null) {
        break missingId;
      }

      id = R.id.range_layout;
      LinearLayout rangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (rangeLayout == null) {
        break missingId;
      }

      id = R.id.right_line;
      View rightLine = ViewBindings.findChildViewById(rootView, id);
      if (rightLine == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeed. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new FilterOptionsLayoutBinding((LinearLayout) rootView, addLayout, addTextView,
          closeButton, compareLayout, filterBasedOnInputLayout, filterBasedOnTextView,
          filterCompareOperandInputLayout, filterCompareOperandTextView,
          filterCompareOperatorInputLayout, filterCompareOperatorTextView,
          filterDurationInputLayout, filterDurationTextView, filterForTableInputLayout,
          filterForTableTextView, filterRangeEndInputLayout, filterRangeEndTextView,
          filterRangeStartInputLayout, filterRangeStartTextView, filterSingleInputLayout,
          filterSingleTextView, leftLine, rangeLayout, rightLine);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // names the layout ID instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps bind's @NonNull result. In the close_button example, the message is this
    // prefix followed by close_button's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
