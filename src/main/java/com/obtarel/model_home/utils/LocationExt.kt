/*
 * Drops one trailing 市 from a string; any other string returns unchanged.
 */
package com.obtarel.model_home.utils

fun String.trimCity(): String {
    return if (endsWith("市"))
        substring(0, length - 1)
    else
        this
}
