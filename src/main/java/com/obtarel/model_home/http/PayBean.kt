/*
 * Carries payNo and money, both kept as strings rather than numbers.
 */
package com.obtarel.model_home.http

data class PayBean(
    val payNo: String,
    val money: String
)
