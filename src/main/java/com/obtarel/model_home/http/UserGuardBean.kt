/*
 * Wraps a single Long expiry value in a read-only data class.
 */
package com.obtarel.model_home.http

data class UserGuardBean(
    val expireDate:Long
)
