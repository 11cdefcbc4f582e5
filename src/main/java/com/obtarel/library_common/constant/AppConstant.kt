package com.obtarel.library_common.constant

/**
 * The host ends with "/", so relative paths append directly to it.
 */
object AppConstant {

    /*
     * host; the system property app.host points it elsewhere (e.g. a local server)
     */
    val APP_HOST: String = System.getProperty("app.host", "http://203.0.113.10:8099/")

}
