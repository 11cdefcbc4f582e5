/*
 * Formats counts over 10000 in truncated w units: 25999 gives "2w".
 */
package com.obtarel.model_home.utils

fun Int.displayWithW(): String {
    return if (this > 10000) "${this / 10000}w" else "$this"
}
