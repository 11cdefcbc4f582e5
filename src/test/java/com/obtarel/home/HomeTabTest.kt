/*
 * Robolectric tests of the Home tab against Backend, with AMapLocationClient.place set to a fixed
 * location. Each test opens MainActivity through Kit and finds HomeFragment. It then selects a top
 * tab and waits for that tab's fragment to resume. After that it drives lists, dialogs and popups,
 * and checks the intents started and the Server state. Where possible, expected counts are
 * computed from the server's data inside Server.locked. tearDown clears VideoDataSource.city, so a
 * city chosen in one test does not filter the next.
 */
package com.obtarel.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.google.android.material.tabs.TabLayout
import com.obtarel.baselibrary.utils.SPUtils
import com.obtarel.home.Kit.started
import com.obtarel.jingbao.Backend
import com.obtarel.jingbao.idle
import com.obtarel.jingbao.waitFor
import com.obtarel.mainlibrary.MainActivity
import com.obtarel.model_home.HomeFragment
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.CityActivity
import com.obtarel.model_home.activity.SearchActivity
import com.obtarel.model_home.activity.TypeVideoActivity
import com.obtarel.model_home.data.OriginalVideoDataSource
import com.obtarel.model_home.data.VideoDataSource
import com.obtarel.model_home.fragment.LiveFragment
import com.obtarel.model_home.fragment.LookFragment
import com.obtarel.model_home.fragment.NearyFragment
import com.obtarel.model_home.fragment.OriginalFragment
import com.obtarel.model_home.fragment.VideoFragment
import com.obtarel.model_home.module.share.CopyUrlUtil
import com.obtarel.server.Channel
import com.obtarel.server.Server
import com.obtarel.server.Video
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Home tab: top tabs, feeds, banner/notice, channels, city, live lists, originals, sign-in, clipboard, search. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    @Before
    fun setUp() {
        Backend.up()
        AMapLocationClient.place = AMapLocation("test").apply {
            latitude = 22.54; longitude = 114.06; city = "深圳市"; address = "深圳市福田区"; adCode = "440304"
        }
    }

    @After
    fun tearDown() {
        // VideoDataSource.city holds the city filter across tests, so it is reset here.
        VideoDataSource.city.value = ""
        Backend.down()
    }

    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment

    private fun tab(home: HomeFragment, i: Int): Fragment {
        // Selecting a tab moves homePager; the wait for isResumed ensures the page has its view
        // before a test queries it.
        home.requireView().findViewById<TabLayout>(R.id.homeTab).getTabAt(i)!!.select()
        waitFor { home.fragmentList[i].isResumed }
        return home.fragmentList[i]
    }

    private fun list(f: Fragment, id: Int): RecyclerView = f.requireView().findViewById(id)

    private fun count(f: Fragment, id: Int, n: Int) = waitFor { list(f, id).adapter!!.itemCount == n }

    /**
     * Lays the list out at 1080x5000 so that view holders exist without a window;
     * findViewHolderForAdapterPosition gives null for a row that is not laid out.
     */
    private fun item(f: Fragment, id: Int, i: Int) =
        list(f, id).run { measure(0, 0); layout(0, 0, 1080, 5000); findViewHolderForAdapterPosition(i)!!.itemView }

    @Test
    fun topTabs_eachShowsItsOwnPage() {
        val home = home(Kit.main().get())
        // Tabs 1 and 2 both use LiveFragment but must be separate instances, as the last assert
        // checks.
        val pages = listOf(VideoFragment::class, LiveFragment::class, LiveFragment::class, LookFragment::class, NearyFragment::class, OriginalFragment::class)
        val titles = listOf("视频", "电影", "直播", "关注", "附近", "原创")
        pages.forEachIndexed { i, cls ->
            val page = tab(home, i)
            assertEquals(i, home.requireView().findViewById<ViewPager2>(R.id.homePager).currentItem)
            assertEquals(titles[i], home.requireView().findViewById<TabLayout>(R.id.homeTab).getTabAt(i)!!.text)
            assertTrue(cls.isInstance(page) && page.isResumed)
        }
        assertTrue(home.fragmentList[1] !== home.fragmentList[2])
    }

    @Test
    fun videoFeed_firstPage_loadMoreUntilAShortPage_refresh() {
        Server.locked { repeat(10) { videos.add(Video(id = 100 + it, userId = 2, text = "更多$it", area = "北京市", creationTime = 1)) } }
        val feed = home(Kit.main().get()).fragmentList[0]
        // Videos with userId 0 are the originals, which the originals tab lists, so the feed
        // counts only the others.
        val total = Server.locked { videos.count { it.userId != 0 } } // 16: a full page, then 6
        assertTrue(count(feed, R.id.videoRecycler, 10))
        val smart = feed.requireView().findViewById<SmartRefreshLayout>(R.id.videoSmart)
        // Loading past the short last page must switch load more off. After the 10 added videos
        // are removed, a refresh must drop back to total - 10 rows.
        smart.autoLoadMore()
        assertTrue(count(feed, R.id.videoRecycler, total))
        assertFalse(smart.isEnableLoadMore)
        Server.locked { videos.removeIf { it.id >= 100 } }
        smart.autoRefresh()
        assertTrue(count(feed, R.id.videoRecycler, total - 10))
        assertFalse(smart.isRefreshing)
    }

    @Test
    fun bannerAndNotice_showServerContent_tapOpensDetail() {
        val feed = home(Kit.main().get()).fragmentList[0]
        Kit.text({ feed.requireView() }, "平台公告").performClick()
        // Tapping the notice starts a detail screen with the notice content in its intent, and
        // that intent is then used to start the detail activity.
        val detail = started()!!
        assertEquals("文明直播，禁止发布违规内容", detail.getStringExtra("content"))
        val screen = Kit.start(com.obtarel.model_home.activity.DetailActivity::class.java, detail).get()
        assertEquals("详情", screen.findViewById<TextView>(R.id.mTitleText).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.mRichText).text.contains("文明直播"))
    }

    @Test
    fun videoChannels_rowAndPopup_openChannelList_videoOpensRoom() {
        val feed = home(Kit.main().get()).fragmentList[0]
        assertTrue(count(feed, R.id.videoTypeRecycler, 3))
        Kit.text({ feed.requireView() }, "全部").performClick()
        idle()
        // The channel's text sits inside the clickable row, so the click goes to its parent.
        Kit.text({ shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView }, "旅行").let { it.parent as android.view.View }.performClick()
        val intent = started()!!
        assertTrue(intent.component!!.className.endsWith("TypeVideoActivity"))
        val typeVideo = Kit.start(TypeVideoActivity::class.java, intent).get()
        assertEquals("旅行", typeVideo.title)
        val rows = typeVideo.findViewById<RecyclerView>(R.id.layout_recycler_smart_recycler)
        // The channel list must hold every non-original video whose channelId matches the id
        // extra.
        assertTrue(waitFor { rows.adapter!!.itemCount == Server.locked { videos.count { it.channelId.toString() == intent.getStringExtra("id") && it.userId != 0 } } })
        rows.measure(0, 0); rows.layout(0, 0, 1080, 5000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(started()!!.component!!.className.endsWith("VideoRoomActivity"))
    }

    @Test
    fun cityPicker_locatedCityAndSearch_choiceReturnedStoredAndFeedRefiltered() {
        val main = Kit.main().get()
        val feed = home(main).fragmentList[0]
        // Six rows are the non-original videos the server has before any city filter.
        assertTrue(count(feed, R.id.videoRecycler, 6))
        feed.requireView().findViewById<TextView>(R.id.videoLocal).performClick()
        val open = started()!!
        val city = Kit.start(CityActivity::class.java, open).get()
        // The located city must already be shown in the picker.
        Kit.text({ city.window.decorView }, "深圳")
        city.findViewById<android.widget.EditText>(R.id.mCitySearch).setText("北")
        city.findViewById<TextView>(R.id.mCitySearchGo).performClick()
        Kit.text({ city.window.decorView }, "北京").performClick()
        // Choosing a city ends the picker with result 201. Feeding that result to MainActivity
        // stores the city under location-city and refilters the feed to videos whose area contains
        // it.
        assertEquals(201, shadowOf(city).resultCode)
        shadowOf(main).receiveResult(open, 201, shadowOf(city).resultIntent)
        assertEquals("北京", SPUtils.getValue("location-city", ""))
        assertEquals("北京", feed.requireView().findViewById<TextView>(R.id.videoLocal).text.toString())
        assertTrue(count(feed, R.id.videoRecycler, Server.locked { videos.count { it.userId != 0 && it.area.contains("北京") } }))
    }

    @Test
    fun liveLists_channels_followedRooms_nearbyDistance_tapOpensRoomWithIdAndChannel() {
        val home = home(Kit.main().get())
        val live = tab(home, 2)
        // Open rooms are those with state 1, and the live list shows every one of them.
        val open = Server.locked { rooms.count { it.state == 1 } }
        assertTrue(count(live, R.id.liveRecycler, open))
        (Kit.text({ live.requireView() }, "才艺").parent as android.view.View).performClick()
        assertEquals("2", started()!!.getStringExtra("id"))
        item(live, R.id.liveRecycler, open - 1).performClick() // newest first: room 1 (a plain room) is last
        val room = started()!!
        assertTrue(room.component!!.className.endsWith("SlidableLiveRoomActivity"))
        assertEquals("1", room.getStringExtra("id"))
        // A room opened from the list carries an empty channelId.
        assertEquals("", room.getStringExtra("channelId"))

        val look = tab(home, 3)
        // The followed tab counts the open rooms whose owners user 1 follows.
        assertTrue(count(look, R.id.layout_recycler_smart_recycler, Server.locked { rooms.count { it.state == 1 && (1 to it.userId) in follows } }))
        val near = tab(home, 4)
        assertTrue(waitFor { list(near, R.id.layout_recycler_smart_recycler).adapter!!.itemCount > 0 })
        val distance = item(near, R.id.layout_recycler_smart_recycler, 0).findViewById<TextView>(R.id.itemLiveDistance)
        // The distance must be visible and formatted as a number followed by km, for example
        // 1.2km.
        assertTrue(distance.text.toString(), distance.isShown && distance.text.matches(Regex("[0-9.]+km")))
    }

    @Test
    fun liveChannels_moreThanFive_theShowAllPopupListsEveryOne() {
        // Three added channels make six in all; the row shows 5 and the popup lists all 6.
        Server.locked { seed.channels = seed.channels + (4..6).map { Channel(it, "频道$it", 1) } }
        val live = tab(home(Kit.main().get()), 2)
        assertTrue(count(live, R.id.liveTypeRecycler, 5))
        live.requireView().findViewById<android.view.View>(R.id.liveTypeAll).performClick()
        idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals(6, popup.findViewById<RecyclerView>(R.id.popLiveTypeRecycler).adapter!!.itemCount)
    }

    @Test
    fun originalVideos_viewsLeftAndPrice_tapOpensOriginalRoom() {
        val original = tab(home(Kit.main().get()), 5)
        // The seeded user has 3 of 10 original views left.
        Kit.text({ original.requireView() }, "剩余次数（3/10）")
        assertTrue(count(original, R.id.layout_recycler_smart_recycler, Server.locked { videos.count { it.userId == 0 } }))
        item(original, R.id.layout_recycler_smart_recycler, 1).performClick()
        assertTrue(started()!!.component!!.className.endsWith("OriginalVideoRoomActivity"))
        // Tapping row 1 stores position 1 in OriginalVideoDataSource for the room screen.
        assertEquals(1, OriginalVideoDataSource.position)
    }

    @Test
    fun dailySignIn_weekDialog_signsInOnServer_thenSuccessDialog() {
        Kit.main()
        val get = Kit.text({ ShadowDialog.getLatestDialog().window!!.decorView }, "签到领取")
        get.performClick()
        // Signing in adds a pair of user id and day to the server's signIns.
        assertTrue(waitFor { Server.locked { signIns.any { it.first == 1 } } })
        Kit.text({ ShadowDialog.getLatestDialog().window!!.decorView }, "签到成功")
    }

    @Test
    fun dailySignIn_alreadySignedToday_noDialog() {
        // A sign-in already recorded for today must keep the dialog from appearing.
        Server.locked { signIns.add(1 to day()) }
        Kit.main()
        // Waits a second so that a late dialog would have shown before the check.
        waitFor(1000) { false }
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
    }

    @Test
    fun clipboardShareLink_confirmed_opensTheRoom_andClearsTheClipboard() {
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard holds a live-share text that CopyUrlUtil builds for room 1.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, CopyUrlUtil.getLiveShareText("carol", "1")))
        Server.locked { signIns.add(1 to day()) } // no sign-in dialog over the confirmation
        val home = home(Kit.main().get())
        Kit.text({ ShadowDialog.getLatestDialog().window!!.decorView }, "是否要观看直播【carol的歌房】？")
        // The clipboard is emptied as soon as the link is read, before the user confirms.
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())
        Kit.text({ ShadowDialog.getLatestDialog().window!!.decorView }, "确定").performClick()
        val room = started()!!
        assertTrue(room.component!!.className.endsWith("SlidableLiveRoomActivity"))
        assertEquals("1", room.getStringExtra("id"))
        // Confirming also moves the home pager to the live tab.
        assertEquals(2, home.requireView().findViewById<ViewPager2>(R.id.homePager).currentItem) // 直播
    }

    @Test
    fun clipboardShareLink_idEndingTheLineOrTheText_isStillRead() {
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Moving the id to the end of a line checks that the parser also stops at a line break,
        // not only at a space.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, CopyUrlUtil.getLiveShareText("carol", "1").replace(" 复制", "\n复制")))
        Server.locked { signIns.add(1 to day()) } // no sign-in dialog over the confirmation
        home(Kit.main().get())
        Kit.text({ ShadowDialog.getLatestDialog().window!!.decorView }, "是否要观看直播【carol的歌房】？")
        val video = "复制此链接，打开【${CopyUrlUtil.mAppName}】观看此视频 ${CopyUrlUtil.mHostUrl}6"
        // A video share text with the id at the very end of the text parses to 6.
        assertEquals("6", CopyUrlUtil.parseVideoShareText(video))
    }

    @Test
    fun originalVideos_noViewsLeft_noPayLayoutWithThePrice_andNoToast() {
        // With zero views left, the page must show the pay layout with the price, leave the count
        // empty and raise no toast.
        Server.locked { users[1]!!.originalSurplus = 0 }
        val original = tab(home(Kit.main().get()), 5)
        Kit.text({ original.requireView() }, "￥ 30")
        assertTrue(original.requireView().findViewById<android.view.View>(R.id.createNoPayLl).isShown)
        assertEquals("", original.requireView().findViewById<TextView>(R.id.mOriginalCount).text.toString())
        assertNull(Kit.lastToast())
    }

    @Test
    fun searchUsers_findsByText_followToggles_rowOpensUserPage() {
        Kit.login()
        val search = Kit.start(SearchActivity::class.java).get()
        search.findViewById<android.widget.EditText>(R.id.mSearchText).setText("bob")
        search.findViewById<TextView>(R.id.mSearchGo).performClick()
        Kit.text({ search.window.decorView }, "bob")
        Kit.text({ search.window.decorView }, "关注").performClick()
        Kit.text({ search.window.decorView }, "已关注")
        // Following stores the pair (1, 2) in the server's follows; the row then opens user 2's H5
        // page.
        assertTrue(Server.locked { (1 to 2) in follows })
        search.findViewById<RecyclerView>(R.id.mSearchRecycler).getChildAt(0).performClick()
        assertEquals("pageA/userIndex?type=1&Id=2", started()!!.getStringExtra("url"))
    }
}
