/*
 * Contract for a screen that can show and hide a loading indicator.
 */
package com.obtarel.baselibrary.base

interface BaseView {
    fun showLoading()
    fun dissLoading()
}
