/*
 * Gives a Context the theme that ThemeManager chooses for it, and clones a LayoutInflater onto
 * that themed context so the views it inflates use that theme.
 */
package com.zoho.crm.forecasts.presentation.theme

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater

import com.zoho.crm.analyticslibrary.theme.ThemeManager

internal fun Context.getAsThemedContext() = ContextThemeWrapper(this, ThemeManager.getThemeRes(this))

internal fun LayoutInflater.getAsThemedInflater(): LayoutInflater = cloneInContext(context.getAsThemedContext())
