/*
 * Carries a text message whose bullet flag is false unless set.
 */
package com.obtarel.livelibrary.bean

data class IMLiveText(
    val text: String,
    val isBullet: Boolean = false // 弹幕
)
