package com.obtarel.baselibrary.base.adapter

/**
 * 主要用于recyclerview 显示多布局样式
 */
interface ListBean {
}
