/*
 * Sign-in record of three read-only Int values, with data-class equality and copy.
 */
package com.obtarel.model_home.http

data class SignInBean(
    val week:Int,
    val money:Int,
    val state:Int
)
