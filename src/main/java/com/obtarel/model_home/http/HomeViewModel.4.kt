package com.obtarel.model_home.http

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel

class HomeViewModel : BaseViewModel(){

    private val _uiGoodsList = MutableLiveData<UiState<List<GoodsBean>>>()
    /**
     * The public property has the MutableLiveData type and is the same instance as the private
     * field, so observers could also write to it.
     */
    val uiGoodsList: MutableLiveData<UiState<List<GoodsBean>>> = _uiGoodsList


    /**
     * 查询视频内的商品
     */
    fun selectVideoGoods(videoId:String){
        launchOnUI {
            when(val result = repository.selectVideoGoods(videoId)){
                is BaseResult.Success->{
                    // The value is set directly, and LiveData allows that only on the main thread,
                    // so this relies on launchOnUI running there.
                    _uiGoodsList.value = UiState(data = result.data)
                }
                is BaseResult.Error->{
                    _uiGoodsList.value = UiState(error = result.msg)
                }
            }
        }
    }

    /**
     * The amount is passed to the repository as the given string, unparsed.
     */
    fun rewardVideo(id:String,money:String,onSuccess:(data:Any?)->Unit){
        launchOnUI {
            when(val result = repository.rewardVideo(id,money)){
                is BaseResult.Success->{
                    onSuccess(result.data)
                }
                is BaseResult.Error->{
                    // There is no error callback here; on failure the caller is never notified and
                    // only a toast shows the message.
                    toast("打赏失败!${result.msg}")
                }
            }
        }
    }


    fun downloadVideo(videoId:String,onSuccess:(data:Any?)->Unit,onError:(error:String)->Unit){
        launchOnUI {
            when(val result = repository.downloadVideo(videoId)){
                is BaseResult.Success->{
                    onSuccess(result.data)
                }
                is BaseResult.Error->{
                    onError(result.msg)
                }
            }
        }
    }

    /**
     * findHotAudio, findCollectAudio and findAudio all write to this one LiveData, so whichever
     * request finishes last sets what observers see, whatever order they were started in.
     */
    private val _uiAudioList = MutableLiveData<UiState<MutableList<DownloadBean<AudioBean>>>>()
    val uiAudioList: MutableLiveData<UiState<MutableList<DownloadBean<AudioBean>>>> = _uiAudioList

    fun findHotAudio(){
        launchOnUI {
            when(val result = repository.findHotAudio()){
                is BaseResult.Success->{
                    val data = result.data
                    // A null or empty result counts as success and becomes an empty mutable list,
                    // not an error, so observers get a non-null list.
                    if (data.isNullOrEmpty()){
                        _uiAudioList.value = UiState(data = mutableListOf())
                    }else{
                        // Each AudioBean is wrapped in a DownloadBean before it is published.
                        val items = data.map { DownloadBean(it) }.toMutableList()
                        _uiAudioList.value = UiState(data = items)
                    }
                }
                is BaseResult.Error->{
                    _uiAudioList.value = UiState(error = result.msg)
                }
            }
        }
    }

    fun findCollectAudio(){
        launchOnUI {
            when(val result = repository.findCollectAudio()){
                is BaseResult.Success->{
                    val data = result.data
                    if (data.isNullOrEmpty()){
                        _uiAudioList.value = UiState(data = mutableListOf())
                    }else{
                        val items = data.map { DownloadBean(it) }.toMutableList()
                        _uiAudioList.value = UiState(data = items)
                    }
                }
                is BaseResult.Error->{
                    _uiAudioList.value = UiState(error = result.msg)
                }
            }
        }
    }

    fun findAudio(text:String){
        launchOnUI {
            when(val result = repository.findAudioText(text)){
                is BaseResult.Success->{
                    val data = result.data
                    if (data.isNullOrEmpty()){
                        _uiAudioList.value = UiState(data = mutableListOf())
                    }else{
                        val items = data.map { DownloadBean(it) }.toMutableList()
                        _uiAudioList.value = UiState(data = items)
                    }
                }
                is BaseResult.Error->{
                    _uiAudioList.value = UiState(error = result.msg)
                }
            }
        }
    }

    fun collectAudio(id:String,onSuccess:(data:Any?)->Unit,onError:(error:String)->Unit){
        launchOnUI {
            when(val result = repository.collectAudio(id)){
                is BaseResult.Success->{
                    onSuccess(result.data)
                }
                is BaseResult.Error->{
                    onError(result.msg)
                }
            }
        }
    }

    private val _uiVideoRewardList = MutableLiveData<UiState<List<VideoRewardBean>>>()
    val uiVideoRewardList : MutableLiveData<UiState<List<VideoRewardBean>>> = _uiVideoRewardList

    fun findVideoReward(id:String){
        launchOnUI {
            when(val result = repository.findVideoReward(id)){
                is BaseResult.Success->{
                    _uiVideoRewardList.value = UiState(data = result.data)
                }
                is BaseResult.Error->{
                    _uiVideoRewardList.value = UiState(error = result.msg)
                }
            }
        }
    }
}
