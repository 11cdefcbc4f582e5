/*
 * Hosts a UGCKit video effect view whose effect type comes from the "fragment_type" intent extra,
 * shown full-screen with the editor theme. The view's listener is attached and the view started on
 * each resume, then stopped and detached on pause, and released on destroy, so callbacks arrive
 * only while the screen is in the foreground. Apply and cancel both close the activity, while back
 * presses and activity results are handed to the view.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.WindowManager
import com.obtarel.model_home.R
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.qcloud.ugckit.UGCKitVideoEffect
import com.tencent.qcloud.ugckit.module.effect.IVideoEffectKit
import kotlinx.android.synthetic.main.activity_tx_video_effect.*

@Route(path = "/TXVideoEffect/activity")
class TXVideoEffectActivity : BaseActivity(R.layout.activity_tx_video_effect) {

    private var mFragmentType = 0

    override fun main() {
        // Falls back to 0 when the extra is absent; the value goes straight to setEffectType.
        mFragmentType = intent.getIntExtra("fragment_type", 0)
        mUGCKitVideoEffect.setEffectType(mFragmentType)
    }

    override fun initWindowParam() {
        super.initWindowParam()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun initThemeParam() {
        super.initThemeParam()
        setTheme(R.style.EditerActivityTheme)
    }

    override fun onResume() {
        super.onResume()
        // Set here rather than in main, so that together with the null in onPause the listener is
        // registered only between resume and pause.
        mUGCKitVideoEffect.setOnVideoEffectListener(mOnVideoEffectListener)
        mUGCKitVideoEffect.start()
    }

    override fun onPause() {
        super.onPause()
        mUGCKitVideoEffect.stop()
        mUGCKitVideoEffect.setOnVideoEffectListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUGCKitVideoEffect.release()
    }

    private val mOnVideoEffectListener: IVideoEffectKit.OnVideoEffectListener = object : IVideoEffectKit.OnVideoEffectListener {
        override fun onEffectApply() {
            // Apply and cancel both just finish without setting a result, so the caller sees the
            // same outcome either way.
            finish()
        }

        override fun onEffectCancel() {
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to whichever fragment the view is showing at that moment.
        mUGCKitVideoEffect.currentFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super is not called, so the default finish on back does not run; the view handles the
        // press.
        mUGCKitVideoEffect.backPressed()
    }
}
