/*
 * Gives typed access to the sentiment title layout, whose root is a LinearLayout. Its fields cover
 * a title, a selected-sentiment label, an expand icon, a radio group, nine sentiment radio buttons
 * and eight divider views. bind runs 22 child lookups in a fixed order and throws
 * NullPointerException naming the first id not found, so a binding exists only when all of them
 * are present. The root itself also backs sentimentRow. inflate builds the tree from the layout
 * resource and passes the root to bind.
 */
package com.zoho.crm.analyticslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.crm.analyticslibrary.R;

public final class SentimentTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each sentiment option is its own RadioButton field; bind finds each by its own id anywhere
   * under the root, not through the sentiments group.
   */
  @NonNull
  public final RadioButton anySentiment;

  @NonNull
  public final RadioButton containsNegative;

  @NonNull
  public final RadioButton containsNeutral;

  @NonNull
  public final RadioButton containsPositive;

  /**
   * dividerView0 to dividerView7 are held as plain View, so a view of any class with these ids
   * binds.
   */
  @NonNull
  public final View dividerView0;

  @NonNull
  public final View dividerView1;

  @NonNull
  public final View dividerView2;

  @NonNull
  public final View dividerView3;

  @NonNull
  public final View dividerView4;

  @NonNull
  public final View dividerView5;

  @NonNull
  public final View dividerView6;

  @NonNull
  public final View dividerView7;

  /**
   * Required like every other child; a layout without expand_icon cannot be bound.
   */
  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final RadioButton onlyNegative;

  @NonNull
  public final RadioButton onlyNeutral;

  @NonNull
  public final RadioButton onlyPositive;

  @NonNull
  public final RadioButton positiveAndNegative;

  @NonNull
  public final RadioButton positiveOrNegative;

  @NonNull
  public final TextView selectedSentiment;

  /**
   * Not found by lookup: bind assigns the root here, so this field and getRoot() return the same
   * object.
   */
  @NonNull
  public final LinearLayout sentimentRow;

  /**
   * Distinct from title: this holds the view with id sentiment_title, a ConstraintLayout, while
   * title is the TextView with id title.
   */
  @NonNull
  public final ConstraintLayout sentimentTitle;

  @NonNull
  public final RadioGroup sentiments;

  @NonNull
  public final TextView title;

  /**
   * Called only from bind, after every argument has passed its null check, so each field is
   * non-null once construction succeeds.
   */
  private SentimentTitleBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton anySentiment, @NonNull RadioButton containsNegative,
      @NonNull RadioButton containsNeutral, @NonNull RadioButton containsPositive,
      @NonNull View dividerView0, @NonNull View dividerView1, @NonNull View dividerView2,
      @NonNull View dividerView3, @NonNull View dividerView4, @NonNull View dividerView5,
      @NonNull View dividerView6, @NonNull View dividerView7, @NonNull ImageView expandIcon,
      @NonNull RadioButton onlyNegative, @NonNull RadioButton onlyNeutral,
      @NonNull RadioButton onlyPositive, @NonNull RadioButton positiveAndNegative,
      @NonNull RadioButton positiveOrNegative, @NonNull TextView selectedSentiment,
      @NonNull LinearLayout sentimentRow, @NonNull ConstraintLayout sentimentTitle,
      @NonNull RadioGroup sentiments, @NonNull TextView title) {
    this.rootView = rootView;
    this.anySentiment = anySentiment;
    this.containsNegative = containsNegative;
    this.containsNeutral = containsNeutral;
    this.containsPositive = containsPositive;
    this.dividerView0 = dividerView0;
    this.dividerView1 = dividerView1;
    this.dividerView2 = dividerView2;
    this.dividerView3 = dividerView3;
    this.dividerView4 = dividerView4;
    this.dividerView5 = dividerView5;
    this.dividerView6 = dividerView6;
    this.dividerView7 = dividerView7;
    this.expandIcon = expandIcon;
    this.onlyNegative = onlyNegative;
    this.onlyNeutral = onlyNeutral;
    this.onlyPositive = onlyPositive;
    this.positiveAndNegative = positiveAndNegative;
    this.positiveOrNegative = positiveOrNegative;
    this.selectedSentiment = selectedSentiment;
    this.sentimentRow = sentimentRow;
    this.sentimentTitle = sentimentTitle;
    this.sentiments = sentiments;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SentimentTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false, so the root comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SentimentTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new layout's own root rather than the parent,
    // which bind needs; attaching is done separately below.
    View root = inflater.inflate(R.layout.sentiment_title, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SentimentTitleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves id naming the view that failed; the
    // checks stop at the first missing view and later ones are never tried.
    missingId: {
      // The nine radio buttons are checked separately and in alphabetical order of field name, so
      // the first missing one in that order is the one reported.
      id = R.id.any_sentiment;
      RadioButton anySentiment = ViewBindings.findChildViewById(rootView, id);
      if (anySentiment == null) {
        break missingId;
      }

      id = R.id.contains_negative;
      RadioButton containsNegative = ViewBindings.findChildViewById(rootView, id);
      if (containsNegative == null) {
        break missingId;
      }

      id = R.id.contains_neutral;
      RadioButton containsNeutral = ViewBindings.findChildViewById(rootView, id);
      if (containsNeutral == null) {
        break missingId;
      }

      id = R.id.contains_positive;
      RadioButton containsPositive = ViewBindings.findChildViewById(rootView, id);
      if (containsPositive == null) {
        break missingId;
      }

      // The dividers are as required as the buttons; a layout lacking any of dividerView0 to
      // dividerView7 fails at that divider.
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

      id = R.id.dividerView3;
      View dividerView3 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView3 == null) {
        break missingId;
      }

      id = R.id.dividerView4;
      View dividerView4 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView4 == null) {
        break missingId;
      }

      id = R.id.dividerView5;
      View dividerView5 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView5 == null) {
        break missingId;
      }

      id = R.id.dividerView6;
      View dividerView6 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView6 == null) {
        break missingId;
      }

      id = R.id.dividerView7;
      View dividerView7 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView7 == null) {
        break missingId;
      }

      id = R.id.expand_icon;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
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

      id = R.id.positive_and_negative;
      RadioButton positiveAndNegative = ViewBindings.findChildViewById(rootView, id);
      if (positiveAndNegative == null) {
        break missingId;
      }

      id = R.id.positive_or_negative;
      RadioButton positiveOrNegative = ViewBindings.findChildViewById(rootView, id);
      if (positiveOrNegative == null) {
        break missingId;
      }

      // Last lookup before the cast below; up to here 19 children have been found.
      id = R.id.selected_sentiment;
      TextView selectedSentiment = ViewBindings.findChildViewById(rootView, id);
      if (selectedSentiment == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the row, being the root itself, is
      // taken by cast; a root that is not a LinearLayout throws ClassCastException here before the
      // remaining lookups run.
      LinearLayout sentimentRow = (LinearLayout) rootView;

      id = R.id.sentiment_title;
      ConstraintLayout sentimentTitle = ViewBindings.findChildViewById(rootView, id);
      if (sentimentTitle == null) {
        break missingId;
      }

      // Only the group's presence is checked; the radio buttons have already been found by their
      // own ids.
      id = R.id.sentiments;
      RadioGroup sentiments = ViewBindings.findChildViewById(rootView, id);
      if (sentiments == null) {
        break missingId;
      }

      // The 22nd and last lookup; passing it means every required child exists.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as sentimentRow.
      return new SentimentTitleBinding((LinearLayout) rootView, anySentiment, containsNegative,
          containsNeutral, containsPositive, dividerView0, dividerView1, dividerView2, dividerView3,
          dividerView4, dividerView5, dividerView6, dividerView7, expandIcon, onlyNegative,
          onlyNeutral, onlyPositive, positiveAndNegative, positiveOrNegative, selectedSentiment,
          sentimentRow, sentimentTitle, sentiments, title);
    }
    // Example: if only expand_icon is absent, every earlier check passes, id holds
    // R.id.expand_icon, and the message ends with that resource's name, in the form
    // package:id/expand_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
