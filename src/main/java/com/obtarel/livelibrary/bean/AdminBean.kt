/*
 * Holds one admin's id, name and head image, plus integer sex and grade codes.
 */
package com.obtarel.livelibrary.bean

data class AdminBean(
    val id: String,
    val name: String,
    val headImg: String,
    val sex: Int, // 性别
    val grade: Int // 贡献等级
)
