/*
 * Gives typed access to the mail_calendar layout: its LinearLayout root and one platform
 * CalendarView. bind is the only place where the view is found and checked, and both inflate
 * overloads end there. A layout without the calendar id therefore fails with a
 * NullPointerException that names it.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.analyticslibrary.R;

/**
 * Binding for the R.layout.mail_calendar layout.
 */
public final class MailCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalendarView calendar;

  private MailCalendarBinding(@NonNull LinearLayout rootView, @NonNull CalendarView calendar) {
    this.rootView = rootView;
    this.calendar = calendar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MailCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied, and the returned view is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MailCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mail_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MailCalendarBinding bind(@NonNull View rootView) {
    // A lookup that finds nothing breaks out with its id, which names the missing view.
    int id;
    missingId: {
      // The only lookup in this binding, so if it fails the exception message always names
      // calendar.
      id = R.id.calendar;
      CalendarView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      // The cast assumes the top element of mail_calendar is a LinearLayout; otherwise it throws
      // ClassCastException.
      return new MailCalendarBinding((LinearLayout) rootView, calendar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
