package com.obtarel.model_home.http

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel
import java.io.File

// Video and comment requests, image upload and the goods list for publishing.
// Each call is launched on the UI scope, goes through the repository and posts
// the outcome to callbacks or live data.
class HomeViewModel : BaseViewModel() {
    /**
     * Each call replaces the whole state. An error state carries no data, so an earlier comment
     * list is dropped rather than kept next to the error.
     */
    private val _uiVideoComment = MutableLiveData<UiState<VideoCommentsBean>>()
    private val _uiPublishGoodsList = MutableLiveData<UiState<List<GoodsBean>>>()

    /**
     * 视频点赞
     */
    fun videoLike(
        videoId: String,
        onSuccess: (Any) -> Unit,
        onError: (String) -> Unit
    ) {
        // Callbacks run inside the UI-scope launch, so they may update views directly.
        launchOnUI {
            when (val response = repository.videoLike(videoId)) {
                is BaseResult.Success -> {
                    onSuccess.invoke(response.data)
                }
                is BaseResult.Error -> {
                    onError.invoke(response.msg)
                }
            }
        }
    }

    /**
     * 查询视频评论
     */
    fun findVideoComment(videoId: String) {
        launchOnUI {
            when (val response = repository.findVideoComment(videoId)) {
                is BaseResult.Success -> {
                    // Assigning value rather than posting it relies on this block running on the
                    // main thread, which LiveData requires for the setter.
                    _uiVideoComment.value = UiState(data = response.data)
                }
                is BaseResult.Error -> {
                    _uiVideoComment.value = UiState(error = response.msg)
                }
            }
        }
    }

    /**
     * 查询评论的评论
     */
    fun findCommentComment(
        commentId: String,
        onSuccess: (List<CommentBody>) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // Replies go to callbacks instead of shared live data, so results for different
            // comments never overwrite one another.
            when (val response = repository.findComment(commentId)) {
                is BaseResult.Success -> {
                    onSuccess.invoke(response.data)
                }
                is BaseResult.Error -> {
                    onError.invoke(response.msg)
                }
            }
        }
    }

    /**
     * 对某一评论点赞
     */
    fun commentLike(
        commentId: String,
        onSuccess: (Any) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            when (val response = repository.commentLike(commentId)) {
                is BaseResult.Success -> {
                    onSuccess.invoke(response.data)
                }
                is BaseResult.Error -> {
                    onError.invoke(response.msg)
                }
            }
        }
    }

    /**
     * 针对视频评论
     */
    fun videoComment(
        videoId: String,
        text: String,
        onSuccess: (Any) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            when (val response = repository.videoComment(videoId, text)) {
                is BaseResult.Success -> {
                    onSuccess.invoke(response.data)
                }
                is BaseResult.Error -> {
                    onError.invoke(response.msg)
                }
            }
        }
    }

    /**
     * 针对评论评论
     */
    fun commentComment(
        videoId: String,
        commentId: String,
        text: String,
        onSuccess: (Any) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // The video id is sent with the parent comment id, so a reply needs both.
            when (val response = repository.commentComment(videoId, commentId, text)) {
                is BaseResult.Success -> {
                    onSuccess.invoke(response.data)
                }
                is BaseResult.Error -> {
                    onError.invoke(response.msg)
                }
            }
        }
    }

    /**
     * 上传图片
     */
    fun uploadImg(
        path: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // The form part is built inside the launched block. Nothing here checks that the path
            // exists before the request.
            val file = File(path).asFormPart()
            when (val response = repository.uploadImg(file)) {
                is BaseResult.Success -> {
                    // The String result is handed back to the caller unchanged.
                    onSuccess.invoke(response.data)

                }
                is BaseResult.Error -> {
                    onError.invoke(response.msg)
                }
            }
        }
    }

    /**
     * 视频发布选择商品
     */
    fun selectVideoPublishGoods() {
        launchOnUI {
            when (val response = repository.selectVideoPublishGoods()) {
                is BaseResult.Success -> {
                    // Each call replaces the previous list or error.
                    _uiPublishGoodsList.value = UiState(data = response.data)
                }
                is BaseResult.Error -> {
                    _uiPublishGoodsList.value = UiState(error = response.msg)
                }
            }
        }
    }
}
