/*
 * Live data layer holding a Retrofit-built LiveApi proxy on top of CommonRepository.
 */
package com.obtarel.livelibrary.http

import com.obtarel.library_common.http.CommonRepository
import com.mcl.kotlin_mvvm.http.RetrofitFactory

class LiveRepository:CommonRepository() {
    private val api: LiveApi = RetrofitFactory.getInstance().create(LiveApi::class.java)
}
