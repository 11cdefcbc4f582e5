/*
 * Turns screen requests into repository calls. Each call runs inside launchOnUI, and its response
 * goes through into to one of four LiveData holders that the screen observes. Image upload has its
 * own holder. Each payment channel has one holder, shared by its pay, pay-info and JSAPI pay-info
 * calls, so whichever of those calls finishes last sets what observers of that channel see. The
 * repository is created lazily on first use.
 */
package com.obtarel.mainlibrary.http

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.into
import com.obtarel.baselibrary.mvvm.BaseViewModel
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class MainViewModel: BaseViewModel() {

    private val repository by lazy { MainRepository() }

    private var _uiUploadImg = MutableLiveData<UiState<String>>()
    private var _uiWechatPay = MutableLiveData<UiState<Any>>()
    private var _uiAlipay    = MutableLiveData<UiState<String>>()
    private var _uiUnionPay  = MutableLiveData<UiState<String>>()

    val uiUploadImg: MutableLiveData<UiState<String>>
        get() = _uiUploadImg
    val uiWechatPay: MutableLiveData<UiState<Any>>
        get() = _uiWechatPay
    val uiAlipay: MutableLiveData<UiState<String>>
        get() = _uiAlipay
    val uiUnionPay: MutableLiveData<UiState<String>>
        get() = _uiUnionPay

    fun uploadImg(path:String){
        launchOnUI {
            val file = File(path)
            // Wraps the file on disk as the body with the multipart/form-data type. Only the path
            // is checked here, so a missing file shows up when OkHttp writes the body, not at this
            // line.
            val uploadMediaType = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            // The form field is named file and the filename is the last path segment, e.g.
            // /sdcard/a.jpg sends a.jpg.
            val uploadMultiPart = MultipartBody.Part.createFormData("file",file.name,uploadMediaType)
            val response = repository.uploadImg(uploadMultiPart)
            response.into(_uiUploadImg)
        }

    }

    fun weiXinPay(payNo:String){
        launchOnUI {
            val response = repository.weiXinPay(payNo)
            response.into(_uiWechatPay)
        }
    }

    fun alipay(payNo:String){
        launchOnUI {
            val response = repository.aliPay(payNo)
            response.into(_uiAlipay)
        }
    }

    fun unionPay(payNo:String){
        launchOnUI {
            val response = repository.unionPay(payNo)
            response.into(_uiUnionPay)
        }
    }

    /**
     * Shares _uiWechatPay with weiXinPay and getPayInfoByWxJSAPIPay, so a result from any of the
     * three replaces the previous one for observers.
     */
    fun getPayInfoByWechatPay(payNo: String) {
        launchOnUI {
            val response = repository.getPayInfoByWechatPay(payNo)
            response.into(_uiWechatPay)
        }
    }

    fun getPayInfoByAlipay(payNo: String) {
        launchOnUI {
            val response = repository.getPayInfoByAlipay(payNo)
            response.into(_uiAlipay)
        }
    }

    fun getPayInfoByUnion(payNo: String) {
        launchOnUI {
            val response = repository.getPayInfoByUnion(payNo)
            response.into(_uiUnionPay)
        }
    }

    /**
     * Takes an id rather than a pay number but reports through the same WeChat holder.
     */
    fun getPayInfoByWxJSAPIPay(id: String) {
        launchOnUI {
            val response = repository.getPayInfoByWxJSAPIPay(id)
            response.into(_uiWechatPay)
        }
    }

    fun getPayInfoByAlipayJSAPIPay(id: String) {
        launchOnUI {
            val response = repository.getPayInfoByAlipayJSAPIPay(id)
            response.into(_uiAlipay)
        }
    }

    fun getPayInfoByUnionJSAPIPay(id: String) {
        launchOnUI {
            val response = repository.getPayInfoByUnionJSAPIPay(id)
            response.into(_uiUnionPay)
        }
    }

}
