/*
 * Wraps a GuardBean together with a flag that tells purchase from renewal.
 */
package com.obtarel.livelibrary.bean

data class IMLiveGuard(
    val guard: GuardBean,
    val isRenew: Boolean // false购买，true续费
)
