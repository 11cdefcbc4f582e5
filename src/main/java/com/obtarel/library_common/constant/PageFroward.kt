/*
 * Bundles a page path, an integer type and a title.
 */
package com.obtarel.library_common.constant

data class PageFroward(
    val path: String,
    val type: Int,
    val title: String
)
