/*
 * Exposes third-party login to observers: thirdPartyLogin starts a coroutine through launchOnUI,
 * calls LoginRepository, and passes the BaseResult through into() to _uiThirdPartyLogin, which is
 * read via uiThirdPartyLogin.
 */
package com.obtarel.model_login.http

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.into
import com.obtarel.baselibrary.mvvm.BaseViewModel

class LoginViewModel : BaseViewModel(){

    /**
     * Built lazily on first use.
     */
    private val repository by lazy { LoginRepository() }



    /**
     * 第三方登录
     */
    private var _uiThirdPartyLogin = MutableLiveData<UiState<Any>>()
    val uiThirdPartyLogin: MutableLiveData<UiState<Any>>
        get() = _uiThirdPartyLogin
    fun thirdPartyLogin(type: Int, openid: String) {
        launchOnUI {
            repository.thirdPartyLogin(type, openid).into(_uiThirdPartyLogin)
        }
    }

}
