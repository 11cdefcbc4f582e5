/*
 * Merges a login response and a user-info response into one object holding the QQ identity, access
 * token and selected profile fields.
 */
package com.obtarel.library_common.thirdparty.qq.bean

class QQUserInfoBean(loginInfo: LoginResponse, userInfo: GetUserInfoResponse) {
    /**
     * Only these first two fields come from the login response; the rest come from the user-info
     * response.
     */
    val openid: String = loginInfo.openid
    val access_token: String = loginInfo.access_token
    val nickname: String = userInfo.nickname
    val gender: String = userInfo.gender
    val gender_type: Int = userInfo.gender_type
    val province: String = userInfo.province
    val city: String = userInfo.city
    val figureurl_qq: String = userInfo.figureurl_qq
}
