/*
 * Wraps an inflated word_cloud_filter layout and holds typed references to its child views, so
 * callers need not look them up by id. Both inflate overloads create the view tree and hand it to
 * bind. bind resolves each id under the root, fails on the first missing required view, and only
 * then calls the private constructor. Views annotated @Nullable are looked up but never checked,
 * so they stay null when the inflated tree has no view with that id. The root ConstraintLayout is
 * stored twice, once privately for getRoot and once as a public field.
 */
package com.zoho.crm.analyticslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticslibrary.R;

public final class WordCloudFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final RadioButton anySentiment;

  @Nullable
  public final TextView applyButton;

  @NonNull
  public final RadioButton basedOnOccurrence;

  @NonNull
  public final RadioButton basedOnSentiment;

  @Nullable
  public final ConstraintLayout buttonView;

  @Nullable
  public final TextView cancelButton;

  @Nullable
  public final LinearLayout container;

  @NonNull
  public final RadioButton contains;

  @NonNull
  public final LinearLayout containsSentiments;

  @NonNull
  public final View dividerView0;

  @NonNull
  public final View dividerView1;

  @NonNull
  public final View dividerView2;

  @NonNull
  public final ScrollView filterScroll;

  @Nullable
  public final TextView filterTitle;

  @NonNull
  public final CheckBox negative;

  @NonNull
  public final CheckBox neutral;

  @NonNull
  public final RadioButton onlyNegative;

  @NonNull
  public final RadioButton onlyNeutral;

  @NonNull
  public final RadioButton onlyPositive;

  @NonNull
  public final RadioButton onlyWith;

  @NonNull
  public final RadioGroup onlyWithSentiments;

  @NonNull
  public final CheckBox positive;

  /**
   * Same instance as rootView_, so views reached through either field belong to one tree.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView selectedSentiment;

  @NonNull
  public final RadioGroup sentimentPreferences;

  @NonNull
  public final RadioGroup sentiments;

  @NonNull
  public final TextView title;

  @Nullable
  public final LinearLayout titleContainer;

  private WordCloudFilterBinding(@NonNull ConstraintLayout rootView_,
      @NonNull RadioButton anySentiment, @Nullable TextView applyButton,
      @NonNull RadioButton basedOnOccurrence, @NonNull RadioButton basedOnSentiment,
      @Nullable ConstraintLayout buttonView, @Nullable TextView cancelButton,
      @Nullable LinearLayout container, @NonNull RadioButton contains,
      @NonNull LinearLayout containsSentiments, @NonNull View dividerView0,
      @NonNull View dividerView1, @NonNull View dividerView2, @NonNull ScrollView filterScroll,
      @Nullable TextView filterTitle, @NonNull CheckBox negative, @NonNull CheckBox neutral,
      @NonNull RadioButton onlyNegative, @NonNull RadioButton onlyNeutral,
      @NonNull RadioButton onlyPositive, @NonNull RadioButton onlyWith,
      @NonNull RadioGroup onlyWithSentiments, @NonNull CheckBox positive,
      @NonNull ConstraintLayout rootView, @NonNull TextView selectedSentiment,
      @NonNull RadioGroup sentimentPreferences, @NonNull RadioGroup sentiments,
      @NonNull TextView title, @Nullable LinearLayout titleContainer) {
    this.rootView_ = rootView_;
    this.anySentiment = anySentiment;
    this.applyButton = applyButton;
    this.basedOnOccurrence = basedOnOccurrence;
    this.basedOnSentiment = basedOnSentiment;
    this.buttonView = buttonView;
    this.cancelButton = cancelButton;
    this.container = container;
    this.contains = contains;
    this.containsSentiments = containsSentiments;
    this.dividerView0 = dividerView0;
    this.dividerView1 = dividerView1;
    this.dividerView2 = dividerView2;
    this.filterScroll = filterScroll;
    this.filterTitle = filterTitle;
    this.negative = negative;
    this.neutral = neutral;
    this.onlyNegative = onlyNegative;
    this.onlyNeutral = onlyNeutral;
    this.onlyPositive = onlyPositive;
    this.onlyWith = onlyWith;
    this.onlyWithSentiments = onlyWithSentiments;
    this.positive = positive;
    this.rootView = rootView;
    this.selectedSentiment = selectedSentiment;
    this.sentimentPreferences = sentimentPreferences;
    this.sentiments = sentiments;
    this.title = title;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root ConstraintLayout that was passed to bind, not any parent it may have been
    // added to.
    return rootView_;
  }

  @NonNull
  public static WordCloudFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and no parent turns the root's layout attributes
    // into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WordCloudFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that the returned view is the layout root
    // itself, not the parent; a given parent still supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.word_cloud_filter, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WordCloudFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Any break jumps past the return below to the error path, carrying whatever id was assigned
    // last.
    missingId: {
      id = R.id.any_sentiment;
      // Each lookup searches the views under rootView for the id and yields null when none
      // matches; the order of these checks decides which missing id gets reported.
      RadioButton anySentiment = ViewBindings.findChildViewById(rootView, id);
      if (anySentiment == null) {
        break missingId;
      }

      // Optional view: id is updated, but a null result is kept and passed on instead of leaving
      // the block.
      id = R.id.apply_button;
      TextView applyButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.based_on_occurrence;
      RadioButton basedOnOccurrence = ViewBindings.findChildViewById(rootView, id);
      if (basedOnOccurrence == null) {
        break missingId;
      }

      id = R.id.based_on_sentiment;
      RadioButton basedOnSentiment = ViewBindings.findChildViewById(rootView, id);
      if (basedOnSentiment == null) {
        break missingId;
      }

      id = R.id.button_view;
      // buttonView, cancelButton, container, filterTitle and titleContainer are optional in the
      // same way, so a tree without them still binds.
      ConstraintLayout buttonView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);

      id = R.id.contains;
      RadioButton contains = ViewBindings.findChildViewById(rootView, id);
      if (contains == null) {
        break missingId;
      }

      id = R.id.contains_sentiments;
      LinearLayout containsSentiments = ViewBindings.findChildViewById(rootView, id);
      if (containsSentiments == null) {
        break missingId;
      }

      id = R.id.dividerView0;
      View dividerView0 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView0 == null) {
        break missingId;
      }

      id = R.id.dividerView1;
      View dividerView1 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView1 == null) {
        break missingId;
      }

      id = R.id.dividerView2;
      View dividerView2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView2 == null) {
        break missingId;
      }

      id = R.id.filter_scroll;
      ScrollView filterScroll = ViewBindings.findChildViewById(rootView, id);
      if (filterScroll == null) {
        break missingId;
      }

      id = R.id.filter_title;
      TextView filterTitle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.negative;
      CheckBox negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      id = R.id.neutral;
      CheckBox neutral = ViewBindings.findChildViewById(rootView, id);
      if (neutral == null) {
        break missingId;
      }

      id = R.id.only_negative;
      RadioButton onlyNegative = ViewBindings.findChildViewById(rootView, id);
      if (onlyNegative == null) {
        break missingId;
      }

      id = R.id.only_neutral;
      RadioButton onlyNeutral = ViewBindings.findChildViewById(rootView, id);
      if (onlyNeutral == null) {
        break missingId;
      }

      id = R.id.only_positive;
      RadioButton onlyPositive = ViewBindings.findChildViewById(rootView, id);
      if (onlyPositive == null) {
        break missingId;
      }

      id = R.id.only_with;
      RadioButton onlyWith = ViewBindings.findChildViewById(rootView, id);
      if (onlyWith == null) {
        break missingId;
      }

      id = R.id.only_with_sentiments;
      RadioGroup onlyWithSentiments = ViewBindings.findChildViewById(rootView, id);
      if (onlyWithSentiments == null) {
        break missingId;
      }

      id = R.id.positive;
      CheckBox positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      // The root itself is not looked up by id; this cast throws ClassCastException if the
      // inflated root is not a ConstraintLayout.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.selected_sentiment;
      TextView selectedSentiment = ViewBindings.findChildViewById(rootView, id);
      if (selectedSentiment == null) {
        break missingId;
      }

      id = R.id.sentiment_preferences;
      RadioGroup sentimentPreferences = ViewBindings.findChildViewById(rootView, id);
      if (sentimentPreferences == null) {
        break missingId;
      }

      id = R.id.sentiments;
      RadioGroup sentiments = ViewBindings.findChildViewById(rootView, id);
      if (sentiments == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);

      // Reaching here means every required view was found; rootView_ fills both the private and
      // the public root slots.
      return new WordCloudFilterBinding(rootView_, anySentiment, applyButton,
          basedOnOccurrence, basedOnSentiment, buttonView, cancelButton, container, contains,
          containsSentiments, dividerView0, dividerView1, dividerView2, filterScroll, filterTitle,
          negative, neutral, onlyNegative, onlyNeutral, onlyPositive, onlyWith, onlyWithSentiments,
          positive, rootView_, selectedSentiment, sentimentPreferences, sentiments, title,
          titleContainer);
    }
    // id still holds the value assigned just before the break; for example, if contains is the
    // first absent required view, the message names that id in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
