/*
 * Wraps a request's status with an optional payload and an optional message; the companion
 * factories fix the status and the boolean getters test it.
 */
package com.obtarel.baselibrary.base

data class RequestState<T>(val status: Status, val data: T?, val message: String? = null) {

    companion object {
        fun <T> loading(data: T? = null): RequestState<T> {
            return RequestState(Status.LOADING, data, null)
        }

        fun <T> success(data: T? = null): RequestState<T> {
            return RequestState(Status.SUCCESS, data, null)
        }

        /**
         * The message parameter comes first, so error("x") sets only the message and leaves data
         * null.
         */
        fun <T> error(msg: String? = null, data: T? = null): RequestState<T> {
            return RequestState(Status.ERROR, data, msg)
        }

    }
    
    val isLoading: Boolean
        get() {
            return status == Status.LOADING
        }
    
    val isSuccess: Boolean
        get() {
            return status == Status.SUCCESS
        }
    
    val isError: Boolean
        get() {
            return status == Status.ERROR
        }
    
}
