/*
 * Groups int identifiers by resource kind into nested static classes, read as field paths such as
 * SdkResources.string.app_name. No method reads another, and the only shared state is the static
 * fields themselves.
 */
package com.zoho.crm.sdk.android;

public final class SdkResources {
   /**
    * A private constructor here and in each nested class stops instantiation, so the classes act
    * only as namespaces for static fields.
    */
   private SdkResources() {
   }

   public static final class color {
      /**
       * The fields are public static but not final, so any class can reassign an identifier at
       * runtime, and every later reader sees the new value.
       */
      public static int black = 2131099747;
      public static int colorAccent = 2131099812;
      public static int colorPrimary = 2131099820;
      public static int colorPrimaryDark = 2131099822;
      public static int white = 2131100955;

      private color() {
      }
   }

   public static final class string {
      public static int accounts_url = 2132017181;
      public static int app_name = 2132017280;
      public static int gdc_id = 2132017570;
      public static int iam_portal_url = 2132017580;
      public static int login_fullscreen = 2132017607;
      public static int url_scheme = 2132017880;

      private string() {
      }
   }

   public static final class layout {
      public static int activity_sdk_zvcrm_login = 2131558439;

      private layout() {
      }
   }

   public static final class dimen {
      public static int activity_horizontal_margin = 2131165265;
      public static int activity_vertical_margin = 2131165266;

      private dimen() {
      }
   }

   public static final class id {
      public static int zVCRMLoginProgressBar = 2131363273;
      public static int zVCRMLoginWebView = 2131363274;

      private id() {
      }
   }

   public static final class mipmap {
      public static int ic_launcher = 2131755039;
      public static int loader = 2131755043;

      private mipmap() {
      }
   }

   /**
    * Holds a single identifier for an array-kind entry; reading it gives the int identifier, not
    * the array contents.
    */
   public static final class array {
      public static int login_opts = 2130903050;

      private array() {
      }
   }
}
