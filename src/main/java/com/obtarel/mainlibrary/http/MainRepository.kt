/*
 * Exposes the MainApi endpoints as suspend calls that must run in a coroutine. Each one forwards
 * its single argument to the matching api method inside the inherited executeResponse, so callers
 * get whatever that wrapper returns.
 */
package com.obtarel.mainlibrary.http

import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.library_common.http.CommonRepository
import com.mcl.kotlin_mvvm.http.RetrofitFactory
import okhttp3.MultipartBody

class MainRepository: CommonRepository() {
    /**
     * Created once when the repository is constructed, using Retrofit's create to implement
     * MainApi at runtime.
     */
    private val api=RetrofitFactory.instance.create(MainApi::class.java)
    suspend fun judgeUserAmend(type:String) = executeResponse {
        api.judgeUserAmend(type)
    }
    /**
     * The file must already be wrapped as a multipart part, because no request body is built here.
     */
    suspend fun uploadImg(file: MultipartBody.Part) =executeResponse {
        api.uploadImg(file)
    }
    suspend fun getPayInfoByWechatPay(id:String)  = executeResponse {
        api.getPayInfoByWechatPay(id)
    }

    suspend fun getPayInfoByAlipay(id:String)=executeResponse {
        api.getPayInfoByAlipay(id)
    }
    suspend fun getPayInfoByUnion(id:String)=executeResponse {
        api.getPayInfoByUnion(id)
    }
    suspend fun getPayInfoByWxJSAPIPay(id:String)=executeResponse {
        api.getPayInfoByWxJSAPIPay(id)
    }
    suspend fun getPayInfoByAlipayJSAPIPay(id:String)=executeResponse {
        api.getPayInfoByAlipayJSAPIPay(id)
    }

    suspend fun getPayInfoByUnionJSAPIPay(id:String)=executeResponse {
        api.getPayInfoByUnionJSAPIPay(id)
    }
    /**
     * These calls take a payNo, not the id passed to the getPayInfo calls above.
     */
    suspend fun weiXinPay(payNo:String)=executeResponse {
        api.weiXinPay(payNo)
    }
    suspend fun aliPay(payNo:String)=executeResponse {
        api.aliPay(payNo)
    }
    suspend fun unionPay(payNo:String)=executeResponse {
        api.unionPay(payNo)
    }
}
