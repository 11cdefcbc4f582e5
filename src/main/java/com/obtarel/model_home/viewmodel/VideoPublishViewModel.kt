/*
 * Collects a video post's title, location, promotion flag, goods, channel and local video and
 * cover files, uploads both files, and then publishes the post. upload() is the single entry point
 * and is re-entered after each successful upload. Each time, it checks what is still missing in a
 * fixed order, so the steps run one after another: video upload, cover upload, then publish. A
 * publish response can ask for payment, which opens a web pay page. Channel data loads once at
 * construction and is cached in videoChannels.
 */
package com.obtarel.model_home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.getEmptyConsumer
import com.obtarel.baselibrary.ext.into
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.baselibrary.mvvm.IMvvmView
import com.obtarel.library_common.constant.ActivityConstant
import com.obtarel.livelibrary.http.QiniuService
import com.obtarel.maplibrary.util.GDMapLacationUtil
import com.obtarel.model_home.activity.VideoPublishActivity
import com.obtarel.model_home.http.ChannelBean
import com.obtarel.model_home.http.HomeRepository
import com.obtarel.model_home.http.PayBean
import com.obtarel.model_home.http.asFormPart
import com.obtarel.model_home.module.im.KeywordUtil
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK
import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * videoPath and coverPath are local file paths; they are read only when their upload step runs.
 */
class VideoPublishViewModel(
    val iView: IMvvmView,
    val videoPath: String,
    val coverPath: String
) : BaseViewModel() {
    internal val repository by lazy { HomeRepository() }
    var text = ""
    var isSpread = false
    /**
     * Starts null and is set to province plus city when the location callback fires; if still null
     * at publish time, an empty string is sent.
     */
    val location = MutableLiveData<String>(null)
    val goods = MutableLiveData("")
    /**
     * Must be non-null before publishing; its id is sent as the channel id string.
     */
    var channel = MutableLiveData<ChannelBean>(null)
    val showLoading = MutableLiveData(false)
    /**
     * Drives the progress UI for the video upload, while showLoading covers the cover upload.
     */
    val showLoadingProgress = MutableLiveData(false)
    /**
     * Whole percent from the upload fraction, e.g. 0.42 becomes 42.
     */
    val progress = MutableLiveData(0)
    /**
     * Polled by the video upload through isCancel; uploadVideo resets it to false so an earlier
     * cancel does not stop a new attempt.
     */
    val isUploadCancel = AtomicBoolean(false)
    /**
     * Once set, upload() skips this step, so retrying after a failed publish reuses the uploaded
     * files.
     */
    private var videoUrl: String? = null
    private var coverUrl: String? = null

    val videoChannels = MutableLiveData<UiState<List<ChannelBean>>>()

    var videoSpreadPrice = MutableLiveData<UiState<Int>>()

    init {
        GDMapLacationUtil.getCurrentLocation {
            location.value = it.province + it.city
        }
        getVideoTypes()
    }

    /**
     * Reads videoChannels back after into(), so onSuccess fires only when the stored state is a
     * success; by default the callback does nothing.
     */
    private fun getVideoTypes(onSuccess: (List<ChannelBean>) -> Unit = getEmptyConsumer()) {
        launchOnUI {
            repository.getChannelList(HomeRepository.ChannelType.VIDEO).into(videoChannels)
            videoChannels.value?.isSuccess()?.let {
                onSuccess(it)
            }
        }   
    }

    /**
     * Posts the promotion price state to observers of videoSpreadPrice; there is no callback.
     */
    fun selectVideoPublishSpread() {
        launchOnUI {
            repository.selectVideoPublishSpread().into(videoSpreadPrice)
        }
    }

    /**
     * A token is fetched first, and only on success is the file put under a random name that keeps
     * the extension, e.g. clip.mp4 becomes <uuid>.mp4. The reported URL is QiniuService.domain
     * plus that key.
     */
    private fun uploadVideoToQiniu(videoFile: File, onSuccess: (String) -> Unit,
                                   onError: (String) -> Unit,
                                   onProgress: (Double) -> Unit,
                                   isCancel: () -> Boolean) {
        //获取qntoken
        val getToken: suspend (onGet: (String) -> Unit) -> Unit = { onGet ->
            repository.getQiniuToken().run {
                // A success with null data and an Error both go to onError; any other result calls
                // neither callback.
                if (this is BaseResult.Success) {
                    (this.data)?.also {
                        onGet(it)
                    } ?: run {
                        onError("空的上传token")
                    }
                } else if (this is BaseResult.Error) {
                    onError(this.msg ?: "获取上传token失败")
                }
            }


        }

        // Needed because getToken is a suspend lambda.
        launchOnUI {
            getToken {
                QiniuService.put(
                    videoFile.absolutePath,
                    "${UUID.randomUUID()}.${videoFile.extension}",
                    it,
                    onProgress,
                    onSuccess = {
                        onSuccess(QiniuService.domain + it)
                    },
                    onError = {
                        onError(it)
                    },
                    isCancel = { isCancel() }
                )
            }
        }
    }

    /**
     * On success, coverUrl is stored and upload() is re-entered to continue with publishing.
     */
    private fun uploadVideoCover() {
        showLoading.value = true
        launchOnUI {
            repository.uploadImg(File(coverPath).asFormPart()).run {
                when(this)
                {
                    is BaseResult.Success -> {
                        showLoading.value = false
                        coverUrl = data
                        upload()
                    }
                    is BaseResult.Error -> {
                        // coverUrl stays null, so the next upload() call retries the cover.
                        showLoading.value = false
                        toast("封面上传失败！错误：$msg")
                    }
                    else -> {}
                }

            }
        }
    }

    private fun uploadVideo() {
        isUploadCancel.set(false)
        showLoadingProgress.value = true
        uploadVideoToQiniu(
            File(videoPath),
            onSuccess = {
                showLoadingProgress.value = false
                videoUrl = it
                upload()
            },
            onError = {
                showLoadingProgress.value = false
                toast("视频上传失败！错误：$it")
            },
            onProgress = { i -> progress.value = (i * 100).toInt() },
            isCancel = { isUploadCancel.get() })
    }

    /**
     * Maps the server code to one callback: 200 means success, 210 asks for payment as type 5, 300
     * asks for payment as type 8 with the insufficient flag, and anything else is an error.
     */
    private fun publishVideo(text: String, url: String, img: String, area: String, spread: String, goods: String,
                             channelId:String,
                             onSuccess: () -> Unit,
                             onNeedPay: (
                                 PayBean, Int,
                                 Boolean/*余额不足为true*/
                             ) -> Unit,
                             onError: (String) -> Unit) {
        // No callback runs if data is not a Map.
        fun doPay(data: Any?,type:Int,isInsufficient:Boolean) {
            if (data is Map<*, *>)
                onNeedPay(
                    PayBean(
                        data["payNo"] as String,
                        data["money"].toString()
                    ),type,isInsufficient
                )
        }

        launchOnUI {
            val result = repository.publishVideo(text, url, img, area, spread, goods,channelId)
            when (result.code) {
                200 -> onSuccess()
                210 -> doPay(result.data,5,false)
                300 -> {
                    doPay(result.data,8,true)
                }
                else -> onError(result.msg ?: "")
            }
        }
    }

    /**
     * Turns the pay request into a web page URL carrying type, money and payNo.
     */
    private fun publishVideo(
        text: String,
        url: String,
        img: String,
        area: String,
        spread: String,
        goods: String,
        channelId:String
    ) {
        publishVideo(text, url, img, area, spread, goods,channelId,
            onSuccess = {
                onVideoPublishSuccess()
            },
            onNeedPay = {data,type,isInsufficient->


                buildRouter("/webView/activity")
                    .withString(
                        "url",
                        "pageA/pay?type=${type}&money=${data.money}&payNo=${data.payNo}"
                    ).run {
                        // Only this branch passes a request code, so the activity receives the pay
                        // result; the insufficient case opens the page without one.
                        if(!isInsufficient)
                        {
                            // request code for the pay result
                            this.navigation(iView.activity,ActivityConstant.REQUEST_CODE_PUBLISH_VIDEO_PAY)
                        }else this.navigation()
                    }
            },
            onError = {
                toast("视频发布失败！错误：$it")
            })
    }

    /**
     * Checks run in order on every call, including re-entries: title, keyword filter, channel,
     * video, cover. For example, with a title and channel set, the first call uploads the video;
     * its success calls upload() again, which uploads the cover, and the third call publishes.
     */
    fun upload() {
        val text = text
        // Location is sent only when GUIDE_TYPE equals "YES"; otherwise it is an empty string.
        val location = if (VideoPublishActivity.GUIDE_TYPE == "YES") location.value else ""
        val isSpread = if (isSpread) "1" else "0"
        val goods = goods.value ?: ""
        val channelId = channel.value?.run { id.toString() }
        when {
            text.isEmpty() -> toast("请取一个标题")
            KeywordUtil.isInvalid(text) -> toast("标题非法")
            channelId == null -> toast("请选择视频分类")
            videoUrl == null -> uploadVideo()
            coverUrl == null -> uploadVideoCover()
            else -> {
                publishVideo(text, videoUrl!!, coverUrl!!, location ?: "", isSpread, goods,channelId)
            }
        }
    }

    /**
     * Releases the editor SDK and clears its state before leaving for the main screen.
     */
    fun onVideoPublishSuccess()
    {
        toast("视频发布成功！")
        VideoEditerSDK.getInstance().releaseSDK()
        VideoEditerSDK.getInstance().clear()
        froward("/splashActivity/mainActivity")
    }

    /**
     * Uses the cached state: an error is shown as a toast and a success is handed to onGet at
     * once. Any other state, including none yet, starts a fresh fetch that calls onGet on success.
     */
    fun getVideoChannels(onGet: (List<ChannelBean>) -> Unit)
    {
        when
        {
            videoChannels.value?.isError()!=null -> toast(videoChannels.value?.isError()!!)
            videoChannels.value?.isSuccess()!=null -> onGet(videoChannels.value?.isSuccess()!!)
            else ->  getVideoTypes(onGet)
        }
    }

}
