/*
 * Wraps the LoginApi call so that the inherited executeResponse turns its ResponseData reply into
 * a BaseResult.
 */
package com.obtarel.model_login.http

import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.library_common.http.CommonRepository
import com.mcl.kotlin_mvvm.http.RetrofitFactory

class LoginRepository : CommonRepository() {


    /**
     * Created once per repository from the RetrofitFactory instance.
     */
    private val api: LoginApi = RetrofitFactory.getInstance().create(LoginApi::class.java)

    /**
     * 第三方登录
     */
    suspend fun thirdPartyLogin(type: Int, openid: String): BaseResult<Any> {
        return executeResponse { api.thirdPartyLogin(type, openid) }
    }

}
