/*
 * A bottom sheet listing the comments on mVideoId. refreshComment() asks the view model, and the
 * uiVideoComment observer fills the count, the empty view and the list. Each comment row gets a
 * VideoCommentReplyForwarder, which calls setReplyCommentModel() to make the input answer that
 * comment, and the hint follows mReply. VideoCommentEditorActionListener reads mReply and
 * mReplyCallback to decide between a top-level comment and a reply. A posted reply clears mReply
 * through the wrapped callback.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.VideoCommentBody
import com.obtarel.model_home.recyclerview.viewholder.VideoCommentViewHolder

/**
 * 描述: 视频评论列表；输入框完成键发表评论，或回复选中的评论
 */
class VideoCommentDialog(val mViewModel: HomeViewModel, val mVideoId: Int) : BaseBottomFragment() {

    /**
     * The target comment id for the request, and the name shown in the hint.
     */
    class ReplyModel(val replyCommentId: Int, val replyTo: String)

    private val _reply = MutableLiveData<ReplyModel?>(null)
    // The comment the next text answers; null answers the video
    val mReply: LiveData<ReplyModel?> get() = _reply
    /**
     * Set only by setReplyCommentModel(); the editor listener invokes it after a reply is posted.
     */
    var mReplyCallback: ((Any?) -> Unit)? = null

    private val mAdapter by lazy { CommentAdapter() }

    override fun getLayoutId(): Int = R.layout.dialog_video_comment

    override fun getDialogStyle(): Int = R.style.dialog_style_transparent

    override fun main(savedInstanceState: Bundle?) {
        val edit = mRootView.findViewById<EditText>(R.id.dialogVideoCommentEdit)
        mRootView.findViewById<ImageView>(R.id.dialogVideoCommentClose).singleClick {
            dismiss()
        }
        mRootView.findViewById<RecyclerView>(R.id.dialogVideoCommentRecycler).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        edit.setOnEditorActionListener(VideoCommentEditorActionListener(this))
        // The hint shows the current reply target, or the default prompt when the target is null.
        mReply.observe(this, {
            edit.hint = if (it == null) "说点什么..." else "回复 ${it.replyTo}"
        })
        // The count and the empty view come from the same result as the list, so they stay
        // consistent.
        mViewModel.uiVideoComment.observe(this, {
            it.isSuccess {
                mRootView.findViewById<TextView>(R.id.dialogVideoCommentCount).text = "${it.count}条评论"
                mRootView.findViewById<TextView>(R.id.dialogVideoCommentEmpty).visibility =
                    if (it.list.isEmpty()) View.VISIBLE else View.GONE
                mAdapter.setData(it.list)
            }
            it.isError {
                toast("获取评论失败！错误：$it")
            }
        })
        // Also called by the editor listener after a top-level comment is posted, to reload the
        // list.
        refreshComment()
    }

    fun refreshComment() {
        mViewModel.findVideoComment(mVideoId.toString())
    }

    /**
     * After the reply is posted the input answers the video again.
     */
    fun setReplyCommentModel(replyCommentId: Int, replyTo: String, replyCallback: (Any?) -> Unit) {
        // The wrapper first clears the reply target, so the hint resets, and then runs the
        // caller's callback. For example, after replying to "A" the next text comments on the
        // video.
        mReplyCallback = {
            _reply.value = null
            replyCallback(it)
        }
        // Set after the callback, so the editor listener never sees a target without its callback.
        _reply.value = ReplyModel(replyCommentId, replyTo)
    }

    private inner class CommentAdapter : CommonAdapter<VideoCommentBody>() {
        override fun createItem(type: Any): AdapterItem<VideoCommentBody> {
            // Each holder gets its own forwarder, and every forwarder points back to this dialog.
            return VideoCommentViewHolder(mContext!!, mViewModel, VideoCommentReplyForwarder(this@VideoCommentDialog))
        }
    }
}
