package com.obtarel.app.adapter.util

/**
 * Gives each distinct item type object a stable int view type: 0, 1, 2, ... in order of first use.
 */
class ItemTypeUtil {
    private val types = mutableMapOf<Any, Int>()

    fun getIntType(type: Any): Int = types.getOrPut(type) { types.size }
}
