/*
 * Contract through which a view receives a selected cover URL to display.
 */
package com.obtarel.model_home.view

import com.obtarel.baselibrary.mvvm.IMvvmView

interface IVideoPublishView :IMvvmView{
    /**
     * 选中的视频封面设置到画面
     */
    fun setCover(coverUrl: String)
}
