/*
 * Text helpers: two add a leading-margin indent over a whole SpannableString, and one reads a
 * TextView's text as an Int with a fallback.
 */
package com.obtarel.baselibrary.ext

import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.widget.TextView

/**
 * Indents only the first line of each paragraph by marginSpanSize pixels; the other lines get 0.
 */
fun getSpannableString(marginSpanSize: Int, desc: String) =
    SpannableString(desc).apply {
        setSpan(
            LeadingMarginSpan.Standard(
                marginSpanSize,
                0
            ), 0, desc.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

fun SpannableString.marginLeft(marginLeftFirst: Int, marginLeftRest: Int = 0) {
    setSpan(
        LeadingMarginSpan.Standard(
            marginLeftFirst,
            marginLeftRest
        ), 0, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )
}

/**
 * Returns def when the text is empty or not a valid Int, for example "12a".
 */
fun TextView.intText(def: Int = 0): Int {
    return try {
        text.toString().toInt()
    } catch (e: Exception) {
        def
    }
}
