/*
 * Maps resource names to int identifiers, with one nested holder class per kind, such as
 * animations, colors, layouts, strings and styles. Callers name a resource through a qualified
 * field like color.white rather than a bare number. Nothing is computed; each value is a public
 * static field set when its holder class is first initialized. Across the holders the numbers fall
 * in separate ranges that rise in declaration order, from anim near 2130771980 to xml near
 * 2132213762, so identifiers of one kind never equal those of another. The styleable holder
 * differs: it pairs int arrays of attribute identifiers with index fields that name positions in
 * those arrays.
 */
package com.zoho.crm.analyticsstudio;

/**
 * The outer class is final and cannot be created from other classes, so it serves only as a
 * namespace. Every reference goes through a holder name, as in ResourceIds.string.app_name, which
 * is what keeps same-named fields in different holders apart.
 */
public final class ResourceIds {
    /**
     * Private and empty so no other class can create an instance; every member is static and needs
     * none. Each nested holder below repeats this pattern with its own private constructor.
     */
    private ResourceIds() {
    }

    /**
     * Animation identifiers. Values here rise with each field, but not by one each time: anim_in
     * and anim_out differ by 1, while anim_out (2130771981) and enter_from_left (2130771998)
     * differ by 17. Never derive one identifier from another by adding an offset; always name the
     * field.
     */
    public static final class anim {
        private anim() {
        }

        /**
         * These fields are static but not final, so they are not constant expressions. They cannot
         * appear as switch case labels or annotation values, and each read fetches the field's
         * current value. An assignment anywhere would change the identifier for every caller. The
         * same holds for every field in this class and its holders.
         */
        public static int anim_in = 2130771980;
        public static int anim_out = 2130771981;
        /**
         * The four enter_ and exit_ fields hold the consecutive values 2130771998 to 2130772001.
         * Only the value reaches a lookup, so swapping two of these names in a caller compiles
         * fine and loads the other animation.
         */
        public static int enter_from_left = 2130771998;
        public static int enter_from_right = 2130771999;
        public static int exit_to_left = 2130772000;
        public static int exit_to_right = 2130772001;
        /**
         * no_animation is an ordinary identifier (2130772032), not zero or a sentinel, so code
         * that tests a value against 0 to mean "no animation" will not match this field.
         */
        public static int no_animation = 2130772032;
        public static int slide_from_bottom = 2130772035;
        public static int slide_from_left = 2130772036;
        public static int slide_from_left_with_offset = 2130772037;
        public static int slide_from_right_with_offset = 2130772038;
        public static int slide_to_bottom = 2130772044;
        public static int slide_to_left = 2130772046;
        public static int zia_cell_layout_animation = 2130772049;
        public static int zia_notification_slide_up = 2130772050;
        /**
         * zoom_out holds the largest anim value, 2130772058, which is still below the smallest
         * attr value, 2130968631, so the two kinds do not overlap.
         */
        public static int zoom_out = 2130772058;
    }

    /**
     * Identifiers of custom attributes. Many of these values reappear inside the int arrays of the
     * styleable holder: for example, iconColor's value 2130969355 is the only element of
     * styleable.AnalyticsImageView. Those arrays repeat the raw numbers instead of referring to
     * these fields, so a value changed here without the matching array entry breaks the
     * correspondence.
     */
    public static final class attr {
        private attr() {
        }

        /**
         * analyticsNavigationBarColor and analyticsStatusBarColor are separate from
         * navigationBarColor, statusBarColor, homeNavigationBarColor and homeStatusBarColor
         * further down. Each has its own value, so using the plain name where a prefixed one is
         * meant yields a different attribute rather than an error.
         */
        public static int analyticsNavigationBarColor = 2130968631;
        public static int analyticsStatusBarColor = 2130968632;
        public static int borderLine = 2130968723;
        public static int bottom_navigation_bg = 2130968738;
        public static int bottom_navigation_border = 2130968739;
        public static int bottom_navigation_text_color = 2130968740;
        public static int changeOrgIcon = 2130968804;
        public static int colorText = 2130968951;
        public static int colorTransparentBackground = 2130968952;
        public static int commonErrorIcon = 2130968961;
        /**
         * current_portal_name, current_portal_text_color and current_portal_text_size fill indexes
         * 0 to 2 of styleable.OrgChangeView; no other styleable array includes these three values.
         */
        public static int current_portal_name = 2130969029;
        public static int current_portal_text_color = 2130969030;
        public static int current_portal_text_size = 2130969031;
        public static int errorViewButtonTextColor = 2130969147;
        public static int errorViewMessageTextColor = 2130969148;
        public static int fill_color = 2130969205;
        public static int freeEditionErrorViewIcon = 2130969294;
        /**
         * gradientEndColor (2130969306) is one below gradientStartColor (2130969307). Because
         * styleable arrays list values in rising order, styleable.GradientFAB puts the end color
         * at index 1 and the start color at index 2.
         */
        public static int gradientEndColor = 2130969306;
        public static int gradientStartColor = 2130969307;
        public static int hintColor = 2130969332;
        public static int homeNavigationBarColor = 2130969339;
        public static int homeStatusBarColor = 2130969340;
        /**
         * icon (2130969354), iconColor (2130969355) and icon_color (2130969364) are three distinct
         * attributes despite their close names. styleable.AnalyticsImageView uses iconColor, while
         * OrgChangeView, SimpleLayoutV2 and ThemeChangeView use icon_color, so reading one where
         * the other is declared gives a different attribute.
         */
        public static int icon = 2130969354;
        public static int iconColor = 2130969355;
        /**
         * Together with icon, these three appear in the same order in OrgChangeView,
         * SimpleLayoutV2 and ThemeChangeView. They sit at indexes 3 to 6 in the first array and at
         * 0 to 3 in the other two.
         */
        public static int icon_background_color = 2130969363;
        public static int icon_color = 2130969364;
        public static int icon_view_corner_radius = 2130969365;
        /**
         * indicator_count opens styleable.PageIndicator at index 0, followed by
         * selected_icon_color and unselected_icon_color. Those two lie far apart in this list
         * (2130969882 and 2130970275) yet are neighbours in that array.
         */
        public static int indicator_count = 2130969384;
        /**
         * isChecked appears only in styleable.ThemeChangeView, at index 4. It sits between
         * icon_view_corner_radius and ripple_color because 2130969388 falls between 2130969365 and
         * 2130969829 in that rising array.
         */
        public static int isChecked = 2130969388;
        /**
         * login_text and skip_text make up styleable.OnBoardingScreen at indexes 0 and 1, matching
         * their rising values 2130969539 and 2130969964.
         */
        public static int login_text = 2130969539;
        public static int navigationBarColor = 2130969670;
        public static int navigationIconColor = 2130969673;
        public static int networkConnectedStatusBackgroundColor = 2130969681;
        public static int networkErrorViewIcon = 2130969682;
        public static int noNetworkStatusBarBackgroundColor = 2130969685;
        public static int noPermissionViewIcon = 2130969686;
        /**
         * onBoardingTitleColor, the onBoarding_ group and the on_boarding_ group are distinct
         * families with distinct values. Case and underscores are part of each name and decide
         * which attribute is meant.
         */
        public static int onBoardingTitleColor = 2130969692;
        public static int onBoarding_base = 2130969693;
        public static int onBoarding_mobile_1 = 2130969694;
        public static int onBoarding_mobile_2 = 2130969695;
        public static int onBoarding_mobile_3 = 2130969696;
        public static int onBoarding_mobile_4 = 2130969697;
        public static int onBoarding_mobile_base = 2130969698;
        public static int onBoarding_stripes = 2130969699;
        public static int on_boarding_base_oval_end_color = 2130969707;
        public static int on_boarding_base_oval_start_color = 2130969708;
        public static int on_boarding_base_rect_end_color = 2130969709;
        public static int on_boarding_base_rect_start_color = 2130969710;
        public static int on_boarding_bg_end_color = 2130969711;
        public static int on_boarding_bg_start_color = 2130969712;
        public static int on_boarding_border_end_color = 2130969713;
        public static int on_boarding_border_start_color = 2130969714;
        public static int on_boarding_gradient_color_a = 2130969715;
        public static int on_boarding_gradient_color_b = 2130969716;
        public static int on_boarding_stripe_color = 2130969717;
        /**
         * overflowIconColor and navigationIconColor are the two elements of
         * styleable.AnalyticsToolbar, at indexes 1 and 0, ordered by their values 2130969718 and
         * 2130969673.
         */
        public static int overflowIconColor = 2130969718;
        public static int popup_theme = 2130969768;
        public static int privacyPolicyBackground = 2130969780;
        public static int privacyPolicyNoNetworkIcon = 2130969781;
        public static int privacyPromptBG = 2130969782;
        /**
         * progress_color is the only element of styleable.ChartProgressBar, which is why
         * ChartProgressBar_progress_color is 0.
         */
        public static int progress_color = 2130969787;
        /**
         * ripple_color is shared by three styleable arrays but lands at a different index in each:
         * 7 in OrgChangeView, 4 in SimpleLayoutV2 and 5 in ThemeChangeView.
         */
        public static int ripple_color = 2130969829;
        public static int secondaryTitleBarColor = 2130969866;
        public static int secondaryToolbarColor = 2130969867;
        public static int selected_icon_color = 2130969882;
        public static int settingsBGColor = 2130969886;
        public static int settingsCardBackgroundColor = 2130969887;
        public static int settingsDividerColor = 2130969888;
        public static int settingsIconBackgroundColor = 2130969889;
        public static int settingsIconColor = 2130969890;
        public static int shakeToFeedbackBackground = 2130969891;
        public static int shakeToFeedbackButtonBackground = 2130969892;
        public static int shakeToFeedbackCheckboxDisabledColor = 2130969893;
        public static int shakeToFeedbackCloseBackground = 2130969894;
        public static int shakeToFeedbackCloseTint = 2130969895;
        public static int shakeToFeedbackPrimaryTextColor = 2130969896;
        public static int shakeToFeedbackSecondaryTextColor = 2130969897;
        /**
         * signOutIconColor here (2130969955) and color.signOutIconColor (2131100823) share a name
         * but are different identifiers of different kinds. Qualify by the holder class to pick
         * the right one.
         */
        public static int signOutBackgroundColor = 2130969954;
        public static int signOutIconColor = 2130969955;
        public static int skip_text = 2130969964;
        public static int splashBackground = 2130969974;
        public static int statusBarColor = 2130970009;
        public static int statusBarTextColor = 2130970012;
        public static int tabName = 2130970055;
        public static int textColor = 2130970135;
        /**
         * title_text, title_text_color and title_text_size close OrgChangeView, SimpleLayoutV2 and
         * ThemeChangeView, at indexes 8 to 10, 5 to 7 and 6 to 8 respectively.
         */
        public static int title_text = 2130970201;
        public static int title_text_color = 2130970202;
        public static int title_text_size = 2130970203;
        public static int toolbarColor = 2130970215;
        public static int toolbarTextColor = 2130970227;
        public static int transparentLayerColor = 2130970265;
        public static int unselected_icon_color = 2130970275;
        /**
         * The six user_ fields make up styleable.UserInfoLayout in this order, with the email
         * fields at 0 to 2 and the name fields at 3 to 5. user_email also shares its name with
         * id.user_email (2131363224), which is a separate identifier.
         */
        public static int user_email = 2130970281;
        public static int user_email_text_color = 2130970282;
        public static int user_email_text_size = 2130970283;
        public static int user_name = 2130970284;
        public static int user_name_text_color = 2130970285;
        public static int user_name_text_size = 2130970286;
        public static int ziaButtonTint = 2130970332;
        public static int ziaDurationTextColor = 2130970336;
        public static int ziaEmptyNotificationIcon = 2130970338;
        public static int ziaIconBg = 2130970340;
        public static int ziaNotificationBg = 2130970341;
        public static int ziaNotificationHeadingColor = 2130970342;
        public static int ziaNotificationMessageColor = 2130970343;
        public static int ziaPredictionAccuracyProgressTrackColor = 2130970344;
        public static int ziaPredictionCardBackground = 2130970345;
        public static int ziaPredictionCardTitleBottomBorderColor = 2130970346;
        public static int ziaPredictionChooseIcon = 2130970347;
        public static int ziaPredictionColorPrimary = 2130970348;
        public static int ziaPredictionColorSecondary = 2130970349;
        public static int ziaPredictionDescriptionTextColor = 2130970350;
        public static int ziaPredictionDonutChartNoDataView = 2130970351;
        public static int ziaPredictionDurationCheckIcon = 2130970352;
        public static int ziaPredictionDurationContainerBorderColor = 2130970353;
        public static int ziaPredictionDurationContainerColor = 2130970354;
        public static int ziaPredictionDurationIcon = 2130970355;
        public static int ziaPredictionItemDividerColor = 2130970356;
        public static int ziaPredictionLineChartNoDataView = 2130970357;
        public static int ziaPredictionMinimalTextColor = 2130970358;
        public static int ziaPredictionProcessingDataIcon = 2130970359;
        public static int ziaPredictionScatterChartNoDataView = 2130970360;
        public static int ziaPredictionSelectBackgroundColor = 2130970361;
        public static int ziaPredictionSmileyGreen = 2130970362;
        public static int ziaPredictionSmileyRed = 2130970363;
        public static int ziaPredictionSmileyYellow = 2130970364;
        public static int ziaPredictionSubTitleTextColor = 2130970365;
        public static int ziaPredictionSummaryIcon = 2130970366;
        public static int ziaPredictionTabIndicatorDefaultColor = 2130970367;
        public static int ziaPredictionTabIndicatorSelectedColor = 2130970368;
        public static int ziaPredictionTitleTextColor = 2130970369;
        public static int ziaPredictionWaitingDataSummaryIconBackgroundColor = 2130970370;
        public static int ziaReadNotificationBg = 2130970371;
        public static int ziaUnReadNotificationBg = 2130970374;
        public static int ziaUnReadNotificationBorderColor = 2130970375;
    }

    /**
     * Holds a single boolean resource identifier. The field is an int key, not the boolean itself,
     * so code must look it up to get the true or false value.
     */
    public static final class bool {
        private bool() {
        }

        /**
         * isTablet is the nonzero int 2131034119. Java will not treat an int as a condition, and
         * comparing the field to 0 or 1 says nothing about the value it names.
         */
        public static int isTablet = 2131034119;
    }

    /**
     * Color identifiers. Many come in pairs with Dark and Light suffixes, such as
     * settingsBGColorDark (2131100795) and settingsBGColorLight (2131100796). The numbers differ,
     * so choosing the variant is the caller's job, and a wrong suffix loads the other color rather
     * than failing.
     */
    public static final class color {
        private color() {
        }

        /**
         * analyticsStatusNavigationBarColor has a Dark partner but no Light one, and
         * homeStatusNavigationBarColor is the same. Code that builds a choice from suffixes must
         * not assume a Light field exists for every name.
         */
        public static int analyticsStatusNavigationBarColor = 2131099682;
        public static int analyticsStatusNavigationBarColorDark = 2131099683;
        public static int app_icon_background = 2131099691;
        public static int backgroundColorDark = 2131099739;
        public static int backgroundColorLight = 2131099740;
        public static int backgroundRed = 2131099741;
        public static int black = 2131099747;
        public static int bottom_navigation_bar_text_color_active = 2131099759;
        public static int bottom_navigation_bar_text_color_inactive = 2131099760;
        public static int bottom_navigation_bg_color_dark = 2131099761;
        public static int bottom_navigation_border_color_dark = 2131099762;
        public static int bottom_navigation_border_color_light = 2131099763;
        /**
         * The colorAccent fields come in Blue, Green, Orange, Pink, Red and White, plus Night.
         * colorPrimary and colorPrimaryDark each cover the same six colors but have no Night
         * variant, so code that maps a chosen accent to its primary color must handle Night
         * separately.
         */
        public static int colorAccentBlue = 2131099813;
        public static int colorAccentGreen = 2131099814;
        public static int colorAccentNight = 2131099815;
        public static int colorAccentOrange = 2131099816;
        public static int colorAccentPink = 2131099817;
        public static int colorAccentRed = 2131099818;
        public static int colorAccentWhite = 2131099819;
        public static int colorPrimaryBlue = 2131099821;
        public static int colorPrimaryDarkBlue = 2131099823;
        public static int colorPrimaryDarkGreen = 2131099824;
        public static int colorPrimaryDarkOrange = 2131099825;
        public static int colorPrimaryDarkPink = 2131099826;
        public static int colorPrimaryDarkRed = 2131099827;
        public static int colorPrimaryDarkWhite = 2131099828;
        public static int colorPrimaryGreen = 2131099829;
        public static int colorPrimaryOrange = 2131099830;
        public static int colorPrimaryPink = 2131099831;
        public static int colorPrimaryRed = 2131099832;
        public static int colorPrimaryWhite = 2131099833;
        public static int darkGrey = 2131099860;
        public static int dateColor = 2131099863;
        public static int descriptionTextColor = 2131099872;
        public static int dialogTextRed = 2131099920;
        public static int dimBackgroundColor = 2131099921;
        public static int dividerLight = 2131099928;
        public static int drawerScrimColor = 2131099929;
        public static int dropShadow = 2131099930;
        /**
         * errorViewButtonTextColor here (2131099932) shares its name with
         * attr.errorViewButtonTextColor (2130969147). The message color, by contrast, is split
         * here into Dark and Light fields, while attr has a single errorViewMessageTextColor.
         */
        public static int errorViewButtonTextColor = 2131099932;
        public static int errorViewMessageTextColorDark = 2131099933;
        public static int errorViewMessageTextColorLight = 2131099934;
        public static int fill_color_dark = 2131099937;
        public static int gray = 2131099965;
        public static int homeStatusNavigationBarColor = 2131099979;
        public static int homeStatusNavigationBarColorDark = 2131099980;
        public static int ic_launcher_background = 2131099994;
        /**
         * networkStatusBarGreen and networkStatusBarRed have no Dark or Light variants. attr names
         * its network colors differently (networkConnectedStatusBackgroundColor,
         * noNetworkStatusBarBackgroundColor), and nothing in this class links the two sets.
         */
        public static int networkStatusBarGreen = 2131100638;
        public static int networkStatusBarRed = 2131100639;
        public static int notificationBgDark = 2131100642;
        public static int notificationBgLight = 2131100643;
        public static int onBoardingBlue = 2131100647;
        public static int on_boarding_base_oval_end_color_dark = 2131100648;
        public static int on_boarding_base_oval_end_color_light = 2131100649;
        public static int on_boarding_base_oval_start_color_dark = 2131100650;
        public static int on_boarding_base_oval_start_color_light = 2131100651;
        public static int on_boarding_base_rect_end_color_dark = 2131100652;
        public static int on_boarding_base_rect_end_color_light = 2131100653;
        public static int on_boarding_base_rect_start_color_dark = 2131100654;
        public static int on_boarding_base_rect_start_color_light = 2131100655;
        public static int on_boarding_bg_end_color_dark = 2131100656;
        public static int on_boarding_bg_end_color_light = 2131100657;
        public static int on_boarding_bg_start_color_dark = 2131100658;
        public static int on_boarding_bg_start_color_light = 2131100659;
        public static int on_boarding_border_end_color_dark = 2131100660;
        public static int on_boarding_border_end_color_light = 2131100661;
        public static int on_boarding_border_start_color_dark = 2131100662;
        public static int on_boarding_border_start_color_light = 2131100663;
        public static int on_boarding_stripe_color_dark = 2131100664;
        public static int on_boarding_stripe_color_light = 2131100665;
        public static int page_indicator_blue = 2131100666;
        public static int popup_theme_dark = 2131100672;
        public static int popup_theme_light = 2131100673;
        /**
         * The prediction colors mostly pair a plain name with a Dark variant, as
         * predictionTitleTextColor and predictionTitleTextColorDark do. The three accuracy colors
         * and predictionDurationContainerColor have no Dark field, and
         * predictionSelectBackgroundColorDark has no plain one.
         */
        public static int predictionAccuracyColorGreen = 2131100676;
        public static int predictionAccuracyColorRed = 2131100677;
        public static int predictionAccuracyColorYellow = 2131100678;
        public static int predictionAccuracyProgressTrackColor = 2131100679;
        public static int predictionAccuracyProgressTrackColorDark = 2131100680;
        public static int predictionBackgroundColor = 2131100681;
        public static int predictionBackgroundColorDark = 2131100682;
        public static int predictionCardAccuracyLevelTextColor = 2131100683;
        public static int predictionCardAccuracyLevelTextColorDark = 2131100684;
        public static int predictionCardBackground = 2131100685;
        public static int predictionCardBackgroundDark = 2131100686;
        public static int predictionCardBottomBorderColor = 2131100687;
        public static int predictionCardBottomBorderColorDark = 2131100688;
        public static int predictionCardContentTextColor = 2131100689;
        public static int predictionCardContentTextColorDark = 2131100690;
        public static int predictionDescriptionTextColor = 2131100691;
        public static int predictionDescriptionTextColorDark = 2131100692;
        public static int predictionDurationContainerBorderColor = 2131100693;
        public static int predictionDurationContainerBorderColorDark = 2131100694;
        public static int predictionDurationContainerColor = 2131100695;
        public static int predictionItemDividerColor = 2131100696;
        public static int predictionItemDividerColorDark = 2131100697;
        public static int predictionMinimalTextColor = 2131100698;
        public static int predictionMinimalTextColorDark = 2131100699;
        public static int predictionSelectBackgroundColorDark = 2131100700;
        public static int predictionSubTitleTextColor = 2131100701;
        public static int predictionSubTitleTextColorDark = 2131100702;
        public static int predictionTabIndicatorDefaultColor = 2131100703;
        public static int predictionTabIndicatorDefaultColorDark = 2131100704;
        public static int predictionTabIndicatorSelectedColor = 2131100705;
        public static int predictionTabIndicatorSelectedColorDark = 2131100706;
        public static int predictionTitleTextColor = 2131100707;
        public static int predictionTitleTextColorDark = 2131100708;
        public static int privacyPolicyBackgroundColorDark = 2131100721;
        public static int privacyPolicyBackgroundColorLight = 2131100722;
        public static int privacyPromptBGDark = 2131100723;
        public static int privacyPromptBGLight = 2131100724;
        public static int re = 2131100743;
        public static int secondaryTitleBarColorDark = 2131100774;
        public static int secondaryTitleBarColorLight = 2131100775;
        public static int settingsBGColorDark = 2131100795;
        public static int settingsBGColorLight = 2131100796;
        public static int settingsCardBackgroundColorDark = 2131100797;
        public static int settingsCardBackgroundColorLight = 2131100798;
        public static int settingsDividerDark = 2131100799;
        public static int settingsDividerLight = 2131100800;
        public static int settingsIconBackgroundColorDark = 2131100801;
        public static int settingsIconBackgroundColorLight = 2131100802;
        public static int settingsIconColorDark = 2131100803;
        public static int settingsIconColorLight = 2131100804;
        public static int shakeToFeedbackBackgroundDark = 2131100805;
        public static int shakeToFeedbackBackgroundLight = 2131100806;
        public static int shakeToFeedbackButtonBorderColor = 2131100807;
        public static int shakeToFeedbackCheckboxDisabledDark = 2131100808;
        public static int shakeToFeedbackCheckboxDisabledLight = 2131100809;
        public static int shakeToFeedbackCloseBackgroundDark = 2131100810;
        public static int shakeToFeedbackCloseBackgroundLight = 2131100811;
        public static int shakeToFeedbackCloseTintDark = 2131100812;
        public static int shakeToFeedbackCloseTintLight = 2131100813;
        public static int shakeToFeedbackPrimaryTextColorDark = 2131100814;
        public static int shakeToFeedbackPrimaryTextColorLight = 2131100815;
        public static int shakeToFeedbackSecondaryTextColorDark = 2131100816;
        public static int shakeToFeedbackSecondaryTextColorLight = 2131100817;
        public static int signOutBackgroundColorDark = 2131100821;
        public static int signOutBackgroundColorLight = 2131100822;
        public static int signOutIconColor = 2131100823;
        public static int splashBG = 2131100824;
        /**
         * The sso_ colors carry neither a Dark nor a Light suffix, so each is a single identifier
         * with no variant to choose between.
         */
        public static int sso_close_account_accept_background = 2131100838;
        public static int sso_privacy_policy_accept_background = 2131100846;
        public static int sso_privacy_policy_check_box_color = 2131100847;
        public static int sso_privacy_reject_btn_color = 2131100848;
        public static int sso_privacy_reject_color = 2131100849;
        public static int sso_reject_btn_border_color = 2131100850;
        public static int textColorDark = 2131100897;
        public static int textColorHintNight = 2131100898;
        public static int textColorLight = 2131100899;
        public static int textColorWhite = 2131100900;
        public static int textHintGray = 2131100901;
        public static int titleBarDark = 2131100905;
        public static int titleBarLight = 2131100906;
        public static int transparentLayerColorDark = 2131100936;
        public static int transparentLayerColorLight = 2131100937;
        public static int unselectedIconColor = 2131100942;
        public static int white = 2131100955;
        public static int ziaAnomalyActualColor = 2131100957;
        public static int ziaAnomalyAnomalyColor = 2131100958;
        public static int ziaAnomalyTrendColor = 2131100959;
        public static int ziaButtonGradientEnd = 2131100964;
        public static int ziaButtonGradientStart = 2131100965;
        public static int ziaDurationColorDark = 2131100968;
        public static int ziaDurationColorLight = 2131100969;
        public static int ziaIconBgDark = 2131100972;
        public static int ziaIconBgLight = 2131100973;
        public static int ziaNotificationHeadingColorDark = 2131100974;
        public static int ziaNotificationHeadingColorLight = 2131100975;
        public static int ziaNotificationMessageColorDark = 2131100976;
        public static int ziaNotificationMessageColorLight = 2131100977;
        public static int ziaReadBgDark = 2131100978;
        public static int ziaReadBgLight = 2131100979;
        public static int ziaUnReadBgDark = 2131100982;
        public static int ziaUnReadBgLight = 2131100983;
        public static int ziaUnReadNotificationBorderDark = 2131100984;
        public static int ziaUnReadNotificationBorderLight = 2131100985;
        public static int ziaUserMessageBlue = 2131100986;
    }

    /**
     * Dimension identifiers. Like every field here, each is a lookup key, not a size, so
     * arithmetic on a field (doubling common_margin, for example) produces a meaningless number
     * rather than a larger margin.
     */
    public static final class dimen {
        private dimen() {
        }

        public static int alertMsg = 2131165267;
        public static int alertTitle = 2131165268;
        public static int common_margin = 2131165301;
        public static int errorMsg = 2131165370;
        public static int noComponentText = 2131166010;
        public static int onBoardingButtonTextSize = 2131166027;
        public static int onBoardingMessageTextSize = 2131166028;
        public static int predictionCardAccuracyTextSize = 2131166032;
        public static int predictionCardPaddingStart = 2131166033;
        public static int predictionCardTitleTextSize = 2131166034;
        public static int settingsIconCornerRadius = 2131166047;
        public static int settingsListTextSize = 2131166048;
        public static int settingsListTitle = 2131166049;
        /**
         * dimen.title (2131166073) and id.title (2131363166) are unrelated identifiers that share
         * a short name. Because every field is an int, a reference qualified with the wrong holder
         * still compiles and passes a value of the wrong kind.
         */
        public static int title = 2131166073;
        public static int zia_floating_action_menu_height = 2131166086;
        public static int zia_floating_action_menu_margin = 2131166087;
        public static int zia_floating_action_menu_width = 2131166088;
        public static int zia_floating_call_button_margin_bottom = 2131166089;
        public static int zia_floating_chat_button_margin_bottom = 2131166090;
        public static int zia_notification_container_horizontal_padding = 2131166091;
        public static int zia_notification_container_vertical_padding = 2131166092;
        public static int zia_notification_corner_radius = 2131166093;
    }

    /**
     * Drawable identifiers. Several icons come as triples of _selected, _selector and _unselected
     * fields, such as home_icon_selected 2131231081, home_icon_selector 2131231082 and
     * home_icon_unselected 2131231083. Only the name tells them apart, so a selector and the two
     * fixed states must not be swapped.
     */
    public static final class drawable {
        private drawable() {
        }

        public static int arrow_down = 2131230948;
        public static int arrow_left_round = 2131230949;
        public static int arrow_right = 2131230950;
        public static int arrow_right_round = 2131230951;
        public static int back_arrow = 2131230954;
        public static int background_gradient_onboarding = 2131230955;
        /**
         * bar_chart_no_data and bar_chart_no_data_view each have a _dark sibling, which gives four
         * distinct identifiers. Donut, line, scatter and comparator have only the _view form with
         * its _dark sibling, and table_chart_no_data has only the plain form with _dark.
         */
        public static int bar_chart_no_data = 2131230956;
        public static int bar_chart_no_data_dark = 2131230957;
        public static int bar_chart_no_data_view = 2131230958;
        public static int bar_chart_no_data_view_dark = 2131230959;
        public static int bottom_nav_gradient = 2131230962;
        public static int bottom_nav_text_selector = 2131230963;
        public static int bta_icon_selected = 2131230966;
        public static int bta_icon_selector = 2131230967;
        public static int bta_icon_unselected = 2131230968;
        public static int card_accuracy_background = 2131230978;
        public static int check_black = 2131230979;
        public static int check_white = 2131230981;
        public static int circle = 2131230982;
        public static int close_account = 2131230986;
        public static int close_icon_background = 2131230988;
        public static int comparator_no_data_view = 2131231014;
        public static int comparator_no_data_view_dark = 2131231015;
        public static int dashboard_icon_selected = 2131231026;
        public static int dashboard_icon_selector = 2131231027;
        public static int dashboard_icon_unselected = 2131231028;
        /**
         * Drawables mark variants with lowercase _dark and _light, while colors use Dark and
         * Light. data_crunching has both suffixes, whereas processing_data, summary_icon and
         * prediction_duration_icon pair a plain name with _dark only.
         */
        public static int data_crunching_dark = 2131231032;
        public static int data_crunching_light = 2131231033;
        public static int donut_chart_no_data_view = 2131231044;
        public static int donut_chart_no_data_view_dark = 2131231045;
        public static int drop_down = 2131231048;
        public static int duration_icon = 2131231049;
        public static int filter_icon = 2131231056;
        public static int floating_menu_background = 2131231059;
        public static int floating_menu_title_background = 2131231060;
        public static int forecast_icon_selected = 2131231068;
        public static int forecast_icon_selector = 2131231069;
        public static int forecast_icon_unselected = 2131231070;
        public static int home_icon_selected = 2131231081;
        public static int home_icon_selector = 2131231082;
        public static int home_icon_unselected = 2131231083;
        public static int line_chart_no_data_view = 2131231134;
        public static int line_chart_no_data_view_dark = 2131231135;
        public static int link_open = 2131231136;
        public static int logo = 2131231137;
        public static int more_icon_selected = 2131231160;
        public static int more_icon_selector = 2131231161;
        public static int more_icon_unselected = 2131231162;
        public static int navigation_back_arrow = 2131231200;
        public static int open_in_browser = 2131231218;
        public static int popup_background = 2131231220;
        public static int prediction_card_title_background = 2131231222;
        public static int prediction_contributing_factors_background = 2131231223;
        public static int prediction_duration_bottomsheet_background = 2131231224;
        public static int prediction_duration_bottomsheet_handle = 2131231225;
        public static int prediction_duration_container_background = 2131231226;
        public static int prediction_duration_container_selected_background = 2131231227;
        public static int prediction_duration_dropdown_background = 2131231228;
        public static int prediction_duration_icon = 2131231229;
        public static int prediction_duration_icon_dark = 2131231230;
        public static int prediction_icon_selected = 2131231231;
        public static int prediction_icon_selector = 2131231232;
        public static int prediction_icon_unselected = 2131231233;
        public static int prediction_summary_tab_indicator_default = 2131231234;
        public static int prediction_summary_tab_indicator_selected = 2131231235;
        public static int prediction_tab_no_network_icon = 2131231236;
        public static int prediction_tablet_something_went_wrong = 2131231237;
        public static int processing_data = 2131231239;
        public static int processing_data_dark = 2131231240;
        public static int profile_avatar = 2131231242;
        public static int radial_glow = 2131231246;
        public static int recycler_view_border = 2131231248;
        public static int reports_icon_selected = 2131231252;
        public static int reports_icon_selector = 2131231253;
        public static int reports_icon_unselected = 2131231254;
        public static int ripple = 2131231259;
        public static int scatter_chart_no_data_view = 2131231269;
        public static int scatter_chart_no_data_view_dark = 2131231270;
        public static int search = 2131231272;
        public static int settings_card_background = 2131231275;
        public static int settings_divider = 2131231276;
        public static int settings_icon_selected = 2131231277;
        public static int settings_icon_selector = 2131231278;
        public static int settings_icon_unselected = 2131231279;
        public static int settings_profile_background = 2131231280;
        public static int shake_to_feedback_button_background = 2131231281;
        public static int splash = 2131231289;
        public static int summary_close_icon = 2131231297;
        public static int summary_icon = 2131231298;
        public static int summary_icon_dark = 2131231299;
        public static int table_chart_no_data = 2131231300;
        public static int table_chart_no_data_dark = 2131231301;
        public static int tick = 2131231305;
        public static int type_indicator = 2131231309;
        public static int view_chart_border = 2131231316;
        public static int view_prediction_summary_dialog_background = 2131231320;
        /**
         * voc_icon_selected and voc_icon_unselected also exist in mipmap with other values
         * (2131755094 and 2131755095), so the holder class, not the name, decides which image
         * loads.
         */
        public static int voc_icon_selected = 2131231323;
        public static int voc_icon_selector = 2131231324;
        public static int voc_icon_unselected = 2131231325;
        public static int zia_icon_bg = 2131231347;
        public static int zia_prediction_summary = 2131231348;
    }

    /**
     * Font identifiers. roboto_reg is 2131296260, three above roboto_bold at 2131296257, another
     * case where neighbouring names do not have neighbouring values.
     */
    public static final class font {
        private font() {
        }

        public static int roboto_bold = 2131296257;
        public static int roboto_reg = 2131296260;
        public static int roboto_sbold = 2131296261;
    }

    /**
     * View and navigation identifiers, ranging from 2131361843 for account_container to 2131363332
     * for the last field. A view lookup given a field from another holder, such as layout or
     * drawable, passes a number from a different range.
     */
    public static final class id {
        private id() {
        }

        public static int account_container = 2131361843;
        /**
         * Each action_ field's name contains two other ids from this holder. For example,
         * action_predictionAnalyticsFragment_to_modelSummaryDialogFragment names
         * predictionAnalyticsFragment (2131362767) and modelSummaryDialogFragment (2131362620),
         * yet its own value, 2131361874, is a third, separate identifier.
         */
        public static int action_predictionAnalyticsFragment_to_modelSummaryDialogFragment = 2131361874;
        public static int action_predictionAnalyticsFragment_to_predictionDurationDialogFragment = 2131361875;
        public static int action_predictionAnalyticsFragment_to_predictionSummaryDialogFragment = 2131361876;
        public static int action_view = 2131361878;
        public static int action_ziaPredictionFragment_to_predictionAnalyticsFragment = 2131361879;
        public static int agree = 2131361898;
        public static int app_title_text = 2131361918;
        public static int appticsWidget = 2131361921;
        public static int blur_bg_image = 2131361948;
        public static int bottom_nav_view = 2131361954;
        public static int chart_container = 2131362028;
        public static int clear_cache_view = 2131362083;
        public static int close_account_view = 2131362094;
        public static int close_btn = 2131362095;
        public static int close_button = 2131362096;
        public static int close_image_view = 2131362098;
        public static int container = 2131362140;
        public static int content_view = 2131362149;
        public static int current_org_text = 2131362174;
        /**
         * dark, light, start, end and selected are short, generic id names whose values are like
         * any other. Nothing in this class ties id.dark to the _dark drawables or the Dark colors.
         */
        public static int dark = 2131362183;
        public static int dashboardFragmentLayout = 2131362185;
        public static int data_container = 2131362198;
        public static int description_view = 2131362222;
        public static int disagree_and_exit = 2131362251;
        public static int divider = 2131362256;
        public static int duration = 2131362273;
        public static int durations_container = 2131362276;
        public static int end = 2131362299;
        public static int fab_icon_holder = 2131362329;
        public static int float_layout = 2131362382;
        /**
         * fragmentContainer (2131362415) and fragment_container (2131362416) differ only in
         * spelling but are different identifiers, as are webView and web_view, and close_btn and
         * close_button. Looking up a view with the wrong spelling uses another id.
         */
        public static int fragmentContainer = 2131362415;
        public static int fragment_container = 2131362416;
        public static int guideline = 2131362438;
        public static int heading_view = 2131362447;
        public static int icon_view = 2131362466;
        public static int layout_container = 2131362529;
        public static int light = 2131362544;
        public static int linearLayout = 2131362549;
        public static int linear_parent = 2131362550;
        public static int logout = 2131362563;
        public static int logout_view = 2131362564;
        public static int lower_guideline = 2131362569;
        public static int message_view = 2131362612;
        public static int mobile_image = 2131362619;
        public static int modelSummaryDialogFragment = 2131362620;
        public static int network_bar_container = 2131362679;
        public static int network_error_image = 2131362680;
        public static int network_error_msg = 2131362681;
        public static int network_error_retry = 2131362682;
        public static int network_error_view = 2131362683;
        public static int on_boarding_screen_view = 2131362709;
        public static int open_in_browser_parent = 2131362716;
        public static int open_in_browser_text = 2131362717;
        public static int option_icon = 2131362718;
        public static int option_row = 2131362719;
        public static int option_title = 2131362720;
        public static int options_recyclerview = 2131362722;
        public static int org_change_icon = 2131362723;
        public static int org_switch_layout = 2131362724;
        public static int org_title = 2131362725;
        public static int page_indicator = 2131362738;
        public static int portal_swipe_to_refresh = 2131362763;
        public static int portals_recycler_view = 2131362764;
        public static int predictionAnalyticsFragment = 2131362767;
        public static int predictionDurationDialogFragment = 2131362768;
        public static int predictionSummaryDialogFragment = 2131362769;
        public static int prediction_loading = 2131362772;
        /**
         * prediction_navigation here (2131362773) differs from navigation.prediction_navigation
         * (2131820544). One lies in the id range and the other in the navigation range, so they
         * are not interchangeable.
         */
        public static int prediction_navigation = 2131362773;
        public static int predictions_container = 2131362776;
        public static int predictions_fragment_container = 2131362777;
        public static int predictions_layout = 2131362778;
        public static int predictions_recycler_view = 2131362779;
        public static int predictions_toolbar = 2131362780;
        public static int privacy_content = 2131362785;
        public static int privacy_layout = 2131362787;
        public static int privacy_logo = 2131362788;
        public static int privacy_policy_checkout_text = 2131362789;
        public static int privacy_policy_view = 2131362790;
        public static int privacy_prompt = 2131362791;
        public static int privacy_title = 2131362792;
        public static int privacy_view = 2131362793;
        public static int progress_bar = 2131362795;
        public static int rail_view = 2131362813;
        public static int rate_us_view = 2131362819;
        public static int retry_view = 2131362866;
        public static int review_btn = 2131362869;
        public static int scroll_view = 2131362920;
        public static int selected = 2131362971;
        public static int selected_icon = 2131362973;
        public static int settings_container = 2131362991;
        public static int settings_split_view = 2131362992;
        public static int settings_title = 2131362993;
        public static int settings_tool_bar = 2131362994;
        public static int shake_to_feedback_close = 2131362997;
        public static int shake_to_feedback_dont_show_again = 2131362998;
        public static int shake_to_feedback_feedback_btn = 2131362999;
        public static int shake_to_feedback_icon = 2131363000;
        public static int shake_to_feedback_report_bug_btn = 2131363001;
        public static int shake_to_feedback_title = 2131363002;
        public static int sign_in_view = 2131363027;
        public static int sign_out_view = 2131363028;
        public static int start = 2131363068;
        public static int submit_feedback_view = 2131363088;
        public static int switch_portal_view = 2131363100;
        public static int terms_and_use_view = 2131363136;
        public static int theme_change_toggle = 2131363156;
        public static int theme_change_view = 2131363157;
        public static int title = 2131363166;
        public static int title_layout = 2131363171;
        public static int title_text_view = 2131363173;
        public static int title_view = 2131363174;
        public static int tool_bar = 2131363180;
        public static int tool_bar_title = 2131363182;
        public static int top_border = 2131363196;
        public static int user_email = 2131363224;
        public static int user_image = 2131363225;
        public static int user_info_layout = 2131363226;
        public static int user_name = 2131363227;
        public static int view_pager = 2131363246;
        public static int webView = 2131363254;
        public static int web_view = 2131363255;
        public static int web_view_container = 2131363256;
        public static int widget_description = 2131363260;
        public static int widget_open_btn = 2131363261;
        public static int zAnalyticsWidgetLayout = 2131363272;
        /**
         * The nine zcrma_navigation_ ids have consecutive values from 2131363275 to 2131363283, in
         * the alphabetical order of their names. Refer to each by name rather than stepping from
         * the first by one.
         */
        public static int zcrma_navigation_analytics = 2131363275;
        public static int zcrma_navigation_bta = 2131363276;
        public static int zcrma_navigation_forecasts = 2131363277;
        public static int zcrma_navigation_home = 2131363278;
        public static int zcrma_navigation_more = 2131363279;
        public static int zcrma_navigation_prediction = 2131363280;
        public static int zcrma_navigation_reports = 2131363281;
        public static int zcrma_navigation_settings = 2131363282;
        public static int zcrma_navigation_voc = 2131363283;
        public static int ziaActiveBtn = 2131363284;
        public static int ziaCallBtn = 2131363285;
        public static int ziaCallText = 2131363286;
        public static int ziaChatBtn = 2131363287;
        public static int ziaChatText = 2131363288;
        public static int ziaCloseBtn = 2131363289;
        public static int ziaPredictionFragment = 2131363290;
        public static int zia_activity_content_layout = 2131363291;
        public static int zia_activity_insufficient_data_text_view = 2131363292;
        public static int zia_activity_placeholder = 2131363293;
        public static int zia_anomaly_activity_content_layout = 2131363294;
        public static int zia_anomaly_actual = 2131363295;
        public static int zia_anomaly_actual_pointer = 2131363296;
        public static int zia_anomaly_actual_text = 2131363297;
        public static int zia_anomaly_anomaly = 2131363298;
        public static int zia_anomaly_anomaly_pointer = 2131363299;
        public static int zia_anomaly_anomaly_text = 2131363300;
        public static int zia_anomaly_high_chart_legend_container = 2131363301;
        public static int zia_anomaly_progress_bar = 2131363302;
        public static int zia_anomaly_trend = 2131363303;
        public static int zia_anomaly_trend_pointer = 2131363304;
        public static int zia_anomaly_trend_text = 2131363305;
        public static int zia_empty_notification_container = 2131363314;
        public static int zia_empty_notification_image_view = 2131363315;
        public static int zia_empty_notification_text_view = 2131363316;
        public static int zia_icon = 2131363318;
        public static int zia_notification_container = 2131363319;
        public static int zia_notification_date_view = 2131363320;
        public static int zia_notification_indicator = 2131363321;
        public static int zia_notification_message = 2131363322;
        public static int zia_notification_recycler_view = 2131363323;
        public static int zia_notification_section_container = 2131363324;
        public static int zia_notification_section_text_view = 2131363325;
        public static int zia_notification_title = 2131363326;
        public static int zia_progress_bar = 2131363327;
        public static int zia_swipe_refresh_layout = 2131363332;
    }

    /**
     * Integer resource identifiers. bottom_nav_bar_animation_duration holds a key numbered like
     * the other holders' fields, not the duration itself, so resolve it before using it as a time.
     */
    public static final class integer {
        private integer() {
        }

        public static int bottom_nav_bar_animation_duration = 2131427331;
        public static int slide_vertical_transition_duration = 2131427405;
    }

    /**
     * Layout identifiers. Some layouts come in variants chosen by the caller:
     * fragment_shake_to_feedback_dialog and its _mobile_land form, and layout_user_info and
     * layout_user_info_tablet. This holder does not choose between them, so the code that inflates
     * them must.
     */
    public static final class layout {
        private layout() {
        }

        public static int activity_dashboard = 2131558434;
        public static int activity_webview = 2131558442;
        public static int activity_zia_prediction = 2131558443;
        public static int bottom_sheet_layout = 2131558450;
        public static int bottom_sheet_row_layout = 2131558451;
        public static int common_error_view = 2131558461;
        public static int fragment_prediction_list = 2131558536;
        public static int fragment_select_portal = 2131558537;
        public static int fragment_settings = 2131558538;
        public static int fragment_shake_to_feedback_dialog = 2131558539;
        public static int fragment_shake_to_feedback_dialog_mobile_land = 2131558540;
        public static int fragment_zia_prediction = 2131558542;
        public static int gradient_fab_layout = 2131558544;
        public static int layout_dashboard_toolbar = 2131558549;
        public static int layout_free_edition_view = 2131558550;
        public static int layout_login = 2131558551;
        public static int layout_network_error_view = 2131558552;
        public static int layout_no_permission_view = 2131558553;
        public static int layout_onboarding = 2131558554;
        public static int layout_org_change = 2131558555;
        public static int layout_prediction_dropdown = 2131558556;
        public static int layout_privacy_policy = 2131558557;
        public static int layout_privacy_policy_simple = 2131558558;
        public static int layout_select_portal = 2131558559;
        public static int layout_settings = 2131558560;
        public static int layout_settings_row = 2131558561;
        public static int layout_theme_change = 2131558562;
        public static int layout_user_info = 2131558563;
        public static int layout_user_info_tablet = 2131558564;
        public static int onboarding_pager_layout = 2131558645;
        public static int predictions_row_layout = 2131558648;
        public static int privacy_alert_layout = 2131558649;
        public static int privacy_settings = 2131558652;
        public static int privacy_settings_activity = 2131558653;
        public static int view_duration = 2131558687;
        public static int view_line_chart = 2131558688;
        public static int view_no_crm_account = 2131558689;
        public static int web_view_card_view = 2131558694;
        public static int zia_activity = 2131558712;
        public static int zia_anomaly_activity = 2131558713;
        public static int zia_empty_notification = 2131558716;
        public static int zia_notification = 2131558717;
        public static int zia_notification_section = 2131558718;
    }

    public static final class menu {
        private menu() {
        }

        /**
         * The only menu identifier, 2131689481, lies between the layout and mipmap ranges.
         */
        public static int select_portal_menu = 2131689481;
    }

    /**
     * Launcher and image identifiers. Several names repeat with _dark, _light or _new variants:
     * no_network_dark, no_network_light, no_network_new_dark and no_network_new_light are four
     * distinct values. onboarding_asset_1 has no _light form, although assets 2 to 4 do.
     */
    public static final class mipmap {
        private mipmap() {
        }

        /**
         * app_icon, app_icon_foreground, app_icon_round and ic_launcher are four separate
         * identifiers. color.app_icon_background and color.ic_launcher_background belong to the
         * color holder, not this one.
         */
        public static int app_icon = 2131755008;
        public static int app_icon_foreground = 2131755009;
        public static int app_icon_round = 2131755010;
        public static int change_org_dark = 2131755015;
        public static int change_org_light = 2131755016;
        public static int clear = 2131755019;
        public static int empty_notification_new_dark = 2131755028;
        public static int empty_notification_new_light = 2131755029;
        public static int feedback_new = 2131755032;
        public static int ic_launcher = 2131755039;
        public static int no_network_dark = 2131755044;
        public static int no_network_light = 2131755045;
        public static int no_network_new_dark = 2131755046;
        public static int no_network_new_light = 2131755047;
        public static int no_permission = 2131755048;
        public static int no_permission_dark = 2131755049;
        public static int no_permission_new_dark = 2131755050;
        public static int no_permission_new_light = 2131755051;
        public static int noprofile = 2131755054;
        public static int onboarding_1 = 2131755055;
        public static int onboarding_1_light = 2131755056;
        public static int onboarding_2 = 2131755057;
        public static int onboarding_2_light = 2131755058;
        public static int onboarding_3 = 2131755059;
        public static int onboarding_3_light = 2131755060;
        public static int onboarding_4 = 2131755061;
        public static int onboarding_4_light = 2131755062;
        public static int onboarding_asset_1 = 2131755063;
        public static int onboarding_asset_2 = 2131755064;
        public static int onboarding_asset_2_light = 2131755065;
        public static int onboarding_asset_3 = 2131755066;
        public static int onboarding_asset_3_light = 2131755067;
        public static int onboarding_asset_4 = 2131755068;
        public static int onboarding_asset_4_light = 2131755069;
        public static int onboarding_bg = 2131755070;
        public static int org = 2131755071;
        public static int privacy = 2131755074;
        public static int privacy_policy_icon = 2131755075;
        public static int privacy_prompt_logo = 2131755076;
        public static int rate_us_new = 2131755077;
        public static int shake_to_feedback = 2131755080;
        public static int sign_out = 2131755081;
        public static int terms_of_use = 2131755092;
        public static int theme = 2131755093;
        public static int voc_icon_selected = 2131755094;
        public static int voc_icon_unselected = 2131755095;
        public static int zia_active = 2131755096;
        public static int zia_floating_action_call = 2131755097;
        public static int zia_floating_action_chat = 2131755098;
        public static int zia_floating_action_close = 2131755099;
    }

    /**
     * The single navigation field is 2131820544, a value in a range that no other holder uses.
     */
    public static final class navigation {
        private navigation() {
        }

        public static int prediction_navigation = 2131820544;
    }

    /**
     * String identifiers. Each field is a key to text, not the text: string.app_name is the int
     * 2132017280, so concatenating the field into a message inserts those digits rather than the
     * app name.
     */
    public static final class string {
        private string() {
        }

        /**
         * agree here (2132017184) shares its name with id.agree (2131361898), which is a different
         * identifier.
         */
        public static int agree = 2132017184;
        public static int analytics = 2132017253;
        public static int appCloseMsg = 2132017278;
        public static int appUpdateComplete = 2132017279;
        public static int app_name = 2132017280;
        public static int best_time_analytics = 2132017338;
        public static int best_time_to_contact_analytics = 2132017343;
        public static int c_id = 2132017361;
        public static int change = 2132017381;
        public static int changeOrgLoading = 2132017382;
        public static int checkoutOutOurPrivacyPolicy = 2132017387;
        public static int close = 2132017389;
        public static int currentOrg = 2132017441;
        public static int darkMode = 2132017450;
        /**
         * Fields such as default_base_url, iam_server_url, privacyPolicyURL, termsAndConditionURL,
         * redir_scheme and redir_url are keys only; the addresses themselves are not held in this
         * class.
         */
        public static int default_base_url = 2132017453;
        public static int development = 2132017458;
        public static int disableBatterSaver = 2132017462;
        public static int disagreeAndClose = 2132017463;
        public static int domain = 2132017465;
        public static int dont_show_again = 2132017466;
        public static int feedbackSuccessMsg = 2132017492;
        public static int feedbackTitle = 2132017493;
        public static int forecasts = 2132017567;
        public static int home = 2132017577;
        public static int iam_server_url = 2132017581;
        public static int install = 2132017587;
        public static int invalidUser = 2132017588;
        public static int loginLimitReachedMsg = 2132017604;
        public static int loginLimitReachedOK = 2132017605;
        public static int loginLimitReachedTitle = 2132017606;
        public static int logoutDialogMsg = 2132017608;
        public static int logoutDialogTitle = 2132017609;
        public static int logoutFailedMsg = 2132017610;
        public static int logoutFailedTitle = 2132017611;
        public static int no = 2132017732;
        public static int noCRMAccountMsgNew = 2132017733;
        public static int onBoardingMsg1 = 2132017745;
        public static int onBoardingMsg2 = 2132017746;
        public static int onBoardingMsg3 = 2132017747;
        public static int onBoardingMsg4 = 2132017748;
        public static int onBoardingScreenLogin = 2132017749;
        public static int onBoardingScreenSkip = 2132017750;
        public static int onBoardingTitle1 = 2132017751;
        public static int onBoardingTitle2 = 2132017752;
        public static int onBoardingTitle3 = 2132017753;
        public static int onBoardingTitle4 = 2132017754;
        public static int openInBrowser = 2132017757;
        public static int open_store = 2132017759;
        public static int pleaseContactAdminTeam = 2132017772;
        public static int privacyContent = 2132017778;
        public static int privacyPolicySettings = 2132017779;
        public static int privacyPolicyURL = 2132017780;
        public static int privacyReview = 2132017781;
        public static int privacySettings = 2132017782;
        public static int privacyTitle = 2132017783;
        /**
         * development, production and sandbox are three separate string keys, and nothing in this
         * class indicates which one is in use.
         */
        public static int production = 2132017786;
        public static int rateUs = 2132017789;
        public static int redir_scheme = 2132017792;
        public static int redir_url = 2132017793;
        public static int reportBug = 2132017794;
        public static int reports = 2132017795;
        public static int rootAlertTitle = 2132017799;
        public static int rootLoginAlertMsg = 2132017800;
        public static int rootLogoutAlertMsg = 2132017801;
        public static int sandbox = 2132017802;
        public static int selectPortalAlert = 2132017811;
        public static int selectPortalDeactivated = 2132017812;
        public static int selectPortalTitle = 2132017813;
        public static int sendFeedback = 2132017815;
        public static int settings = 2132017816;
        public static int settingsAbout = 2132017817;
        public static int settingsClearCache = 2132017818;
        public static int settingsClearCacheFailureToast = 2132017819;
        public static int settingsClearCachePopupMsg = 2132017820;
        public static int settingsClearCacheSuccessToast = 2132017821;
        public static int settingsFeedback = 2132017822;
        public static int settingsHelp = 2132017823;
        public static int settingsTermsOfUse = 2132017824;
        public static int settingsTitle = 2132017825;
        public static int termsAndConditionURL = 2132017841;
        public static int themeChangedDialogMessage = 2132017843;
        public static int themeChangedDialogTitle = 2132017844;
        public static int themesTitle = 2132017845;
        public static int tryLoginAgain = 2132017865;
        public static int unconfirmedUser = 2132017872;
        public static int untrusted_source_alert = 2132017878;
        public static int untrusted_source_alert_msg = 2132017879;
        public static int userDeactivated = 2132017884;
        public static int voc = 2132017893;
        public static int yes = 2132017897;
        /**
         * The zcrma_ strings are not consecutive (zcrma_cancel is 2132017929 and zcrma_change_org
         * is 2132017932), so gaps appear even within one prefix.
         */
        public static int zcrma_cancel = 2132017929;
        public static int zcrma_change_org = 2132017932;
        public static int zcrma_close_account = 2132017942;
        public static int zcrma_connected = 2132017953;
        public static int zcrma_dashboards = 2132017974;
        public static int zcrma_error = 2132018000;
        public static int zcrma_insufficient_data = 2132018076;
        public static int zcrma_loading = 2132018093;
        public static int zcrma_log_out = 2132018094;
        public static int zcrma_login_failed = 2132018096;
        public static int zcrma_more = 2132018114;
        public static int zcrma_more_options = 2132018115;
        public static int zcrma_no_dashboards_to_search = 2132018126;
        public static int zcrma_no_internet_connection = 2132018131;
        public static int zcrma_ok = 2132018148;
        public static int zcrma_open = 2132018150;
        public static int zcrma_please_install_browser_to_navigate = 2132018157;
        public static int zcrma_please_try_again_after_sometime = 2132018159;
        public static int zcrma_prediction_analytics = 2132018169;
        public static int zcrma_retry = 2132018197;
        public static int zcrma_session_expired_please_login_again_to_continue = 2132018217;
        public static int zcrma_sign_in = 2132018232;
        public static int zcrma_sign_out = 2132018233;
        public static int zcrma_something_went_wrong = 2132018235;
        public static int zcrma_sorry_dashboard_tab_not_accissible_contact_admin = 2132018236;
        public static int zcrma_sorry_dashboard_tab_not_available_in_this_edition = 2132018237;
        public static int zcrma_unable_to_access_contact_admin = 2132018268;
        public static int zcrma_unable_to_connect_try_again_later = 2132018269;
        public static int ziaInitialisationErrorMsg = 2132018303;
        public static int ziaInitialisationErrorTitle = 2132018304;
        public static int ziaOnAnotherCall = 2132018305;
        public static int zia_anomaly_legend_actual_text = 2132018306;
        public static int zia_anomaly_legend_anomaly_text = 2132018307;
        public static int zia_anomaly_legend_trend_text = 2132018308;
        public static int zia_empty_notification_text = 2132018309;
        public static int zia_floating_action_menu_ask_zia = 2132018310;
        public static int zia_floating_action_menu_call_zia = 2132018311;
        public static int zia_floating_action_menu_chat_zia = 2132018312;
        public static int ziatitle = 2132018362;
    }

    /**
     * Style and theme identifiers. Names with an underscore are separate fields from their base
     * name: SplashTheme, SplashTheme_Dark and SplashTheme_Default are 2132083177, 2132083178 and
     * 2132083179. Choosing the dark or default variant is up to the caller.
     */
    public static final class style {
        private style() {
        }

        public static int AnalyticsAppTheme_Dark = 2132082691;
        public static int AnalyticsAppTheme_Default = 2132082692;
        public static int AnalyticsAppTheme_Feedback = 2132082693;
        /**
         * AnalyticsAppTheme_Feedback_DARK is spelled in capitals, unlike the Dark suffix of
         * AnalyticsAppTheme_Dark and SplashTheme_Dark. The exact spelling is part of the name and
         * must be matched when referring to it.
         */
        public static int AnalyticsAppTheme_Feedback_DARK = 2132082694;
        public static int AppBottomSheetDialogTheme = 2132082714;
        public static int AppModalStyle = 2132082715;
        public static int AppTheme = 2132082716;
        public static int AppThemeNoActionBar = 2132082717;
        public static int AppticsAppUpdateDialogTheme = 2132082718;
        public static int AppticsFeedbackThemeV2 = 2132082721;
        public static int BottomNavigationViewTextStyle = 2132082997;
        public static int DatePicker = 2132083014;
        public static int DefaultBackgroundTheme = 2132083022;
        public static int DialogAnimation = 2132083024;
        public static int SelectPortalPopupTheme = 2132083115;
        public static int SplashTheme = 2132083177;
        public static int SplashTheme_Dark = 2132083178;
        public static int SplashTheme_Default = 2132083179;
        public static int SwitchTextAppearance = 2132083181;
        public static int SwitchTheme = 2132083182;
        public static int ToolbarTheme = 2132083532;
        public static int alertButtonColor = 2132083917;
        public static int dialogTheme = 2132083919;
        public static int dialogTheme_V2 = 2132083920;
        public static int feedBackThemeDark = 2132083921;
        public static int feedBackThemeLight = 2132083922;
        public static int searchViewCursorBlack = 2132083924;
        public static int searchViewCursorWhite = 2132083925;
        public static int theme_checkbox = 2132083926;
        public static int theme_switch = 2132083927;
        public static int ziaAlertDark = 2132083928;
        public static int ziaAlertLight = 2132083929;
    }

    /**
     * Groups of attribute identifiers for custom views. Each int[] lists its values in rising
     * order. Each following int field named Array_attr equals the position of that attribute's
     * value in Array, so code reading styled values pairs the array with these indexes.
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * A one-element array gives index 0 to its only attribute. Here element 0 is 2130969355,
         * equal to attr.iconColor, hence AnalyticsImageView_iconColor is 0. The array is a shared
         * mutable object, so writing into an element changes it for every reader.
         */
        public static int[] AnalyticsImageView = {2130969355};
        public static int AnalyticsImageView_iconColor = 0;
        public static int[] AnalyticsToolbar = {2130969673, 2130969718};
        public static int AnalyticsToolbar_navigationIconColor = 0;
        public static int AnalyticsToolbar_overflowIconColor = 1;
        public static int[] ChartProgressBar = {2130969787};
        public static int ChartProgressBar_progress_color = 0;
        /**
         * Element 0, 16843033, matches none of the attr fields in this class and lies well below
         * their range. It still takes an index like the others: GradientFAB_android_src is 0,
         * gradientEndColor 1 and gradientStartColor 2.
         */
        public static int[] GradientFAB = {16843033, 2130969306, 2130969307};
        public static int GradientFAB_android_src = 0;
        public static int GradientFAB_gradientEndColor = 1;
        public static int GradientFAB_gradientStartColor = 2;
        public static int[] OnBoardingScreen = {2130969539, 2130969964};
        public static int OnBoardingScreen_login_text = 0;
        public static int OnBoardingScreen_skip_text = 1;
        /**
         * With eleven attributes this is the largest array, and indexes 0 to 10 follow the rising
         * values. The three current_portal_ attributes (2130969029 to 2130969031) come first and
         * the title_text trio (2130970201 to 2130970203) comes last.
         */
        public static int[] OrgChangeView = {2130969029, 2130969030, 2130969031, 2130969354, 2130969363, 2130969364,
                2130969365, 2130969829, 2130970201, 2130970202, 2130970203};
        public static int OrgChangeView_current_portal_name = 0;
        public static int OrgChangeView_current_portal_text_color = 1;
        public static int OrgChangeView_current_portal_text_size = 2;
        public static int OrgChangeView_icon = 3;
        public static int OrgChangeView_icon_background_color = 4;
        public static int OrgChangeView_icon_color = 5;
        public static int OrgChangeView_icon_view_corner_radius = 6;
        public static int OrgChangeView_ripple_color = 7;
        public static int OrgChangeView_title_text = 8;
        public static int OrgChangeView_title_text_color = 9;
        public static int OrgChangeView_title_text_size = 10;
        /**
         * The three values have large gaps between them, yet the index fields still run 0, 1, 2,
         * because an index is a position in the array, not a difference of values.
         */
        public static int[] PageIndicator = {2130969384, 2130969882, 2130970275};
        public static int PageIndicator_indicator_count = 0;
        public static int PageIndicator_selected_icon_color = 1;
        public static int PageIndicator_unselected_icon_color = 2;
        /**
         * These eight values are exactly OrgChangeView's elements from index 3 on, so every shared
         * attribute sits three places lower here. icon is 3 in OrgChangeView but 0 in
         * SimpleLayoutV2, and title_text_size is 10 there but 7 here. Index fields must not be
         * reused across arrays.
         */
        public static int[] SimpleLayoutV2 = {2130969354, 2130969363, 2130969364, 2130969365, 2130969829, 2130970201,
                2130970202, 2130970203};
        public static int SimpleLayoutV2_icon = 0;
        public static int SimpleLayoutV2_icon_background_color = 1;
        public static int SimpleLayoutV2_icon_color = 2;
        public static int SimpleLayoutV2_icon_view_corner_radius = 3;
        public static int SimpleLayoutV2_ripple_color = 4;
        public static int SimpleLayoutV2_title_text = 5;
        public static int SimpleLayoutV2_title_text_color = 6;
        public static int SimpleLayoutV2_title_text_size = 7;
        /**
         * This array is SimpleLayoutV2 with isChecked (2130969388) inserted at index 4, which
         * pushes ripple_color from 4 to 5 and the title_text trio from 5 to 7 up to 6 to 8.
         * Inserting into any array shifts every later index the same way, so those index fields
         * must be renumbered with it.
         */
        public static int[] ThemeChangeView = {2130969354, 2130969363, 2130969364, 2130969365, 2130969388, 2130969829,
                2130970201, 2130970202, 2130970203};
        public static int ThemeChangeView_icon = 0;
        public static int ThemeChangeView_icon_background_color = 1;
        public static int ThemeChangeView_icon_color = 2;
        public static int ThemeChangeView_icon_view_corner_radius = 3;
        public static int ThemeChangeView_isChecked = 4;
        public static int ThemeChangeView_ripple_color = 5;
        public static int ThemeChangeView_title_text = 6;
        public static int ThemeChangeView_title_text_color = 7;
        public static int ThemeChangeView_title_text_size = 8;
        /**
         * All six values are consecutive, 2130970281 to 2130970286, so here each index equals the
         * value minus 2130970281; user_email_text_color gives 2130970282 minus 2130970281 = 1.
         * Other arrays have gaps, so elsewhere the index must be read from its field.
         */
        public static int[] UserInfoLayout = {2130970281, 2130970282, 2130970283, 2130970284, 2130970285, 2130970286};
        public static int UserInfoLayout_user_email = 0;
        public static int UserInfoLayout_user_email_text_color = 1;
        public static int UserInfoLayout_user_email_text_size = 2;
        public static int UserInfoLayout_user_name = 3;
        public static int UserInfoLayout_user_name_text_color = 4;
        public static int UserInfoLayout_user_name_text_size = 5;
    }

    /**
     * Identifiers for XML resources. Their values, 2132213762, 2132213766 and 2132213770, step by
     * four, another spacing that code must not rely on.
     */
    public static final class xml {
        private xml() {
        }

        public static int file_paths = 2132213762;
        public static int network_security_config = 2132213766;
        public static int zia_activity_scene = 2132213770;
    }
}
