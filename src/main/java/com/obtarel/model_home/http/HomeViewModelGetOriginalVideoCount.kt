package com.obtarel.model_home.http

import com.obtarel.baselibrary.ext.tryOr
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel

/**
 * 查询是否有可用原创视频次数。
 * code==200 可用，code==300 不可用。
 */
fun HomeViewModel.getOriginalVideoCount(onResult: (Boolean, OriginalVideoCountBean?) -> Unit = OriginalVideoCountCallback) {
    launchOnUI {
        val raw: BaseResult.Raw = repository.selectOriginalUseable()

        // raw.data has no fixed type, so it is written back to JSON and parsed again into
        // OriginalVideoCountBean; countData is nullable and is passed on in every branch.
        val countData = tryOr { gson.fromJson(gson.toJson(raw.data), OriginalVideoCountBean::class.java) }
        when {
            raw.code == 200 -> {
                // The callback runs before the state is posted, so it sees the result first.
                onResult(true, countData)
                _uiOriginalVideoCount.value = BaseViewModel.UiState(data = countData, originalVideoCountData = countData)
            }
            raw.code == 300 -> {
                onResult(false, countData)
                _uiOriginalVideoCount.value = BaseViewModel.UiState(error = raw.msg, originalVideoCountData = countData)
            }
            else -> {
                // Any code other than 200 or 300 is handled exactly like 300.
                onResult(false, countData)
                _uiOriginalVideoCount.value = BaseViewModel.UiState(error = raw.msg, originalVideoCountData = countData)
            }
        }
    }
}
