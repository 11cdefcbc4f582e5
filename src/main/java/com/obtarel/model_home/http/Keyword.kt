package com.obtarel.model_home.http

/**
 * 搜索建议关键字
 */
data class Keyword(val id: Int, val text: String)
