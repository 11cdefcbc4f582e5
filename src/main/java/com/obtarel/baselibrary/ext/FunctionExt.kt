/*
 * Provides no-op callbacks for use as defaults, plus doit, which passes its receiver to a block.
 */
package com.obtarel.baselibrary.ext

/**
 * 空函数
 */
fun <T> emptyFunc(t: T) {}

fun emptyFunc() {}
val emptyAction: () -> Unit = ::emptyFunc
val emptyConsumer: (Any?) -> Unit = ::emptyFunc

inline fun <T> T.doit(block: (T) -> Unit) = block(this)
