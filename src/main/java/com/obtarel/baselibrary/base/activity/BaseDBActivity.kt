/*
 * Activity base that sets the shared title layout as its content, inflates a data-binding layout
 * into its frame_content container, then runs the subclass main before configuring the title bar.
 * The title bar appears only when setTitleText returns non-blank text, and its back icon calls
 * onBackPressed. Back presses pop the fragment back stack before falling through to the default
 * handling.
 */
package com.obtarel.baselibrary.base.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.obtarel.baselibrary.R
import com.obtarel.baselibrary.ext.bindingInflate
import com.obtarel.baselibrary.widget.TitleBar

abstract class BaseDBActivity<DB : ViewDataBinding>(
    val layoutRes: Int
) : AbsActivity(R.layout.base_title_layout) {
    lateinit var mBinding: DB
    lateinit var mTitleBar: TitleBar

    abstract fun main()

    /**
     * The default single space trims to empty, so the title bar stays hidden unless this is
     * overridden.
     */
    open fun setTitleText(): String = " "

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = bindingInflate(layoutRes = layoutRes)
        findViewById<FrameLayout>(R.id.frame_content).addView(mBinding.root)
        // main runs before initTitle, so mTitleBar is not yet initialized inside main.
        main()
        initTitle()
    }

    private fun initTitle() {
        mTitleBar = findViewById(R.id.title_bar)
        val title = findViewById<TitleBar>(R.id.title_bar).apply {
            visibility = if (setTitleText().trim().isNotEmpty()) View.VISIBLE else View.GONE
        }
        
        if (title.visibility != View.GONE) {
            title.setBackgroundColor(title.resources.getColor(R.color.white)).apply {
                findViewById<ImageView>(R.id.title_bar_left_img).apply {
                    setImageResource(R.drawable.icon_title_back_aeaeae)
                    setOnClickListener {
                        onBackPressed()
                    }
                }
                findViewById<TextView>(R.id.title_bar_center).apply {
                    setTextColor(resources.getColor(R.color.black))
                    text = setTitleText()
                }
            }
        }
    }


    override fun onBackPressed() {
        // For example, with two back-stack entries, two presses pop them and the third reaches the
        // default handling.
        if (supportFragmentManager.backStackEntryCount == 0) {
            super.onBackPressed()
        } else {
            supportFragmentManager.popBackStack()
        }
    }
}
