/*
 * Immutable ranking entry for one user; data-class equality compares all seven fields.
 */
package com.obtarel.model_home.http

data class GuardRankingBean(
        val headImg: String,
        val money: Int,
        val sex: Int,
        val grade: Int,
        val guard: Int,
        val name: String,
        val userId: Int
)
