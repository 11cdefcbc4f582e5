/*
 * Detail screen at route "/detail/activity" that shows a title and rich-text content taken from
 * intent extras.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.zzhoujay.richtext.RichText

@Route(path = "/detail/activity")
class DetailActivity : BaseActivity(R.layout.activity_detail) {
    lateinit var mTitle: String

    lateinit var mContent: String

    override fun main() {
        // Must run before the reads below; reading an unassigned lateinit field throws
        // UninitializedPropertyAccessException.
        ARouter.getInstance().inject(this)
        findViewById<ImageView>(R.id.messageBack).singleClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.mTitleText).text = mTitle

        // clickable(false) keeps links and images in the rendered text from reacting to taps.
        RichText.from(mContent).clickable(false).into(findViewById<TextView>(R.id.mRichText))
    }
}
