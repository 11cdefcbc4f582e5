/*
 * Holds a user, two Long money amounts and optional videos; only state is mutable.
 */
package com.obtarel.model_home.http

data class LiveOtherUserBean(val giveMoney: Long, var state: Int, val user: UserBean, val sendMoney: Long, val video: List<VideoBean>?) {
}
