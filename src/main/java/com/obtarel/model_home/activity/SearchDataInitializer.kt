/*
 * Supplies a new, empty list of search users each time it is invoked.
 */
package com.obtarel.model_home.activity

import com.obtarel.model_home.http.SearchUserBean

internal object SearchDataInitializer : Function0<java.util.ArrayList<SearchUserBean>> {
    override fun invoke(): java.util.ArrayList<SearchUserBean> {
        return ArrayList()
    }

}
