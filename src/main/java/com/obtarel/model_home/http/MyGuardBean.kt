/*
 * Pairs a required UserBean with a nullable money amount and a nullable guard record.
 */
package com.obtarel.model_home.http

data class MyGuardBean(
    val money: Int?,
    val guard: UserGuardBean?,
    val user: UserBean
)
