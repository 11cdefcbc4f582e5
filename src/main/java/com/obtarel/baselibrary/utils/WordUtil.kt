/*
 * Looks up string resources through BaseApp.instance's resources, which are fetched once when
 * WordUtil is first used.
 */
package com.obtarel.baselibrary.utils

import android.content.res.Resources
import com.obtarel.baselibrary.BaseApp

object WordUtil {
    private val sResources: Resources = BaseApp.instance.resources

    fun getString(res: Int): String {
        return sResources.getString(res)
    }


}
