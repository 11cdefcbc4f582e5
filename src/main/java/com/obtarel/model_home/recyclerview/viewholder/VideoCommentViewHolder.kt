/*
 * Binds one top-level comment row: it shows the author, text, time and like state, and it hosts a
 * nested list of second-level replies. handleData stores the bound VideoCommentBody in model. The
 * click listeners, which setViews attaches once, read model, so a click only works after a bind.
 * Like clicks update the bean locally and redraw it. Reply clicks, including those from nested
 * rows, go out through actionReply, and its completion callback reloads the replies of this row's
 * comment through refreshComment.
 */
package com.obtarel.model_home.recyclerview.viewholder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toText
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.http.CommentBody
import com.obtarel.model_home.http.CommentInfoBean
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.VideoCommentBody
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_video_comment.*

/**
 * desc   : 评论项
 */
class VideoCommentViewHolder(
    val context: Context,
    val viewModel: HomeViewModel,
    val actionReply: (Int, String, (Any?) -> Unit) -> Unit
) : BaseViewHolder<VideoCommentBody>() {

    // Set on each bind and read by the listeners through !!, so a click before the first
    // handleData would throw.
    private var model: VideoCommentBody? = null

    // Created on its first access in setViews, giving one nested adapter per holder that is reused
    // across rebinds.
    private val mAdapter: SecondCommentAdapter by lazy { SecondCommentAdapter() }

    override fun getLayoutResId(): Int = R.layout.item_video_comment

    override fun setViews() {
        super.setViews()

        //回复
        itemVideoCommentReply.singleClick {
            // Replies from the row itself target this top-level comment's id and author name.
            commentComment(model!!.comment.id, model!!.user.name)
        }
        //点赞
        itemVideoCommentLikeCover.singleClick {
            // The id goes to the view model as a string; the first callback flips the local like
            // state, and the second callback does nothing.
            viewModel.commentLike(model!!.comment.id.toString(), {
                model!!.comment.apply {
                    // For example, isLike 1 with likeNum 5 becomes isLike 0 with likeNum 4, while
                    // any value other than 1 counts as not liked and moves to 1.
                    if (1 == isLike) {
                        isLike = 0
                        likeNum--
                    } else {
                        isLike = 1
                        likeNum++
                    }
                    // Redraws the icon and count from the bean that was just changed.
                    applyCommentLike(this)
                }
            }, {
            })
        }
        //展开二级评论
        itemVideoCommentSpread.singleClick {
            // Expanding uses the same loader as the refresh after a reply.
            refreshComment()
        }

        itemVideoCommentRecycler.apply {
            // A default LinearLayoutManager lays the replies out vertically.
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

    }

    override fun handleData(model: VideoCommentBody, position: Int) {
        this.model = model

        // A reused row clears the avatar and the replies of the comment it showed before.
        model.user.headImg?.let { it.loader(itemVideoCommentHeader) } ?: Glide.with(itemVideoCommentHeader).clear(itemVideoCommentHeader)
        itemVideoCommentRecycler.visibility = View.GONE
        mAdapter.setData(mutableListOf())
        itemVideoCommentName.text = model.user.name
        itemVideoCommentContent.text = model.comment.text
        itemVideoCommentTime.text = model.comment.creationTime.toText()
        applyCommentLike(model.comment)

        //只有为0次时，内容为不展示
        //不为0次展示展开评论
        itemVideoCommentSpread.visibility = if (model.count == 0) View.GONE else View.VISIBLE
    }

    // Only isLike equal to 1 picks the filled icon.
    private fun applyCommentLike(comment: CommentInfoBean) {
        itemVideoCommentLike.setImageResource(
            if (1 == comment.isLike) {
                R.drawable.icon_selected_dz_2_3_1_3
            } else {
                R.drawable.icon_dz_2_3_1_3
            }
        )
        itemVideoCommentLikeNum.text = comment.likeNum.toString()
    }

    /**二级评论*/
    private fun commentComment(replyCommentId: Int, replyUserName: String) {
        // The third argument is a completion callback; when the caller invokes it, this row's
        // replies reload, whichever comment was replied to.
        actionReply(replyCommentId, replyUserName) {
            refreshComment()
        }
    }

    private fun refreshComment() {
        // This always loads replies of the row's top-level comment, even when a nested reply
        // started it.
        viewModel.findCommentComment(model!!.comment.id.toString(), {
            // On a null or empty result the expand button hides and a toast appears, while the
            // nested list keeps whatever it showed before.
            if (it == null || it.size == 0) {
                itemVideoCommentSpread.visibility = View.GONE
                toast("无更多评论")
                return@findCommentComment
            }
            // After a load the expand button stays hidden until the row is bound again.
            itemVideoCommentSpread.visibility = View.GONE
            itemVideoCommentRecycler.visibility = View.VISIBLE
            mAdapter.setData(it)
        }, {
            // On the error path only a toast appears and the views stay unchanged.
            toast("获取二级评论失败")
        })
    }

    /**========================================================================================
     * 二级评论适配器
     *========================================================================================**/
    inner class SecondCommentAdapter : CommonAdapter<CommentBody>() {
        override fun createItem(type: Any): AdapterItem<CommentBody> {
            // Being an inner class, the adapter can give each nested item a reply callback that
            // routes back to this holder's commentComment, with the nested comment's id and name.
            return CommentViewHolder(context) { id, userName ->
                commentComment(id, userName)
            }
        }
    }

}
