package com.obtarel.library_common.constant

/**
 * The host ends with "/", so relative paths append directly to it.
 */
object AppConstant {

    /*
     * host
     */
    const val APP_HOST = "http://203.0.113.10:8099/"

}
