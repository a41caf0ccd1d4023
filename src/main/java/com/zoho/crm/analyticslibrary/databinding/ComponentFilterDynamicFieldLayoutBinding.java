/*
 * Binds the views of the filter dynamic-field layout to typed fields, so callers can reach each
 * input without their own lookups. Either inflate method creates the view tree and passes its root
 * to bind. bind finds every required child by ID in a fixed order, checks each one for null, and
 * builds one holder whose fields are all set. A missing child stops binding with an exception that
 * names the first absent ID. The fields pair text-input layouts with auto-complete text views and
 * include the containers that group them.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.crm.analyticslibrary.R;

public final class ComponentFilterDynamicFieldLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated tree; the same object is also exposed as dynamicFieldContainer, because
   * bind passes the root for both.
   */
  private final LinearLayout rootView;

  public final TextInputLayout calendarInputLayout;

  public final AutoCompleteTextView calendarTextView;

  /**
   * Not a separate child: bind fills it with the root view itself, so it is the same object that
   * getRoot() returns.
   */
  public final LinearLayout dynamicFieldContainer;

  public final TextInputLayout endDateCalendarLayout;

  public final AutoCompleteTextView endDateCalendarView;

  public final TextInputLayout integerInputLayout;

  public final AutoCompleteTextView integerInputTextView;

  public final LinearLayout lastFilterDynamicFieldsRoot;

  public final TextInputLayout lastFilterTypeLayout;

  public final AutoCompleteTextView lastFilterTypeTextView;

  public final LinearLayout rangeLayout;

  public final AutoCompleteTextView rootAutoCompleteTextField;

  public final TextInputLayout rootTextInputLayout;

  public final TextInputLayout singleLineInputLayout;

  public final AutoCompleteTextView singleLineTextView;

  public final TextInputLayout startDateCalendarLayout;

  public final AutoCompleteTextView startDateCalendarView;

  /**
   * Only reachable through bind, which checks every argument for null first, so the public fields
   * can be used without null checks.
   */
  private ComponentFilterDynamicFieldLayoutBinding(LinearLayout rootView,
      TextInputLayout calendarInputLayout, AutoCompleteTextView calendarTextView,
      LinearLayout dynamicFieldContainer,
      TextInputLayout endDateCalendarLayout,
      AutoCompleteTextView endDateCalendarView,
      TextInputLayout integerInputLayout,
      AutoCompleteTextView integerInputTextView,
      LinearLayout lastFilterDynamicFieldsRoot,
      TextInputLayout lastFilterTypeLayout,
      AutoCompleteTextView lastFilterTypeTextView, LinearLayout rangeLayout,
      AutoCompleteTextView rootAutoCompleteTextField,
      TextInputLayout rootTextInputLayout,
      TextInputLayout singleLineInputLayout,
      AutoCompleteTextView singleLineTextView,
      TextInputLayout startDateCalendarLayout,
      AutoCompleteTextView startDateCalendarView) {
    this.rootView = rootView;
    this.calendarInputLayout = calendarInputLayout;
    this.calendarTextView = calendarTextView;
    this.dynamicFieldContainer = dynamicFieldContainer;
    this.endDateCalendarLayout = endDateCalendarLayout;
    this.endDateCalendarView = endDateCalendarView;
    this.integerInputLayout = integerInputLayout;
    this.integerInputTextView = integerInputTextView;
    this.lastFilterDynamicFieldsRoot = lastFilterDynamicFieldsRoot;
    this.lastFilterTypeLayout = lastFilterTypeLayout;
    this.lastFilterTypeTextView = lastFilterTypeTextView;
    this.rangeLayout = rangeLayout;
    this.rootAutoCompleteTextField = rootAutoCompleteTextField;
    this.rootTextInputLayout = rootTextInputLayout;
    this.singleLineInputLayout = singleLineInputLayout;
    this.singleLineTextView = singleLineTextView;
    this.startDateCalendarLayout = startDateCalendarLayout;
    this.startDateCalendarView = startDateCalendarView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and stays
   * detached; the caller must add it to a hierarchy.
   */
  public static ComponentFilterDynamicFieldLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because it is then used to
   * add the root. Otherwise parent may be null.
   */
  public static ComponentFilterDynamicFieldLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, so LayoutInflater returns the
    // layout root rather than the parent, and parent only supplies layout parameters. Adding the
    // view afterwards keeps root pointing at the bound layout.
    View root = inflater.inflate(R.layout.component_filter_dynamic_field_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException if any required child is absent. A child found under an expected
   * ID but of another type fails earlier, with ClassCastException at its cast.
   */
  public static ComponentFilterDynamicFieldLayoutBinding bind(View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed.
    int id;
    // Each step assigns id first and breaks out on null, so leaving the block always means a view
    // is missing; the success path returns from inside the block.
    missingId: {
      // Lookups run in this order, so when several children are missing only the first one is
      // reported; calendar_input_layout is reported before all the others.
      id = R.id.calendar_input_layout;
      TextInputLayout calendarInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (calendarInputLayout == null) {
        break missingId;
      }

      id = R.id.calendar_text_view;
      AutoCompleteTextView calendarTextView = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (calendarTextView == null) {
        break missingId;
      }

      // The container is the root itself, so it is cast rather than looked up. id is not
      // reassigned because this step cannot produce null; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout dynamicFieldContainer = (LinearLayout) rootView;

      id = R.id.end_date_calendar_layout;
      TextInputLayout endDateCalendarLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (endDateCalendarLayout == null) {
        break missingId;
      }

      id = R.id.end_date_calendar_view;
      AutoCompleteTextView endDateCalendarView = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (endDateCalendarView == null) {
        break missingId;
      }

      id = R.id.integer_input_layout;
      TextInputLayout integerInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (integerInputLayout == null) {
        break missingId;
      }

      id = R.id.integer_input_text_view;
      AutoCompleteTextView integerInputTextView = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (integerInputTextView == null) {
        break missingId;
      }

      id = R.id.last_filter_dynamic_fields_root;
      LinearLayout lastFilterDynamicFieldsRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lastFilterDynamicFieldsRoot == null) {
        break missingId;
      }

      id = R.id.last_filter_type_layout;
      TextInputLayout lastFilterTypeLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (lastFilterTypeLayout == null) {
        break missingId;
      }

      id = R.id.last_filter_type_text_view;
      AutoCompleteTextView lastFilterTypeTextView = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (lastFilterTypeTextView == null) {
        break missingId;
      }

      id = R.id.range_layout;
      LinearLayout rangeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rangeLayout == null) {
        break missingId;
      }

      id = R.id.root_auto_complete_text_field;
      AutoCompleteTextView rootAutoCompleteTextField = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (rootAutoCompleteTextField == null) {
        break missingId;
      }

      id = R.id.root_text_input_layout;
      TextInputLayout rootTextInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootTextInputLayout == null) {
        break missingId;
      }

      id = R.id.single_line_input_layout;
      TextInputLayout singleLineInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (singleLineInputLayout == null) {
        break missingId;
      }

      id = R.id.single_line_text_view;
      AutoCompleteTextView singleLineTextView = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (singleLineTextView == null) {
        break missingId;
      }

      id = R.id.start_date_calendar_layout;
      TextInputLayout startDateCalendarLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (startDateCalendarLayout == null) {
        break missingId;
      }

      id = R.id.start_date_calendar_view;
      AutoCompleteTextView startDateCalendarView = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (startDateCalendarView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for the rootView field,
      // so it and dynamicFieldContainer refer to the same object.
      return new ComponentFilterDynamicFieldLayoutBinding((LinearLayout) rootView,
          calendarInputLayout, calendarTextView, dynamicFieldContainer, endDateCalendarLayout,
          endDateCalendarView, integerInputLayout, integerInputTextView,
          lastFilterDynamicFieldsRoot, lastFilterTypeLayout, lastFilterTypeTextView, rangeLayout,
          rootAutoCompleteTextField, rootTextInputLayout, singleLineInputLayout, singleLineTextView,
          startDateCalendarLayout, startDateCalendarView);
    }
    // Converts the failed numeric ID into its resource name, in the package:type/entry form, so
    // the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
