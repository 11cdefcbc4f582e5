/*
 * Registers a Koin module that supplies LoginViewModel through the viewModel factory.
 */
package com.obtarel.model_login

import com.obtarel.model_login.http.LoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val loginKoin= module {
    viewModel { LoginViewModel() }
}
