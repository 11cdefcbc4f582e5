package com.obtarel.mainlibrary.http

import com.obtarel.baselibrary.mvvm.ResponseData
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The H5 container's calls: image upload and the pay orders. Each pay call makes the order payNo
 * on the server for one channel and answers what that channel's SDK needs: WeChat the pay
 * parameters (WXResultBean), Alipay the order string, UnionPay the trade number (tn).
 */
interface MainApi {
    /** 判断用户是否可修改 */
    @FormUrlEncoded
    @POST("User/judgeUserAmend")
    suspend fun judgeUserAmend(@Field("type") type: String): ResponseData<Any>

    @Multipart
    @POST("upload/image")
    suspend fun uploadImg(@Part file: MultipartBody.Part): ResponseData<String>

    /** type 1: app pay */
    @FormUrlEncoded
    @POST("Pay/wxPay")
    suspend fun getPayInfoByWechatPay(@Field("payNo") payNo: String): ResponseData<Any>

    @FormUrlEncoded
    @POST("Pay/aliPay")
    suspend fun getPayInfoByAlipay(@Field("payNo") payNo: String): ResponseData<String>

    @FormUrlEncoded
    @POST("Pay/unionPay")
    suspend fun getPayInfoByUnion(@Field("payNo") payNo: String): ResponseData<String>

    /** type 2: JSAPI */
    @FormUrlEncoded
    @POST("Pay/wxJsapiPay")
    suspend fun getPayInfoByWxJSAPIPay(@Field("payNo") payNo: String): ResponseData<Any>

    @FormUrlEncoded
    @POST("Pay/aliJsapiPay")
    suspend fun getPayInfoByAlipayJSAPIPay(@Field("payNo") payNo: String): ResponseData<String>

    @FormUrlEncoded
    @POST("Pay/unionJsapiPay")
    suspend fun getPayInfoByUnionJSAPIPay(@Field("payNo") payNo: String): ResponseData<String>

    /** type 3: native app */
    @FormUrlEncoded
    @POST("Pay/wxNativePay")
    suspend fun weiXinPay(@Field("payNo") payNo: String): ResponseData<Any>

    @FormUrlEncoded
    @POST("Pay/aliNativePay")
    suspend fun aliPay(@Field("payNo") payNo: String): ResponseData<String>

    @FormUrlEncoded
    @POST("Pay/unionNativePay")
    suspend fun unionPay(@Field("payNo") payNo: String): ResponseData<String>
}
