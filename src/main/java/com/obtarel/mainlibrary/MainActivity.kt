/*
 * Hosts the main screen: a ViewPager2 with four fragment pages (home, message, cart, mine) and a
 * custom bottom tab bar that drives it, since swipe input is turned off. main() builds the
 * fragment list before the pager adapter, selects page 0, wires the tab clicks, and then collects
 * the tab views into mTabs. Each tab click calls selectTab, which records fragmentPosition, and
 * then setBottomTabGroupColor, which reads it to colour the bar. A "scheme" extra, read at start
 * and again in onNewIntent, becomes either a web-view route or a video or live call on the home
 * page. Back must be pressed twice within two seconds to exit.
 */
package com.obtarel.mainlibrary

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.getColor
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.baselibrary.utils.StatusBarUtils
import com.obtarel.baselibrary.utils.ViewManager
import com.obtarel.baselibrary.utils.permession.PermissionClickListener
import com.obtarel.baselibrary.utils.permession.PermissionContrant
import com.obtarel.baselibrary.utils.permession.PermissionUtil
import com.obtarel.model_cart.CartFragment
import com.obtarel.model_home.HomeFragment
import com.obtarel.model_home.fragment.MessageFragment
import com.obtarel.model_home.module.im.KeywordUtil
import com.obtarel.model_mine.MineFragment
import com.mcl.kotlin_mvvm.base.BaseActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.buttonDrawableResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource

@Route(path = "/splashActivity/mainActivity")
class MainActivity : BaseActivity(R.layout.activity_main) {
    //fragment集合
    val fragmentList: MutableList<Fragment> = mutableListOf()
    private var pushDialog: PushDialog? = null
    /**
     * Views in the bottom tab group paired as label and divider. Tab order here must match page
     * order, because setBottomTabGroupColor compares indexes with fragmentPosition.
     */
    private lateinit var mTabs: Sequence<Tab>
    /**
     * Index of the page last chosen through selectTab, from 0 to 3. onActivityResult and
     * setBottomTabGroupColor use it.
     */
    private var fragmentPosition: Int = 0
    override fun main() {

        StatusBarUtils.setStateBarTextColor(this, false)
        initFragment()
        initViewPager()
        selectTab(mainHomeText, mainHomeView, 0)
        initClick()
        // The sequence is lazy, so the filter and mapping run again on every forEach and read the
        // group's current children. Only RelativeLayouts with at least two children whose first
        // child is a TextView become tabs.
        mTabs = main_user_tab_group.children.filter { it is RelativeLayout && it.childCount >= 2 }
            .mapNotNull {
                val tab = it as RelativeLayout
                val textView = tab.getChildAt(0)
                val divider = tab.getChildAt(1)
                if (textView is TextView) Tab(textView, divider) else null
            }

        mainPushCheck.singleClick {
            // The dialog is built on the first tap and reused after that. Each of its three
            // callbacks unchecks mainPushCheck. The first two also route to the live or
            // video-record screens.
            if (pushDialog == null) {
                pushDialog = PushDialog({
                    froward("/liveBefore/activity")
                    mainPushCheck.isChecked = false
                }, {
                    froward("/TXVideoRecord/activity")
                    mainPushCheck.isChecked = false
                }, {
                    mainPushCheck.isChecked = false
                })
            }
            pushDialog?.show(supportFragmentManager)
        }

        // Asks for location and read/write permissions together. Only the all-granted case does
        // anything, and that is a log line.
        PermissionUtil.getPermission(
            this,
            PermissionContrant.RERMISSION_LACATION + PermissionContrant.RERMISSION_READ_WEITE,
            object : PermissionClickListener {
                override fun onPermissionGranted() {
                    LogUtil.d("onPermissionGranted   全部通过权限")
                }

                override fun onIndividualPermissionGranted(grantedPermission: Array<String>) {
                }

                override fun onPermissionDenied() {
                }

                override fun onPermissionDeniedBySystem() {
                }

            })
        // A missing or empty extra makes checkScheme a no-op.
        checkScheme(intent.getStringExtra("scheme"))
        KeywordUtil.request()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The scheme is read from the incoming intent, so a running instance still reacts to new
        // links.
        checkScheme(intent?.getStringExtra("scheme"))
    }

    /**
     * Each handler selects its own page and hides the other three indicators. selectTab must run
     * before setBottomTabGroupColor, because the colouring reads the fragmentPosition it sets.
     * Home gives a black bar, and the other pages give a white one.
     */
    fun initClick() {
        mainHomeText.singleClick {
            selectTab(mainHomeText, mainHomeView, 0)
            unSelectTab(mainShopText, mainShopView)
            unSelectTab(mainCartText, mainCartView)
            unSelectTab(mainMineText, mainMineView)
            StatusBarUtils.setStateBarTextColor(this, false)
            setBottomTabGroupColor(true)
        }
        mainShopText.singleClick {
            unSelectTab(mainHomeText, mainHomeView)
            selectTab(mainShopText, mainShopView, 1)
            unSelectTab(mainCartText, mainCartView)
            unSelectTab(mainMineText, mainMineView)
            StatusBarUtils.setStateBarTextColor(this, true)
            setBottomTabGroupColor(false)
        }
        mainCartText.singleClick {
            unSelectTab(mainHomeText, mainHomeView)
            unSelectTab(mainShopText, mainShopView)
            selectTab(mainCartText, mainCartView, 2)
            unSelectTab(mainMineText, mainMineView)
            StatusBarUtils.setStateBarTextColor(this, true)
            setBottomTabGroupColor(false)
        }
        mainMineText.singleClick {
            unSelectTab(mainHomeText, mainHomeView)
            unSelectTab(mainShopText, mainShopView)
            unSelectTab(mainCartText, mainCartView)
            selectTab(mainMineText, mainMineView, 3)
            StatusBarUtils.setStateBarTextColor(this, true)
            setBottomTabGroupColor(false)
        }
    }

    /**
     * 未选中
     * @param textView 文字显示
     * @param view     view控件
     */
    fun unSelectTab(textView: TextView, view: View) {
        textView.textSize = 16f
        textView.textColor = getColor(R.color.color_f4)
        textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        view.visibility = View.GONE
    }

    /**
     * 选中
     * @param textView 文字显示
     * @param view     view控件
     */
    fun selectTab(textView: TextView, view: View, position: Int) {
        textView.textSize = 16f
        // setBottomTabGroupColor, called after this in the click handlers, may recolour tab labels
        // again.
        textView.textColor = getColor(R.color.white)
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        view.visibility = View.VISIBLE
        //进行选中的时候得将ViewPage移动到对应位置
        val homePager = findViewById<ViewPager2>(R.id.main_pager)
        // setCurrentItem(int) scrolls smoothly to the page.
        homePager.setCurrentItem(position)
        fragmentPosition = position
    }

    /**
     * 初始化要显示的
     */
    fun initFragment() {
        // This order fixes the page indices used by the tabs (0 home to 3 mine), and checkScheme
        // casts index 0 to HomeFragment. After a re-creation the pager shows the pages it restored
        // (tagged "f" and the position), so those are the ones kept.
        fragmentList.add(supportFragmentManager.findFragmentByTag("f0") ?: HomeFragment.newInstance())
        fragmentList.add(supportFragmentManager.findFragmentByTag("f1") ?: MessageFragment.newInstance())
        fragmentList.add(supportFragmentManager.findFragmentByTag("f2") ?: CartFragment.newInstance())
        fragmentList.add(supportFragmentManager.findFragmentByTag("f3") ?: MineFragment.newInstance())

    }

    /**
     * 初始化ViewPager
     */
    fun initViewPager() {
        val homePager = findViewById<ViewPager2>(R.id.main_pager)
        // A limit of 4 covers all pages, so none is detached while another page is shown.
        homePager.offscreenPageLimit = 4
        homePager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                // Returns the prepared instance at that index instead of creating a new fragment.
                return fragmentList[position]
            }
        }
        //禁止滑动
        homePager.isUserInputEnabled = false
    }

    /**
     * 响应页面跳转请求
     */
    private fun checkScheme(scheme: String?) {
        // Acts only when the scheme has both "type" and "id" query parameters. For example,
        // "…?type=1&id=42" opens the web view with "pageA/goodsDetils?type=1&id=42". With type 5
        // or 6 the id goes to the home page. Any other type does nothing.
        LogUtil.d("LogByOu-scheme", "Main.scheme:$scheme")
        if (!scheme.isNullOrEmpty()) {
            val uri = Uri.parse(scheme)
            uri?.let {
                val type = it.getQueryParameter("type")
                val id = it.getQueryParameter("id")
                if (id != null && type != null) {
                    // Types 1 to 4 map to web paths. Type 3 sends the id as "Id" with a capital I.
                    // Every other type gives null and falls through to the checks below.
                    val httpurl = when(type) {
                        "1" -> {
                            "pageA/goodsDetils?type=1&id=$id"
                        }
                        "2" -> {
                            "pageA/yiyuanlist?type=1&id=$id"
                        }
                        "3" -> {
                            //个人主页
                            "pageA/userIndex?type=1&Id=$id"
                        }
                        "4" -> {
                            "pageA/pinguangoodsdetails?type=1&id=$id"
                        }
                        else -> null
                    }
                    //只有跳转H5时，httpurl才会有值
                    if (httpurl != null) {
                        buildRouter("/webView/activity")
                            .withString("url", httpurl).navigation()
                    } else if (type == "5") {
                        //短视频
                        val homeFragment = fragmentList[0] as HomeFragment
                        // The call is placed inside the home fragment's onReady instead of being
                        // made directly. The page is not switched to home here.
                        homeFragment.onReady {
                            homeFragment.showVideo(id, false)
                        }
                    } else if (type == "6") {
                        //直播
                        val homeFragment = fragmentList[0] as HomeFragment
                        homeFragment.onReady {
                            homeFragment.showLive(id, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置底部TabGroup的颜色
     *
     * @param isBlack true 全黑，false 全白（选中的为黄色）
     */
    private fun setBottomTabGroupColor(isBlack: Boolean = true) {
        // When isBlack is true, every tab is white on black. Otherwise the bar is white, the tab
        // whose index equals fragmentPosition is yellow, and the rest are grey. For example, with
        // fragmentPosition 2 the third tab in mTabs is highlighted.
        if (isBlack) {
            main_user_tab_group.backgroundColorResource = R.color.black
            mainPushCheck.buttonDrawableResource = R.drawable.check_main_push
            mTabs.forEach {
                it.text.textColorResource = R.color.white
                it.divider.backgroundColorResource = R.color.white
            }
        } else {
            main_user_tab_group.backgroundColorResource = R.color.white
            mainPushCheck.buttonDrawableResource = R.drawable.check_main_push_white
            mTabs.forEachIndexed { index, it ->
                if (fragmentPosition == index) {
                    it.text.textColorResource = R.color.color_f9cd15
                    it.divider.backgroundColorResource = R.color.color_f9cd15
                } else {
                    it.text.textColorResource = R.color.color_c3c3c3
                    it.divider.backgroundColorResource = R.color.color_c3c3c3
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded only to the page currently selected, not to all four.
        fragmentList[fragmentPosition].onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Starting from 0, the first back press always falls outside the interval and only shows the
     * toast.
     */
    private var lastTime: Long = 0
    private val intervalTime: Long = 2000
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            // Example: presses at t and at t+1500 ms exit the app. A second press at t+2500 ms
            // instead shows the toast again and restarts the window.
            if (currentTime - lastTime < intervalTime) {
                ViewManager.getInstance().exitApp(mContext)
            } else {
                lastTime = currentTime
                toast("再按一次退出程序")
                // The method returns without calling super, so the default back behaviour
                // (finishing the activity) is skipped on the first press.
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A tab's label and the view coloured beside it.
     */
    data class Tab(val text: TextView, val divider: View)
}
