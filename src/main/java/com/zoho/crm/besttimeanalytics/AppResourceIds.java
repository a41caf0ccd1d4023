/*
 * Holds int identifiers grouped by resource kind into nested holder classes: color, integer,
 * drawable, string, bool, dimen and style. Like the outer class, these holders have private
 * constructors and only static fields, so code reads them as AppResourceIds.string.best_time and
 * similar. Every field is a public static int that is not final. The values are therefore not
 * compile-time constants: they cannot serve as switch case labels, and any code can reassign them
 * at runtime.
 */
package com.zoho.crm.besttimeanalytics;

/**
 * a class to contain IDs of all resources for application
 */
@SuppressWarnings("ALL")
public final class AppResourceIds {
    /**
     * Private so the class acts only as a namespace and is never instantiated; each nested holder
     * repeats the same pattern.
     */
    private AppResourceIds() {
    }

    /**
     * Color identifiers. Every value here is a plain int with no type tag, so nothing stops a
     * color id from being passed where a string or drawable id is expected; the holder name is the
     * only guard.
     */
    public static final class color {
        public static int black = 2131099747;
        public static int purple_500 = 2131100731;
        public static int purple_200 = 2131100730;
        public static int purple_700 = 2131100732;
        public static int white = 2131100955;
        public static int window_bg = 2131100956;

        /**
         * These two teal entries belong to the same color holder as the purple ones above; blank
         * lines in these holders only group fields visually.
         */
        public static int teal_200 = 2131100895;
        public static int teal_700 = 2131100896;

        private color(){}
    }

    /**
     * Holds a single identifier named device_orientation. The field stores that identifier, not
     * the orientation value it refers to, so the value must be looked up before it can be used.
     */
    public static final class integer {
        public static int device_orientation = 2131427339;
        private integer(){}
    }

    /**
     * Drawable identifiers: launcher background and foreground first, then the icons named users,
     * comms, call and email.
     */
    public static final class drawable {
        public static int ic_launcher_background = 2131231107;
        public static int ic_launcher_foreground = 2131231108;

        public static int users = 2131231312;
        public static int comms = 2131231010;

        /**
         * call and email also exist as field names in the string holder. A qualified reference
         * such as drawable.call selects this value, while static-importing both holders makes the
         * bare name ambiguous.
         */
        public static int call = 2131230977;
        public static int email = 2131231051;

        private drawable(){}
    }

    /**
     * String identifiers, the largest group. Fields with the zcrma_ prefix sit beside unprefixed
     * ones, and the prefix is part of the name that every reference must spell out.
     */
    public static final class string {
        public static int zcrma_no_data_available = 2132018127;
        public static int zcrma_something_went_wrong = 2132018235;
        public static int zcrma_retry = 2132018197;
        public static int zcrma_unable_to_connect_try_again_later = 2132018269;
        /**
         * A title and message pair; both fields must be used together for the same dialog or
         * screen text.
         */
        public static int bta_unavailable_title = 2132017358;
        public static int bta_unavailable_msg = 2132017357;

        public static int best_time = 2132017337;
        public static int success_of_best_time = 2132017835;
        public static int cumulative = 2132017440;
        public static int lowest = 2132017614;
        public static int low = 2132017613;
        public static int medium = 2132017652;
        public static int high = 2132017576;
        public static int most_used = 2132017661;
        public static int least_used = 2132017600;
        public static int active_users = 2132017182;
        public static int used_the_best_time = 2132017883;
        public static int used_a_different_time = 2132017882;
        public static int percentage = 2132017771;
        /**
         * Failed-record keys come in call and email variants here and again below (different_time_
         * and both_time_ forms); picking the wrong channel's field still compiles, because both
         * are plain ints.
         */
        public static int best_time_call_failed_records = 2132017339;
        public static int zcrma_connected = 2132017953;
        public static int users_count = 2132017887;
        public static int success_rate = 2132017836;
        public static int best_time_email_failed_records = 2132017340;
        public static int best_time_non_users_title = 2132017342;
        public static int zcrma_no_internet_connection = 2132018131;
        public static int zcrma_ok = 2132018148;
        public static int unopened_emails_using_a_different_time = 2132017875;
        public static int emails_opened_at_a_different_time = 2132017475;
        public static int emails_opened_at_the_best_time = 2132017476;
        public static int unopened_emails_using_the_best_time = 2132017876;
        public static int unanswered_calls_using_a_different_time = 2132017869;
        public static int calls_answered_at_a_different_time = 2132017375;
        public static int calls_answered_at_the_best_time = 2132017376;
        public static int unanswered_calls_using_the_best_time = 2132017870;
        public static int best_time_usage = 2132017344;
        public static int best_time_usage_count = 2132017345;
        /**
         * Period keys for week, month, quarter and year.
         */
        public static int last_week = 2132017598;
        public static int last_month = 2132017596;
        public static int last_quarter = 2132017597;
        public static int last_year = 2132017599;
        public static int best_time_utilization_rate = 2132017346;
        public static int call_not_answered = 2132017365;
        /**
         * Paired keys for users below the average and users at or above it, with a matching pair
         * for emails further down.
         */
        public static int users_with_less_than_average_calls = 2132017890;
        public static int users_with_greater_than_and_equal_average_calls = 2132017888;
        public static int on_average_calls = 2132017755;
        public static int call_answer_rate_title = 2132017363;
        public static int total_calls = 2132017859;
        public static int outgoing_calls = 2132017762;
        public static int calls_answered = 2132017374;
        public static int response_rate = 2132017796;
        public static int minutes_spent = 2132017654;
        public static int average_calls_by_non_best_time_users = 2132017334;
        public static int converted_calls = 2132017432;
        public static int users_with_less_than_average_emails = 2132017891;
        public static int users_with_greater_than_and_equal_average_emails = 2132017889;
        public static int emails_opened = 2132017474;
        public static int total_emails = 2132017861;
        public static int overall_failed_activities = 2132017764;
        public static int total_failed_calls = 2132017862;

        public static int converted_emails = 2132017433;
        public static int open_rate = 2132017758;
        public static int email_open_rate = 2132017470;

        public static int conversion_rate = 2132017431;

        public static int average_emails_by_non_best_time_users = 2132017335;

        public static int module_name = 2132017658;

        public static int calls_failed_count_in_module = 2132017377;

        public static int emails_failed_count_in_module = 2132017472;
        public static int outbound_calls = 2132017760;

        public static int follow_up_calls = 2132017502;
        public static int outbound_emails = 2132017761;

        public static int user_analytics = 2132017885;
        public static int minutes = 2132017653;
        public static int seconds = 2132017809;
        public static int time_spent = 2132017854;
        public static int time_lost_by_users = 2132017853;
        public static int user_name = 2132017886;
        public static int calls = 2132017373;

        public static int emails = 2132017471;
        /**
         * Segmentation keys for failed calls and failed emails per module; they sit beside the
         * per-record count keys for each channel.
         */
        public static int failed_call_segmentation_module = 2132017485;
        public static int failed_email_segmentation_module = 2132017487;

        public static int outgoing_emails = 2132017763;
        public static int emails_failed_count_per_record = 2132017473;
        public static int calls_failed_count_per_record = 2132017378;
        public static int total_failed_emails = 2132017863;
        public static int total_records = 2132017864;

        public static int best_time_followers = 2132017341;
        public static int call_count = 2132017364;

        public static int total_activities_done = 2132017857;
        public static int unanswered_calls = 2132017868;
        /**
         * string.call and string.email share their simple names with the drawable fields, so the
         * enclosing holder decides which value a reference reads.
         */
        public static int call = 2132017362;

        public static int unopened_emails = 2132017874;
        public static int email = 2132017469;

        public static int total_activities_failed = 2132017858;

        public static int failed_activities_by_user = 2132017484;

        public static int absolute = 2132017180;

        public static int cold_calls = 2132017392;
        public static int failed_calls = 2132017486;

        public static int failed_emails = 2132017488;
        public static int kpi_description_1 = 2132017592;
        public static int kpi_description_2 = 2132017593;
        public static int zcrma_no_network = 2132018135;

        public static int both = 2132017348;
        /**
         * Heat map keys: a description and a title.
         */
        public static int cx_interaction_heat_map_description = 2132017448;
        public static int cx_interaction_heat_map_title = 2132017449;
        /**
         * all_days followed by one key for each weekday from sunday to saturday; the seven day
         * fields carry no ordering in code beyond their textual order.
         */
        public static int all_days = 2132017185;
        public static int sunday = 2132017837;
        public static int monday = 2132017659;
        public static int tuesday = 2132017866;
        public static int wednesday = 2132017894;
        public static int thursday = 2132017851;
        public static int friday = 2132017568;
        public static int saturday = 2132017803;
        public static int zcrma_is = 2132018080;
        public static int between = 2132017347;
        public static int comparator_and = 2132017427;
        public static int hours = 2132017578;
        public static int am = 2132017186;
        public static int pm = 2132017773;

        /**
         * Answered and unanswered keys and answer_rate, followed by record-count and
         * time-comparison keys.
         */
        public static int answered = 2132017276;
        public static int unanswered = 2132017867;
        public static int answer_rate = 2132017275;
        public static int count_of_records = 2132017435;
        public static int records_value = 2132017791;
        public static int different_time_call_failed_records = 2132017460;
        public static int different_time = 2132017459;
        public static int different_time_email_failed_records = 2132017461;
        public static int usage_percentage = 2132017881;
        public static int lesser_than_different_time = 2132017601;
        public static int greater_than_different_time = 2132017574;
        public static int both_time_call_failed_records = 2132017349;
        public static int both_time_email_failed_records = 2132017350;
        public static int change_filter = 2132017383;
        public static int data_crunching_msg = 2132017451;
        public static int segment_with_value = 2132017810;

        private string(){}
    }

    /**
     * isMobile is an int identifier despite its name and holder. Reading the field gives the id,
     * not a true or false value, so the flag must be looked up before any branch can depend on it.
     */
    public static final class bool {
        public static int isMobile = 2131034118;

        private bool(){}
    }

    /**
     * Three padding identifiers named small, medium and large.
     */
    public static final class dimen {
        public static int padding_small = 2131166031;
        public static int padding_medium = 2131166030;
        public static int padding_large = 2131166029;

        private dimen(){}
    }

    /**
     * Holds one theme identifier.
     */
    public static final class style {
        public static int Theme_ZohoCRMAnalytics = 2132083415;

        private style(){}
    }

}
