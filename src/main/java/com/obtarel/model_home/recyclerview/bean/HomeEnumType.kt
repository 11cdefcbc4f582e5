/*
 * Declares three constants, RED, BLANK and GREEN, implementing EnumImp.
 */
package com.obtarel.model_home.recyclerview.bean

import com.obtarel.baselibrary.base.adapter.EnumImp

enum class HomeEnumType : EnumImp {
    RED,
    BLANK,
    GREEN
}
