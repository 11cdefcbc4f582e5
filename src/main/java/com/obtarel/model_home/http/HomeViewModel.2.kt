package com.obtarel.model_home.http

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.into
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel

class HomeViewModel : BaseViewModel() {

    private val _uiQueryToday = MutableLiveData<BaseViewModel.UiState<Boolean>>()
    private val _uiToday = MutableLiveData<BaseViewModel.UiState<Any>>()
    private val _uiDiamondSignInList = MutableLiveData<BaseViewModel.UiState<List<SignInBean>>>()
    private val _uiSysTidList = MutableLiveData<BaseViewModel.UiState<List<SysTidBean>>>()
    private val _uiUpTidList = MutableLiveData<BaseViewModel.UiState<List<UpTidBean>>>()
    private val _uiCommentTidList = MutableLiveData<BaseViewModel.UiState<List<CommentTidBean>>>()
    private val _uiSysTidCount = MutableLiveData<BaseViewModel.UiState<Int>>()


    fun queryTodaySignIn()=launchOnUI {
        repository.queryTodaySignIn().apply {
            // Code 200 means not yet signed in today (false) and 201 means already signed in
            // (true); any other code posts only the message, with no data.
            when (code){
                200 -> {
                    _uiQueryToday.value = BaseViewModel.UiState(data = false)
                }
                201 -> {
                    _uiQueryToday.value = BaseViewModel.UiState(data = true)
                }
                else ->{
                    _uiQueryToday.value = BaseViewModel.UiState(msg = msg)
                }
            }
        }
    }

    /**
     * Success posts the data and Error posts only the message, so observers tell the two apart by
     * which field is set.
     */
    fun todaySignIn()=launchOnUI {
        repository.todaySignIn().apply {
            when (this) {
                is BaseResult.Success -> {
                    _uiToday.value = BaseViewModel.UiState(data = data)
                }
                is BaseResult.Error -> {
                    _uiToday.value = BaseViewModel.UiState(msg = msg)
                }
            }
        }
    }


    fun getDiamondSignInList() = launchOnUI {
        repository.getDiamondSignInList().apply {
            when (this) {
                is BaseResult.Success -> {
                    _uiDiamondSignInList.value = BaseViewModel.UiState(data = data)
                }
                is BaseResult.Error -> {
                    _uiDiamondSignInList.value = BaseViewModel.UiState(msg = msg)
                }
            }
        }
    }



    fun getSysTidings() = launchOnUI {
        // The page number and size go as strings from the shared mPage and mLimit, so all three
        // tiding lists follow the same paging position.
        val map = mapOf(
            "pageNo" to mPage.value.toString(),
            "pageSize" to mLimit.value.toString())
        repository.getSysTidings(map).apply {
            when (this) {
                is BaseResult.Success -> {
                    _uiSysTidList.value = BaseViewModel.UiState(data = data)
                }
                is BaseResult.Error -> {
                    _uiSysTidList.value = BaseViewModel.UiState(msg = msg)
                }
            }
        }
    }


    fun getUpTidings() = launchOnUI {
        val map = mapOf(
            "pageNo" to mPage.value.toString(),
            "pageSize" to mLimit.value.toString())
        repository.getUpTidings(map).apply {
            when (this) {
                is BaseResult.Success -> {
                    _uiUpTidList.value = BaseViewModel.UiState(data = data)
                }
                is BaseResult.Error -> {
                    _uiUpTidList.value = BaseViewModel.UiState(msg = msg)
                }
            }
        }
    }

    fun getCommentTidings() = launchOnUI {
        val map = mapOf(
            "pageNo" to mPage.value.toString(),
            "pageSize" to mLimit.value.toString())
        repository.getCommentTidings(map).apply {
            when (this) {
                is BaseResult.Success -> {
                    _uiCommentTidList.value = BaseViewModel.UiState(data = data)
                }
                is BaseResult.Error -> {
                    _uiCommentTidList.value = BaseViewModel.UiState(msg = msg)
                }
            }
        }
    }

    fun findSysTiding() = launchOnUI {
        repository.findSysTiding()
            .into(_uiSysTidCount)
    }



    /**
     * The read-all result is discarded and the count is fetched again afterwards, so
     * _uiSysTidCount shows the value after marking read, even if marking failed.
     */
    fun readSysTidingAll() = launchOnUI {
        repository.readSysTidingAll()
        repository.findSysTiding()
            .into(_uiSysTidCount)
    }


    fun getSysTid(id:String)=launchOnUI {
        repository.getSysTid(id)
    }

    /**
     * The callback defaults to doing nothing, so callers may omit it. On error it gets false and
     * null, and the error message is not passed on.
     */
    fun getOriginalVideoCount(onResult: (isSuccess:Boolean,data: OriginalVideoCountBean?) -> Unit = { _, _ -> })=launchOnUI {
        repository.getOriginalVideoCount().apply {
            when (this) {
                is BaseResult.Success -> {
                    onResult(true, data)
                }
                is BaseResult.Error -> {
                    onResult(false, null)
                }
            }
        }
    }

}
