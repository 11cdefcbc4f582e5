package com.obtarel.model_home.http

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.getEmptyConsumer
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.baselibrary.mvvm.BaseViewModel.UiState
import com.google.gson.Gson

class HomeViewModel : BaseViewModel() {

    private val repository: HomeRepository by lazy { HomeRepository() }

    private val gson: Gson by lazy { Gson() }

    /**
     * Each UiState holds either data on success or msg on error, never both. These are set through
     * value, which LiveData accepts only on the main thread.
     */
    private val _uiSearchUserList = MutableLiveData<UiState<List<SearchUserBean>>>()

    private val _uiOnlineLivers = MutableLiveData<UiState<List<OnlineLiverBean>>>()

    private val _uiFindLiveInfo = MutableLiveData<UiState<LiveFindBean>>()

    private val _uiFindVideoInfo = MutableLiveData<UiState<VideoFindBean>>()

    /**
     * 根据付款类型进入房间
     */
    fun intoPayTimeRoom(
        roomId: String,
        onSuccess: (Any) -> Unit,
        onError: (String) -> Unit
    ) {
        // The result goes only to the callbacks, and no LiveData is touched.
        launchOnUI {
            when (val result = repository.intoPayTimeRoom(roomId)) {
                is BaseResult.Success -> onSuccess(result.data)
                is BaseResult.Error -> onError(result.msg)
            }
        }
    }

    /**
     * 搜索用户
     */
    fun searchUser(text: String) {
        launchOnUI {
            // Nothing here cancels an earlier search, so when calls overlap, observers see
            // whichever response arrives last.
            when (val result = repository.searchUser(text)) {
                is BaseResult.Success -> _uiSearchUserList.value = UiState(data = result.data)
                is BaseResult.Error -> _uiSearchUserList.value = UiState(msg = result.msg)
            }
        }
    }

    /**
     * 当前在线歌手查询
     */
    fun findOnlineVerse() {
        launchOnUI {
            // Null entries are dropped, and a null list stays null in UiState rather than becoming
            // empty.
            when (val result = repository.findOnlineVerse()) {
                is BaseResult.Success -> _uiOnlineLivers.value =
                    UiState(data = result.data?.filterNotNull()?.toMutableList())
                is BaseResult.Error -> _uiOnlineLivers.value = UiState(msg = result.msg)
            }
        }
    }

    /**
     * 开启直播 pull 拉流地址 roomId 房间号
     */
    fun beginLive(
        roomId: String,
        pull: String,
        onSuccess: (Any) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            when (val result = repository.beginLive(roomId, pull)) {
                is BaseResult.Success -> onSuccess(result.data)
                is BaseResult.Error -> onError(result.msg)
            }
        }
    }

    /**
     * 根据直播间id查询直播间
     */
    fun findLiveRoomById(id: String, onSuccess: (LiveFindBean) -> Unit = getEmptyConsumer()) {
        launchOnUI {
            when (val result = repository.findLiveRoomById(id)) {
                is BaseResult.Success -> {
                    // onSuccess runs before the LiveData update, so if it throws, observers of
                    // _uiFindLiveInfo do not get this result.
                    onSuccess(result.data)
                    _uiFindLiveInfo.value = UiState(data = result.data)
                }
                is BaseResult.Error -> _uiFindLiveInfo.value = UiState(msg = result.msg)
            }
        }
    }

    /**
     * 根据视频房id查询视频房
     */
    fun findVideoById(id: String, onSuccess: (VideoFindBean) -> Unit = getEmptyConsumer()) {
        launchOnUI {
            when (val result = repository.findVideoById(id)) {
                is BaseResult.Success -> {
                    // Same order as in findLiveRoomById: the callback runs first, then
                    // _uiFindVideoInfo is set.
                    onSuccess(result.data)
                    _uiFindVideoInfo.value = UiState(data = result.data)
                }
                is BaseResult.Error -> _uiFindVideoInfo.value = UiState(msg = result.msg)
            }
        }
    }
}
