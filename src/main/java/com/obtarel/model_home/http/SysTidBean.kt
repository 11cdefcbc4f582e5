/*
 * Titled content item; addtime is nullable, so callers must handle its absence.
 */
package com.obtarel.model_home.http

data class SysTidBean(
    val id: Int,
    val userId: Int,
    val title: String,
    val content: String,
    val status: Int,
    val addtime: Long?,
)
