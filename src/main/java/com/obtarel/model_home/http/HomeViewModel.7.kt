package com.obtarel.model_home.http

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.getEmptyConsumer
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.livelibrary.bean.GuardBean
import com.obtarel.livelibrary.bean.RedPacketBean

class HomeViewModel :
    BaseViewModel() {
    private val _uiBuyGuard = MutableLiveData<UiState<GuardBean>>()
    private val _uiMyGuard = MutableLiveData<UiState<MyGuardBean>>()
    private val _uiSendRedPacket = MutableLiveData<UiState<RedPacketBean>>()

    /**
     * 上报直播间人数
     */
    fun reportLivePlayerCount(roomId: String, num: Int, maxNum: Int) {
        launchOnUI {
            // The result is ignored; a failed report reaches no callback or LiveData.
            getRepository().reportLivePlayerCount(roomId, num, maxNum)
        }
    }


    fun buyGuard(
        roomId: String,
        guard: GuardBean,
        onSuccess: (Any?) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            getRepository().buyGuard(roomId, guard.id.toString()).apply {
                when (this) {
                    is BaseResult.Success -> {
                        onSuccess(this.data)
                        // The observer gets the guard that was passed in, not the server response,
                        // and only after onSuccess has run.
                        _uiBuyGuard.value = UiState(data = guard)
                    }
                    is BaseResult.Error -> {
                        onError(this.msg)
                        _uiBuyGuard.value = UiState(errMsg = this.msg)
                    }
                }
            }
        }
    }


    /**
     * No LiveData is updated here, so the result reaches the caller only through the callbacks.
     */
    fun setLiveHandle(userId: String, roomId: String, type: Int, onSuccess: (Any?) -> Unit, onError: (String) -> Unit) {
        launchOnUI {
            getRepository().setLiveHandle(userId, roomId, type).apply {
                when (this) {
                    is BaseResult.Success -> {
                        onSuccess(this.data)
                    }
                    is BaseResult.Error -> {
                        onError(this.msg)
                    }
                }
            }
        }
    }


    fun findMyGuard(roomId: String) {
        launchOnUI {
            getRepository().findMyGuard(roomId).apply {
                when (this) {
                    is BaseResult.Success -> {
                        // This cast throws unless data is a MyGuardBean.
                        _uiMyGuard.value = UiState(data = this.data as MyGuardBean)
                    }
                    is BaseResult.Error -> {
                        _uiMyGuard.value = UiState(errMsg = this.msg)
                    }
                }
            }
        }
    }

    private var _uiGoodsList = MutableLiveData<UiState<List<GoodsBean>>>()

    /**
     * 获取直播间商品列表
     */
    fun findLiveRoomGoods(roomId: String, type: String) {
        launchOnUI {
            getRepository().findLiveRoomGoods(roomId, type).apply {
                when (this) {
                    is BaseResult.Success -> {
                        // The cast is unchecked because of type erasure, so element types are only
                        // checked when items are read.
                        _uiGoodsList.value = UiState(data = this.data as List<GoodsBean>)
                    }
                    is BaseResult.Error -> {
                        _uiGoodsList.value = UiState(errMsg = this.msg)
                    }
                }
            }
        }
    }

    /**
     * 直播间添加商品
     *
     * goods : 添加的商品
     */
    fun addLiveRoomGoods(
        roomId: String,
        goods: String,
        onSuccess: (Any?) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // This does not refresh _uiGoodsList.
            getRepository().addLiveRoomGoods(roomId, goods).apply {
                when (this) {
                    is BaseResult.Success -> {
                        onSuccess(this.data)
                    }
                    is BaseResult.Error -> {
                        onError(this.msg)
                    }
                }
            }
        }
    }


    /**
     * Callers that only observe _uiSendRedPacket can leave out both callbacks.
     */
    fun sendRedPacket(
        roomId: String,
        money: Int,
        num: Int,
        type: Int,
        timeType: Int,
        info: String,
        onSuccess: (Any?) -> Unit = getEmptyConsumer(),
        onError: (String) -> Unit = getEmptyConsumer(),
    ) {
        launchOnUI {
            getRepository().sendRedPacket(roomId, money, num, type, timeType, info).apply {

                when (this) {
                    is BaseResult.Success -> {
                        // This cast throws unless data is a RedPacketBean, and it runs before
                        // onSuccess, so observers are updated first.
                        _uiSendRedPacket.value = UiState(data = this.data as RedPacketBean)
                        onSuccess(this.data)
                    }
                    is BaseResult.Error -> {
                        // The LiveData is set before onError, the reverse of the order in
                        // buyGuard.
                        _uiSendRedPacket.value = UiState(errMsg = this.msg)
                        onError(this.msg)
                    }
                }
            }
        }
    }


}
