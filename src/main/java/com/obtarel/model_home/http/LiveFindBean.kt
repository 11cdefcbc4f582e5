/*
 * Holds a LiveListBean room entry together with a nullable UserBean.
 */
package com.obtarel.model_home.http

import com.obtarel.livelibrary.bean.LiveListBean

data class LiveFindBean(
    val liveRoom: LiveListBean,
    val user: UserBean?,
    ) {
}
