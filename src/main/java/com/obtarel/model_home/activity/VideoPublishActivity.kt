/*
 * Runs the screen where a user publishes a video: it takes the video and cover file paths from
 * route extras, shows the cover, and hands both paths to a Koin-built VideoPublishViewModel.
 * main() first injects the extras and connects LiveData observers to views, then installs click
 * and text listeners that push user choices into the view model. Loading dialogs, upload progress,
 * location, promotion price and channel flow from view model LiveData to views. The goods picker's
 * result comes back through onActivityResult, and GUIDE_TYPE is shared state that the location
 * switch writes.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.library_common.constant.ActivityConstant
import com.obtarel.model_home.R
import com.obtarel.model_home.dialog.LiveChannelDialog
import com.obtarel.model_home.utils.TToast
import com.obtarel.model_home.viewmodel.VideoPublishViewModel
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.qcloud.ugckit.component.dialogfragment.ProgressFragmentUtil
import kotlinx.android.synthetic.main.activity_video_publish.*
import luyao.mvvm.core.binding.afterTextChanged
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

@Route(path = "/videoPublish/activity")
class VideoPublishActivity : BaseActivity(R.layout.activity_video_publish) {

    // Filled from the "videoPath" / "coverPath" intent extras by ARouter injection
    lateinit var mVideoPath : String

    lateinit var mCoverPath : String

    private lateinit var mProgressFragmentUtil: ProgressFragmentUtil
    val location = MutableLiveData<String?>(null)

    companion object {
        // Companion field, so one value is shared by every instance and readable without an
        // activity; "YES" means location on and "NO" means off.
        var GUIDE_TYPE = "YES"

    }

    /**
     * Lazy so the paths are read only on first use; touching mViewModel before inject has filled
     * both lateinit paths throws UninitializedPropertyAccessException.
     */
    val mViewModel by lazy {
        getViewModel<VideoPublishViewModel>{ parametersOf(this,mVideoPath,mCoverPath) }
    }

    override fun main() {
        // initData must run first because it injects the paths that the view model needs.
        initData()
        initView()
    }

    private fun initData() {
        // Must stay before any use of mViewModel or mCoverPath below.
        ARouter.getInstance().inject(this)
        // a new screen starts with its location switch on
        GUIDE_TYPE = "YES"
        // Caching is disabled so that a cover file rewritten at the same path is reloaded rather
        // than served stale.
        Glide.with(this).load(mCoverPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(
            mVideoPublishCover
        )

        mViewModel.showLoading.observe(this,{
            if(!it){
                dissLoading()
            }else{
                showLoading()
            }
        })

        // Any false value, including the one the dialog's close callback sets, marks the upload
        // cancelled before the dialog is dismissed.
        mViewModel.showLoadingProgress.observe(this,{
            if (!it) {
                mViewModel.isUploadCancel.set(true)
                mProgressFragmentUtil.dismissLoadingProgress()
            } else {
                // The lambda runs when the user closes the progress dialog; setting false
                // re-enters this observer through the false branch.
                mProgressFragmentUtil.showLoadingProgress {
                    mViewModel.showLoadingProgress.value = false
                }
            }
        })

        mViewModel.progress.observe(this,{
            mProgressFragmentUtil.updateGenerateProgress(it)
        })

        // Each non-null location installs a fresh switch listener that replaces the old one, so
        // switching back restores the latest location.
        mViewModel.location.onNotNull {
            mVideoPublishLocation.text = it
            mVideoPublishLocationSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                if(isChecked){
                    mVideoPublishLocation.text=""
                    mVideoPublishLocationSwitch.text = "定位已关闭"
                    GUIDE_TYPE = "NO"
                }else{
                    mVideoPublishLocation.text = it
                    mVideoPublishLocationSwitch.text = "关闭定位"
                    GUIDE_TYPE = "YES"
                }
            }
        }

        mViewModel.videoSpreadPrice.on {
            // Formats the price to two decimals, for example 12.5 becomes 12.50 and 3 becomes
            // 3.00; the decimal separator follows the default locale.
            mVideoPublishSpreadText.text = "视频推广（￥${String.format("%.2f",it.toFloat())}）"
        }

        mViewModel.channel.onNotNull {
            mVideoPublishTypeValue.text = it.name
        }

        // Called after the observers are registered so its results reach the views.
        mViewModel.selectVideoPublishSpread()
    }

    private fun showToast(msg: String) {
        TToast.show(this, msg)
    }

    private fun initView(){
        mProgressFragmentUtil = ProgressFragmentUtil(this,"视频上传中……")

        mVideoPublishNavBack.singleClick {
            onBackPressed()
        }

        mVideoPublishSubmit.singleClick {
            mViewModel.upload()
        }

        mVideoPublishGoods.singleClick {
            var bundle = Bundle()
            // An unset goods value is sent as an empty string; the picker answers through
            // onActivityResult.
            bundle.putString("goods",mViewModel.goods.value ?: "")
            froward("/videoPublishGoods/activity",this,bundle,ActivityConstant.REQUEST_CODE_PUBLISH_VIDEO_GOODS)
        }

        mVideoPublishSpread.singleClick {
            // Toggling the box fires its listener below, so isSpread is set in one place.
            mVideoPublishSpreadCheck.isChecked = !mVideoPublishSpreadCheck.isChecked
        }

        mVideoPublishSpreadCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            mViewModel.isSpread = isChecked
        }

        mVideoPublishType.singleClick {
            // The dialog opens only once the channel list arrives; picking a channel writes
            // channel, and the observer above updates the label.
            mViewModel.getVideoChannels {
                LiveChannelDialog(mViewModel.channel.value,it){
                   mViewModel.channel.value = it
                }.show(supportFragmentManager)
            }
        }

        mVideoPublishText.afterTextChanged {
            mViewModel.text = it
            // Shows the count against 50, for example 12 characters gives 12/50.
            mVideoPublishTextLimit.text = "${it.length}/50"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request or result code is ignored.
        when (requestCode) {
            ActivityConstant.REQUEST_CODE_PUBLISH_VIDEO_PAY -> {
                when (resultCode) {
                    ActivityConstant.RESULT_CODE_SUCCESS_FINISH -> {
                        mViewModel.onVideoPublishSuccess()
                    }
                }
            }
            ActivityConstant.REQUEST_CODE_PUBLISH_VIDEO_GOODS -> {
                when (resultCode) {
                    ActivityConstant.RESULT_CODE_SUCCESS_TASK -> {
                        data?.let {
                            // getStringExtra can return null, which clears the goods selection.
                            mViewModel.goods.value = it.getStringExtra("goodsIds")
                        }
                    }
                }
            }
        }
    }
}
