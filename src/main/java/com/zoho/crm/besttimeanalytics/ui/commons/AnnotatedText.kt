/*
 * Two composable overloads each render one Material Text built as an annotated string. The spans
 * make names and values stand out from the words that join them. The AnnotatedValue version writes
 * a normal-weight label and then a medium-weight value. The AnnotatedCriteria version writes a
 * bullet, then the field, comparator and value, and then an optional second comparator and value
 * pair. Every span uses 14sp and fontStyle, so only weight and color differ, and the colors are
 * read from BTATheme during composition.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.zoho.crm.besttimeanalytics.data.chartdata.AnnotatedCriteria
import com.zoho.crm.besttimeanalytics.data.chartdata.AnnotatedValue
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.util.fontStyle

/**
 * With label "Best time" and value "10 AM" the text reads "Best time 10 AM", and only "10 AM" is
 * medium weight.
 */
@Composable
fun AnnotatedText(
    modifier: Modifier = Modifier,
    annotatedValue: AnnotatedValue,
    textAlign: TextAlign = TextAlign.Start
){
    Text(
        modifier = modifier,
        text = buildAnnotatedString {
            withStyle(style = SpanStyle(
                color = BTATheme.colors.primaryTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontStyle
            )){
                append(annotatedValue.label)
                // The separating space sits inside the normal span, so the gap before the value is
                // never emphasized.
                append(" ")
            }
            withStyle(style = SpanStyle(
                color = BTATheme.colors.primaryTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = fontStyle
            )){
                append(annotatedValue.value)
            }
        },
        textAlign = textAlign
    )
}

/**
 * The field and values are set in medium weight with the theme's networkAvailableStatusBarBg
 * color, while the bullet and comparators keep the primary text color.
 */
@Composable
fun AnnotatedText(
    modifier: Modifier = Modifier,
    annotatedCriteria: AnnotatedCriteria,
    textAlign: TextAlign = TextAlign.Start
){
    Text(
        modifier = modifier,
        text = buildAnnotatedString {
            withStyle(style = SpanStyle(
                color = BTATheme.colors.primaryTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontStyle
            )){
                // The bullet is followed by two spaces to set the marker apart from the field
                // name.
                append("\u2022  ")
            }
            withStyle(style = SpanStyle(
                color = BTATheme.colors.networkAvailableStatusBarBg,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = fontStyle
            )){
                append(annotatedCriteria.field)
                append(" ")
            }
            withStyle(style = SpanStyle(
                color = BTATheme.colors.primaryTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontStyle
            )){
                append(annotatedCriteria.comparator)
                append(" ")
            }
            withStyle(style = SpanStyle(
                color = BTATheme.colors.networkAvailableStatusBarBg,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = fontStyle
            )){
                append(annotatedCriteria.value)
                // This space is added even when no second pair follows, so a single-condition line
                // ends with a trailing space.
                append(" ")
            }
            // The second pair is drawn only when comparator2 and value2 are both non-null, and it
            // is dropped entirely if either is null; for example field "Stage", comparator
            // "between", value "1", comparator2 "and" and value2 "5" render as "•  Stage between 1
            // and 5".
            annotatedCriteria.comparator2?.let { comparator2 ->
                annotatedCriteria.value2?.let { value2 ->
                    withStyle(style = SpanStyle(
                        color = BTATheme.colors.primaryTextColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontStyle
                    )) {
                        append(comparator2)
                        append(" ")
                    }
                    withStyle(style = SpanStyle(
                        color = BTATheme.colors.networkAvailableStatusBarBg,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = fontStyle
                    )) {
                        append(value2)
                    }
                }
            }
        },
        textAlign = textAlign
    )
}
