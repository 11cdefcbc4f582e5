/*
 * Retrofit declaration of the QQ user-info GET request, which QQUtil.getUserInfo runs against
 * graph.qq.com with a token, app id and openid.
 */
package com.obtarel.library_common.thirdparty.qq

import com.obtarel.library_common.thirdparty.qq.bean.GetUserInfoResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface HttpQQService {

    @GET("/user/get_user_info")
    fun getUserInfo(
        @Query("access_token") accessToken: String,
        @Query("oauth_consumer_key") oauthConsumerKey: String,
        @Query("openid") openid: String
    ): Call<GetUserInfoResponse>
}
