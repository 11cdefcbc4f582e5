/*
 * Extends File so it can be sent as a multipart form part in an OkHttp upload.
 */
package com.obtarel.model_home.http

import java.io.File

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 将文件转换成MultipartBody的表单对象
 * formName: 服务器接口接受的文件对应参数名key
 * contentType: 文件类型，默认multipart/form-data
 *
 */
fun File.asFormPart(
    formName: String = "file",
    contentType: MediaType? = "multipart/form-data".toMediaTypeOrNull()
): MultipartBody.Part {
    // The part's filename comes from the file's own name, and its body reads from the file using
    // the given content type.
    return MultipartBody.Part.createFormData(formName, this.name, this.asRequestBody(contentType))
}
