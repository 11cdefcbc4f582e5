/*
 * Binds one live-room chat message to a row, showing a system line, a comment, a tip or an
 * operation between two users. handleData stores the message and sends it by type to one of four
 * handlers. The three user handlers call handleBadge to show badges and add up their width in
 * marginLeft, then turn that width into a first-line indent on the message text. The name views
 * get click listeners once in setViews, and each click reads the message stored by the latest
 * handleData.
 */
package com.obtarel.livelibrary.recycleview.viewholder

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.view.View
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.widget.LiveChatView
import kotlinx.android.synthetic.main.item_live_comment.view.*
import luyao.util.ktx.ext.dp2px
import org.jetbrains.anko.imageResource

class ChatViewHolder(val onUserClick: (LiveUserBean) -> Unit) :
    BaseViewHolder<LiveChatView.ChatMessage>() {

    override fun getLayoutResId(): Int {
        return R.layout.item_live_comment
    }

    /**
     * Set on every bind so the click listeners added once in setViews act on the message currently
     * shown.
     */
    private lateinit var model: LiveChatView.ChatMessage
    /**
     * Indent in dp for the first text line, rebuilt by handleBadge on each user message and grown
     * by handleOperate.
     */
    private var marginLeft = 0
    override fun setViews() {
        super.setViews()
        containerView.mTextName.singleClick {
            model.user1?.let { onUserClick(it) }
        }
        containerView.mTextName2.singleClick {
            model.user2?.let { onUserClick(it) }
        }
    }

    /**
     * Hides the whole badge row so the text shows as plain content, with no spans and no indent.
     */
    private fun handleSystem(text: String) {
        containerView.mBadgeLayout.visibility = View.GONE
        containerView.mTextContent.text = text
    }

    /**
     * Shows or hides each badge for the user and sums their widths into marginLeft, so the text
     * starts after the visible badges.
     */
    private fun handleBadge(user: LiveUserBean) {
        this.marginLeft = 0
        // A grade of zero or below hides the level badge and adds no width.
        if (user.grade > 0) {
            containerView.mBadgeGuardLevel.visibility = View.VISIBLE
            containerView.mBadgeGuardLevel.text = user.grade.toString()
            this.marginLeft += 32
        } else {
            containerView.mBadgeGuardLevel.visibility = View.GONE
        }
        // Guard values 1 and 2 share one icon and 3 uses another, each adding 23 dp; any other
        // value hides the icon.
        when (user.guard) {
            1, 2 -> {
                containerView.mBadgeGuardType.visibility = View.VISIBLE
                containerView.mBadgeGuardType.imageResource = R.drawable.icon_shou_2
                this.marginLeft += 23
            }
            3 -> {
                containerView.mBadgeGuardType.visibility = View.VISIBLE
                containerView.mBadgeGuardType.imageResource = R.drawable.icon_shou
                this.marginLeft += 23
            }
            else -> {
                containerView.mBadgeGuardType.visibility = View.GONE
            }
        }
        // A null or empty goodNumber hides this badge; otherwise it adds 20 dp, so grade 5, guard
        // 3 and a goodNumber give 32 + 23 + 20 = 75 dp.
        if (user.goodNumber.isNullOrEmpty()) {
            containerView.mBadgeBeautiful.visibility = View.GONE
        } else {
            containerView.mBadgeBeautiful.visibility = View.VISIBLE
            this.marginLeft += 20
        }
    }

    private fun handleComment(user: LiveUserBean, text: String) {
        containerView.mBadgeLayout.visibility = View.VISIBLE
        containerView.mTextOprate.visibility = View.GONE
        containerView.mTextName2.visibility = View.GONE
        handleBadge(user)
        // For a user named "Ann" this gives "Ann: ", five characters, which the colour span below
        // covers from 0 to 5.
        val name = user.name + ": "
        containerView.mTextName.text = name
        val content = name + text
        val spUser = SpannableString(content)
        // Colour value 0 is fully transparent in ARGB, so the name characters keep their width in
        // the text but are not drawn.
        val styleOfName = ForegroundColorSpan(0)
        spUser.setSpan(styleOfName, 0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The first line is indented by the badge width converted to pixels, and wrapped lines use
        // no indent.
        spUser.setSpan(
            LeadingMarginSpan.Standard(containerView.mTextName.dp2px(marginLeft), 0),
            0,
            spUser.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        containerView.mTextContent.text = spUser
    }

    /**
     * Like handleComment, but the name is followed by two spaces instead of ": ", and only the
     * name itself is made transparent.
     */
    private fun handleTip(user: LiveUserBean, text: String) {
        containerView.mBadgeLayout.visibility = View.VISIBLE
        containerView.mTextOprate.visibility = View.GONE
        containerView.mTextName2.visibility = View.GONE
        handleBadge(user)
        containerView.mTextName.text = user.name
        val content = user.name + "  " + text
        val spUser = SpannableString(content)
        val styleOfName = ForegroundColorSpan(0)
        spUser.setSpan(styleOfName, 0, user.name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spUser.setSpan(
            LeadingMarginSpan.Standard(containerView.mTextName.dp2px(marginLeft), 0),
            0,
            spUser.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        containerView.mTextContent.text = spUser
    }

    /**
     * Shows both name views and the operation label, and builds the text as first name, label
     * text, second name and message.
     */
    private fun handleOperate(user: LiveUserBean, opUser: LiveUserBean, text: String) {
        containerView.mBadgeLayout.visibility = View.VISIBLE
        containerView.mTextOprate.visibility = View.VISIBLE
        containerView.mTextName2.visibility = View.VISIBLE
        handleBadge(user)
        val ssb = SpannableStringBuilder()
        containerView.mTextName.text = user.name
        ssb.append(user.name)
        // Reuses whatever text the layout already gives mTextOprate, so the text keeps the label's
        // width.
        ssb.append(containerView.mTextOprate.text)
        // Adds 10 dp to the badge width, and only for this message type.
        this.marginLeft += 10
        containerView.mTextName2.text = opUser.name
        ssb.append(opUser.name)
        // Marks where the two names and the label end, so only the message after them is drawn in
        // the visible colour.
        val checkLength = ssb.length
        ssb.append(text)
        ssb.setSpan(
            ForegroundColorSpan(0),
            0,
            checkLength,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            LeadingMarginSpan.Standard(containerView.mTextName.dp2px(marginLeft), 0),
            0,
            ssb.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        containerView.mTextContent.text = ssb
    }

    override fun handleData(model: LiveChatView.ChatMessage, position: Int) {
        this.model = model
        // A type that matches no branch changes no view, so the row keeps what an earlier bind
        // set.
        when (model.type) {
            LiveChatView.TYPE_SYSTEM -> handleSystem(model.text)
            // Every type except system needs user1, and operate also needs user2, or the !! throws
            // a NullPointerException.
            LiveChatView.TYPE_COMMENT -> handleComment(model.user1!!, model.text)
            LiveChatView.TYPE_TIP -> handleTip(model.user1!!, model.text)
            LiveChatView.TYPE_OPERATE -> handleOperate(model.user1!!, model.user2!!, model.text)
        }
    }
}
