/*
 * Declares the Retrofit endpoint for third-party login, a form-encoded POST that sends the login
 * type and openid as fields.
 */
package com.obtarel.model_login.http

import com.obtarel.baselibrary.mvvm.ResponseData
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginApi {


    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("User/thirdPartyLogin")
    suspend fun thirdPartyLogin(@Field("type")
                                type: Int, @Field("openid") openid: String): ResponseData<Any>


}
