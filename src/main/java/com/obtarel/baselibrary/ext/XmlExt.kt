/*
 * Resolves a color resource id to its color value through the app's resources.
 */
package com.obtarel.baselibrary.ext

import com.obtarel.baselibrary.BaseApp

fun Int.getColor(): Int {
    return BaseApp.instance.resources.getColor(this)
}
