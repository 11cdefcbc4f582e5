/*
 * View model that builds its LiveRepository on first access only.
 */
package com.obtarel.livelibrary.http

import com.obtarel.baselibrary.mvvm.BaseViewModel

class LiveViewModel : BaseViewModel() {
    private val repository by lazy { LiveRepository() }
}
