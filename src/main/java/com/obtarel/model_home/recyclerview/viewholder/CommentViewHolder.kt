/*
 * Binds a CommentBody to an item_comment row and reports taps on its reply control to the
 * actionReply callback given at construction. setViews attaches the tap handler, which reads the
 * model field that handleData stores on each bind, so the handler sees whichever comment was bound
 * last. handleData resets the avatar and the reply block on every bind, so a reused row never
 * keeps an earlier comment's image or reply.
 */
package com.obtarel.model_home.recyclerview.viewholder

import android.content.Context
import android.view.View

import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toText
import com.obtarel.model_home.R
import com.obtarel.model_home.http.CommentBody
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_comment.view.*

class CommentViewHolder(val context: Context,
                        val actionReply:(Int,String)-> Unit) : BaseViewHolder<CommentBody>() {
    override fun getLayoutResId(): Int = R.layout.item_comment

    // Stays null until handleData runs.
    private var model: CommentBody? = null

    override fun setViews() {
        super.setViews()
        containerView.itemVideoCommentReply.singleClick {
            // Passes the bound comment's id and its author's name.
            actionReply.invoke(model!!.comment.id,model!!.user.name)
        }
    }

    override fun handleData(model: CommentBody, position: Int) {
        this.model = model
        // Loads the avatar when a header image is present; else the reused row's avatar is cleared.
        model.user.headImg?.let {
            it.loader(containerView.itemVideoCommentHeader)
        } ?: Glide.with(containerView).clear(containerView.itemVideoCommentHeader)
        // With no reply the block is hidden; otherwise it is shown with the reply's name.
        if (model.reply == null)
            containerView.itemVideoCommentReplyCover.visibility = View.GONE
        else{
            containerView.itemVideoCommentReplyName.text = model.reply?.name
            containerView.itemVideoCommentReplyCover.visibility = View.VISIBLE
        }
        containerView.itemVideoCommentUserName.text = model.user.name
        containerView.itemVideoCommentContent.text = model.comment.text
        containerView.itemVideoCommentTime.text = toText(model.comment.creationTime)
    }

}
