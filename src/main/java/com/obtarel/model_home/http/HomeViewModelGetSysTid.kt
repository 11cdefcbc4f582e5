package com.obtarel.model_home.http

import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel

/**
 * 获取系统 tid，成功后再更新其状态。
 */
fun HomeViewModel.getSysTid(id: String) {
    launchOnUI {
        when (val result = repository.getSysTid(id)) {
            is BaseResult.Success -> {
                val sysTidBean = result.data
                // The bean is posted first. The status update is only requested after a successful
                // fetch.
                _uiSysTid.value = BaseViewModel.UiState(data = sysTidBean)
                // This runs in its own coroutine, and its result is never read or posted.
                launchOnUI {
                    repository.updateSysTidStatus(id)
                }
            }
            is BaseResult.Error -> {
                when {
                    else -> {
                        _uiSysTid.value = BaseViewModel.UiState(error = result.msg)
                    }
                }
            }
            else -> {}
        }
    }
}
