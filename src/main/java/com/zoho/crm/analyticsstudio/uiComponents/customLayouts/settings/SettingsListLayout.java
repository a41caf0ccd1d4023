/*
 * Collects factory methods for settings-list rows under one static companion instance. Each method
 * builds a simple row, an organisation-switch row, a theme row or a user-details row from a
 * context plus an icon, text or callback. The defaults helper sets to null the arguments its mask
 * marks, then calls createUserDetailsLayout.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings;

import android.content.Context;
import android.graphics.Bitmap;

import com.zoho.crm.analyticsstudio.theme.Themes;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SettingsListLayout {
  /**
   * Shared entry point; callers reach every factory method through this field.
   */
  public static final Companion companion = new Companion(null);

  public static final class Companion {
    private Companion() {
    }

    // Bits 2, 4 and 8 of the mask replace name, email and profilePic with null
    public static UserDetailsLayout createUserDetailsLayoutWithDefaults(Companion instance, Context context, String name, String email, Bitmap profilePic, int mask, Object marker) {
      if ((mask & 2) != 0) {
        name = null;
      }

      if ((mask & 4) != 0) {
        email = null;
      }

      if ((mask & 8) != 0) {
        profilePic = null;
      }

      // Example: mask 6 sets bits 2 and 4, so name and email become null while profilePic is kept.
      return instance.createUserDetailsLayout(context, name, email, profilePic);
    }

    public final OrgSwitchLayout createOrgSwitchLayout(Context context, Bitmap icon, String title, Function0<Unit> onClick) {
      return new OrgSwitchLayout(context, icon, onClick);
    }

    public final SimpleLayout createSimpleLayout(Context context, Bitmap icon, String title, Function0<Unit> onClick) {
      // A null onClick is accepted, because SimpleLayout checks for null before running it on a
      // click.
      return new SimpleLayout(context, icon, title, onClick);
    }

    public final ThemeLayout createThemeLayout(Context context, Bitmap icon, List<? extends Themes> themes, Function2<? super Boolean, ? super Themes, Unit> onThemeChange) {
      return new ThemeLayout(context, icon, themes, onThemeChange).getLayout();
    }

    public final UserDetailsLayout createUserDetailsLayout(Context context, String name, String email, Bitmap profilePic) {
      return new UserDetailsLayout(context).getLayout();
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
