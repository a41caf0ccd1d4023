/*
 * Declares fixed integer identifiers for the library's resources as public static int fields,
 * grouped into nested holder classes named after resource kinds: animations, theme attributes,
 * booleans, colors, dimensions, drawables, view ids, integers, layouts, menus, mipmaps, strings,
 * styles, styleable attribute sets and XML files. Nothing is computed. Each value is a literal
 * assigned when its nested class is first initialized, so no call order is needed. The styleable
 * group links to the others: each of its int arrays lists attr ids, and the index constants beside
 * an array give positions in it. Every field is public and non-final, so the values are shared,
 * writable state for all code that reads them.
 */
package com.zoho.crm.analyticslibrary;

/**
 * The outer class holds no fields of its own; callers always qualify a name by its group, as in
 * ResourceIds.layout.chart_layout. The groups use separate ranges of numbers, and no range
 * overlaps another. The anim maximum 2130772058 is below the attr minimum 2130968619, the attr
 * maximum 2130970376 is below the bool minimum 2131034114, and so on up to the style maximum
 * 2132083929, which is below the xml minimum 2132213761. As a result, an id from one group never
 * equals an id from another group, even when the two share a name, such as id.border and
 * drawable.border.
 */
public final class ResourceIds {

    /**
     * This is the only constructor, and it is private, so no code outside the class can create an
     * instance; the class is also final, so it cannot be subclassed. Each nested holder below
     * follows the same pattern with its own private constructor.
     */
    private ResourceIds(){}

    /**
     * The animation identifiers. Each field holds a number that names an animation resource, not
     * the animation itself. Names that share a stem are separate entries with separate values. For
     * example, slide_in_from_left is 2130772039, while forecast_slide_in_from_left is 2130772007.
     */
    public final static class anim {
        /**
         * Like every field in this file, this one is not final. Java therefore reads it from this
         * class at run time instead of folding 2130772002 into the calling code, and it cannot
         * serve as a switch case label. Any assignment to it changes what every later reader sees.
         */
        public static int fall_down = 2130772002;
        public static int forecast_grow_fade_in_from_bottom = 2130772003;
        public static int forecast_no_animation = 2130772004;
        public static int forecast_shrink_fade_out_to_bottom = 2130772005;
        public static int forecast_slide_in_from_bottom_to_top = 2130772006;
        /**
         * forecast_slide_in_from_left (2130772007) and slide_in_from_left (2130772039, below) are
         * different identifiers; neither can be passed in place of the other.
         */
        public static int forecast_slide_in_from_left = 2130772007;
        public static int forecast_slide_in_from_right = 2130772008;
        public static int forecast_slide_out_from_top_to_bottom = 2130772009;
        public static int forecast_slide_out_to_left = 2130772010;
        public static int forecast_slide_out_to_right = 2130772011;
        public static int forecast_zoom_in = 2130772012;
        public static int forecast_zoom_out = 2130772013;
        /**
         * There are three separate entries with similar names: no_animation (2130772032),
         * forecast_no_animation (2130772004) and static_animation (2130772048). Code that expects
         * one of them will not get the resource named by the others.
         */
        public static int no_animation = 2130772032;
        public static int recycler_animation = 2130772034;
        public static int slide_from_bottom = 2130772035;
        public static int slide_in_from_left = 2130772039;
        public static int slide_in_from_right = 2130772040;
        public static int slide_out_to_left = 2130772042;
        public static int slide_out_to_right = 2130772043;
        public static int slide_to_bottom = 2130772044;
        public static int slide_to_bottom_search = 2130772045;
        public static int slide_to_top_search = 2130772047;
        public static int static_animation = 2130772048;
        public static int zoom_in = 2130772057;
        public static int zoom_out = 2130772058;
        /**
         * The same private-constructor pattern as the outer class, so the holder is used only
         * through its static fields.
         */
        private anim(){}
    }

    /**
     * The theme attribute identifiers. Many of these numbers are repeated literally as elements of
     * the arrays in the styleable group further down. An attr field and its copy in an array must
     * hold the same number, or the styleable index constant that points at that element will name
     * a different attribute from the one this field names. Several names here also appear in the
     * color group with different values, such as arrow_icon_color: 2130968661 here and 2131099736
     * in color.
     */
    public final static class attr {
        public static int alertDialogBackgroundColor = 2130968619;
        public static int alertDialogContentColor = 2130968622;
        public static int alertDialogTitleColor = 2130968625;
        public static int applyButtonTextColor = 2130968639;
        public static int area_spline_icon = 2130968655;
        public static int area_spline_selected_icon = 2130968656;
        /**
         * This number differs from color.arrow_icon_color (2131099736). The attribute and the
         * color share a name but are unrelated values.
         */
        public static int arrow_icon_color = 2130968661;
        /**
         * Element 0 of styleable.ChartTheme repeats 2130968672. ChartTheme_axisTitleColor has no
         * initializer, so it defaults to 0 and points to this element.
         */
        public static int axisTitleColor = 2130968672;
        /**
         * Element 0 of styleable.ZPageTheme repeats this number, and ZPageTheme_backgroundColor
         * (default 0) points to it.
         */
        public static int backgroundColor = 2130968674;
        public static int bar_icon = 2130968700;
        public static int bar_selected_icon = 2130968701;
        public static int bar_stacked_100_percent_icon = 2130968702;
        public static int bar_stacked_100_percent_selected_icon = 2130968703;
        public static int bar_stacked_icon = 2130968704;
        public static int bar_stacked_selected_icon = 2130968705;
        /**
         * The same value, 2130968722, is element 1 of styleable.ChartTheme and is read through
         * ChartTheme_borderColor = 1.
         */
        public static int borderColor = 2130968722;
        public static int bottomSheetBackgroundColor = 2130968731;
        public static int bottomSheetScrollHandleColor = 2130968734;
        public static int bottomSheetShadowEndColor = 2130968735;
        public static int bottomSheetShadowStartColor = 2130968736;
        public static int bubble_filter_border_color = 2130968753;
        public static int bubble_selected_bg_color = 2130968754;
        public static int bubble_selected_border_color = 2130968755;
        public static int bubble_selected_text_color = 2130968756;
        public static int bubble_unselected_bg_color = 2130968757;
        public static int bubble_unselected_text_color = 2130968758;
        /**
         * Element 0 of styleable.BottomSheetCard repeats 2130968770, and
         * BottomSheetCard_buttonImage has no initializer, so it is 0 and points here.
         */
        public static int buttonImage = 2130968770;
        /**
         * This is element 1 of styleable.BottomSheetCard, matched by BottomSheetCard_buttonText =
         * 1.
         */
        public static int buttonText = 2130968775;
        /**
         * This is element 2 of styleable.BottomSheetCard, matched by
         * BottomSheetCard_buttonTextColor = 2.
         */
        public static int buttonTextColor = 2130968776;
        /**
         * This is element 3 of styleable.BottomSheetCard, matched by
         * BottomSheetCard_buttonTextSize = 3. The next array element, 2130970233, jumps to
         * tooltipLabel, because the array holds only the attributes it lists, not a continuous
         * range.
         */
        public static int buttonTextSize = 2130968777;
        public static int cancelButtonColor = 2130968780;
        public static int cancelButtonTextColor = 2130968781;
        /**
         * This is the sole element of styleable.ForecastDataCustomCardView.
         * ForecastDataCustomCardView_cardElevation defaults to 0, which is the only position in a
         * one-element array.
         */
        public static int cardElevation = 2130968784;
        public static int cardTitleTextColor = 2130968788;
        public static int changeChartViewBg = 2130968803;
        /**
         * chartAxisLineColor is not in styleable.ChartTheme. That array carries the separate
         * xAxisLineColor and yAxisLineColor ids instead.
         */
        public static int chartAxisLineColor = 2130968805;
        public static int chartCardTheme = 2130968806;
        public static int chartDetailTheme = 2130968807;
        /**
         * chartGridLineColor (2130968808) is a different attribute from gridLineColor
         * (2130969309), and only gridLineColor appears in styleable.ChartTheme, as element 12.
         */
        public static int chartGridLineColor = 2130968808;
        /**
         * chartPlotLineColor is not listed in styleable.ChartTheme. The array uses plotLineColor
         * (2130969752) at index 21.
         */
        public static int chartPlotLineColor = 2130968809;
        public static int chartTabLayoutBackgroundColor = 2130968810;
        public static int chartTabLayoutBorderColor = 2130968811;
        public static int chartTabLayoutGradientGlowColor = 2130968812;
        /**
         * This is element 2 of styleable.ChartTheme, reached through
         * ChartTheme_checkboxActiveColor = 2.
         */
        public static int checkboxActiveColor = 2130968816;
        public static int chipBackgroundColor = 2130968829;
        public static int chipTextColor = 2130968849;
        public static int chooseDashboardIcon = 2130968850;
        public static int clickableTextColor = 2130968862;
        public static int closeIcon = 2130968867;
        public static int close_icon_bg_color = 2130968875;
        public static int close_icon_color = 2130968876;
        /**
         * This is element 3 of styleable.ChartTheme, reached through ChartTheme_cohortBorderColor
         * = 3.
         */
        public static int cohortBorderColor = 2130968877;
        public static int colorPrimary = 2130968922;
        public static int column_icon = 2130968954;
        public static int column_selected_icon = 2130968955;
        public static int column_stacked_100_percent_icon = 2130968956;
        public static int column_stacked_100_percent_selected_icon = 2130968957;
        public static int column_stacked_icon = 2130968958;
        public static int column_stacked_selected_icon = 2130968959;
        public static int commonErrorIcon = 2130968961;
        public static int companyIcon = 2130968962;
        /**
         * This is element 4 of styleable.ChartTheme, reached through
         * ChartTheme_comparatorBoxShadowColor = 4.
         */
        public static int comparatorBoxShadowColor = 2130968963;
        public static int componentCardBackgroundColor = 2130968965;
        public static int componentCrunchingIcon = 2130968966;
        public static int componentDetail = 2130968967;
        public static int componentErrorTextColor = 2130968968;
        public static int componentListCollapseIcon = 2130968969;
        public static int componentListExpandIcon = 2130968970;
        public static int componentListSelectedFilterBackgroundColor = 2130968971;
        public static int componentListSelectedFilterTextColor = 2130968972;
        public static int componentListUnSelectedFilterBackgroundColor = 2130968973;
        public static int componentListUnSelectedFilterTextColor = 2130968974;
        public static int componentNoNetworkIcon = 2130968975;
        public static int componentNoPermissionIcon = 2130968976;
        public static int componentNotSupportedIcon = 2130968977;
        public static int componentSearchBackground = 2130968978;
        public static int componentShareIcon = 2130968979;
        public static int components = 2130968980;
        public static int componentsPopupColor = 2130968981;
        public static int criteriaFieldLabelColor = 2130969026;
        public static int customerTrendGreen = 2130969043;
        public static int customerTrendNegativeColor = 2130969044;
        public static int customerTrendPositiveColor = 2130969045;
        public static int customerTrendRed = 2130969046;
        public static int customerTrendYellow = 2130969047;
        public static int dashboards = 2130969048;
        /**
         * This is element 5 of styleable.ChartTheme, reached through ChartTheme_dataLabelColor =
         * 5.
         */
        public static int dataLabelColor = 2130969050;
        public static int datePickerTheme = 2130969052;
        public static int defaultBubbleBorderColor = 2130969057;
        public static int defaultSearchFilterBackgroundColor = 2130969063;
        public static int defaultSearchFilterTextColor = 2130969064;
        public static int defaultTabColor = 2130969066;
        public static int detailPagePopupColor = 2130969071;
        public static int detailPageUnSelectedFilterBackgroundColor = 2130969072;
        /**
         * This id differs from color.detractorToPromoter (2131099914), even though the names are
         * identical.
         */
        public static int detractorToPromoter = 2130969073;
        /**
         * The three consecutive attr values 2130969074 to 2130969076 (dialNeedleCircleColor,
         * dialNeedleColor, dialUnFilledColor) are elements 6 to 8 of styleable.ChartTheme, in the
         * same order.
         */
        public static int dialNeedleCircleColor = 2130969074;
        /**
         * This id differs from color.dialNeedleColor (2131099917). It is element 7 of
         * styleable.ChartTheme.
         */
        public static int dialNeedleColor = 2130969075;
        /**
         * This is element 8 of styleable.ChartTheme, reached through ChartTheme_dialUnFilledColor
         * = 8.
         */
        public static int dialUnFilledColor = 2130969076;
        public static int dialogLineColor = 2130969078;
        public static int dialogOptionSelectedTextColor = 2130969079;
        public static int dialogOptionUnSelectedTextColor = 2130969080;
        public static int dialogTheme = 2130969082;
        public static int dividerColor = 2130969085;
        public static int donut_icon = 2130969092;
        public static int donut_selected_icon = 2130969093;
        public static int drillDownHintTextColor = 2130969110;
        /**
         * errorViewBackgroundColor, errorViewButtonTextColor and errorViewMessageTextColor
         * (2130969146 to 2130969148) are elements 9 to 11 of styleable.ChartTheme.
         * errorViewRefreshIcon and errorViewRetryBackground, which follow them, are not in that
         * array.
         */
        public static int errorViewBackgroundColor = 2130969146;
        /**
         * This id differs from color.errorViewButtonTextColor (2131099932). It is element 10 of
         * styleable.ChartTheme.
         */
        public static int errorViewButtonTextColor = 2130969147;
        /**
         * This is element 11 of styleable.ChartTheme, reached through
         * ChartTheme_errorViewMessageTextColor = 11.
         */
        public static int errorViewMessageTextColor = 2130969148;
        public static int errorViewRefreshIcon = 2130969149;
        public static int errorViewRetryBackground = 2130969150;
        public static int fabBackgroundColor = 2130969179;
        public static int fabIconColor = 2130969184;
        public static int filterBorderColor = 2130969206;
        public static int filterButtonBorderColor = 2130969207;
        public static int filterIcon = 2130969208;
        public static int filterToolbarBgColor = 2130969209;
        public static int filterToolbarBorderColor = 2130969210;
        public static int filter_bg_color = 2130969211;
        public static int filter_content_bg_color = 2130969212;
        public static int filter_title_bg_color = 2130969213;
        public static int filters = 2130969214;
        public static int forecastCardDarkBackground = 2130969267;
        public static int forecastChartDetailScreenTheme = 2130969268;
        public static int forecastChartFilterScreenTheme = 2130969269;
        public static int forecastDealListScreenTheme = 2130969270;
        public static int forecastDetailScreenTheme = 2130969271;
        public static int forecastEmptyErrorImage = 2130969272;
        public static int forecastHeaderBackgroundColor = 2130969273;
        public static int forecastHierarchyLineDecoratorColor = 2130969274;
        public static int forecastHierarchyScreenTheme = 2130969275;
        public static int forecastInfoScreenTheme = 2130969276;
        public static int forecastKpiBoxBackground = 2130969277;
        public static int forecastListScreenTheme = 2130969278;
        public static int forecastNotConfiguredErrorViewImage = 2130969279;
        public static int forecastNotMigratedErrorImage = 2130969280;
        public static int forecastOverviewScreenTheme = 2130969281;
        public static int forecastPredictionEntityScreenTheme = 2130969282;
        public static int forecastPreviewScreenTheme = 2130969283;
        public static int forecastReportingScreenTheme = 2130969284;
        public static int forecastRippleColor = 2130969285;
        public static int forecastRippleColorInverse = 2130969286;
        public static int forecastTargetAchievementScreenTheme = 2130969287;
        public static int forecastUnHandledHierarchyErrorImage = 2130969288;
        public static int forecastUnHandledTypeErrorImage = 2130969289;
        /**
         * fragmentDividerColor (2130969291) and fragment_divider_color (2130969292) are two
         * distinct attributes with adjacent values, not two spellings of one attribute.
         */
        public static int fragmentDividerColor = 2130969291;
        public static int fragment_divider_color = 2130969292;
        public static int freeEditionErrorViewIcon = 2130969294;
        public static int funnel_icon = 2130969295;
        public static int funnel_selected_icon = 2130969296;
        public static int gapNegativeBackgroundColor = 2130969298;
        public static int gapNegativeTextColor = 2130969299;
        public static int gapNeutralBackgroundColor = 2130969300;
        public static int gapNeutralTextColor = 2130969301;
        public static int gapPositiveBackgroundColor = 2130969302;
        public static int gapPositiveTextColor = 2130969303;
        /**
         * This is element 12 of styleable.ChartTheme. It is a different attribute from grid_color
         * (2130969310) on the next line and from chartGridLineColor.
         */
        public static int gridLineColor = 2130969309;
        public static int grid_color = 2130969310;
        public static int headerDividerColor = 2130969314;
        public static int heat_map_icon = 2130969316;
        public static int heat_map_selected_icon = 2130969317;
        public static int heatmapHighlightColor = 2130969318;
        /**
         * This is element 13 of styleable.ChartTheme, reached through ChartTheme_heatmapStartColor
         * = 13. heatmapHighlightColor, just above it, is not in that array.
         */
        public static int heatmapStartColor = 2130969319;
        /**
         * This id differs from color.highlightColor (2131099974).
         */
        public static int highlightColor = 2130969330;
        public static int hintTextColor = 2130969335;
        public static int home = 2130969336;
        public static int homeSwipeToRefreshAction = 2130969341;
        public static int home_icon = 2130969342;
        public static int homepage_selector_container_border_color = 2130969343;
        public static int homepage_selector_container_color = 2130969344;
        public static int homepage_selector_dropdown_container_border_color = 2130969345;
        public static int homepage_selector_dropdown_container_color = 2130969346;
        public static int homepage_selector_selected_container_border_color = 2130969347;
        public static int homepage_selector_selected_container_color = 2130969348;
        public static int homepage_subtitle_text_color = 2130969349;
        public static int homepage_title_text_color = 2130969350;
        public static int inactiveColor = 2130969376;
        public static int insufficientDataIcon = 2130969387;
        /**
         * This is the sole element of styleable.ForecastCardConstraintLayout, read at index 0
         * through ForecastCardConstraintLayout_isExpandable.
         */
        public static int isExpandable = 2130969389;
        /**
         * This is the sole element of styleable.ChartTypeTabLayout, read at index 0 through
         * ChartTypeTabLayout_isVertical.
         */
        public static int isVertical = 2130969394;
        public static int itemDecoratorColor = 2130969397;
        /**
         * This is element 14 of styleable.ChartTheme, reached through ChartTheme_kpiBorderColor =
         * 14.
         */
        public static int kpiBorderColor = 2130969428;
        /**
         * The five legend attributes, 2130969509 to 2130969513, occupy elements 15 to 19 of
         * styleable.ChartTheme in the same order as they are listed here.
         */
        public static int legendBorderColor = 2130969509;
        public static int legendLabelColor = 2130969510;
        /**
         * legendPercentColor is element 17 of styleable.ChartTheme. The color group's similar
         * names, legendPercentageColorDark and legendPercentageColorLight, are separate color ids.
         */
        public static int legendPercentColor = 2130969511;
        public static int legendSelectedColor = 2130969512;
        /**
         * This is element 19 of styleable.ChartTheme, the last of the legend run, reached through
         * ChartTheme_legendValueColor = 19.
         */
        public static int legendValueColor = 2130969513;
        public static int linkBlue = 2130969521;
        /**
         * This is element 20 of styleable.ChartTheme. linkBlue, on the line above, is a different
         * attribute and is not in the array.
         */
        public static int linkTextColor = 2130969522;
        public static int listLineColor = 2130969529;
        /**
         * This is element 0 of styleable.SingleLineAutoSizeTextView.
         * SingleLineAutoSizeTextView_maxTextSize defaults to 0 and points to it.
         */
        public static int maxTextSize = 2130969600;
        public static int menuBadgeColor = 2130969606;
        /**
         * This is element 1 of styleable.SingleLineAutoSizeTextView, matched by
         * SingleLineAutoSizeTextView_minTextSize = 1.
         */
        public static int minTextSize = 2130969613;
        /**
         * This is element 1 of styleable.ZPageTheme, matched by ZPageTheme_navigationBarColor = 1.
         */
        public static int navigationBarColor = 2130969670;
        /**
         * This is the sole element of styleable.ZCRMAnalyticsToolBar, read at index 0 through
         * ZCRMAnalyticsToolBar_navigationIconTint.
         */
        public static int navigationIconTint = 2130969674;
        public static int networkConnectedStatusBackgroundColor = 2130969681;
        public static int networkErrorViewIcon = 2130969682;
        public static int newDetractor = 2130969683;
        public static int newPromoter = 2130969684;
        public static int noNetworkStatusBarBackgroundColor = 2130969685;
        public static int noPermissionViewIcon = 2130969686;
        public static int noResultDrawable = 2130969687;
        public static int pie_icon = 2130969744;
        public static int pie_selected_icon = 2130969745;
        /**
         * This is element 21 of styleable.ChartTheme, reached through ChartTheme_plotLineColor =
         * 21.
         */
        public static int plotLineColor = 2130969752;
        /**
         * The five popupLabel attributes, 2130969759 to 2130969763, make up the whole of
         * styleable.ZCRMCustomToolbar. Their positions 0 to 4 follow the order listed here,
         * starting with this one at the default index 0.
         */
        public static int popupLabelBackgroundColor = 2130969759;
        /**
         * This is element 1 of styleable.ZCRMCustomToolbar, matched by
         * ZCRMCustomToolbar_popupLabelCornerRadius = 1.
         */
        public static int popupLabelCornerRadius = 2130969760;
        /**
         * This is element 2 of styleable.ZCRMCustomToolbar, matched by
         * ZCRMCustomToolbar_popupLabelStrokeColor = 2.
         */
        public static int popupLabelStrokeColor = 2130969761;
        /**
         * This is element 3 of styleable.ZCRMCustomToolbar, matched by
         * ZCRMCustomToolbar_popupLabelStrokeWidth = 3.
         */
        public static int popupLabelStrokeWidth = 2130969762;
        /**
         * This is element 4 of styleable.ZCRMCustomToolbar, the last element, matched by
         * ZCRMCustomToolbar_popupLabelTextColor = 4.
         */
        public static int popupLabelTextColor = 2130969763;
        public static int predictionRowBackground = 2130969769;
        public static int predictionRowBackgroundStroke = 2130969770;
        public static int primaryBorderColor = 2130969777;
        public static int primaryDividerColor = 2130969778;
        public static int primaryTextColor = 2130969779;
        public static int progressBarColor = 2130969783;
        public static int progressBarTint = 2130969786;
        public static int promoterToDetractor = 2130969788;
        public static int quadrantTableNegativeColor = 2130969789;
        public static int quadrantTableNeutralColor = 2130969790;
        public static int quadrantTableOverallColor = 2130969791;
        public static int quadrantTablePositiveColor = 2130969792;
        public static int radioButtonColor = 2130969799;
        public static int radioButtonDisabledColor = 2130969800;
        public static int recordCountPosition = 2130969810;
        public static int reportExportDialogDividerColor = 2130969819;
        public static int reports = 2130969820;
        public static int reportsDetailedPageTitleBarColor = 2130969821;
        public static int reportsMetaFragmentBackgroundColor = 2130969822;
        /**
         * This id differs from color.reports_description_box_background_color (2131100745).
         */
        public static int reports_description_box_background_color = 2130969823;
        public static int rippleColor = 2130969828;
        public static int scrollButtonBackground = 2130969842;
        public static int scrollbarThumbColor = 2130969843;
        public static int scrollbarThumbDefaultColor = 2130969844;
        public static int scrollbarTrackColor = 2130969845;
        public static int searchActiveBorderColor = 2130969846;
        public static int searchActivity = 2130969847;
        public static int searchDashboards = 2130969848;
        public static int searchHintTextColor = 2130969850;
        /**
         * attr.searchIcon (2130969851) is unrelated to id.search_icon (2131362936) and
         * drawable.search (2131231272), despite the similar names.
         */
        public static int searchIcon = 2130969851;
        public static int searchInActiveBorderColor = 2130969852;
        public static int searchMessageTextColor = 2130969853;
        public static int searchMsgBackgroundColor = 2130969854;
        public static int searchStatusBarBackground = 2130969856;
        public static int searchTextColor = 2130969857;
        public static int searchViewBackground = 2130969858;
        public static int search_icon_color = 2130969860;
        public static int secondaryBorderColor = 2130969863;
        public static int secondaryDividerColor = 2130969864;
        public static int secondaryTextColor = 2130969865;
        public static int secondaryTitleBarColor = 2130969866;
        public static int selectedBubbleBorderColor = 2130969871;
        /**
         * selectedCellBackgroundColor and selectedCellBorderColor (2130969872 and 2130969873) are
         * elements 22 and 23 of styleable.ChartTheme.
         */
        public static int selectedCellBackgroundColor = 2130969872;
        public static int selectedCellBorderColor = 2130969873;
        public static int selectedDashboardBgColor = 2130969874;
        public static int selectedItemBackgroundColor = 2130969875;
        public static int selectedSearchFilterBackgroundColor = 2130969876;
        public static int selectedSearchFilterTextColor = 2130969877;
        public static int selectedTabColor = 2130969878;
        /**
         * selected_border_color, selected_filter_bg_color and selected_filter_text_color
         * (2130969879 to 2130969881) are elements 1 to 3 of styleable.BubbleFilterView. Element 0
         * of that array is not an attr from this group.
         */
        public static int selected_border_color = 2130969879;
        /**
         * This is element 2 of styleable.BubbleFilterView, matched by
         * BubbleFilterView_selected_filter_bg_color = 2.
         */
        public static int selected_filter_bg_color = 2130969880;
        /**
         * This is element 3 of styleable.BubbleFilterView, matched by
         * BubbleFilterView_selected_filter_text_color = 3.
         */
        public static int selected_filter_text_color = 2130969881;
        public static int shimmerLoadingColor = 2130969909;
        /**
         * This is the sole element of styleable.CustomRecyclerView, read at index 0 through
         * CustomRecyclerView_shouldNotifyAdapterWhileOnMeasure.
         */
        public static int shouldNotifyAdapterWhileOnMeasure = 2130969931;
        public static int showDataBg = 2130969935;
        public static int showDataBtnBackgroundBgAngle = 2130969936;
        public static int showDataBtnBackgroundEndColor = 2130969937;
        public static int showDataBtnBackgroundStartColor = 2130969938;
        public static int showDataBtnTextColor = 2130969939;
        public static int showDataCardBackgroundColor = 2130969940;
        public static int showDataCardScrollHandleColor = 2130969941;
        public static int showDataCardShadowEndColor = 2130969942;
        public static int showDataCardShadowStartColor = 2130969943;
        /**
         * This is element 0 of styleable.CustomTextView. CustomTextView_showTooltip defaults to 0
         * and points to it.
         */
        public static int showTooltip = 2130969950;
        public static int sortIcon = 2130969969;
        public static int spline_icon = 2130969975;
        public static int spline_selected_icon = 2130969976;
        public static int starPerformerStrokeColor = 2130969990;
        /**
         * This is element 2 of styleable.ZPageTheme, matched by ZPageTheme_statusBarColor = 2.
         */
        public static int statusBarColor = 2130970009;
        public static int statusBarTextColor = 2130970012;
        /**
         * This is element 2 of styleable.SingleLineAutoSizeTextView, matched by
         * SingleLineAutoSizeTextView_stepGranularity = 2.
         */
        public static int stepGranularity = 2130970013;
        public static int summaryBorderColor = 2130970031;
        public static int summaryContentBgColor = 2130970032;
        public static int summaryFieldTextColor = 2130970033;
        public static int summaryTitleBgColor = 2130970034;
        /**
         * The eleven table attributes, from 2130970069 to 2130970079, fill elements 24 to 34 of
         * styleable.ChartTheme without a gap. The ids from table_icon (2130970080) onward fall
         * outside that run and are not in the array.
         */
        public static int tableAggregateColorInner = 2130970069;
        /**
         * This is element 25 of styleable.ChartTheme. It is distinct from
         * color.tableAggregateColorMiddle (2131100874).
         */
        public static int tableAggregateColorMiddle = 2130970070;
        /**
         * This is element 26 of styleable.ChartTheme. It is distinct from
         * color.tableAggregateColorOuter (2131100876).
         */
        public static int tableAggregateColorOuter = 2130970071;
        public static int tableCellBackgroundColor = 2130970072;
        public static int tableFooterCellBackgroundColor = 2130970073;
        /**
         * This is element 29 of styleable.ChartTheme, reached through
         * ChartTheme_tableProgressBarColor = 29.
         */
        public static int tableProgressBarColor = 2130970074;
        public static int tableSectionCellBackgroundColor = 2130970075;
        public static int tableSelectedTextColor = 2130970076;
        public static int tableTitleBackgroundColor = 2130970077;
        public static int tableTitleBorderColor = 2130970078;
        /**
         * This is element 34 of styleable.ChartTheme, the last of the table run, reached through
         * ChartTheme_tableTitleTextColor = 34.
         */
        public static int tableTitleTextColor = 2130970079;
        public static int table_icon = 2130970080;
        public static int table_selected_icon = 2130970081;
        /**
         * The five targetMeter attributes, 2130970083 to 2130970087, are elements 35 to 39 of
         * styleable.ChartTheme in this same order.
         */
        public static int targetMeterBarBackgroundColor = 2130970083;
        /**
         * This is element 36 of styleable.ChartTheme. It differs from color.targetMeterBarColor
         * (2131100890).
         */
        public static int targetMeterBarColor = 2130970084;
        public static int targetMeterBarTargetColor = 2130970085;
        /**
         * This is element 38 of styleable.ChartTheme. It differs from color.targetMeterDialColor
         * (2131100892).
         */
        public static int targetMeterDialColor = 2130970086;
        /**
         * This is element 39 of styleable.ChartTheme, reached through
         * ChartTheme_targetMeterDialTargetColor = 39.
         */
        public static int targetMeterDialTargetColor = 2130970087;
        /**
         * This is element 3 of styleable.ZPageTheme, the last element, matched by
         * ZPageTheme_titleBarColor = 3.
         */
        public static int titleBarColor = 2130970184;
        public static int titleBarSubTitleColor = 2130970185;
        public static int titleBarTextColor = 2130970186;
        /**
         * This id differs from color.toggle_disabled_color (2131100914), and the toggle attrs that
         * follow also each differ from their namesakes in the color group.
         */
        public static int toggle_disabled_color = 2130970205;
        public static int toggle_selected_background_color = 2130970206;
        public static int toggle_selected_border_color = 2130970207;
        public static int toggle_selected_text_color = 2130970208;
        public static int toggle_unselected_background_color = 2130970209;
        public static int toggle_unselected_border_color = 2130970210;
        public static int toggle_unselected_text_color = 2130970211;
        public static int toolbarBackIcon = 2130970212;
        public static int toolbarBackgroundColor = 2130970213;
        public static int toolbarBorderColor = 2130970214;
        public static int toolbarElevation = 2130970216;
        public static int toolbarIconTintColor = 2130970217;
        public static int toolbarMenuIconColor = 2130970219;
        public static int toolbarOverflowIcon = 2130970221;
        public static int toolbarRefreshIcon = 2130970222;
        public static int toolbarSearchIcon = 2130970223;
        public static int toolbarSubTitleTextColor = 2130970225;
        public static int toolbarTitleTextColor = 2130970228;
        /**
         * tooltipBackgroundColor and tooltipBorderColor (2130970229 and 2130970230) are elements
         * 40 and 41 of styleable.ChartTheme.
         */
        public static int tooltipBackgroundColor = 2130970229;
        public static int tooltipBorderColor = 2130970230;
        /**
         * The tooltipLabel trio, 2130970233 to 2130970235, is elements 4 to 6 of
         * styleable.BottomSheetCard. For example, BottomSheetCard_tooltipLabel = 4 selects
         * BottomSheetCard[4], which is 2130970233, this value.
         */
        public static int tooltipLabel = 2130970233;
        /**
         * This is element 5 of styleable.BottomSheetCard, matched by
         * BottomSheetCard_tooltipLabelTextColor = 5.
         */
        public static int tooltipLabelTextColor = 2130970234;
        /**
         * This is element 6 of styleable.BottomSheetCard, matched by
         * BottomSheetCard_tooltipLabelTextSize = 6.
         */
        public static int tooltipLabelTextSize = 2130970235;
        /**
         * The tooltipValue trio, 2130970238 to 2130970240, is elements 7 to 9 of
         * styleable.BottomSheetCard, ending that array.
         */
        public static int tooltipValue = 2130970238;
        /**
         * This is element 8 of styleable.BottomSheetCard, matched by
         * BottomSheetCard_tooltipValueTextColor = 8.
         */
        public static int tooltipValueTextColor = 2130970239;
        /**
         * This is element 9 of styleable.BottomSheetCard, matched by
         * BottomSheetCard_tooltipValueTextSize = 9, the highest index of that ten-element array.
         */
        public static int tooltipValueTextSize = 2130970240;
        /**
         * This is element 42 of styleable.ChartTheme. It differs from color.trafficListNeedleColor
         * (2131100934).
         */
        public static int trafficListNeedleColor = 2130970257;
        public static int transparentColor = 2130970264;
        /**
         * This is element 1 of styleable.CustomTextView, matched by CustomTextView_typefaceStyle =
         * 1.
         */
        public static int typefaceStyle = 2130970270;
        public static int un_selected_option_color = 2130970271;
        /**
         * unselected_border_color, unselected_filter_bg_color and unselected_filter_text_color
         * (2130970272 to 2130970274) are elements 4 to 6 of styleable.BubbleFilterView.
         */
        public static int unselected_border_color = 2130970272;
        /**
         * This is element 5 of styleable.BubbleFilterView, matched by
         * BubbleFilterView_unselected_filter_bg_color = 5.
         */
        public static int unselected_filter_bg_color = 2130970273;
        /**
         * This is element 6 of styleable.BubbleFilterView, the last element, matched by
         * BubbleFilterView_unselected_filter_text_color = 6.
         */
        public static int unselected_filter_text_color = 2130970274;
        public static int viewFullHierarchyButtonBackgroundColor = 2130970290;
        public static int viewFullHierarchyButtonTextColor = 2130970291;
        /**
         * This is the sole element of styleable.RestrictedMotionLayout, read at index 0 through
         * RestrictedMotionLayout_viewId.
         */
        public static int viewId = 2130970292;
        public static int view_more_background_color = 2130970298;
        public static int voc_dashboard_dropdown_bg_color = 2130970300;
        /**
         * This id differs from color.voc_dashboard_dropdown_tint (2131100949).
         */
        public static int voc_dashboard_dropdown_tint = 2130970301;
        public static int voc_dashboards = 2130970302;
        public static int voc_no_dashboard_bg = 2130970303;
        /**
         * attr.voc_summary_icon (2130970304) and drawable.voc_summary_icon (2131231326) are
         * separate ids in separate groups.
         */
        public static int voc_summary_icon = 2130970304;
        /**
         * The four axis attributes, 2130970323 to 2130970326, are elements 43 to 46 of
         * styleable.ChartTheme. They close that 47-element array.
         */
        public static int xAxisLabelColor = 2130970323;
        public static int xAxisLineColor = 2130970324;
        public static int yAxisLabelColor = 2130970325;
        /**
         * This is element 46 of styleable.ChartTheme, reached through ChartTheme_yAxisLineColor =
         * 46, the highest index in it.
         */
        public static int yAxisLineColor = 2130970326;
        public static int ziaBackgroundColor = 2130970330;
        public static int ziaBlue = 2130970331;
        public static int ziaChatBubbleBackground = 2130970333;
        public static int ziaChatIconBg = 2130970334;
        public static int ziaDateTextColor = 2130970335;
        public static int ziaEditTextBgColor = 2130970337;
        public static int ziaHelpIconTint = 2130970339;
        public static int ziaScrollToBottomBg = 2130970372;
        public static int ziaSuggestionBgColor = 2130970373;
        public static int ziaUserTextBgColor = 2130970376;
        private attr(){}
    }

    /**
     * The boolean identifiers. Each field is the id of a boolean resource, not the boolean itself.
     * For example, draw_separator_for_last_dashboard holds 2131034114 and says nothing by itself
     * about whether a separator is drawn.
     */
    public final static class bool {
        public static int draw_separator_for_last_dashboard = 2131034114;
        public static int is_anomaly_duration_selector_cancellable = 2131034120;
        private bool(){}
    }

    /**
     * The color identifiers. Many names come in Dark and Light pairs, such as axisLabelColorDark
     * (2131099737) and axisLabelColorLight (2131099738). These are separate ids, and nothing in
     * this class picks one or the other. Some names repeat an attr name exactly while holding a
     * different number, such as highlightColor: 2131099974 here and 2130969330 in attr.
     */
    public final static class color {
        public static int ab_gray = 2131099648;
        public static int achievementComparisonChartAchievedDataSetColorc = 2131099676;
        public static int alertContentColorDark = 2131099678;
        public static int alertContentColorLight = 2131099679;
        public static int alertNegativeButtonColor = 2131099680;
        public static int alertPositiveButtonColor = 2131099681;
        public static int anomalyActualColor = 2131099686;
        public static int anomalyAnomalyColor = 2131099687;
        public static int anomalyTableGreen = 2131099688;
        public static int anomalyTableRed = 2131099689;
        public static int anomalyTrendColor = 2131099690;
        public static int applyButtonColor = 2131099692;
        public static int applyButtonTextColorDark = 2131099693;
        public static int applyButtonTextColorLight = 2131099694;
        /**
         * This shares its name with attr.arrow_icon_color but has a different value, 2131099736
         * against 2130968661, and neither one stands in for the other.
         */
        public static int arrow_icon_color = 2131099736;
        public static int axisLabelColorDark = 2131099737;
        public static int axisLabelColorLight = 2131099738;
        public static int black = 2131099747;
        public static int borderColorDark = 2131099749;
        public static int borderColorLight = 2131099750;
        public static int bottomSheetBackgroundColorDark = 2131099751;
        public static int bottomSheetBackgroundColorLight = 2131099752;
        public static int bottomSheetScrollHandleColor = 2131099753;
        public static int bottomSheetScrollHandleColorLight = 2131099754;
        public static int bottomSheetShadowGradientEndDark = 2131099755;
        public static int bottomSheetShadowGradientEndLight = 2131099756;
        public static int bottomSheetShadowGradientStartDark = 2131099757;
        public static int bottomSheetShadowGradientStartLight = 2131099758;
        public static int bubbleBorderDark = 2131099775;
        public static int bubbleBorderLight = 2131099776;
        public static int bubbleFilterBorderColorDark = 2131099777;
        /**
         * Only Dark variants appear for the bubble unselected colors. No Light counterpart with
         * this stem is declared in this group.
         */
        public static int bubbleUnSelectedColorDark = 2131099778;
        public static int bubbleUnSelectedTextColorDark = 2131099779;
        public static int cancelButtonColorDark = 2131099785;
        public static int cancelButtonColorLight = 2131099786;
        public static int cancelButtonTextColorDark = 2131099787;
        public static int cancelButtonTextColorLight = 2131099788;
        public static int cardBackgroundColorDark = 2131099789;
        public static int cardBackgroundColorLight = 2131099790;
        public static int chartTabLayoutBackgroundDark = 2131099795;
        public static int chartTabLayoutBackgroundLight = 2131099796;
        public static int chartTabLayoutBorderDark = 2131099797;
        public static int chartTabLayoutBorderLight = 2131099798;
        public static int chartTabLayoutGradientGlowDark = 2131099799;
        public static int chartTabLayoutGradientGlowLight = 2131099800;
        public static int checkboxInactiveColor = 2131099801;
        public static int chipBackgroundColorDark = 2131099802;
        public static int chipBackgroundColorLight = 2131099803;
        public static int chipTextColorDark = 2131099804;
        public static int chipTextColorLight = 2131099805;
        public static int close_icon_bg_color_dark = 2131099806;
        public static int close_icon_bg_color_light = 2131099807;
        public static int close_icon_color_dark = 2131099808;
        public static int close_icon_color_light = 2131099809;
        public static int cohortBorderColorDark = 2131099810;
        public static int cohortBorderColorLight = 2131099811;
        public static int comparatorShadowColorDark = 2131099845;
        public static int comparatorShadowColorLight = 2131099846;
        public static int comparisonAcrossPeriodChartAchievedDataSetColor = 2131099847;
        public static int comparisonAcrossPeriodChartRemainingDataSetColor = 2131099848;
        public static int comparisonAcrossPeriodChartTargetDataSetColor = 2131099849;
        public static int componentListSelectedFilterBackgroundColorDark = 2131099850;
        public static int componentListSelectedFilterTextColorDark = 2131099851;
        public static int componentListUnSelectedFilterBackgroundColorDark = 2131099852;
        public static int componentListUnSelectedFilterTextColorDark = 2131099853;
        public static int componentsPopupThemeDark = 2131099854;
        public static int componentsPopupThemeLight = 2131099855;
        public static int customerTrendNegativeColorDark = 2131099856;
        public static int customerTrendNegativeColorLight = 2131099857;
        public static int customerTrendPositiveColorDark = 2131099858;
        public static int customerTrendPositiveColorLight = 2131099859;
        public static int dataLabelColorDark = 2131099861;
        public static int dataLabelColorLight = 2131099862;
        public static int date_picker_cancel_color = 2131099864;
        public static int date_picker_confirm_color = 2131099865;
        public static int defaultSearchFilterBgDark = 2131099866;
        public static int defaultSearchFilterBgLight = 2131099867;
        public static int defaultSearchFilterTextColorDark = 2131099868;
        public static int defaultSearchFilterTextColorLight = 2131099869;
        public static int defaultTabColorDark = 2131099870;
        public static int defaultTabColorLight = 2131099871;
        public static int detailPagePopupThemeDark = 2131099911;
        public static int detailPagePopupThemeLight = 2131099912;
        public static int detailPageUnSelectedFilterBackgroundColorDark = 2131099913;
        /**
         * This is a color id, distinct from attr.detractorToPromoter (2130969073).
         * promoterToDetractor, newDetractor and newPromoter further down follow the same split.
         */
        public static int detractorToPromoter = 2131099914;
        public static int dialNeedleCircleColorDark = 2131099915;
        public static int dialNeedleCircleColorLight = 2131099916;
        public static int dialNeedleColor = 2131099917;
        public static int dialUnFilledColorDark = 2131099918;
        public static int dialUnFilledColorLight = 2131099919;
        public static int dividerColorDark = 2131099926;
        public static int dividerColorLight = 2131099927;
        public static int dullWhite = 2131099931;
        public static int errorViewButtonTextColor = 2131099932;
        public static int errorViewMessageTextColorDark = 2131099933;
        public static int errorViewMessageTextColorLight = 2131099934;
        public static int filterButtonBorderColorDark = 2131099938;
        public static int filterButtonBorderColorLight = 2131099939;
        public static int filterToolbarBgColorDark = 2131099940;
        public static int filterToolbarBgColorLight = 2131099941;
        public static int filterToolbarBorderColorDark = 2131099942;
        public static int filterToolbarBorderColorLight = 2131099943;
        public static int filter_bg_color_dark = 2131099944;
        public static int filter_bg_dark = 2131099945;
        public static int forecastBackgroundColorDark = 2131099946;
        public static int forecastBackgroundColorLight = 2131099947;
        public static int forecastCardBackgroundColorDark = 2131099948;
        public static int forecastCardBackgroundColorLight = 2131099949;
        public static int forecastCardDarkBackgroundDark = 2131099950;
        public static int forecastCardDarkBackgroundLight = 2131099951;
        public static int forecastHighlightColor = 2131099952;
        public static int forecastNegativeTextColor = 2131099953;
        public static int forecastPositiveTextColor = 2131099954;
        public static int forecastPrimaryTextColorDark = 2131099955;
        public static int forecastPrimaryTextColorLight = 2131099956;
        public static int forecastSecondaryTextColorDark = 2131099957;
        public static int forecastSecondaryTextColorLight = 2131099958;
        public static int forecast_negative_btn_color = 2131099959;
        public static int forecast_positive_btn_color = 2131099960;
        public static int fragment_divider_color_dark = 2131099963;
        public static int fragment_divider_color_light = 2131099964;
        public static int gray = 2131099965;
        public static int gridLineColorDark = 2131099966;
        public static int gridLineColorLight = 2131099967;
        public static int grid_color_dark = 2131099968;
        public static int grid_color_light = 2131099969;
        public static int headerDividerColorDark = 2131099970;
        public static int headerDividerColorLight = 2131099971;
        public static int heatmapStartColorDark = 2131099972;
        public static int heatmapStartColorLight = 2131099973;
        /**
         * This is the color id, 2131099974, not the attr id highlightColor (2130969330).
         */
        public static int highlightColor = 2131099974;
        public static int hintTextColorDark = 2131099977;
        public static int hintTextColorLight = 2131099978;
        public static int homepageCardContentTextColor = 2131099981;
        public static int homepageCardContentTextColorDark = 2131099982;
        public static int homepageSelectorContainerBorderColor = 2131099983;
        public static int homepageSelectorContainerBorderColorDark = 2131099984;
        public static int homepageSelectorContainerColor = 2131099985;
        public static int homepageSelectorContainerColorDark = 2131099986;
        public static int homepageSelectorSelectedBorderColor = 2131099987;
        public static int homepageTitleTextColor = 2131099988;
        public static int homepageTitleTextColorDark = 2131099989;
        public static int itemDecoratorColorDark = 2131099996;
        public static int kpiBorderColorDark = 2131099997;
        public static int kpiBorderColorLight = 2131099998;
        public static int legendBorderColorDark = 2131099999;
        public static int legendBorderColorLight = 2131100000;
        public static int legendLabelColorDark = 2131100001;
        public static int legendLabelColorLight = 2131100002;
        public static int legendPercentageColorDark = 2131100003;
        public static int legendPercentageColorLight = 2131100004;
        public static int legendSelectedColorDark = 2131100005;
        public static int legendSelectedColorLight = 2131100006;
        public static int legendValueColorDark = 2131100007;
        public static int legendValueColorLight = 2131100008;
        public static int lineColorDark = 2131100009;
        public static int lineColorLight = 2131100010;
        public static int materialTimePickerClockHandColor = 2131100425;
        public static int negativeTextColor = 2131100637;
        public static int networkStatusBarGreen = 2131100638;
        public static int networkStatusBarRed = 2131100639;
        public static int newDetractor = 2131100640;
        public static int newPromoter = 2131100641;
        public static int performanceChartAchievedDataSetColor = 2131100667;
        public static int performanceChartPredictionDataSetColor = 2131100668;
        public static int performanceChartTargetDataSetColor = 2131100669;
        public static int plotLineColorDark = 2131100670;
        public static int plotLineColorLight = 2131100671;
        public static int positiveTextColor = 2131100674;
        public static int positive_btn_color = 2131100675;
        public static int primaryBackgroundDark = 2131100709;
        public static int primaryBackgroundLight = 2131100710;
        public static int primaryTextColorDark = 2131100711;
        public static int primaryTextColorLight = 2131100712;
        public static int promoterToDetractor = 2131100729;
        public static int quadrantTableNegativeColorDark = 2131100733;
        public static int quadrantTableNegativeColorLight = 2131100734;
        public static int quadrantTableNeutralColorDark = 2131100735;
        public static int quadrantTableNeutralColorLight = 2131100736;
        public static int quadrantTableOverallColorDark = 2131100737;
        public static int quadrantTableOverallColorLight = 2131100738;
        public static int quadrantTablePositiveColorDark = 2131100739;
        public static int quadrantTablePositiveColorLight = 2131100740;
        public static int radioBtnDisabledColorDark = 2131100741;
        public static int radioBtnDisabledColorLight = 2131100742;
        /**
         * The plain name here, reports_description_box_background_color, and the _dark name on the
         * next line are two separate color ids. This pair is named plain and _dark rather than
         * Light and Dark.
         */
        public static int reports_description_box_background_color = 2131100745;
        public static int reports_description_box_background_color_dark = 2131100746;
        public static int rippleColorDark = 2131100747;
        public static int rippleColorLight = 2131100748;
        public static int scrollButtonBackgroundDark = 2131100751;
        public static int scrollButtonBackgroundLight = 2131100752;
        public static int searchActiveBorderDark = 2131100753;
        public static int searchActiveBorderLight = 2131100754;
        public static int searchHintColorDark = 2131100755;
        public static int searchHintColorLight = 2131100756;
        public static int searchHintTextColorDark = 2131100757;
        public static int searchHintTextColorLight = 2131100758;
        public static int searchInActiveBorderDark = 2131100759;
        public static int searchInActiveBorderLight = 2131100760;
        public static int searchMessageTextColor = 2131100761;
        public static int searchMsgBackgroundDark = 2131100762;
        public static int searchMsgBackgroundLight = 2131100763;
        public static int searchStatusBackgroundDark = 2131100764;
        public static int searchStatusBackgroundLight = 2131100765;
        public static int searchViewBackgroundDark = 2131100766;
        public static int searchViewBackgroundLight = 2131100767;
        public static int search_icon_color_dark = 2131100768;
        public static int search_icon_color_light = 2131100769;
        public static int secondaryBackgroundDark = 2131100770;
        public static int secondaryBackgroundLight = 2131100771;
        public static int secondaryTextColorDark = 2131100772;
        public static int secondaryTextColorLight = 2131100773;
        public static int secondaryTitleBarColorDark = 2131100774;
        public static int secondaryTitleBarColorLight = 2131100775;
        public static int selectedCellBackgroundColorDark = 2131100780;
        public static int selectedCellBackgroundColorLight = 2131100781;
        public static int selectedCellBorderColorDark = 2131100782;
        public static int selectedCellBorderColorLight = 2131100783;
        public static int selectedDashboardColorDark = 2131100784;
        public static int selectedDashboardColorLight = 2131100785;
        public static int selectedTabColorBlue = 2131100786;
        public static int selectedTabColorDark = 2131100787;
        public static int selectedTabColorRed = 2131100788;
        public static int selectedTabColorWhite = 2131100789;
        public static int selected_option_color = 2131100791;
        public static int sentiment_green_color = 2131100792;
        public static int sentiment_red_color = 2131100793;
        public static int sentiment_yellow_color = 2131100794;
        public static int showDataBtnBgEndColor = 2131100818;
        public static int showDataBtnBgStartColor = 2131100819;
        public static int showDataBtnTextColor = 2131100820;
        public static int statusBarColorDark = 2131100855;
        public static int statusBarColorWhite = 2131100856;
        public static int summaryBorderColorDark = 2131100857;
        public static int summaryBorderColorLight = 2131100858;
        public static int summaryCloseIconBgLight = 2131100859;
        public static int summaryContentBgColorDark = 2131100860;
        public static int summaryContentBgColorLight = 2131100861;
        public static int summaryFieldTextColorDark = 2131100862;
        public static int summaryFieldTextColorLight = 2131100863;
        public static int summaryTitleBgColorDark = 2131100864;
        public static int summaryTitleBgColorLight = 2131100865;
        /**
         * tableAggregateColorInner, Middle and Outer each appear here in a plain form and a Dark
         * form. Each form has its own id, and every one of them is distinct from its namesake in
         * attr.
         */
        public static int tableAggregateColorInner = 2131100872;
        public static int tableAggregateColorInnerDark = 2131100873;
        public static int tableAggregateColorMiddle = 2131100874;
        public static int tableAggregateColorMiddleDark = 2131100875;
        public static int tableAggregateColorOuter = 2131100876;
        public static int tableAggregateColorOuterDark = 2131100877;
        public static int tableCellBackgroundColorDark = 2131100878;
        public static int tableCellBackgroundColorLight = 2131100879;
        public static int tableFooterCellBackgroundColorDark = 2131100880;
        public static int tableFooterCellBackgroundColorLight = 2131100881;
        public static int tableSectionCellBackgroundColorDark = 2131100882;
        public static int tableSectionCellBackgroundColorLight = 2131100883;
        public static int tableTitleBackgroundDark = 2131100884;
        public static int tableTitleBackgroundLight = 2131100885;
        public static int tableTitleBorderDark = 2131100886;
        public static int tableTitleBorderLight = 2131100887;
        public static int targetMeterBarBackgroundColorDark = 2131100888;
        public static int targetMeterBarBackgroundColorLight = 2131100889;
        public static int targetMeterBarColor = 2131100890;
        public static int targetMeterBarTargetColor = 2131100891;
        public static int targetMeterDialColor = 2131100892;
        public static int targetMeterDialTargetColorDark = 2131100893;
        public static int targetMeterDialTargetColorLight = 2131100894;
        public static int titleBarColorDark = 2131100903;
        public static int titleBarColorWhite = 2131100904;
        public static int titleBarSubTitleColorDark = 2131100907;
        public static int titleBarSubTitleColorLight = 2131100908;
        public static int titleBarTextColorDark = 2131100909;
        public static int titleBarTextColorLight = 2131100910;
        public static int toggle_button_color = 2131100911;
        public static int toggle_button_stroke_color = 2131100912;
        public static int toggle_button_text_color = 2131100913;
        /**
         * toggle_disabled_color and every toggle_* name from here to
         * toggle_unselected_text_color_dark come as a plain and a _dark pair. Each pair holds two
         * adjacent but separate ids.
         */
        public static int toggle_disabled_color = 2131100914;
        public static int toggle_disabled_color_dark = 2131100915;
        public static int toggle_selected_background_color = 2131100916;
        public static int toggle_selected_background_color_dark = 2131100917;
        public static int toggle_selected_border_color = 2131100918;
        public static int toggle_selected_border_color_dark = 2131100919;
        public static int toggle_selected_text_color = 2131100920;
        public static int toggle_selected_text_color_dark = 2131100921;
        public static int toggle_unselected_background_color = 2131100922;
        public static int toggle_unselected_background_color_dark = 2131100923;
        public static int toggle_unselected_border_color = 2131100924;
        public static int toggle_unselected_border_color_dark = 2131100925;
        public static int toggle_unselected_text_color = 2131100926;
        public static int toggle_unselected_text_color_dark = 2131100927;
        public static int toolbarBorderColorDark = 2131100928;
        public static int toolbarBorderColorLight = 2131100929;
        public static int toolbarMenuColorDark = 2131100930;
        public static int toolbarMenuColorLight = 2131100931;
        /**
         * This is a color id, 2131100934, unrelated to attr.trafficListNeedleColor (2130970257).
         */
        public static int trafficListNeedleColor = 2131100934;
        public static int transparent = 2131100935;
        public static int transparentSquareColor = 2131100938;
        public static int unSelectedTabColor = 2131100939;
        public static int un_selected_option_color_dark = 2131100940;
        public static int un_selected_option_color_light = 2131100941;
        public static int view_more_background_color_dark = 2131100945;
        public static int view_more_background_color_light = 2131100946;
        public static int voc_dashboard_dropdown_bg_color_dark = 2131100947;
        public static int voc_dashboard_dropdown_bg_color_light = 2131100948;
        public static int voc_dashboard_dropdown_tint = 2131100949;
        public static int voc_negative_red_color = 2131100950;
        public static int voc_neutral_yellow_color = 2131100951;
        public static int voc_no_dashboard_bg_dark = 2131100952;
        public static int voc_no_dashboard_bg_light = 2131100953;
        public static int voc_positive_green_color = 2131100954;
        public static int white = 2131100955;
        public static int ziaBackgroundColorDark = 2131100960;
        public static int ziaBackgroundColorLight = 2131100961;
        public static int ziaBubbleBgDark = 2131100962;
        public static int ziaBubbleBgLight = 2131100963;
        public static int ziaChatIconBgDark = 2131100966;
        public static int ziaChatIconBgLight = 2131100967;
        public static int ziaEditTextBgColorDark = 2131100970;
        public static int ziaEditTextBgColorLight = 2131100971;
        public static int ziaSuggestionBgDark = 2131100980;
        public static int ziaSuggestionBgLight = 2131100981;
        public static int ziaUserTextBg = 2131100987;
        private color(){}
    }

    /**
     * The dimension identifiers. Each field is the id of a dimension resource, not a measured
     * size. For example, dp_8 holds 2131165369, not 8. Names such as labelRotationAngle or
     * homePageDropdownWidthPercentage likewise hold only the id of the stored value.
     */
    public final static class dimen {
        public static int alertMsg = 2131165267;
        public static int alertTitle = 2131165268;
        public static int axisTickTextSize = 2131165271;
        public static int axisTitleTextSize = 2131165272;
        public static int barGroupSpace = 2131165273;
        public static int barMaxWidth = 2131165274;
        public static int barMinWidth = 2131165275;
        public static int barSpace = 2131165276;
        public static int bottom_sheet_action_button_text_size = 2131165277;
        public static int bottom_sheet_chip_text_size = 2131165278;
        public static int bottom_sheet_error_text_size = 2131165279;
        public static int bottom_sheet_text_view_text_size = 2131165280;
        public static int bottom_sheet_title_text_size = 2131165281;
        public static int bubbleFilterCornerRadius = 2131165284;
        public static int bubbleMaxSize = 2131165285;
        public static int bubbleMinSize = 2131165286;
        public static int bubbleStrokeWidth = 2131165287;
        public static int cardCornerRadius = 2131165291;
        public static int changeChartTabHighlightedIconHeight = 2131165295;
        public static int chartFilterMarginTop = 2131165296;
        public static int componentListTitle = 2131165309;
        public static int dashEffectGapWidth = 2131165310;
        public static int dashEffectLineWidth = 2131165311;
        public static int dashEffectPhase = 2131165312;
        public static int dashboardFilterStartPadding = 2131165313;
        public static int dashboardFilterTopPadding = 2131165314;
        public static int detailedPageDurationBtnTextSize = 2131165364;
        public static int detailedPageDurationPopUpText = 2131165365;
        public static int detailedPageDurationPopUpTitle = 2131165366;
        /**
         * The value 2131165369 is an identifier; a size read through it comes from the resource,
         * not from the digits in the field name.
         */
        public static int dp_8 = 2131165369;
        public static int errorMsg = 2131165370;
        public static int forecast_card_animation_scale_x = 2131165375;
        public static int forecast_card_animation_scale_y = 2131165376;
        public static int forecast_card_elevation = 2131165377;
        public static int forecast_card_inset_factor = 2131165378;
        public static int forecast_card_radius = 2131165379;
        public static int forecast_data_card_elevation = 2131165380;
        public static int forecast_list_separator_height = 2131165381;
        public static int forecast_overview_card_horizontal_bias = 2131165382;
        public static int forecast_preview_header_label_text_size = 2131165383;
        public static int forecast_preview_header_text_size = 2131165384;
        public static int forecast_preview_row_text_size = 2131165385;
        public static int forecast_type_corner_radius = 2131165386;
        public static int forecast_view_more_text_size = 2131165387;
        public static int gridLineWidth = 2131165388;
        public static int highlightLineWidth = 2131165389;
        public static int homePageDropdownWidthPercentage = 2131165397;
        public static int itemDecoratorHeight = 2131165400;
        public static int itemDecoratorMargin = 2131165401;
        public static int kpiScoreCardBorderRadius = 2131165405;
        public static int labelRotationAngle = 2131165406;
        public static int legendColorWidth = 2131165407;
        public static int legendLabel = 2131165408;
        public static int legendLabelTextSize = 2131165409;
        public static int legendPercentageTextSize = 2131165410;
        public static int legendValue = 2131165411;
        /**
         * minDistanceBetweenPoints (2131165811) and minWidthBetweenPoints (2131165812) are
         * separate dimensions with adjacent ids.
         */
        public static int minDistanceBetweenPoints = 2131165811;
        public static int minWidthBetweenPoints = 2131165812;
        public static int noComponentRefreshText = 2131166009;
        public static int noComponentText = 2131166010;
        public static int noNetworkWhoopsText = 2131166011;
        public static int query_list_description_text_size = 2131166036;
        public static int query_list_label_text_size = 2131166037;
        public static int reportDetailedPageTableEndMargin = 2131166038;
        public static int reportDetailedPageTableStartMargin = 2131166039;
        public static int reportDetailedPageTableTopMargin = 2131166040;
        public static int reportDrilldownPageTablePadding = 2131166041;
        public static int reportDrilldownPageTablePaddingVertical = 2131166042;
        public static int reportsTableBorderRadius = 2131166043;
        public static int scatterSize = 2131166044;
        public static int scatterStrokeWidth = 2131166045;
        public static int searchTextSize = 2131166046;
        public static int sportsComparatorCornerRadius = 2131166051;
        public static int standard_funnel_bar_width = 2131166061;
        public static int standard_funnel_stage_between_space = 2131166062;
        public static int standard_funnel_stage_min_width = 2131166063;
        public static int targetMeterLegendLabel = 2131166068;
        public static int targetMeterLegendTitle = 2131166069;
        public static int targetMeterLegendValue = 2131166070;
        public static int target_meter_legend_corner_radius = 2131166071;
        public static int target_meter_legend_stroke_width = 2131166072;
        public static int xAxisTickLabelHeight = 2131166082;
        public static int xAxisTickLabelWidth = 2131166083;
        public static int yAxisTickLabelHeight = 2131166084;
        public static int yAxisTickLabelWidth = 2131166085;
        private dimen(){}
    }

    /**
     * The drawable identifiers. Light and dark names are separate entries, for example
     * company_icon_outline_dark (2131231011) and company_icon_outline_light (2131231012). Several
     * names here also exist in other groups with other values: border, refresh, expand_down and
     * scroll_to_top are also view ids, and voc_summary_icon is also an attr.
     */
    public final static class drawable {
        public static int analytics_add_icon = 2131230926;
        public static int analytics_angular_right = 2131230927;
        public static int analytics_close_icon = 2131230928;
        public static int analytics_cursor = 2131230929;
        public static int analytics_default_thumb = 2131230930;
        public static int analytics_thumb = 2131230931;
        public static int analytics_thumb_drawable = 2131230932;
        public static int analytics_tick_icon = 2131230933;
        public static int analytics_track_drawable = 2131230934;
        /**
         * drawable.border (2131230960) and id.border (2131361950) are different ids; one names an
         * image resource and the other a view id.
         */
        public static int border = 2131230960;
        public static int bottom_rounded_edge_bg = 2131230964;
        public static int bottom_sheet_shadow = 2131230965;
        public static int check_box_inset = 2131230980;
        public static int circle = 2131230982;
        public static int company_icon_outline_dark = 2131231011;
        public static int company_icon_outline_light = 2131231012;
        public static int component_crunching_dark = 2131231016;
        public static int component_crunching_light = 2131231017;
        public static int component_filter_icon = 2131231018;
        public static int component_no_network_dark = 2131231019;
        public static int component_no_network_light = 2131231020;
        public static int component_no_permission_dark = 2131231021;
        public static int component_no_permission_light = 2131231022;
        public static int component_not_supported_dark = 2131231023;
        public static int component_not_supported_light = 2131231024;
        public static int cursor = 2131231025;
        public static int deal_mismatch_info_background = 2131231035;
        public static int deals_list_top_card_drawable = 2131231036;
        public static int dollar = 2131231043;
        public static int drilldown_popup_card = 2131231047;
        public static int edit = 2131231050;
        /**
         * This drawable id differs from id.expand_down (2131362323), which has the same name.
         */
        public static int expand_down = 2131231052;
        public static int expand_up = 2131231053;
        public static int forecast_achievement_box_background = 2131231061;
        public static int forecast_card_kpi_background = 2131231062;
        public static int forecast_duration_background = 2131231063;
        public static int forecast_error_icon_dark = 2131231064;
        public static int forecast_error_icon_light = 2131231065;
        public static int forecast_header_row_background = 2131231066;
        public static int forecast_header_row_clickable_background = 2131231067;
        public static int forecast_neutral_gap_background = 2131231071;
        public static int forecast_not_selected_icon_dark = 2131231072;
        public static int forecast_not_selected_icon_light = 2131231073;
        public static int forecast_prediction_info_clickable_icon = 2131231074;
        public static int forecast_role = 2131231075;
        public static int forecast_row_background = 2131231076;
        public static int forecast_target_completed_background = 2131231077;
        public static int forecast_territory = 2131231078;
        public static int homepage_selector_container_background = 2131231084;
        public static int homepage_selector_container_selected_background = 2131231085;
        public static int homepage_selector_dropdown_background = 2131231086;
        public static int ic_back = 2131231089;
        public static int ic_drop_down = 2131231099;
        public static int ic_filter = 2131231100;
        public static int ic_forecast_info = 2131231101;
        public static int ic_forecast_target = 2131231102;
        public static int ic_gap_decrease = 2131231103;
        public static int ic_gap_increase = 2131231104;
        public static int ic_info = 2131231105;
        public static int ic_next = 2131231118;
        public static int ic_open = 2131231119;
        public static int ic_org_place_holder = 2131231120;
        public static int ic_prediction = 2131231125;
        public static int ic_show_data = 2131231127;
        public static int ic_star_performer = 2131231128;
        public static int ic_summary_close = 2131231130;
        public static int ic_up = 2131231131;
        public static int ic_user_count = 2131231132;
        public static int menu = 2131231159;
        public static int open_help_doc = 2131231217;
        public static int options_selector = 2131231219;
        public static int prediction_card_row_background = 2131231221;
        public static int radio_button_inset = 2131231247;
        /**
         * drawable.refresh (2131231249) differs from id.refresh (2131362830).
         */
        public static int refresh = 2131231249;
        public static int reports_button_background = 2131231250;
        public static int reports_chart_icon = 2131231251;
        public static int reports_share_csv_icon = 2131231255;
        public static int reports_share_excel_icon = 2131231256;
        public static int reports_share_pdf_icon = 2131231257;
        public static int ripple_card = 2131231260;
        public static int rounded_edge_background = 2131231263;
        public static int rounded_edge_with_border_background = 2131231264;
        public static int rounded_icon = 2131231266;
        /**
         * drawable.scroll_to_top (2131231271) differs from id.scroll_to_top (2131362919).
         */
        public static int scroll_to_top = 2131231271;
        public static int search = 2131231272;
        public static int selected_filter_icon = 2131231273;
        public static int selected_filter_list_background = 2131231274;
        public static int share_menu_icon = 2131231282;
        public static int show_data_bottom_sheet_shadow = 2131231283;
        public static int show_data_button_background = 2131231284;
        public static int show_data_card_background = 2131231285;
        public static int thumps_down = 2131231303;
        public static int thumps_up = 2131231304;
        public static int top_rounded_edge_bg = 2131231308;
        public static int type_indicator = 2131231309;
        public static int user_count_background = 2131231311;
        public static int vertical_line = 2131231315;
        public static int view_full_hierarchy_btn_background = 2131231317;
        public static int view_full_hierarchy_shadow = 2131231318;
        public static int view_more_gradient = 2131231319;
        public static int view_summary_close_icon = 2131231321;
        public static int voc_down_arrow = 2131231322;
        /**
         * voc_summary_icon and voc_summary_icon_dark are two drawable ids, and
         * attr.voc_summary_icon is a third, separate id.
         */
        public static int voc_summary_icon = 2131231326;
        public static int voc_summary_icon_dark = 2131231327;
        public static int voc_up_arrow = 2131231328;
        public static int zcrma_back_arrow = 2131231333;
        private drawable(){}
    }

    /**
     * The view identifiers, the largest group. Several entries differ only in spelling style, such
     * as toolBar and tool_bar, or shadowView and shadow_view. Each spelling has its own number, so
     * code that names one will not match a view tagged with the other. Some names also occur in
     * other groups with other values, such as chart_layout in layout or user_name in string.
     */
    public final static class id {
        public static int FileFormat = 2131361797;
        public static int ReportType = 2131361800;
        public static int achieved = 2131361847;
        public static int achieved_box = 2131361848;
        public static int achieved_label = 2131361849;
        public static int achieved_percentage = 2131361850;
        public static int achieved_value = 2131361851;
        public static int action_layout = 2131361868;
        public static int add_layout = 2131361883;
        public static int add_text_view = 2131361884;
        public static int additional_criteria_container = 2131361885;
        public static int additional_criteria_field = 2131361886;
        public static int additional_criteria_value = 2131361887;
        public static int additional_users_input_layout = 2131361888;
        public static int additional_users_text_view = 2131361889;
        public static int aggregate_description_scroll_view = 2131361893;
        public static int aggregate_description_view = 2131361894;
        public static int aggregate_text_view = 2131361896;
        public static int analytics_layout = 2131361905;
        public static int anomalyDurationImageView = 2131361913;
        public static int anomalyDurationLayout = 2131361914;
        public static int anomalyDurationTextView = 2131361915;
        public static int apply_button = 2131361919;
        public static int apply_button_layout = 2131361920;
        public static int backgroundHolder = 2131361939;
        public static int bold = 2131361949;
        /**
         * id.border (2131361950) is a view id, not drawable.border (2131230960).
         */
        public static int border = 2131361950;
        /**
         * bottomSheetTitle (2131361953) and bottom_sheet_title (2131361960) are different ids.
         * bottom_sheet and bottom_sheet_layout between them are also separate entries.
         */
        public static int bottomSheetTitle = 2131361953;
        public static int bottom_sheet = 2131361956;
        /**
         * This is the view id 2131361959. layout.bottom_sheet_layout (2131558450) and
         * xml.bottom_sheet_layout_scene (2132213761) are different ids with related names.
         */
        public static int bottom_sheet_layout = 2131361959;
        public static int bottom_sheet_title = 2131361960;
        public static int bottom_sheet_view = 2131361961;
        /**
         * btn_cancel (2131361975), cancel_btn (2131361999) and cancel_button (2131362000) are
         * three separate view ids. filter_cancel_btn is a fourth.
         */
        public static int btn_cancel = 2131361975;
        public static int btn_export = 2131361976;
        public static int bubbleChartView = 2131361977;
        public static int button_view = 2131361982;
        public static int calendar = 2131361984;
        public static int calendar_input_layout = 2131361985;
        public static int calendar_text_view = 2131361986;
        /**
         * cancel_btn and cancel_button have adjacent values but name different views.
         */
        public static int cancel_btn = 2131361999;
        public static int cancel_button = 2131362000;
        public static int card = 2131362002;
        public static int card_background = 2131362004;
        public static int card_container_view = 2131362006;
        public static int card_layout = 2131362007;
        public static int card_layout_root = 2131362008;
        public static int card_title = 2131362010;
        public static int card_view = 2131362011;
        public static int center = 2131362013;
        public static int channel_border = 2131362021;
        public static int channel_container = 2131362022;
        public static int channel_field = 2131362023;
        public static int channel_value = 2131362024;
        /**
         * chartContainerLayout (2131362025) and chart_container_layout (2131362029) are separate
         * ids. chart_container (2131362028) is a third.
         */
        public static int chartContainerLayout = 2131362025;
        public static int chartFilterView = 2131362026;
        public static int chartTabLayout = 2131362027;
        public static int chart_container = 2131362028;
        public static int chart_container_layout = 2131362029;
        public static int chart_filter = 2131362030;
        /**
         * id.chart_layout (2131362031) differs from layout.chart_layout (2131558457).
         */
        public static int chart_layout = 2131362031;
        public static int chart_list_view = 2131362032;
        public static int chart_switch_frame = 2131362033;
        public static int chart_tab_container = 2131362034;
        public static int chart_toggle_switch_view = 2131362035;
        public static int chart_type_switch_view = 2131362036;
        public static int checkbox = 2131362065;
        public static int chip_group_filter = 2131362070;
        public static int chooseDashboardImageView = 2131362071;
        public static int chooseDashboardTextView = 2131362072;
        public static int chooseDashboardView = 2131362073;
        public static int circleParent = 2131362075;
        public static int classic = 2131362077;
        public static int clear_button = 2131362082;
        public static int clear_text_view = 2131362085;
        public static int clock = 2131362088;
        public static int clock_input_layout = 2131362089;
        public static int clock_text_view = 2131362090;
        public static int close_button = 2131362096;
        public static int close_icon = 2131362097;
        public static int closed_lost_deals_box = 2131362099;
        public static int closed_lost_deals_label = 2131362100;
        public static int closed_lost_deals_value = 2131362101;
        public static int collapsedState = 2131362105;
        public static int collapsedToExpandedState = 2131362106;
        public static int collapsed_to_full_expanded = 2131362107;
        public static int collapsed_to_half_expanded = 2131362108;
        /**
         * The view id named color (2131362109) is a field of the id group and is unrelated to the
         * nested color class.
         */
        public static int color = 2131362109;
        public static int colorParent = 2131362110;
        public static int color_view = 2131362111;
        public static int company_icon = 2131362113;
        public static int compare_layout = 2131362114;
        public static int competitorKeywordsFilterView = 2131362115;
        public static int competitorQuadrantFilterView = 2131362116;
        /**
         * id.competitor_item (2131362117) and layout.competitor_item (2131558462) share a name
         * only.
         */
        public static int competitor_item = 2131362117;
        public static int competitor_name = 2131362118;
        public static int componentFragmentContainer = 2131362119;
        public static int component_filter = 2131362120;
        public static int component_refresh = 2131362121;
        public static int component_search = 2131362122;
        public static int component_share = 2131362123;
        public static int component_share_options = 2131362124;
        public static int component_view_summary = 2131362125;
        public static int components_content_view = 2131362126;
        public static int components_error_content_view = 2131362127;
        public static int components_layout = 2131362128;
        public static int components_recycler_view = 2131362129;
        public static int components_root_layout = 2131362130;
        public static int components_swipe_refresh_view = 2131362131;
        public static int components_toolbar = 2131362132;
        public static int constraint = 2131362137;
        public static int constraint_layout = 2131362138;
        public static int container = 2131362140;
        public static int content = 2131362141;
        /**
         * contentLayout (2131362142) and content_layout (2131362146) are separate ids, and so are
         * contentView (2131362144) and content_view (2131362149).
         */
        public static int contentLayout = 2131362142;
        public static int contentView = 2131362144;
        public static int content_layout = 2131362146;
        public static int content_scroll_view = 2131362147;
        public static int content_view = 2131362149;
        public static int created_by_space = 2131362159;
        public static int created_by_value = 2131362160;
        public static int criteria_label = 2131362161;
        public static int criteria_pattern_label = 2131362162;
        public static int criteria_pattern_value = 2131362163;
        public static int criteria_space = 2131362164;
        public static int criteria_text_scroll_view = 2131362165;
        public static int criteria_text_view = 2131362166;
        public static int criteria_value = 2131362167;
        public static int csv_icon = 2131362169;
        public static int csv_report_format = 2131362170;
        public static int csv_report_format_radio = 2131362171;
        public static int currentPeriod = 2131362172;
        public static int daily = 2131362182;
        public static int dark = 2131362183;
        public static int dashboardFilterView = 2131362184;
        public static int dashboardTitleView = 2131362186;
        public static int dashboard_list_view = 2131362187;
        public static int dashboard_name = 2131362188;
        public static int dashboard_row = 2131362189;
        public static int dashboard_sub_title = 2131362190;
        public static int dashboard_title = 2131362191;
        public static int dashboard_title_container = 2131362192;
        public static int dashboards_fragment_container = 2131362193;
        public static int dashboards_layout = 2131362194;
        public static int dashboards_recycler_view = 2131362195;
        public static int dataScrollToTop = 2131362197;
        public static int data_container = 2131362198;
        public static int data_type_border = 2131362201;
        public static int data_type_container = 2131362202;
        public static int data_type_field = 2131362203;
        public static int data_type_value = 2131362204;
        public static int date_picker_layer = 2131362206;
        public static int date_picker_parent = 2131362207;
        public static int description = 2131362219;
        public static int description_container = 2131362220;
        public static int description_layout = 2131362221;
        public static int description_view = 2131362222;
        public static int detail_page = 2131362228;
        public static int detail_view = 2131362229;
        public static int detailed_fragment_container = 2131362230;
        public static int detailed_page = 2131362231;
        public static int detailed_page_tool_bar = 2131362232;
        public static int detailed_report_description = 2131362233;
        public static int detailed_report_option_radio = 2131362234;
        /**
         * divider (2131362256) and dividerView (2131362257) are two ids. title_divider and
         * view_more_btn_divider are more separate ones.
         */
        public static int divider = 2131362256;
        public static int dividerView = 2131362257;
        public static int drillDown_page_tool_bar = 2131362266;
        public static int drop_down_btn = 2131362267;
        public static int dropdown_icon = 2131362271;
        public static int dropdown_menu = 2131362272;
        public static int duration = 2131362273;
        public static int duration_picker_text = 2131362274;
        public static int duration_radio_group = 2131362275;
        public static int dynamic_field_container = 2131362277;
        public static int editText = 2131362283;
        public static int email_preferences_border = 2131362286;
        public static int email_preferences_container = 2131362287;
        public static int email_preferences_field = 2131362288;
        public static int email_preferences_value = 2131362289;
        public static int empty_content_image = 2131362291;
        public static int end = 2131362299;
        public static int end_date_calendar_layout = 2131362301;
        public static int end_date_calendar_view = 2131362302;
        public static int error_frame_layout = 2131362306;
        public static int error_icon = 2131362307;
        public static int error_icon_view = 2131362308;
        public static int error_layout_frame = 2131362309;
        public static int error_message_view = 2131362310;
        public static int error_title_view = 2131362311;
        public static int error_view = 2131362312;
        public static int error_view_container = 2131362313;
        public static int excel_icon = 2131362314;
        public static int excel_report_format = 2131362315;
        public static int excel_report_format_radio = 2131362316;
        public static int excluded_keywords_border = 2131362317;
        public static int excluded_keywords_container = 2131362318;
        public static int excluded_keywords_field = 2131362319;
        public static int excluded_keywords_value = 2131362320;
        /**
         * This view id, 2131362323, is unrelated to drawable.expand_down.
         */
        public static int expand_down = 2131362323;
        public static int expandedState = 2131362324;
        public static int export_type_input_layout = 2131362326;
        public static int export_type_text_view = 2131362327;
        public static int fav_icon = 2131362331;
        public static int favorite_image_view = 2131362332;
        public static int file_format_title = 2131362335;
        public static int filter_apply_btn = 2131362343;
        public static int filter_based_on_input_layout = 2131362344;
        public static int filter_based_on_text_view = 2131362345;
        public static int filter_cancel_btn = 2131362346;
        public static int filter_compare_operand_input_layout = 2131362347;
        public static int filter_compare_operand_text_view = 2131362348;
        public static int filter_compare_operator_input_layout = 2131362349;
        public static int filter_compare_operator_text_view = 2131362350;
        public static int filter_container = 2131362351;
        public static int filter_duration_input_layout = 2131362352;
        public static int filter_duration_text_view = 2131362353;
        public static int filter_for_table_input_layout = 2131362354;
        public static int filter_for_table_text_view = 2131362355;
        public static int filter_page_tool_bar = 2131362356;
        public static int filter_range_end_input_layout = 2131362357;
        public static int filter_range_end_text_view = 2131362358;
        public static int filter_range_start_input_layout = 2131362359;
        public static int filter_range_start_text_view = 2131362360;
        public static int filter_single_input_layout = 2131362361;
        public static int filter_single_text_view = 2131362362;
        public static int filter_switch_view = 2131362363;
        public static int filter_view = 2131362364;
        public static int folder_hide_search_end_state = 2131362384;
        public static int folder_hide_search_start_state = 2131362385;
        public static int folder_search_view = 2131362386;
        public static int folder_toolbar_end_state = 2131362387;
        public static int folder_toolbar_start_state = 2131362388;
        /**
         * id.forecast_achievement (2131362389) differs from string.forecast_achievement
         * (2132017505).
         */
        public static int forecast_achievement = 2131362389;
        public static int forecast_detail_error_view = 2131362390;
        public static int forecast_duration = 2131362391;
        public static int forecast_error_view = 2131362392;
        public static int forecast_gap = 2131362393;
        public static int forecast_group_list_view = 2131362394;
        public static int forecast_group_name = 2131362395;
        public static int forecast_group_type = 2131362396;
        public static int forecast_info = 2131362397;
        public static int forecast_label_parent = 2131362398;
        public static int forecast_list_error_view = 2131362399;
        public static int forecast_list_view = 2131362400;
        public static int forecast_name_border = 2131362401;
        public static int forecast_name_container = 2131362402;
        public static int forecast_name_field = 2131362403;
        public static int forecast_name_value = 2131362404;
        public static int forecast_prediction = 2131362405;
        public static int forecast_row_label = 2131362406;
        public static int forecast_target = 2131362407;
        public static int formatted_report_description = 2131362410;
        public static int formatted_report_option_radio = 2131362411;
        /**
         * fragmentContainer (2131362415) and fragment_container (2131362416) are adjacent but
         * distinct. left_fragment_container and right_fragment_container are further separate ids.
         */
        public static int fragmentContainer = 2131362415;
        public static int fragment_container = 2131362416;
        public static int fromExpandedToCollapsed = 2131362418;
        public static int fromExpandedToHalfExpandedState = 2131362419;
        public static int fromHalfExpandedToCollapsed = 2131362420;
        public static int gap_text_view = 2131362423;
        public static int grouping_border = 2131362433;
        public static int grouping_container = 2131362434;
        public static int grouping_field = 2131362435;
        public static int grouping_value = 2131362436;
        public static int guideline = 2131362438;
        public static int guideline_view = 2131362439;
        public static int halfExpandedState = 2131362440;
        public static int half_expanded_to_collapsed = 2131362441;
        public static int half_expanded_to_full_expanded = 2131362442;
        public static int header = 2131362443;
        public static int headerView = 2131362444;
        public static int heading_text = 2131362446;
        public static int hidden_to_collapsed = 2131362448;
        public static int highlighted = 2131362451;
        public static int homeUserDropDownLayout = 2131362454;
        public static int home_layout = 2131362455;
        public static int homepageSelector = 2131362456;
        /**
         * horizontalScrollView (2131362458) and horizontal_scroll_view (2131362461) name different
         * views.
         */
        public static int horizontalScrollView = 2131362458;
        public static int horizontal_scroll_view = 2131362461;
        public static int horizontal_split_line = 2131362462;
        public static int icon = 2131362463;
        public static int icon_view = 2131362466;
        public static int image = 2131362470;
        public static int image_share = 2131362473;
        public static int indicator = 2131362478;
        public static int info_icon = 2131362480;
        public static int integer_input_layout = 2131362490;
        public static int integer_input_text_view = 2131362491;
        public static int invi_label_text_view = 2131362492;
        public static int itemSeparator = 2131362508;
        public static int keywordChartView = 2131362518;
        public static int kpi_box = 2131362519;
        public static int kpi_label = 2131362520;
        public static int kpi_value = 2131362521;
        public static int label = 2131362522;
        public static int label_text_view = 2131362523;
        public static int last_filter_dynamic_fields_root = 2131362525;
        public static int last_filter_type_layout = 2131362526;
        public static int last_filter_type_text_view = 2131362527;
        public static int layout = 2131362528;
        public static int leftConstraint = 2131362531;
        public static int left_container = 2131362533;
        public static int left_fragment_container = 2131362534;
        public static int left_line = 2131362535;
        public static int left_option = 2131362536;
        public static int left_top_container = 2131362538;
        public static int legend_color_view = 2131362540;
        public static int legend_label_view = 2131362541;
        public static int light = 2131362544;
        public static int line = 2131362545;
        public static int loading_layout = 2131362558;
        public static int logout_view = 2131362564;
        public static int lower_guideline = 2131362569;
        public static int materialDivider = 2131362579;
        public static int message_layout = 2131362608;
        public static int message_text_view = 2131362610;
        public static int message_view = 2131362612;
        public static int mid_guideline = 2131362615;
        public static int modified_by_label = 2131362621;
        public static int modified_by_space = 2131362622;
        public static int modified_by_value = 2131362623;
        public static int module_border = 2131362624;
        public static int module_container = 2131362625;
        public static int module_field = 2131362626;
        public static int module_value = 2131362627;
        public static int monthly = 2131362634;
        public static int name = 2131362667;
        public static int nested_scroll_view = 2131362678;
        public static int next_page_btn = 2131362687;
        public static int no_components_error_view = 2131362690;
        public static int no_dashboards_error_view = 2131362691;
        public static int no_matching_result_label = 2131362692;
        public static int no_result_image = 2131362693;
        public static int no_result_layout = 2131362694;
        public static int no_result_text_view = 2131362695;
        public static int ok_btn = 2131362704;
        public static int on_filter_selected_animation = 2131362710;
        public static int on_folder_selected_animation = 2131362711;
        public static int open_deals = 2131362712;
        public static int open_deals_box = 2131362713;
        public static int open_deals_label = 2131362714;
        public static int open_deals_value = 2131362715;
        public static int options = 2131362721;
        public static int pagination_layout = 2131362739;
        public static int parent = 2131362741;
        public static int pdf_icon = 2131362752;
        public static int pdf_report_format = 2131362753;
        public static int pdf_report_format_radio = 2131362754;
        public static int pdf_share = 2131362755;
        public static int percent_view = 2131362758;
        public static int place_holder = 2131362760;
        public static int prediction_box = 2131362770;
        public static int prediction_label = 2131362771;
        public static int prediction_separator = 2131362774;
        public static int prediction_value = 2131362775;
        public static int prevPeriod = 2131362782;
        public static int previous_page_btn = 2131362784;
        public static int progress_bar = 2131362795;
        public static int progress_bar_view_stub = 2131362796;
        public static int range_end_edit_text = 2131362814;
        public static int range_end_edit_text_layout = 2131362815;
        public static int range_layout = 2131362816;
        public static int range_start_edit_text = 2131362817;
        public static int range_start_edit_text_layout = 2131362818;
        public static int recompute = 2131362822;
        /**
         * record_count_text_view (2131362823) and records_count_text_view (2131362824) differ by
         * one letter and are separate ids.
         */
        public static int record_count_text_view = 2131362823;
        public static int records_count_text_view = 2131362824;
        public static int recycler_view = 2131362828;
        /**
         * The view id refresh (2131362830) differs from drawable.refresh and from refreshTextView
         * just below it.
         */
        public static int refresh = 2131362830;
        public static int refreshTextView = 2131362831;
        public static int regular = 2131362832;
        public static int report_container_layout = 2131362839;
        public static int report_description = 2131362840;
        public static int report_export = 2131362842;
        public static int report_folder_search = 2131362843;
        public static int report_format_radio = 2131362844;
        public static int report_icon = 2131362845;
        public static int report_mail = 2131362846;
        public static int report_meta_content_view = 2131362847;
        public static int report_meta_recycler_view = 2131362848;
        public static int report_meta_search = 2131362849;
        public static int report_meta_toolbar = 2131362850;
        public static int report_option_radio = 2131362851;
        public static int report_refresh = 2131362852;
        public static int report_title = 2131362853;
        public static int report_type_title = 2131362854;
        public static int reporting_list = 2131362855;
        public static int reportsCard = 2131362856;
        public static int reportsCardView = 2131362857;
        public static int reportsScrollToTop = 2131362858;
        public static int reports_content_view = 2131362859;
        public static int reports_page = 2131362860;
        public static int reports_recycler_view = 2131362861;
        public static int reports_tool_bar = 2131362862;
        public static int responseKeywordsTableFilterView = 2131362864;
        public static int retry_view = 2131362866;
        public static int rightConstraint = 2131362871;
        public static int right_container = 2131362873;
        public static int right_fragment_container = 2131362874;
        public static int right_line = 2131362876;
        public static int right_option = 2131362877;
        public static int right_top_container = 2131362880;
        public static int root_auto_complete_text_field = 2131362882;
        public static int root_container = 2131362883;
        public static int root_content = 2131362884;
        public static int root_content_view = 2131362885;
        public static int root_no_permission_view = 2131362887;
        public static int root_report_folder = 2131362888;
        public static int root_report_meta = 2131362889;
        public static int root_report_toolbar = 2131362890;
        public static int root_spinner = 2131362891;
        public static int root_text_input_layout = 2131362892;
        public static int row_layout = 2131362897;
        public static int schedule_container = 2131362908;
        /**
         * scrollHandle (2131362913) and scroll_handle (2131362918) are separate ids.
         */
        public static int scrollHandle = 2131362913;
        public static int scroll_container = 2131362917;
        public static int scroll_handle = 2131362918;
        /**
         * id.scroll_to_top (2131362919) is not drawable.scroll_to_top. dataScrollToTop,
         * reportsScrollToTop, tableScrollToTop and table_scroll_to_top are further distinct ids.
         */
        public static int scroll_to_top = 2131362919;
        public static int scroll_view = 2131362920;
        public static int scrollableUserLayout = 2131362922;
        public static int search_clear_text_view = 2131362929;
        public static int search_click_place_holder = 2131362930;
        public static int search_close_transition = 2131362932;
        public static int search_fragment_container = 2131362934;
        /**
         * id.search_icon is a view id, unrelated to attr.searchIcon.
         */
        public static int search_icon = 2131362936;
        public static int search_open_transition = 2131362938;
        public static int search_results_view = 2131362940;
        public static int search_status_layout = 2131362942;
        public static int search_status_text_view = 2131362943;
        public static int search_tool_bar = 2131362944;
        public static int search_view_back_icon = 2131362945;
        public static int select_any_dashboard_icon = 2131362965;
        public static int select_any_dashboard_message = 2131362966;
        public static int select_any_dashboard_root = 2131362967;
        public static int select_users_input_layout = 2131362969;
        public static int select_users_text_view = 2131362970;
        public static int selected_filter = 2131362972;
        public static int semiBold = 2131362975;
        public static int sendMailTitle = 2131362977;
        public static int send_button = 2131362978;
        public static int send_option_input_layout = 2131362980;
        public static int send_option_text_view = 2131362981;
        public static int set_count_label = 2131362990;
        /**
         * shadowView (2131362995) and shadow_view (2131362996) are adjacent yet separate ids.
         */
        public static int shadowView = 2131362995;
        public static int shadow_view = 2131362996;
        public static int share_through_mail = 2131363015;
        public static int showDataBtn = 2131363020;
        public static int showDataImage = 2131363021;
        public static int showDataText = 2131363022;
        public static int show_more_button = 2131363025;
        public static int single_line_input_layout = 2131363030;
        public static int single_line_text_view = 2131363031;
        public static int social_preferences_border = 2131363042;
        public static int social_preferences_container = 2131363043;
        public static int social_preferences_field = 2131363044;
        public static int social_preferences_value = 2131363045;
        public static int sortByCompetitor = 2131363046;
        public static int spinner_text = 2131363050;
        public static int split_text_view = 2131363053;
        public static int start = 2131363068;
        public static int start_date_calendar_layout = 2131363072;
        public static int start_date_calendar_view = 2131363073;
        public static int state_collapsed = 2131363074;
        public static int state_full_expanded = 2131363075;
        public static int state_half_expanded = 2131363076;
        public static int state_hidden = 2131363077;
        /**
         * sub_title (2131363083) and subtitle (2131363089) are different ids.
         */
        public static int sub_title = 2131363083;
        public static int submitUsersLayout = 2131363085;
        public static int subtitle = 2131363089;
        public static int swipe_animation = 2131363091;
        public static int swipe_refresh_view = 2131363092;
        public static int swipe_to_refresh = 2131363093;
        public static int switch_option_bubble_pie_quadrant = 2131363094;
        public static int switch_option_chart = 2131363095;
        public static int switch_option_filter = 2131363096;
        public static int switch_option_folder = 2131363097;
        public static int switch_option_table = 2131363098;
        public static int switch_option_word_quadrant_chart = 2131363099;
        public static int tab_layout = 2131363107;
        public static int tab_layout_container = 2131363108;
        /**
         * tableScrollToTop (2131363109) and table_scroll_to_top (2131363116) are separate ids.
         */
        public static int tableScrollToTop = 2131363109;
        public static int table_container = 2131363110;
        public static int table_container_layout = 2131363111;
        public static int table_content_layout = 2131363112;
        public static int table_scroll_to_top = 2131363116;
        public static int target_completed_text = 2131363131;
        public static int target_container = 2131363132;
        public static int target_icon = 2131363133;
        public static int target_label = 2131363134;
        public static int target_value = 2131363135;
        public static int timeframe_border = 2131363159;
        public static int timeframe_container = 2131363160;
        public static int timeframe_field = 2131363161;
        public static int timeframe_value = 2131363162;
        public static int title = 2131363166;
        public static int title_container = 2131363169;
        public static int title_divider = 2131363170;
        public static int title_text_view = 2131363173;
        public static int title_view = 2131363174;
        public static int toExpandedState = 2131363175;
        public static int toHalfExpandedState = 2131363176;
        public static int toggleText = 2131363178;
        /**
         * toolBar (2131363179) and tool_bar (2131363180) differ only in style of spelling but hold
         * different values.
         */
        public static int toolBar = 2131363179;
        public static int tool_bar = 2131363180;
        public static int tool_bar_container = 2131363181;
        public static int toolbarParent = 2131363184;
        public static int toolbarParentViewStub = 2131363185;
        public static int toolbarViewStub = 2131363186;
        public static int toolbar_border = 2131363188;
        public static int toolbar_frame = 2131363189;
        public static int tooltipRCView = 2131363192;
        public static int top_guideline = 2131363197;
        public static int type_text_view = 2131363216;
        public static int user_count = 2131363223;
        public static int user_image = 2131363225;
        /**
         * id.user_name (2131363227) differs from string.user_name (2132017886).
         */
        public static int user_name = 2131363227;
        public static int user_recycler_view = 2131363228;
        public static int value_text_view = 2131363230;
        public static int value_view = 2131363231;
        public static int vertical_guideline = 2131363239;
        public static int view_full_hierarchy_btn = 2131363241;
        /**
         * id.view_more (2131363242) differs from string.view_more (2132017892), and view_more_btn
         * is another view id.
         */
        public static int view_more = 2131363242;
        public static int view_more_btn = 2131363243;
        public static int view_more_btn_divider = 2131363244;
        public static int weekly = 2131363257;
        public static int zoho_survey_preferences_border = 2131363333;
        public static int zoho_survey_preferences_container = 2131363334;
        public static int zoho_survey_preferences_field = 2131363335;
        public static int zoho_survey_preferences_value = 2131363336;
        private id(){}
    }

    /**
     * The integer resource identifiers. Each field is the id of a stored integer, not the integer.
     * For example, slide_transition_duration holds 2131427404, not a duration.
     */
    public final static class integer {
        public static int device_display_type = 2131427338;
        public static int device_orientation = 2131427339;
        public static int forecast_overview_card_text_gravity = 2131427340;
        public static int max_characters_in_legend = 2131427378;
        public static int popupLabelDisplayDuration = 2131427400;
        public static int popupLabelExpandDuration = 2131427401;
        public static int popupLabelShrinkDuration = 2131427402;
        public static int slide_transition_duration = 2131427404;
        public static int slide_vertical_transition_duration = 2131427405;
        public static int transition_alpha_animation_duration = 2131427407;
        public static int transition_default_animation_duration = 2131427408;
        public static int transition_scale_animation_duration = 2131427409;
        private integer(){}
    }

    /**
     * The layout identifiers. Several names also appear as view ids or xml ids with other numbers.
     * For example, chart_layout is 2131558457 here but 2131362031 in id, and
     * show_data_bottom_sheet here is not xml.show_data_bottom_sheet_scene.
     */
    public final static class layout {
        public static int activity_filter = 2131558435;
        public static int activity_forecast_fragment_container = 2131558436;
        public static int activity_search = 2131558440;
        public static int analytics_searchview = 2131558444;
        public static int bottom_sheet_card = 2131558448;
        public static int bottom_sheet_dialog = 2131558449;
        /**
         * layout.bottom_sheet_layout (2131558450) is distinct from id.bottom_sheet_layout
         * (2131361959).
         */
        public static int bottom_sheet_layout = 2131558450;
        public static int bubble_pie_chart_container = 2131558454;
        public static int chart_card_view = 2131558455;
        public static int chart_error_view = 2131558456;
        /**
         * layout.chart_layout is a layout id and must not be confused with id.chart_layout.
         */
        public static int chart_layout = 2131558457;
        public static int chart_list_fragment_layout = 2131558458;
        public static int common_error_layout = 2131558460;
        /**
         * layout.competitor_item (2131558462) is not id.competitor_item (2131362117).
         */
        public static int competitor_item = 2131558462;
        public static int component_card_layout = 2131558463;
        public static int component_filter_dynamic_field_layout = 2131558464;
        public static int component_filters_layout = 2131558465;
        public static int components_activity = 2131558466;
        public static int components_fragment = 2131558467;
        public static int custom_spinner_item = 2131558469;
        public static int dashboard_toolbar = 2131558470;
        public static int dashboards_fragment = 2131558471;
        public static int dashboards_row_layout = 2131558472;
        public static int detailed_component_activity = 2131558490;
        public static int detailed_customview_activity = 2131558491;
        public static int drop_down_chart_container = 2131558492;
        public static int duration_selector = 2131558493;
        public static int empty_dashboard_error_view = 2131558494;
        public static int empty_error_layout = 2131558495;
        public static int filter_layout = 2131558496;
        public static int filter_options = 2131558497;
        public static int filter_options_layout = 2131558498;
        public static int forecast_card_loading_layout = 2131558503;
        public static int forecast_chart_card_view = 2131558504;
        public static int forecast_chart_detail = 2131558505;
        public static int forecast_chart_filter_layout = 2131558506;
        public static int forecast_data_card = 2131558507;
        public static int forecast_date_granularity_filter_layout = 2131558508;
        public static int forecast_deal_list_layout = 2131558509;
        public static int forecast_deals_list_tab_item = 2131558510;
        public static int forecast_detail_fragment = 2131558511;
        public static int forecast_error_layout = 2131558512;
        public static int forecast_hierarchy_layout = 2131558513;
        public static int forecast_info_layout = 2131558514;
        public static int forecast_info_loading_layout = 2131558515;
        public static int forecast_list_card = 2131558516;
        public static int forecast_list_layout = 2131558517;
        public static int forecast_overview_card = 2131558518;
        public static int forecast_overview_card_loading_layout = 2131558519;
        public static int forecast_overview_layout = 2131558520;
        public static int forecast_predication_analysis_row = 2131558521;
        public static int forecast_predicion_info_fragment = 2131558522;
        public static int forecast_prediciton_entity_list_layout = 2131558523;
        public static int forecast_preview_error_layout = 2131558524;
        /**
         * The misspelled-looking names in this area are used as they are; the field name is what
         * code refers to, and renaming it changes every reference.
         */
        public static int forecast_preview_list_layout = 2131558525;
        public static int forecast_reporting_list_layout = 2131558526;
        public static int forecast_row_loading = 2131558527;
        public static int forecast_split_screen_layout = 2131558528;
        public static int forecast_table_header = 2131558529;
        public static int forecast_table_row = 2131558530;
        public static int forecast_target_achievement_card_loading_layout = 2131558531;
        public static int forecast_target_achievement_card_view = 2131558532;
        public static int forecast_target_achievement_report = 2131558533;
        public static int forecast_title_layout = 2131558534;
        public static int free_edition_view = 2131558543;
        public static int homepage_dropdown = 2131558545;
        public static int homepage_fragment = 2131558546;
        public static int homepage_selector = 2131558547;
        public static int horizontal_chart_legend_layout = 2131558548;
        public static int legend_horizontal = 2131558565;
        public static int list_adapter_progress_layout = 2131558566;
        public static int mail_calendar = 2131558574;
        public static int mail_clock = 2131558575;
        public static int mail_details_layout = 2131558576;
        public static int mail_select_chip_layout = 2131558577;
        public static int mail_select_user_row = 2131558578;
        public static int mail_select_users = 2131558579;
        public static int multi_component_card_layout = 2131558626;
        public static int network_error_view = 2131558627;
        public static int no_matching_result_layout = 2131558628;
        public static int no_permission_view = 2131558629;
        public static int option_selector = 2131558646;
        public static int report_detailed_activity_layout = 2131558655;
        public static int report_detailed_page_layout = 2131558656;
        public static int report_drilldown_layout = 2131558657;
        public static int report_export_bottom_sheet = 2131558658;
        public static int report_folders_fragment_layout = 2131558659;
        public static int report_folders_toolbar_layout = 2131558660;
        public static int report_fragment_container_layout = 2131558661;
        public static int report_meta_fragment_layout = 2131558662;
        public static int report_meta_layout = 2131558663;
        public static int report_send_mail_bottom_sheet = 2131558664;
        public static int report_tooltip_row = 2131558665;
        public static int reports_activity = 2131558666;
        public static int reports_send_mail_bottom_sheet = 2131558667;
        public static int scrollable_multi_chart_view = 2131558668;
        public static int search_fragment = 2131558669;
        public static int select_any_dashboard_layout = 2131558670;
        public static int select_user_dialog_layout = 2131558674;
        public static int send_mail_layout = 2131558675;
        public static int show_data_bottom_sheet = 2131558676;
        public static int switch_view = 2131558681;
        public static int tooltip_row_layout = 2131558684;
        public static int vertical_chart_legend_layout = 2131558686;
        public static int view_summary = 2131558690;
        public static int voc_activity_detailed_component = 2131558691;
        public static int voc_dashboard_dropdown_layout = 2131558692;
        public static int voc_no_dashboard_available = 2131558693;
        public static int zcrm_analytics_fragment = 2131558697;
        public static int zcrm_analytics_fragment_single_screen = 2131558698;
        public static int zcrma_bottom_sheet = 2131558707;
        private layout(){}
    }

    /**
     * The menu identifiers. Each value names a menu resource and is distinct from any view id or
     * layout id of a similar name.
     */
    public final static class menu {
        public static int components_menu = 2131689474;
        public static int detailed_page_menu = 2131689475;
        public static int forecast_chart_detail_menu = 2131689476;
        public static int forecast_info_menu = 2131689477;
        public static int report_detailed_page_menu = 2131689478;
        public static int report_folder_menu = 2131689479;
        public static int report_meta_menu = 2131689480;
        private menu(){}
    }

    /**
     * The mipmap identifiers. Chart icons come as a plain _dark entry and a _dark_selected entry
     * with adjacent values, such as pie_dark (2131755072) and pie_dark_selected (2131755073).
     * Error and status icons come as _dark and _light pairs. These are separate from the drawable
     * group's ids.
     */
    public final static class mipmap {
        public static int area_dark = 2131755011;
        public static int area_dark_selected = 2131755012;
        public static int bar_dark = 2131755013;
        public static int bar_dark_selected = 2131755014;
        public static int choose_dashboard_dark = 2131755017;
        public static int choose_dashboard_light = 2131755018;
        public static int col_dark = 2131755020;
        public static int col_dark_selected = 2131755021;
        public static int collapse = 2131755022;
        public static int common_error_icon_dark = 2131755023;
        public static int common_error_icon_light = 2131755024;
        public static int decrease = 2131755025;
        public static int donut_dark = 2131755026;
        public static int donut_dark_selected = 2131755027;
        public static int expand = 2131755030;
        public static int fav_star = 2131755031;
        public static int filter_dark = 2131755033;
        public static int filter_light = 2131755034;
        public static int funnel_dark = 2131755035;
        public static int funnel_dark_selected = 2131755036;
        public static int heatmap_dark = 2131755037;
        public static int heatmap_dark_selected = 2131755038;
        public static int increase = 2131755040;
        public static int line_dark = 2131755041;
        public static int line_dark_selected = 2131755042;
        public static int no_network_new_dark = 2131755046;
        public static int no_network_new_light = 2131755047;
        public static int no_permission_new_dark = 2131755050;
        public static int no_permission_new_light = 2131755051;
        public static int no_results_new_dark = 2131755052;
        public static int no_results_new_light = 2131755053;
        public static int noprofile = 2131755054;
        public static int pie_dark = 2131755072;
        public static int pie_dark_selected = 2131755073;
        public static int report_meta_icon = 2131755078;
        public static int reports_selected = 2131755079;
        public static int st_bar_dark = 2131755082;
        public static int st_bar_dark_selected = 2131755083;
        public static int st_bar_percent_dark = 2131755084;
        public static int st_bar_percent_dark_selected = 2131755085;
        public static int st_col_dark = 2131755086;
        public static int st_col_dark_selected = 2131755087;
        public static int st_col_percent_dark = 2131755088;
        public static int st_col_percent_dark_selected = 2131755089;
        public static int table_dark = 2131755090;
        public static int table_dark_selected = 2131755091;
        private mipmap(){}
    }

    /**
     * The string identifiers. Each field holds the id of a text resource, not the text. Entries
     * with the same stem are independent. For example, current_month (2132017444),
     * forecast_current_month (2132017525) and zcrma_filter_current_month (2132018032) are three
     * ids, and changing one resource does not affect the others.
     */
    public final static class string {
        public static int age_in_days = 2132017183;
        public static int analysis_accelerate_the_follow_up = 2132017187;
        public static int analysis_accelerate_the_follow_up_definition = 2132017188;
        public static int analysis_chance_to_lose_deals = 2132017189;
        public static int analysis_chance_to_lose_deals_definition = 2132017190;
        public static int analysis_deal_value_not_sufficient_group_definition = 2132017191;
        public static int analysis_deal_value_not_sufficient_group_definition_users = 2132017192;
        public static int analysis_deals_no_activity = 2132017193;
        public static int analysis_deals_no_activity_definition = 2132017194;
        public static int analysis_failed_to_approach = 2132017195;
        public static int analysis_failed_to_approach_definition = 2132017196;
        public static int analysis_focus_deals_beyond_pipeline = 2132017197;
        public static int analysis_focus_deals_beyond_pipeline_definition = 2132017198;
        public static int analysis_focus_high_value_deals = 2132017199;
        public static int analysis_focus_high_value_deals_definition = 2132017200;
        public static int analysis_focus_low_value_deals = 2132017201;
        public static int analysis_focus_low_value_deals_definition = 2132017202;
        public static int analysis_focus_on_new_leads = 2132017203;
        public static int analysis_focus_on_new_leads_definition = 2132017204;
        public static int analysis_focus_recommended_deals = 2132017205;
        public static int analysis_focus_recommended_deals_definition = 2132017206;
        public static int analysis_high_untouched_deals = 2132017207;
        public static int analysis_high_untouched_deals_definition = 2132017208;
        public static int analysis_high_untouched_deals_reason_segment = 2132017209;
        public static int analysis_high_winning_chance_deals = 2132017210;
        public static int analysis_high_winning_chance_deals_definition = 2132017211;
        public static int analysis_increase_performance = 2132017212;
        public static int analysis_increase_performance_definition = 2132017213;
        public static int analysis_increase_performance_group_definition = 2132017214;
        public static int analysis_increase_performance_group_definition_users = 2132017215;
        public static int analysis_increased_stalled_deals = 2132017216;
        public static int analysis_increased_stalled_deals_definition = 2132017217;
        public static int analysis_increasing_stalled_deals_reason_segment = 2132017218;
        public static int analysis_info = 2132017219;
        public static int analysis_info_deals = 2132017220;
        public static int analysis_kick_out_stalled_deals = 2132017221;
        public static int analysis_kick_out_stalled_deals_definition = 2132017222;
        public static int analysis_low_customer_interaction = 2132017223;
        public static int analysis_low_customer_interaction_definition = 2132017224;
        public static int analysis_low_customer_interaction_group_definition = 2132017225;
        public static int analysis_low_customer_interaction_group_definition_users = 2132017226;
        public static int analysis_low_follow_up = 2132017227;
        public static int analysis_low_follow_up_definition = 2132017228;
        public static int analysis_low_followed_up_reason_segment = 2132017229;
        public static int analysis_low_qualified_deals = 2132017230;
        public static int analysis_low_qualified_deals_definition = 2132017231;
        public static int analysis_mismatch_found_split_target = 2132017232;
        public static int analysis_mismatch_found_split_target_definition = 2132017233;
        public static int analysis_need_not_focus_new_deal = 2132017234;
        public static int analysis_need_not_focus_new_deal_definition = 2132017235;
        public static int analysis_need_not_focus_new_deal_group_definition = 2132017236;
        public static int analysis_need_not_focus_new_deal_group_definition_users = 2132017237;
        public static int analysis_not_falling_in_forecast_category = 2132017238;
        public static int analysis_not_falling_in_forecast_category_definition = 2132017239;
        public static int analysis_reduce_sales_cycle_duration = 2132017240;
        public static int analysis_reduce_sales_cycle_duration_definition = 2132017241;
        public static int analysis_slow_down_performance = 2132017242;
        public static int analysis_slow_down_performance_definition = 2132017243;
        public static int analysis_slow_down_performance_group_definition = 2132017244;
        public static int analysis_slow_down_performance_group_definition_users = 2132017245;
        public static int analysis_slow_down_performance_reason_segment = 2132017246;
        public static int analysis_target_overrated = 2132017247;
        public static int analysis_target_overrated_definition = 2132017248;
        public static int analysis_target_underrated = 2132017249;
        public static int analysis_target_underrated_definition = 2132017250;
        public static int analysis_value_not_sufficient = 2132017251;
        public static int analysis_value_not_sufficient_definition = 2132017252;
        public static int any_time = 2132017277;
        /**
         * associated_module_unavailable_message (2132017332) and
         * zcrma_associated_module_unavailable_message (2132017920) are two separate string ids.
         */
        public static int associated_module_unavailable_message = 2132017332;
        public static int attended_dialed = 2132017333;
        public static int benefits_of_forecast = 2132017336;
        public static int between = 2132017347;
        public static int bulletin = 2132017359;
        public static int by_on_at = 2132017360;
        public static int cancelled = 2132017379;
        public static int chance_of_mismatch_in_data = 2132017380;
        public static int change_filter = 2132017383;
        public static int configure_forecast_help_doc = 2132017428;
        public static int contains = 2132017430;
        public static int create_forecast_help_doc = 2132017436;
        public static int created_by = 2132017437;
        public static int created_by_at = 2132017438;
        public static int criteria = 2132017439;
        public static int current_fq = 2132017442;
        public static int current_fy = 2132017443;
        public static int current_month = 2132017444;
        public static int current_week = 2132017445;
        public static int current_year = 2132017446;
        public static int custom = 2132017447;
        public static int days = 2132017452;
        public static int doesnt_contain = 2132017464;
        public static int dont_show_again = 2132017466;
        public static int due_in_days = 2132017468;
        public static int end_date = 2132017477;
        public static int ends_with = 2132017478;
        public static int filter = 2132017494;
        public static int forecast_achieved = 2132017503;
        public static int forecast_achieved_deals = 2132017504;
        /**
         * string.forecast_achievement is unrelated to id.forecast_achievement, which shares the
         * name.
         */
        public static int forecast_achievement = 2132017505;
        public static int forecast_all_types = 2132017506;
        public static int forecast_analysis_roles = 2132017507;
        public static int forecast_analysis_teams = 2132017508;
        public static int forecast_analysis_territories = 2132017509;
        public static int forecast_analysis_territory = 2132017510;
        public static int forecast_analysis_users = 2132017511;
        public static int forecast_analytics_entities_title_roles = 2132017512;
        public static int forecast_analytics_entities_title_territories = 2132017513;
        public static int forecast_analytics_entities_title_users = 2132017514;
        public static int forecast_chart_achievement_comparison = 2132017515;
        public static int forecast_chart_comparison_across_periods = 2132017516;
        public static int forecast_chart_open_deals_by_stage = 2132017517;
        public static int forecast_chart_performance_trend = 2132017518;
        public static int forecast_chart_prediction_improvements = 2132017519;
        public static int forecast_chart_prediction_reasons_for_gap = 2132017520;
        public static int forecast_closed_lost_deals = 2132017521;
        public static int forecast_closing_date = 2132017522;
        public static int forecast_count_of_deals = 2132017523;
        public static int forecast_criteria_pattern = 2132017524;
        public static int forecast_current_month = 2132017525;
        public static int forecast_current_quarter = 2132017526;
        /**
         * forecast_daily (2132017527) and zcrma_daily (2132017968) are separate strings, as are
         * forecast_monthly and zcrma_monthly, and forecast_weekly and zcrma_weekly.
         */
        public static int forecast_daily = 2132017527;
        public static int forecast_deals_all_pipelines = 2132017528;
        public static int forecast_filter = 2132017529;
        public static int forecast_filter_apply = 2132017530;
        public static int forecast_filter_cancel = 2132017531;
        public static int forecast_gap = 2132017532;
        public static int forecast_gap_found = 2132017533;
        public static int forecast_hierarchy_not_supported_title = 2132017534;
        public static int forecast_information = 2132017535;
        public static int forecast_manager = 2132017536;
        public static int forecast_module_name = 2132017537;
        public static int forecast_month = 2132017538;
        public static int forecast_monthly = 2132017539;
        public static int forecast_non_reporting_members = 2132017540;
        public static int forecast_non_territory_members = 2132017541;
        public static int forecast_not_configured = 2132017542;
        public static int forecast_not_configured_message = 2132017543;
        public static int forecast_not_migrated = 2132017544;
        public static int forecast_omitted_deals = 2132017545;
        public static int forecast_open_deals = 2132017546;
        public static int forecast_overview = 2132017547;
        public static int forecast_period = 2132017548;
        public static int forecast_period_not_supported_title = 2132017549;
        public static int forecast_predicted_achievement = 2132017550;
        public static int forecast_prediction = 2132017551;
        public static int forecast_quantity = 2132017552;
        public static int forecast_quarter = 2132017553;
        public static int forecast_revenue = 2132017554;
        public static int forecast_select_date_range = 2132017555;
        public static int forecast_select_duration = 2132017556;
        public static int forecast_since_last_week = 2132017557;
        public static int forecast_stage = 2132017558;
        public static int forecast_target = 2132017559;
        public static int forecast_target_achievement_report = 2132017560;
        public static int forecast_target_completed = 2132017561;
        public static int forecast_type_not_supported_title = 2132017562;
        public static int forecast_view_full_hierarchy = 2132017563;
        /**
         * forecast_view_more (2132017564), view_more (2132017892) and zcrma_show_more (2132018225)
         * are three distinct string ids.
         */
        public static int forecast_view_more = 2132017564;
        public static int forecast_weekly = 2132017565;
        public static int forecast_without_territory = 2132017566;
        public static int hyphen = 2132017579;
        public static int in_camel = 2132017584;
        public static int isnt = 2132017589;
        public static int kpi_decrease_icon = 2132017591;
        public static int kpi_increase_icon = 2132017594;
        public static int last = 2132017595;
        public static int last_month = 2132017596;
        public static int last_week = 2132017598;
        public static int last_year = 2132017599;
        public static int like = 2132017602;
        public static int lost = 2132017612;
        public static int missed = 2132017655;
        public static int modified_by = 2132017656;
        public static int modified_by_at = 2132017657;
        public static int months = 2132017660;
        /**
         * next_fq (2132017727) and zcrma_filter_next_fq (2132018042) are separate entries, and the
         * same holds for the next_fy and previous_* pairs.
         */
        public static int next_fq = 2132017727;
        public static int next_fy = 2132017728;
        public static int next_month = 2132017729;
        public static int next_week = 2132017730;
        public static int next_year = 2132017731;
        public static int no_deals_found = 2132017734;
        public static int no_forecast_created = 2132017735;
        public static int no_forecast_created_for_current_period = 2132017736;
        public static int no_permission_message_common = 2132017737;
        public static int no_users = 2132017738;
        public static int not_between = 2132017739;
        public static int not_empty = 2132017740;
        public static int not_selected = 2132017741;
        public static int number_bulletin = 2132017742;
        public static int open = 2132017756;
        public static int overdue = 2132017765;
        public static int previous_fq = 2132017774;
        public static int previous_fy = 2132017775;
        public static int previous_month = 2132017776;
        public static int previous_week = 2132017777;
        public static int received = 2132017790;
        public static int role = 2132017797;
        public static int role_name = 2132017798;
        public static int scheduled = 2132017804;
        public static int selected = 2132017814;
        public static int specific_date = 2132017830;
        public static int start_date = 2132017831;
        public static int starting_tomorrow = 2132017832;
        public static int starts_with = 2132017833;
        public static int territory_name = 2132017842;
        public static int this_fiscal_year = 2132017846;
        public static int this_month = 2132017847;
        public static int this_quarter = 2132017848;
        public static int this_week = 2132017849;
        public static int this_year = 2132017850;
        public static int till_yesterday = 2132017852;
        public static int today = 2132017855;
        public static int tomorrow = 2132017856;
        public static int total_deal_value = 2132017860;
        public static int unattended_dialed = 2132017871;
        public static int unlike = 2132017873;
        public static int unsupported_filter = 2132017877;
        /**
         * string.user_name (2132017886) is a text id, not id.user_name.
         */
        public static int user_name = 2132017886;
        public static int view_more = 2132017892;
        public static int weeks = 2132017895;
        public static int won = 2132017896;
        public static int yesterday = 2132017898;
        public static int zcrma_Zia_crunching_data_might_take_few_mins = 2132017899;
        public static int zcrma_account_count = 2132017901;
        public static int zcrma_achieved = 2132017903;
        public static int zcrma_actual = 2132017906;
        public static int zcrma_add = 2132017908;
        public static int zcrma_additional_criteria = 2132017909;
        public static int zcrma_additional_recipient = 2132017910;
        public static int zcrma_all = 2132017911;
        public static int zcrma_all_mails = 2132017912;
        public static int zcrma_and = 2132017915;
        public static int zcrma_anomaly = 2132017916;
        public static int zcrma_anomaly_insufficient_data = 2132017917;
        public static int zcrma_apply = 2132017918;
        public static int zcrma_areaspline = 2132017919;
        public static int zcrma_associated_module_unavailable_message = 2132017920;
        public static int zcrma_avg_of = 2132017921;
        public static int zcrma_bar = 2132017923;
        public static int zcrma_bar_stacked = 2132017924;
        public static int zcrma_bar_stacked_100percent = 2132017925;
        public static int zcrma_benchmark = 2132017926;
        public static int zcrma_bubble_chart = 2132017927;
        public static int zcrma_calls = 2132017928;
        public static int zcrma_cancel = 2132017929;
        public static int zcrma_cc = 2132017930;
        public static int zcrma_change_org = 2132017932;
        public static int zcrma_change_view = 2132017933;
        public static int zcrma_channel_dependency_not_available = 2132017934;
        public static int zcrma_channels = 2132017935;
        public static int zcrma_chart = 2132017936;
        public static int zcrma_choose_component_from_left = 2132017937;
        public static int zcrma_choose_range = 2132017938;
        public static int zcrma_clear = 2132017939;
        public static int zcrma_clear_all = 2132017940;
        public static int zcrma_clear_search_history = 2132017941;
        public static int zcrma_cohort_duration_of = 2132017944;
        public static int zcrma_column = 2132017945;
        public static int zcrma_column_stacked = 2132017946;
        public static int zcrma_column_stacked_100percent = 2132017947;
        public static int zcrma_compared_with = 2132017948;
        public static int zcrma_competitors = 2132017949;
        public static int zcrma_component_deleted = 2132017950;
        public static int zcrma_components = 2132017951;
        public static int zcrma_computation_in_progress = 2132017952;
        public static int zcrma_connected = 2132017953;
        public static int zcrma_contact_support = 2132017954;
        public static int zcrma_conversion_rate = 2132017958;
        public static int zcrma_count_of = 2132017959;
        public static int zcrma_create_by_me = 2132017961;
        public static int zcrma_criteria_pattern = 2132017963;
        public static int zcrma_current_period = 2132017964;
        public static int zcrma_customer_count = 2132017966;
        public static int zcrma_customer_trends_description = 2132017967;
        public static int zcrma_daily = 2132017968;
        public static int zcrma_dashboard_filter_not_applicable = 2132017969;
        public static int zcrma_dashboard_forecast_completed_deleted_error = 2132017970;
        public static int zcrma_dashboard_forecast_not_configured = 2132017971;
        public static int zcrma_dashboard_seems_to_be_deleted = 2132017972;
        public static int zcrma_dashboard_singular = 2132017973;
        public static int zcrma_dashboards = 2132017974;
        public static int zcrma_data = 2132017975;
        public static int zcrma_data_fetching_issue = 2132017976;
        public static int zcrma_data_type = 2132017977;
        public static int zcrma_date_granularity_day = 2132017978;
        public static int zcrma_date_granularity_day_in_month = 2132017979;
        public static int zcrma_date_granularity_fiscal_quarter = 2132017980;
        public static int zcrma_date_granularity_fiscal_week = 2132017981;
        public static int zcrma_date_granularity_fiscal_year = 2132017982;
        public static int zcrma_date_granularity_month = 2132017983;
        public static int zcrma_date_granularity_month_in_year = 2132017984;
        public static int zcrma_date_granularity_quarter = 2132017985;
        public static int zcrma_date_granularity_week = 2132017986;
        public static int zcrma_date_granularity_year = 2132017987;
        public static int zcrma_days = 2132017988;
        public static int zcrma_default_dashboards = 2132017990;
        public static int zcrma_dial_gauge_with_max_value = 2132017993;
        public static int zcrma_donut = 2132017994;
        public static int zcrma_email = 2132017995;
        public static int zcrma_email_preferences = 2132017996;
        public static int zcrma_empty = 2132017997;
        public static int zcrma_empty_recipients_error = 2132017998;
        public static int zcrma_entire_org = 2132017999;
        public static int zcrma_error = 2132018000;
        public static int zcrma_exceeded = 2132018001;
        public static int zcrma_excluded_keywords = 2132018002;
        public static int zcrma_export = 2132018003;
        public static int zcrma_export_detailed = 2132018004;
        public static int zcrma_export_detailed_description = 2132018005;
        public static int zcrma_export_format_csv = 2132018006;
        public static int zcrma_export_format_excel = 2132018007;
        public static int zcrma_export_format_pdf = 2132018008;
        public static int zcrma_export_format_title = 2132018009;
        public static int zcrma_export_formatted = 2132018010;
        public static int zcrma_export_formatted_description = 2132018011;
        public static int zcrma_export_formatted_limit_description = 2132018012;
        public static int zcrma_export_report = 2132018013;
        public static int zcrma_export_type = 2132018014;
        public static int zcrma_favorite_components = 2132018019;
        public static int zcrma_favourites = 2132018020;
        public static int zcrma_feature_based_dashboards = 2132018021;
        public static int zcrma_feature_dependency_not_available = 2132018022;
        public static int zcrma_field_not_available = 2132018024;
        public static int zcrma_filter_after = 2132018025;
        public static int zcrma_filter_age = 2132018026;
        public static int zcrma_filter_before = 2132018027;
        public static int zcrma_filter_between = 2132018028;
        public static int zcrma_filter_by = 2132018029;
        public static int zcrma_filter_current_fq = 2132018030;
        public static int zcrma_filter_current_fy = 2132018031;
        public static int zcrma_filter_current_month = 2132018032;
        public static int zcrma_filter_current_next_fq = 2132018033;
        public static int zcrma_filter_current_next_fy = 2132018034;
        public static int zcrma_filter_current_week = 2132018035;
        public static int zcrma_filter_due = 2132018036;
        public static int zcrma_filter_everything = 2132018037;
        public static int zcrma_filter_favorites = 2132018038;
        public static int zcrma_filter_last_six_month = 2132018039;
        public static int zcrma_filter_last_twe_month = 2132018040;
        public static int zcrma_filter_mine = 2132018041;
        public static int zcrma_filter_next_fq = 2132018042;
        public static int zcrma_filter_next_fy = 2132018043;
        public static int zcrma_filter_next_month = 2132018044;
        public static int zcrma_filter_next_six_month = 2132018045;
        public static int zcrma_filter_next_twe_month = 2132018046;
        public static int zcrma_filter_next_week = 2132018047;
        public static int zcrma_filter_prev_current_fq = 2132018048;
        public static int zcrma_filter_prev_current_fy = 2132018049;
        public static int zcrma_filter_prev_fq = 2132018050;
        public static int zcrma_filter_prev_fy = 2132018051;
        public static int zcrma_filter_prev_month = 2132018052;
        public static int zcrma_filter_prev_week = 2132018053;
        public static int zcrma_filter_recent = 2132018054;
        public static int zcrma_filter_shared = 2132018055;
        public static int zcrma_filter_today = 2132018056;
        public static int zcrma_filter_tomo = 2132018057;
        public static int zcrma_filter_yest = 2132018058;
        public static int zcrma_folder_singular = 2132018059;
        public static int zcrma_forecast_name = 2132018061;
        /**
         * zcrma_from (2132018062) and zcrma_from_camel (2132018063) are two different strings with
         * adjacent ids.
         */
        public static int zcrma_from = 2132018062;
        public static int zcrma_from_camel = 2132018063;
        public static int zcrma_funnel = 2132018064;
        public static int zcrma_grand_total = 2132018065;
        public static int zcrma_grouping = 2132018066;
        public static int zcrma_heatmap = 2132018067;
        public static int zcrma_home_converted_currency = 2132018068;
        public static int zcrma_in = 2132018069;
        public static int zcrma_in_the_previous_days = 2132018070;
        public static int zcrma_in_the_previous_months = 2132018071;
        public static int zcrma_in_the_previous_weeks = 2132018072;
        public static int zcrma_including_all_brands = 2132018073;
        public static int zcrma_including_all_surveys = 2132018074;
        public static int zcrma_insufficient_data = 2132018076;
        public static int zcrma_insufficient_privileges = 2132018077;
        public static int zcrma_invalid_recipients_error = 2132018078;
        public static int zcrma_invalid_scheduled_time_error = 2132018079;
        public static int zcrma_is = 2132018080;
        public static int zcrma_is_between = 2132018081;
        public static int zcrma_is_not = 2132018082;
        public static int zcrma_joinned_table_pagination_restriction_toast = 2132018083;
        public static int zcrma_keyword_chart = 2132018084;
        public static int zcrma_keyword_specific_customer_count = 2132018085;
        public static int zcrma_keywords = 2132018086;
        public static int zcrma_label = 2132018087;
        public static int zcrma_loading = 2132018093;
        public static int zcrma_log_out = 2132018094;
        public static int zcrma_logged_in_user = 2132018095;
        public static int zcrma_login_failed = 2132018096;
        public static int zcrma_mail_scheduled_successfully = 2132018100;
        public static int zcrma_mail_sent_success = 2132018101;
        public static int zcrma_max_of = 2132018102;
        public static int zcrma_max_selection_item_error = 2132018103;
        public static int zcrma_max_selection_user_error = 2132018104;
        public static int zcrma_min_of = 2132018105;
        public static int zcrma_module = 2132018106;
        public static int zcrma_module_name = 2132018108;
        public static int zcrma_module_not_available = 2132018109;
        public static int zcrma_monthly = 2132018112;
        public static int zcrma_months = 2132018113;
        public static int zcrma_multiple_bar = 2132018118;
        public static int zcrma_negative = 2132018120;
        public static int zcrma_negative_customers = 2132018121;
        public static int zcrma_neutral = 2132018122;
        public static int zcrma_neutral_customers = 2132018123;
        public static int zcrma_no = 2132018124;
        public static int zcrma_no_dashboards_to_search = 2132018126;
        public static int zcrma_no_data_available = 2132018127;
        public static int zcrma_no_data_change_chart_type = 2132018129;
        public static int zcrma_no_data_for_selected_criteria = 2132018130;
        public static int zcrma_no_internet_connection = 2132018131;
        public static int zcrma_no_matching_results = 2132018132;
        public static int zcrma_no_network = 2132018135;
        public static int zcrma_no_permission_dependent_feature = 2132018139;
        public static int zcrma_no_permission_dependent_field = 2132018140;
        public static int zcrma_no_permission_to_view_this_component = 2132018141;
        public static int zcrma_no_recent_searches = 2132018143;
        public static int zcrma_no_records_found = 2132018144;
        public static int zcrma_none = 2132018145;
        public static int zcrma_not_supported = 2132018146;
        public static int zcrma_of_the_target = 2132018147;
        public static int zcrma_ok = 2132018148;
        public static int zcrma_oops = 2132018149;
        public static int zcrma_or = 2132018151;
        public static int zcrma_other_user_dashboards = 2132018152;
        public static int zcrma_overall_customer_count = 2132018153;
        public static int zcrma_overall_drop_rate = 2132018154;
        public static int zcrma_pie = 2132018156;
        public static int zcrma_please_install_browser_to_navigate = 2132018157;
        public static int zcrma_please_try_again_after_sometime = 2132018159;
        public static int zcrma_please_try_again_later = 2132018160;
        public static int zcrma_please_try_refreshing_the_component_and_check_again = 2132018161;
        public static int zcrma_positive = 2132018162;
        public static int zcrma_positive_customers = 2132018163;
        public static int zcrma_preparing_to_share = 2132018173;
        public static int zcrma_prev_period = 2132018174;
        public static int zcrma_previous_month = 2132018175;
        public static int zcrma_previous_week = 2132018176;
        public static int zcrma_public_scope = 2132018180;
        public static int zcrma_quadrant = 2132018181;
        public static int zcrma_quaters = 2132018182;
        public static int zcrma_recently_searched = 2132018183;
        public static int zcrma_recommendation = 2132018184;
        public static int zcrma_record_count = 2132018185;
        public static int zcrma_refresh = 2132018188;
        public static int zcrma_remaining = 2132018189;
        public static int zcrma_report = 2132018190;
        public static int zcrma_report_field_permission_missing = 2132018192;
        public static int zcrma_report_meta_search_alert_message = 2132018193;
        public static int zcrma_report_plural = 2132018194;
        public static int zcrma_report_sent_successfully = 2132018195;
        public static int zcrma_response_count = 2132018196;
        public static int zcrma_retry = 2132018197;
        public static int zcrma_roles = 2132018198;
        public static int zcrma_row_count = 2132018199;
        public static int zcrma_search_components = 2132018200;
        public static int zcrma_search_dashboards = 2132018201;
        public static int zcrma_search_hint = 2132018202;
        public static int zcrma_search_results = 2132018203;
        public static int zcrma_search_users = 2132018204;
        public static int zcrma_segmentation = 2132018205;
        public static int zcrma_select_recipient = 2132018207;
        public static int zcrma_send = 2132018208;
        public static int zcrma_send_as_mail = 2132018209;
        public static int zcrma_send_date = 2132018210;
        public static int zcrma_send_immediately = 2132018211;
        public static int zcrma_send_later = 2132018212;
        public static int zcrma_send_mail = 2132018213;
        public static int zcrma_send_options = 2132018214;
        public static int zcrma_send_time = 2132018215;
        public static int zcrma_sentiment_customer_count = 2132018216;
        public static int zcrma_session_expired_please_login_again_to_continue = 2132018217;
        public static int zcrma_share = 2132018218;
        public static int zcrma_share_chart = 2132018219;
        public static int zcrma_share_option_image = 2132018220;
        public static int zcrma_shared_with_me = 2132018221;
        public static int zcrma_show_data = 2132018222;
        public static int zcrma_show_labels = 2132018223;
        public static int zcrma_show_less = 2132018224;
        public static int zcrma_show_more = 2132018225;
        public static int zcrma_showing_results_all = 2132018226;
        public static int zcrma_showing_results_favorites = 2132018227;
        public static int zcrma_showing_results_mine = 2132018228;
        public static int zcrma_showing_results_private = 2132018229;
        public static int zcrma_showing_results_public = 2132018230;
        public static int zcrma_showing_results_shared = 2132018231;
        public static int zcrma_social_preference = 2132018234;
        public static int zcrma_something_went_wrong = 2132018235;
        public static int zcrma_sorry_dashboard_tab_not_accissible_contact_admin = 2132018236;
        public static int zcrma_sorry_dashboard_tab_not_available_in_this_edition = 2132018237;
        public static int zcrma_sort_by_competitor = 2132018238;
        public static int zcrma_spline = 2132018239;
        public static int zcrma_subject = 2132018240;
        public static int zcrma_sum_of = 2132018243;
        public static int zcrma_summary_description = 2132018245;
        public static int zcrma_switch_filter = 2132018246;
        public static int zcrma_switch_folder = 2132018247;
        public static int zcrma_table = 2132018248;
        public static int zcrma_tap_on_chart_to_view_details = 2132018249;
        public static int zcrma_target = 2132018250;
        public static int zcrma_target_achieved = 2132018251;
        public static int zcrma_this_component_is_not_availabel_in_current_edition = 2132018252;
        public static int zcrma_this_component_is_not_available_in_current_version = 2132018253;
        public static int zcrma_time_period = 2132018254;
        public static int zcrma_timeframe = 2132018255;
        public static int zcrma_to = 2132018256;
        public static int zcrma_total = 2132018259;
        public static int zcrma_total_customer_count = 2132018261;
        public static int zcrma_total_record = 2132018264;
        public static int zcrma_traffic_list = 2132018265;
        public static int zcrma_trend = 2132018266;
        public static int zcrma_unable_to_access_contact_admin = 2132018268;
        public static int zcrma_unable_to_connect_try_again_later = 2132018269;
        public static int zcrma_unable_to_share_component_try_later = 2132018270;
        public static int zcrma_unique_count = 2132018271;
        public static int zcrma_unsort_error = 2132018272;
        public static int zcrma_use_comma_to_sepearate = 2132018273;
        public static int zcrma_user_created_dashboards = 2132018274;
        public static int zcrma_users = 2132018276;
        public static int zcrma_value_cannot_be_empty = 2132018277;
        public static int zcrma_view_summary = 2132018281;
        public static int zcrma_voc_chart_donut_convert_tt = 2132018282;
        public static int zcrma_voc_chart_donut_lost_tt = 2132018283;
        public static int zcrma_voc_config_chart_error = 2132018284;
        public static int zcrma_voc_config_field_error = 2132018285;
        public static int zcrma_voc_config_module_error = 2132018286;
        public static int zcrma_voc_dashboard_configure_error = 2132018287;
        public static int zcrma_voc_title = 2132018288;
        public static int zcrma_week_title = 2132018290;
        public static int zcrma_weekly = 2132018291;
        public static int zcrma_weeks = 2132018292;
        public static int zcrma_welcome = 2132018293;
        public static int zcrma_years = 2132018298;
        public static int zcrma_yes = 2132018299;
        public static int zcrma_zoho_survey = 2132018301;
        public static int zcrma_zoho_survey_preferences = 2132018302;
        private string(){}
    }

    /**
     * The style identifiers. Fields are listed by name, and that order does not always match
     * numeric order. For example, ComponentsPopupTheme (2132083011) is listed before
     * Components_Dark (2132083009) and Components_Light (2132083010). Adjacent lines therefore
     * need not hold consecutive ids.
     */
    public final static class style {
        public static int AnalyticsAlertDialogTheme = 2132082690;
        public static int AnalyticsChartTheme = 2132082695;
        public static int AnalyticsPageBaseTheme = 2132082696;
        public static int AnalyticsTheme_CalendarViewStyle = 2132082697;
        public static int AnalyticsTheme_Dark = 2132082698;
        public static int AnalyticsTheme_DateTimePicker = 2132082699;
        public static int AnalyticsTheme_Default = 2132082700;
        public static int AnalyticsTheme_MaterialForm = 2132082701;
        public static int AnalyticsTheme_MaterialForm_DropDown = 2132082702;
        public static int AnalyticsTheme_MaterialToggleButton = 2132082703;
        public static int AnalyticsTheme_NegativeButton = 2132082704;
        public static int AnalyticsTheme_PositiveButton = 2132082705;
        public static int AnalyticsToolbar_Theme = 2132082706;
        public static int AppTheme = 2132082716;
        public static int Button_Positive = 2132082998;
        public static int ChartTheme_Card_Dark = 2132083002;
        public static int ChartTheme_Card_Light = 2132083003;
        public static int ChartTheme_Detail_Dark = 2132083004;
        public static int ChartTheme_Detail_Light = 2132083005;
        public static int ClockViewStyle = 2132083006;
        public static int ComponentDetail_Dark = 2132083007;
        public static int ComponentDetail_Light = 2132083008;
        /**
         * This comes before Components_Dark in the listing but has the larger value, 2132083011
         * against 2132083009.
         */
        public static int ComponentsPopupTheme = 2132083011;
        public static int Components_Dark = 2132083009;
        public static int Components_Light = 2132083010;
        public static int Dashboards_Dark = 2132083012;
        public static int Dashboards_Light = 2132083013;
        public static int DatePicker = 2132083014;
        public static int DatePickerTheme = 2132083015;
        public static int DatePickerTheme_Calendar = 2132083016;
        public static int DatePickerTheme_Header = 2132083017;
        public static int DatePickerTheme_NegativeButton = 2132083018;
        public static int DatePickerTheme_PositiveButton = 2132083019;
        public static int DatePickerTheme_SelectedItem = 2132083020;
        public static int DatePickerTheme_Today = 2132083021;
        public static int DetailPagePopupTheme = 2132083023;
        public static int ErrorTextAppearance = 2132083026;
        public static int ExportReportBottomSheetDialogTheme = 2132083027;
        public static int Filters_Dark = 2132083028;
        public static int Filters_Light = 2132083029;
        /**
         * Forecast_ChartFilter_Button_Negative (2132083034) and Positive (2132083035) are listed
         * before Forecast_Chart_Detail_Dark (2132083032), although their values are higher.
         */
        public static int Forecast_ChartFilter_Button_Negative = 2132083034;
        public static int Forecast_ChartFilter_Button_Positive = 2132083035;
        public static int Forecast_Chart_Detail_Dark = 2132083032;
        public static int Forecast_Chart_Detail_Light = 2132083033;
        public static int Forecast_Detail_Dark = 2132083036;
        public static int Forecast_Detail_Light = 2132083037;
        public static int Forecast_Dialog_Theme = 2132083038;
        public static int Forecast_List_Dark = 2132083039;
        public static int Forecast_List_Light = 2132083040;
        public static int Forecast_Preview_Dark = 2132083041;
        public static int Forecast_Preview_Light = 2132083042;
        public static int Home_Dark = 2132083043;
        public static int Home_Light = 2132083044;
        public static int MyDatePickerStyle = 2132083066;
        public static int ReportingListCardCorners = 2132083082;
        public static int ReportingListCardStyle = 2132083083;
        public static int Reports_Dark = 2132083084;
        public static int Reports_Light = 2132083085;
        public static int SearchActivity_Dark = 2132083111;
        public static int SearchActivity_Light = 2132083112;
        public static int SearchDashboards_Dark = 2132083113;
        public static int SearchDashboards_Light = 2132083114;
        public static int ShapeAppearance_App_MediumComponent = 2132083116;
        public static int ShapeAppearance_App_SmallComponent = 2132083117;
        public static int TextInputAppearance = 2132083308;
        public static int TimePickerTheme = 2132083527;
        public static int TimePickerTheme_Chip = 2132083528;
        public static int TimePickerTheme_Clock = 2132083529;
        public static int ToolbarTitle = 2132083533;
        public static int VocDashboards_Dark = 2132083536;
        public static int VocDashboards_Light = 2132083537;
        public static int Widget_AppTheme_MaterialCalendar_HeaderToggleButton = 2132083613;
        public static int imageViewRounded = 2132083923;
        public static int ziaAlertDark = 2132083928;
        public static int ziaAlertLight = 2132083929;
        private style(){}
    }

    /**
     * Attribute sets. Each public int[] lists attr ids in ascending order, and each int constant
     * named Array_attr right after it is a position in that array. For example,
     * BottomSheetCard_tooltipLabel = 4 selects BottomSheetCard[4], which is 2130970233, the same
     * number as attr.tooltipLabel. Constants without an initializer default to 0 under Java rules
     * and mean the first element. Reordering an array without renumbering its constants would make
     * each constant point at a different attribute.
     */
    public final static class styleable {
        /**
         * This one-element array holds 16843088, a number not declared in the attr group here.
         * AnalyticsSearchView_android_hint defaults to 0, the only index.
         */
        public static int[] AnalyticsSearchView = {16843088};
        /**
         * This has no initializer, so its value is 0, the position of 16843088 in
         * AnalyticsSearchView.
         */
        public static int AnalyticsSearchView_android_hint;
        /**
         * There are ten elements, indexes 0 to 9, which repeat attr.buttonImage, buttonText,
         * buttonTextColor and buttonTextSize, then the six tooltip attributes, in ascending order.
         */
        public static int[] BottomSheetCard = {2130968770, 2130968775, 2130968776, 2130968777, 2130970233, 2130970234,
                2130970235, 2130970238, 2130970239, 2130970240};
        /**
         * This has no initializer, so it is 0, which selects 2130968770, the value of
         * attr.buttonImage.
         */
        public static int BottomSheetCard_buttonImage;
        /**
         * Index 1 selects 2130968775, which equals attr.buttonText.
         */
        public static int BottomSheetCard_buttonText = 1;
        public static int BottomSheetCard_buttonTextColor = 2;
        public static int BottomSheetCard_buttonTextSize = 3;
        /**
         * Index 4 selects 2130970233, which equals attr.tooltipLabel. This is where the array
         * jumps from the button attributes to the tooltip ones.
         */
        public static int BottomSheetCard_tooltipLabel = 4;
        public static int BottomSheetCard_tooltipLabelTextColor = 5;
        public static int BottomSheetCard_tooltipLabelTextSize = 6;
        public static int BottomSheetCard_tooltipValue = 7;
        public static int BottomSheetCard_tooltipValueTextColor = 8;
        /**
         * Index 9 is the last position of the ten-element array and selects 2130970240, which
         * equals attr.tooltipValueTextSize.
         */
        public static int BottomSheetCard_tooltipValueTextSize = 9;
        /**
         * Element 0, 16842901, is not among this class's attr fields. Elements 1 to 6 repeat
         * attr.selected_border_color through attr.unselected_filter_text_color.
         */
        public static int[] BubbleFilterView = {16842901, 2130969879, 2130969880, 2130969881, 2130970272, 2130970273,
                2130970274};
        /**
         * This defaults to 0, the position of 16842901.
         */
        public static int BubbleFilterView_android_textSize;
        /**
         * Index 1 selects 2130969879, which equals attr.selected_border_color.
         */
        public static int BubbleFilterView_selected_border_color = 1;
        public static int BubbleFilterView_selected_filter_bg_color = 2;
        public static int BubbleFilterView_selected_filter_text_color = 3;
        /**
         * Index 4 selects 2130970272, which equals attr.unselected_border_color.
         */
        public static int BubbleFilterView_unselected_border_color = 4;
        public static int BubbleFilterView_unselected_filter_bg_color = 5;
        public static int BubbleFilterView_unselected_filter_text_color = 6;
        /**
         * There are 47 elements, indexes 0 to 46, each repeating one attr id in ascending order.
         * For example, index 12 holds 2130969309, which is attr.gridLineColor. Several attributes
         * with similar names, such as chartGridLineColor and chartPlotLineColor, are not in the
         * array.
         */
        public static int[] ChartTheme = {2130968672, 2130968722, 2130968816, 2130968877, 2130968963, 2130969050,
                2130969074, 2130969075, 2130969076, 2130969146, 2130969147, 2130969148, 2130969309, 2130969319,
                2130969428, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969522, 2130969752,
                2130969872, 2130969873, 2130970069, 2130970070, 2130970071, 2130970072, 2130970073, 2130970074,
                2130970075, 2130970076, 2130970077, 2130970078, 2130970079, 2130970083, 2130970084, 2130970085,
                2130970086, 2130970087, 2130970229, 2130970230, 2130970257, 2130970323, 2130970324, 2130970325,
                2130970326};
        /**
         * This has no initializer and so is 0, which selects 2130968672, the value of
         * attr.axisTitleColor.
         */
        public static int ChartTheme_axisTitleColor;
        public static int ChartTheme_borderColor = 1;
        public static int ChartTheme_checkboxActiveColor = 2;
        public static int ChartTheme_cohortBorderColor = 3;
        public static int ChartTheme_comparatorBoxShadowColor = 4;
        public static int ChartTheme_dataLabelColor = 5;
        public static int ChartTheme_dialNeedleCircleColor = 6;
        public static int ChartTheme_dialNeedleColor = 7;
        public static int ChartTheme_dialUnFilledColor = 8;
        public static int ChartTheme_errorViewBackgroundColor = 9;
        public static int ChartTheme_errorViewButtonTextColor = 10;
        public static int ChartTheme_errorViewMessageTextColor = 11;
        /**
         * Index 12 selects 2130969309, the value of attr.gridLineColor, not attr.grid_color or
         * attr.chartGridLineColor.
         */
        public static int ChartTheme_gridLineColor = 12;
        public static int ChartTheme_heatmapStartColor = 13;
        public static int ChartTheme_kpiBorderColor = 14;
        public static int ChartTheme_legendBorderColor = 15;
        public static int ChartTheme_legendLabelColor = 16;
        /**
         * Index 17 selects 2130969511, the value of attr.legendPercentColor.
         */
        public static int ChartTheme_legendPercentColor = 17;
        public static int ChartTheme_legendSelectedColor = 18;
        public static int ChartTheme_legendValueColor = 19;
        public static int ChartTheme_linkTextColor = 20;
        public static int ChartTheme_plotLineColor = 21;
        public static int ChartTheme_selectedCellBackgroundColor = 22;
        public static int ChartTheme_selectedCellBorderColor = 23;
        /**
         * Indexes 24, 25 and 26 select 2130970069, 2130970070 and 2130970071: the attr versions of
         * the three tableAggregateColor names, not the color versions.
         */
        public static int ChartTheme_tableAggregateColorInner = 24;
        public static int ChartTheme_tableAggregateColorMiddle = 25;
        public static int ChartTheme_tableAggregateColorOuter = 26;
        public static int ChartTheme_tableCellBackgroundColor = 27;
        public static int ChartTheme_tableFooterCellBackgroundColor = 28;
        /**
         * Index 29 selects 2130970074, which equals attr.tableProgressBarColor.
         */
        public static int ChartTheme_tableProgressBarColor = 29;
        public static int ChartTheme_tableSectionCellBackgroundColor = 30;
        public static int ChartTheme_tableSelectedTextColor = 31;
        public static int ChartTheme_tableTitleBackgroundColor = 32;
        public static int ChartTheme_tableTitleBorderColor = 33;
        public static int ChartTheme_tableTitleTextColor = 34;
        /**
         * Index 35 selects 2130970083, the first of the five targetMeter attributes, which run to
         * index 39.
         */
        public static int ChartTheme_targetMeterBarBackgroundColor = 35;
        public static int ChartTheme_targetMeterBarColor = 36;
        public static int ChartTheme_targetMeterBarTargetColor = 37;
        public static int ChartTheme_targetMeterDialColor = 38;
        public static int ChartTheme_targetMeterDialTargetColor = 39;
        /**
         * Index 40 selects 2130970229, which equals attr.tooltipBackgroundColor.
         */
        public static int ChartTheme_tooltipBackgroundColor = 40;
        public static int ChartTheme_tooltipBorderColor = 41;
        /**
         * Index 42 selects 2130970257, the attr id trafficListNeedleColor, not the color id with
         * that name.
         */
        public static int ChartTheme_trafficListNeedleColor = 42;
        public static int ChartTheme_xAxisLabelColor = 43;
        public static int ChartTheme_xAxisLineColor = 44;
        public static int ChartTheme_yAxisLabelColor = 45;
        /**
         * Index 46 is the last position of the 47-element ChartTheme array and selects 2130970326,
         * which equals attr.yAxisLineColor.
         */
        public static int ChartTheme_yAxisLineColor = 46;
        /**
         * This one-element array repeats attr.isVertical (2130969394).
         * ChartTypeTabLayout_isVertical defaults to 0, the only valid position.
         */
        public static int[] ChartTypeTabLayout = {2130969394};
        public static int ChartTypeTabLayout_isVertical;
        /**
         * This repeats attr.shouldNotifyAdapterWhileOnMeasure (2130969931) as its only element,
         * read at the default index 0.
         */
        public static int[] CustomRecyclerView = {2130969931};
        public static int CustomRecyclerView_shouldNotifyAdapterWhileOnMeasure;
        /**
         * There are two elements: index 0 is attr.showTooltip (2130969950) and index 1 is
         * attr.typefaceStyle (2130970270).
         */
        public static int[] CustomTextView = {2130969950, 2130970270};
        public static int CustomTextView_showTooltip;
        /**
         * Index 1 selects 2130970270, which equals attr.typefaceStyle.
         */
        public static int CustomTextView_typefaceStyle = 1;
        /**
         * This repeats attr.isExpandable (2130969389) as its only element, read at the default
         * index 0.
         */
        public static int[] ForecastCardConstraintLayout = {2130969389};
        public static int ForecastCardConstraintLayout_isExpandable;
        /**
         * This repeats attr.cardElevation (2130968784) as its only element, read at the default
         * index 0.
         */
        public static int[] ForecastDataCustomCardView = {2130968784};
        public static int ForecastDataCustomCardView_cardElevation;
        /**
         * This repeats attr.viewId (2130970292) as its only element, read at the default index 0.
         */
        public static int[] RestrictedMotionLayout = {2130970292};
        public static int RestrictedMotionLayout_viewId;
        /**
         * There are three elements in ascending order: attr.maxTextSize, attr.minTextSize and
         * attr.stepGranularity, at indexes 0, 1 and 2.
         */
        public static int[] SingleLineAutoSizeTextView = {2130969600, 2130969613, 2130970013};
        public static int SingleLineAutoSizeTextView_maxTextSize;
        public static int SingleLineAutoSizeTextView_minTextSize = 1;
        /**
         * Index 2 selects 2130970013, which equals attr.stepGranularity.
         */
        public static int SingleLineAutoSizeTextView_stepGranularity = 2;
        /**
         * This repeats attr.navigationIconTint (2130969674) as its only element, read at the
         * default index 0.
         */
        public static int[] ZCRMAnalyticsToolBar = {2130969674};
        public static int ZCRMAnalyticsToolBar_navigationIconTint;
        /**
         * There are five elements, the consecutive popupLabel attr ids from 2130969759 to
         * 2130969763, at indexes 0 to 4.
         */
        public static int[] ZCRMCustomToolbar = {2130969759, 2130969760, 2130969761, 2130969762, 2130969763};
        public static int ZCRMCustomToolbar_popupLabelBackgroundColor;
        public static int ZCRMCustomToolbar_popupLabelCornerRadius = 1;
        public static int ZCRMCustomToolbar_popupLabelStrokeColor = 2;
        /**
         * Index 3 selects 2130969762, which equals attr.popupLabelStrokeWidth.
         */
        public static int ZCRMCustomToolbar_popupLabelStrokeWidth = 3;
        public static int ZCRMCustomToolbar_popupLabelTextColor = 4;
        /**
         * There are four elements: attr.backgroundColor, navigationBarColor, statusBarColor and
         * titleBarColor, at indexes 0 to 3 in ascending order.
         */
        public static int[] ZPageTheme = {2130968674, 2130969670, 2130970009, 2130970184};
        public static int ZPageTheme_backgroundColor;
        public static int ZPageTheme_navigationBarColor = 1;
        /**
         * Index 2 selects 2130970009, which equals attr.statusBarColor.
         */
        public static int ZPageTheme_statusBarColor = 2;
        public static int ZPageTheme_titleBarColor = 3;
        private styleable(){}
    }

    /**
     * The XML resource identifiers. Each _scene name here sits next to a layout with a similar
     * name but holds a separate id. For example, show_data_bottom_sheet_scene (2132213768) is not
     * layout.show_data_bottom_sheet (2131558676).
     */
    public final static class xml {
        /**
         * xml.bottom_sheet_layout_scene (2132213761) differs from both layout.bottom_sheet_layout
         * and id.bottom_sheet_layout.
         */
        public static int bottom_sheet_layout_scene = 2132213761;
        public static int forecast_reporting_list_scene = 2132213763;
        public static int forecast_target_achievement_report_scene = 2132213764;
        public static int report_folders_toolbar_layout_scene = 2132213767;
        public static int show_data_bottom_sheet_scene = 2132213768;
        /**
         * xml.zcrma_bottom_sheet_scene (2132213769) and layout.zcrma_bottom_sheet (2131558707) are
         * separate ids.
         */
        public static int zcrma_bottom_sheet_scene = 2132213769;
        private xml(){}
    }

}
