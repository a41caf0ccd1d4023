package com.zoho.crm.analyticslibrary.preference;

import com.zoho.crm.analyticslibrary.data.Languages;

/**
 * Supplies separators, date and time formats, week start and language.
 */
public interface ZCRMAnalyticsLocaleManager {
    char getDecimalSeparator();

    String getDateFormat();

    String getTimeFormat();

    int getFirstDayOfWeek();

    Languages getLanguage();

    char getGroupSeparator();
}
