package com.mcl.kotlin_mvvm.http

import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.library_common.constant.AppConstant
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit for the app's server (AppConstant.APP_HOST, Gson). Once logged in, each request carries
 * the token as a header named by ConfigInfo.tokenKey.
 */
class RetrofitFactory private constructor() {

    private val tokenInterceptor = Interceptor { chain ->
        val name = ConfigInfo.tokenKey
        val value = ConfigInfo.tokenValue
        val request = if (name.isNotEmpty() && value.isNotEmpty()) {
            chain.request().newBuilder().header(name, value).build()
        } else {
            chain.request()
        }
        chain.proceed(request)
    }

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(AppConstant.APP_HOST)
        .client(OkHttpClient.Builder().addInterceptor(tokenInterceptor).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    companion object {
        val instance: RetrofitFactory by lazy { RetrofitFactory() }

        /** The same as instance, for callers that write RetrofitFactory.getInstance(). */
        @JvmName("obtain")
        fun getInstance(): RetrofitFactory = instance
    }
}
