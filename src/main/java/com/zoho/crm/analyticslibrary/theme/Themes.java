/*
 * Seven color theme choices; Custom makes applyTheme read stored preference colors.
 */
package com.zoho.crm.analyticslibrary.theme;

public enum Themes {
    White,
    Blue,
    Red,
    Green,
    Pink,
    Orange,
    Custom;
}
