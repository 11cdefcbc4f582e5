package com.obtarel.baselibrary.mvvm

/**
 * 仅提供类型标记用
 */
interface RecyclerModel
