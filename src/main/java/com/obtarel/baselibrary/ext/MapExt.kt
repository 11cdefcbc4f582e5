/*
 * Map lookups that fall back to null or to def when the key is absent; def also replaces a null
 * stored value.
 */
package com.obtarel.baselibrary.ext

fun <K, V> Map<K, V>.safeGet(key: K) = if (!this.containsKey(key)) null else this[key]

fun <K, V> Map<K, V>.safeGet(key: K, def: V) =
    if (!this.containsKey(key)) def else this[key] ?: def
