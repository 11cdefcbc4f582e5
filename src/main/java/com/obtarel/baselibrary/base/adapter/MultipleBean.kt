package com.obtarel.baselibrary.base.adapter

/**
 *  多布局bean实体类
 */
data class MultipleBean<T:Any>(
    val viewType: EnumImp,
    val title: String? = "",
    val t: T? = null
):ListBean
