/*
 * Builds share text of the form "name host-URL+id instruction", copies it to the clipboard with a
 * toast, and parses such text back to the id. Both parsers require the app name, the host URL, the
 * shared "观看" marker and a live or video keyword, then read the id that follows the first
 * occurrence of the host URL.
 */
package com.obtarel.model_home.module.share

import android.app.Application
import android.content.Context

import com.obtarel.baselibrary.BaseApp
import com.obtarel.baselibrary.ext.getAppName
import com.obtarel.baselibrary.ext.toast
import com.obtarel.library_common.util.bigToast

import luyao.util.ktx.ext.copyToClipboard

object CopyUrlUtil {

    val mContext: Application by lazy { BaseApp.instance }

    val mAppName: String by lazy {
        // Falls back to a fixed name when none is found, so matching only works if the same name
        // was used when the text was built.
        mContext.getAppName() ?: "示例应用"
    }

    val mHostUrl = "https://www.share-host.example/"

    /**
     * Used as the offset from the URL's start to the id that follows it.
     */
    val mHostUrlLength = mHostUrl.length

    fun shareVideoToClipboard(context: Context, videoId: String) {
        // An empty name gives text that starts with a single space.
        context.copyToClipboard(getVideoShareText("", videoId))
        "已经复制到剪贴板".toast()
    }

    fun shareLiveToClipboard(context: Context, liverName: String?, roomId: String) {
        context.copyToClipboard(getLiveShareText(liverName, roomId))
        "复制成功".bigToast()
    }

    fun getLiveShareText(name: String?, roomId: String) =
        "${name ?: ""} ${mHostUrl}${roomId} 复制此链接，打开【${mAppName}】观看此直播"

    fun getVideoShareText(name: String?, videoId: String) =
        "${name ?: ""} ${mHostUrl}${videoId} 复制此链接，打开【${mAppName}】观看此视频"

    /**
     * Does not check the live or video keyword, so it accepts both kinds of share text.
     */
    fun isShareText(text: String) = text.contains(mAppName) && text.contains(mHostUrl) && text.contains("观看")

    private fun String.isLiveShareText() =
        contains(mAppName) && contains(mHostUrl) && contains("观看") && contains("直播")

    private fun String.isVideoShareText() =
        contains(mAppName) && contains(mHostUrl) && contains("观看") && contains("视频")

    fun parseLiveShareText(text: String): String? {
        if (text.isLiveShareText()) {
            val index = text.indexOf(mHostUrl)
            if (-1 != index) {
                return text.substring(index + mHostUrlLength).takeWhile { !it.isWhitespace() }
            }
        }
        return null
    }


    fun parseVideoShareText(text: String): String? {
        if (text.isVideoShareText()) {
            val index = text.indexOf(mHostUrl)
            if (-1 != index) {
                return text.substring(index + mHostUrlLength).takeWhile { !it.isWhitespace() }
            }
        }
        return null
    }


}
