/*
 * Shows one system message. It reads the message id from the launching intent's extras and asks
 * HomeViewModel for that message. When the observed result succeeds, it fills in the title, the
 * time and the rich-text body.
 */
package com.obtarel.model_home.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obtarel.baselibrary.ext.datetimeWithoutSecond
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import com.obtarel.model_home.http.HomeViewModel
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.zzhoujay.richtext.RichText
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/systemMessageDetail/activity")
class SystemMessageDetailActivity :BaseActivity(R.layout.activity_system_message_detail){

    @Autowired
    lateinit var bundle:Bundle

   private  val mViewModel by lazy { getViewModel<HomeViewModel>() }

    override fun main() {
        // Replaces any injected value with the intent's extras; the !! throws if the screen was
        // opened without extras.
        bundle = intent.extras!!
        findViewById<ImageView>(R.id.messageBack).singleClick {
            onBackPressed()
        }
        // The id arrives as a string under the key "id", the form SystemMessageListActivity writes
        // it in.
        val string = bundle.getString("id")
        mViewModel.getSysTid(string!!)
        // The observer follows this activity's lifecycle, and nothing is shown unless isSuccess()
        // returns a non-null message.
        mViewModel.uiSysTid.observe(this, Observer {
            it.isSuccess()?.apply {
                findViewById<TextView>(R.id.sysTidTitle).text=title
                // A null addtime leaves the time field empty instead of showing placeholder text.
                findViewById<TextView>(R.id.sysTidTime).text=addtime?.datetimeWithoutSecond()?:""
                RichText.from(content).into(findViewById<TextView>(R.id.sysTidContent))
            }
        })
    }



}
