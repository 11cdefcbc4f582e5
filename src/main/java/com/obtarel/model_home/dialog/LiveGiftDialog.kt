/*
 * A bottom-sheet dialog for sending gifts in a live room, backed by the shared HomeViewModel.
 * initData subscribes to the gift list and user info, then requests the gifts for mRoomId. The
 * gift list fills the GiftPager, and the user info sets the diamond balance. The give button
 * checks the choice and quantity, then sendGift asks the view model to send and lowers the shown
 * balance locally on success.
 */
package com.obtarel.model_home.dialog

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obtarel.baselibrary.ext.format
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.ext.tryOr
import com.obtarel.livelibrary.bean.LiveGiftBean
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.widget.GiftPager

class LiveGiftDialog(
    val mViewModel: HomeViewModel,
    val mRoomId: String,
    val actionRecharge: () -> Unit
) : BaseBottomFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_live_gift
    }

    override fun getDialogStyle(): Int {
        return R.style.dialog_style_transparent
    }

    /**
     * initData runs before initView, so the observers exist before any button can trigger a send.
     */
    override fun main(savedInstanceState: Bundle?) {
        initData()
        initView()
    }

    private fun initData() {
        mViewModel.uiLiveGiftList.observe(this) { s ->
            s.isSuccess()?.let {
                mRootView.findViewById<GiftPager>(R.id.mGiftPager).setData(it)
            }
            s.isError()?.let {
                toast("获取礼物列表失败！错误：$it")
            }
        }
        mViewModel.findGift(1, 100, mRoomId)
        mViewModel.uiUserInfo.observe(this) { s ->
            s.isSuccess()?.let {
                mRootView.findViewById<TextView>(R.id.mDiamondNum).text = format(it.diamond)
            }
        }
    }

    /**
     * Reloads user info each time the dialog resumes, so the balance text is refreshed from the
     * user info result rather than only from local subtraction.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getUserInfo()
    }

    private fun initView() {
        mRootView.findViewById<ImageView>(R.id.mCloseButton).singleClick {
            dismiss()
        }
        mRootView.findViewById<LinearLayout>(R.id.mDiamondLayout).singleClick {
            actionRecharge()
        }
        mRootView.findViewById<TextView>(R.id.mGiveButton).singleClick {
            giveGift()
        }
    }

    /**
     * Checks run in order: a missing gift is reported first, then an empty quantity; only when
     * both pass is the number parsed and sent.
     */
    private fun giveGift() {
        val gift = mRootView.findViewById<GiftPager>(R.id.mGiftPager).checked
        val numStr = mRootView.findViewById<EditText>(R.id.mGiveNumEdit).text.toString()
        if (gift == null) {
            toast("请选择一种礼物")
        } else if (numStr.isEmpty()) {
            toast("请输入赠送数量")
        } else {
            sendGift(gift, numStr.toInt())
        }
    }

    private fun sendGift(gift: LiveGiftBean, num: Int) {
        mViewModel.sendGift(mRoomId, gift, num, {
            // deduct the spent diamonds from the displayed balance
            tryOr {
                // Parses the currently displayed balance back to a number and subtracts the cost,
                // e.g. shown 500 with money 10 and num 3 gives 470, which is formatted again.
                mRootView.findViewById<TextView>(R.id.mDiamondNum).text =
                        format(mRootView.findViewById<TextView>(R.id.mDiamondNum).text.toString().toDouble() - gift.money * num)
            }
        })
    }
}
