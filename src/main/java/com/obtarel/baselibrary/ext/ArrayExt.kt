/*
 * Provides fallback selectors that return the first usable argument, plus list access that
 * tolerates out-of-range positions.
 */
package com.obtarel.baselibrary.ext

import kotlin.math.max
import kotlin.math.min

/**
 * Skips null and empty strings, e.g. or(null, "", "a") returns "a"; returns null if no string
 * qualifies.
 */
fun or(vararg ss : String?) : String?{
    for (s in ss) {
        if (s != null && !s.isEmpty()) return s
    }
    return null
}

/**
 * Blocks run in order, and the ones after the first non-null result are never invoked.
 */
fun <T> or(vararg blocks: () -> T?) : T?{
    for (block in blocks) {
        val res = block()
        if (res != null) return res
    }
    return null
}

@JvmName("or_2")
fun or(vararg blocks: () -> String) : String{
    for (block in blocks) {
        val res = block()
        if (res.isNotEmpty()) return res
    }
    return ""
}

fun <T> List<T>.safeGet(position: Int) = if (position >= size || position < 0) null else this[position]

/**
 * Clamps the range to the list bounds, e.g. size 3 with 0..10 slices 0..2.
 */
fun <T> List<T>.safeSlice(range: IntRange) = slice(max(0, range.first)..min(size-1, range.last))

fun <T> or(vararg os: T?) : T?{
    for (it in os) {
        if (it != null) return it
    }
    return null
}
