/*
 * Turns ResponseData from suspend requests into BaseResult values, treating code 200 as success
 * and mapping thrown exceptions to Error with code -1 through executeError. Each request runs
 * inside coroutineScope, so it gets a scope, and the call returns only after that scope's children
 * finish.
 */
package com.obtarel.baselibrary.mvvm

import com.obtarel.baselibrary.mvvm.BaseResult.Error
import com.obtarel.baselibrary.mvvm.BaseResult.Raw
import com.obtarel.baselibrary.mvvm.BaseResult.Success
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

open class BaseRepository {
    /**
     * Connection failures get a fixed message; any other exception gives its message, or its class
     * name when the message is null.
     */
    open suspend fun executeError(e: Exception): BaseResult.Error =
        if (e is ConnectException) {
            Error(-1, "无法连接到服务器！")
        } else {
            Error(-1, e.message ?: e.javaClass.simpleName)
        }

    suspend fun executeResponseRaw(request: suspend (coroutineScope: CoroutineScope) -> ResponseData<*>): BaseResult.Raw =
        coroutineScope block@{
            return@block try {
                val response = request(this)
                Raw(response.code, response.msg, response.data)
            } catch (e: Exception) {
                val error = executeError(e)
                // Raw keeps whatever code the response carries, unlike executeResponse, so callers
                // must check the code themselves.
                Raw(error.code, error.msg, null)
            }
        }


    open suspend fun <T> executeResponse(
        response: ResponseData<T>,
        successBlock: (suspend (coroutineScope: CoroutineScope) -> Unit)? = null,
        errorBlock: (suspend (coroutineScope: CoroutineScope) -> Unit)? = null
    ): BaseResult<T> =
        coroutineScope block@{
            // The callback runs before the result is built; this overload does not catch
            // exceptions.
            return@block if (response.code == 200) {
                successBlock?.invoke(this)
                Success(response.data)
            } else {
                errorBlock?.invoke(this)
                Error(response.code, response.msg)
            }
        }

    open suspend fun <T> executeResponse(request: suspend (CoroutineScope) -> ResponseData<T>): BaseResult<T> =
        coroutineScope block@{
            return@block try {
                request(this).run {
                    if (code == 200) {
                        Success(data)
                    } else {
                        Error(code, msg)
                    }
                }
            } catch (e: Exception) {
                executeError(e)
            }
        }
}
