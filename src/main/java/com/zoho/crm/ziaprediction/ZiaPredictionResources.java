/*
 * Gathers int identifiers for drawables, a boolean, colors, strings, dimensions, an integer and a
 * style into nested static classes that cannot be instantiated. Callers read each one as a field
 * path such as ZiaPredictionResources.string.zcrma_retry. There are no methods beyond private
 * constructors. The only shared state is the public static fields, which are not final, so a write
 * from any class changes what every later reader gets.
 */
package com.zoho.crm.ziaprediction;

/**
 * Private constructor, so no instance of the outer class can exist; each nested class below
 * repeats the same pattern.
 */
public final class ZiaPredictionResources {
   private ZiaPredictionResources() {
   }

   /**
    * Drawable identifiers. Each field holds an int identifier rather than an image, so comparing
    * or storing these ints never touches the drawable itself.
    */
   public static final class drawable {
      public static int down_trend = 2131231046;
      public static int processing_data_loader = 2131231241;
      public static int up_trend = 2131231310;

      private drawable() {
      }
   }

   /**
    * Holds one boolean-kind entry; the field stores its int identifier, not a true or false value,
    * so it must not be tested as a flag directly.
    */
   public static final class bool {
      public static int isMobile = 2131034118;

      private bool() {
      }
   }

   /**
    * black and white hold the same numbers as SdkResources.color.black and
    * SdkResources.color.white, so the two classes share those two identifiers. The purple and teal
    * entries appear only in this class.
    */
   public static final class color {
      public static int black = 2131099747;
      public static int purple_200 = 2131100730;
      public static int purple_500 = 2131100731;
      public static int purple_700 = 2131100732;
      public static int teal_200 = 2131100895;
      public static int teal_700 = 2131100896;
      public static int white = 2131100955;

      private color() {
      }
   }

   /**
    * String identifiers. Apart from no and yes, every name here begins with zcrma_, and each name
    * has its own distinct value, so renaming or reassigning one field leaves every other string
    * untouched.
    */
   public static final class string {
      public static int no = 2132017732;
      public static int yes = 2132017897;
      public static int zcrma_acceptable = 2132017900;
      public static int zcrma_accuracy = 2132017902;
      public static int zcrma_active_prediction_msg = 2132017904;
      public static int zcrma_active_predictions = 2132017905;
      public static int zcrma_actual_time = 2132017907;
      public static int zcrma_all_records = 2132017913;
      public static int zcrma_analytics = 2132017914;
      public static int zcrma_and = 2132017915;
      public static int zcrma_awesome = 2132017922;
      public static int zcrma_change_filter = 2132017931;
      public static int zcrma_closed_lost = 2132017943;
      public static int zcrma_connected = 2132017953;
      public static int zcrma_contributing_factors = 2132017955;
      public static int zcrma_contributing_factors_info = 2132017956;
      public static int zcrma_contributors = 2132017957;
      /**
       * zcrma_count_of_module and zcrma_module_count further down are separate fields with
       * different values, so code that reads one never gets the other.
       */
      public static int zcrma_count_of_module = 2132017960;
      public static int zcrma_criteria = 2132017962;
      public static int zcrma_criteria_pattern = 2132017963;
      public static int zcrma_current_stages = 2132017965;
      public static int zcrma_data = 2132017975;
      public static int zcrma_deals_count = 2132017989;
      public static int zcrma_delayed_records = 2132017991;
      public static int zcrma_deviation = 2132017992;
      public static int zcrma_error = 2132018000;
      public static int zcrma_failed_predictions = 2132018015;
      public static int zcrma_failed_segmentation = 2132018016;
      public static int zcrma_failed_users = 2132018017;
      public static int zcrma_failure = 2132018018;
      public static int zcrma_field = 2132018023;
      public static int zcrma_for_module = 2132018060;
      public static int zcrma_inferior = 2132018075;
      public static int zcrma_is = 2132018080;
      public static int zcrma_last_month = 2132018088;
      public static int zcrma_last_quarter = 2132018089;
      public static int zcrma_last_week = 2132018090;
      public static int zcrma_last_year = 2132018091;
      public static int zcrma_likelihood_percentage = 2132018092;
      public static int zcrma_loss_deals_segmentation = 2132018097;
      public static int zcrma_lost_deals = 2132018098;
      public static int zcrma_lost_label = 2132018099;
      public static int zcrma_module = 2132018106;
      public static int zcrma_module_count = 2132018107;
      public static int zcrma_module_predictions = 2132018110;
      public static int zcrma_module_update_info = 2132018111;
      public static int zcrma_most_converted_users = 2132018116;
      public static int zcrma_most_influential_factors = 2132018117;
      public static int zcrma_name = 2132018119;
      public static int zcrma_no_active_predictions_msg = 2132018125;
      public static int zcrma_no_data_available = 2132018127;
      public static int zcrma_no_data_card_error_msg = 2132018128;
      /**
       * zcrma_no_internet_connection, zcrma_no_netWork_available and zcrma_no_network are three
       * distinct fields; a caller must name the exact one it wants, because none stands in for
       * another.
       */
      public static int zcrma_no_internet_connection = 2132018131;
      public static int zcrma_no_negative_factors = 2132018133;
      /**
       * This name differs from zcrma_no_network on the next line by a capital W and an extra
       * suffix; the two hold different values.
       */
      public static int zcrma_no_netWork_available = 2132018134;
      public static int zcrma_no_network = 2132018135;
      public static int zcrma_no_of_deals = 2132018136;
      public static int zcrma_no_of_owned = 2132018137;
      public static int zcrma_no_of_predicted = 2132018138;
      public static int zcrma_no_permission_to_view_this_component = 2132018141;
      public static int zcrma_no_positive_factors = 2132018142;
      public static int zcrma_ok = 2132018148;
      public static int zcrma_parameters = 2132018155;
      public static int zcrma_please_try_after_data_processing = 2132018158;
      public static int zcrma_predicted_deals = 2132018164;
      public static int zcrma_predicted_successfully = 2132018165;
      public static int zcrma_predicted_time = 2132018166;
      public static int zcrma_prediction = 2132018167;
      public static int zcrma_prediction_accuracy = 2132018168;
      public static int zcrma_prediction_quality = 2132018170;
      public static int zcrma_prediction_segmentation = 2132018171;
      public static int zcrma_predictions = 2132018172;
      public static int zcrma_probability = 2132018177;
      public static int zcrma_probability_score = 2132018178;
      public static int zcrma_processing_data = 2132018179;
      public static int zcrma_record_count = 2132018185;
      public static int zcrma_records = 2132018186;
      public static int zcrma_records_ready_for_use = 2132018187;
      public static int zcrma_report_duration = 2132018191;
      public static int zcrma_retry = 2132018197;
      public static int zcrma_segments = 2132018206;
      public static int zcrma_something_went_wrong = 2132018235;
      public static int zcrma_success = 2132018241;
      public static int zcrma_successful_predictions = 2132018242;
      public static int zcrma_summary = 2132018244;
      public static int zcrma_top_negative = 2132018257;
      public static int zcrma_top_positive = 2132018258;
      public static int zcrma_total_count = 2132018260;
      public static int zcrma_total_module_predicted = 2132018262;
      public static int zcrma_total_predictions = 2132018263;
      public static int zcrma_trends = 2132018267;
      public static int zcrma_unable_to_connect_try_again_later = 2132018269;
      public static int zcrma_user_name = 2132018275;
      /**
       * zcrma_view_all, zcrma_view_less and zcrma_view_more are three separate identifiers, not
       * one field whose value changes with state.
       */
      public static int zcrma_view_all = 2132018278;
      public static int zcrma_view_less = 2132018279;
      public static int zcrma_view_more = 2132018280;
      public static int zcrma_waiting_for_data = 2132018289;
      public static int zcrma_win_loss_analysis = 2132018294;
      public static int zcrma_won_deals = 2132018295;
      public static int zcrma_won_deals_segmentation = 2132018296;
      public static int zcrma_won_label = 2132018297;
      public static int zcrma_zia_crunching_datasets = 2132018300;

      private string() {
      }
   }

   /**
    * Dimension identifiers. Like every field here, these are ints to pass to a lookup, not
    * measurements, so arithmetic on them yields no size.
    */
   public static final class dimen {
      public static int padding_large = 2131166029;
      public static int padding_medium = 2131166030;
      public static int padding_small = 2131166031;

      private dimen() {
      }
   }

   /**
    * Holds a single integer-kind entry; reading the field gives its identifier, not an orientation
    * value.
    */
   public static final class integer {
      public static int device_orientation = 2131427339;

      private integer() {
      }
   }

   /**
    * Single style identifier, kept under the exact field name Theme_ZohoCRMAnalytics; like the
    * other fields it is mutable.
    */
   public static final class style {
      public static int Theme_ZohoCRMAnalytics = 2132083415;

      private style() {
      }
   }
}
