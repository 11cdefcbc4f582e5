/*
 * Models an outcome as typed Success data, an Error with a code and message, or an untyped Raw
 * response.
 */
package com.obtarel.baselibrary.mvvm

sealed class BaseResult<out T> {
    data class Success<T>(val data: T) : BaseResult<T>()
    data class Error(val code: Int, val msg: String) : BaseResult<Nothing>()

    data class Raw(
        val code: Int, val msg: String? = "",
        val data: Any?
    ) : BaseResult<Any>()

    /**
     * Because the class is sealed, the when covers all three subclasses without an else branch.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=${this.msg}]"
            is Raw -> "Raw[code=$code, msg=$msg, data=$data]"
        }
    }
}
