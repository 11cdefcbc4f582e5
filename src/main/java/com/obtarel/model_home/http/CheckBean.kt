/*
 * Wraps any value of type T with a mutable checked flag, false by default.
 */
package com.obtarel.model_home.http

data class CheckBean<T>(
    val bean: T,
    var isChecked: Boolean = false
)
