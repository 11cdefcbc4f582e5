package com.obtarel.baselibrary.base

/**
 * Request phase behind RequestState's isLoading, isSuccess and isError flags.
 */
enum class Status {
    /**加载中
     **/
    LOADING,

    /**成功
     **/
    SUCCESS,

    /**失败
     **/
    ERROR

}
