/*
 * Holds a shared list of blocked words that request loads from HomeRepository, and masks or
 * detects those words in message text. Until request's coroutine adds the words, replace returns
 * its input unchanged and isInvalid returns false. isReady becomes true when that coroutine ends,
 * even if the fetch failed.
 */
package com.obtarel.model_home.module.im

import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.model_home.http.HomeRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object KeywordUtil {

    private const val TAG = "KeywordUtil"
    private const val REPLACE = "**"
    private var isReady = false
    private val keywords: MutableList<String> = mutableListOf()

    fun isReady(): Boolean {
        return isReady
    }

    /**
     * The catch only covers errors thrown while launching, not failures inside block.
     */
    private fun launchOnUI(block: suspend CoroutineScope.() -> Unit) {
        try {
            GlobalScope.launch {
                block()
            }
        } catch (e: Exception) {
            LogUtil.d(TAG, e)
            e.printStackTrace()
        }
    }

    /**
     * 获取屏蔽词
     */
    fun request() {
        launchOnUI {
            val response = HomeRepository().findKeyword()
            if (response is BaseResult.Success) {
                keywords.addAll(response.data?.map { it.text } ?: listOf())
                // Sorting longest first lets a longer word be masked before a shorter word inside
                // it: with "abc" and "ab", "abcd" becomes "**d" rather than "**cd".
                if (keywords.size > 1) keywords.sortByDescending { it.length }
            }
            isReady = true
        }
    }

    /**
     * 替换消息中的关键词
     */
    fun replace(msg: String): String {
        var ret = msg
        val t = System.currentTimeMillis()
        for (keyword in keywords) {
            if (keyword.length <= ret.length && ret.contains(keyword)) {
                // Every occurrence becomes the fixed "**", whatever the keyword's length.
                ret = ret.replace(keyword, REPLACE)
            }
        }
        LogUtil.d("LogByOu-Keyword", "sub: ${System.currentTimeMillis() - t} ret: $ret")
        return ret
    }

    /**
     * 检查消息是否包含关键词
     */
    fun isInvalid(msg: String): Boolean {
        return keywords.any { it.length <= msg.length && msg.contains(it) }
    }

}
