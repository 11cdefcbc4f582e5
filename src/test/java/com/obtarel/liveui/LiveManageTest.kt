/*
 * Robolectric tests of the user card, room admin actions, the gift ranking, entry and leaving, and
 * forced offline, each starting from a fresh LiveRoomPair. operateViewer walks the anchor from the
 * audience list through the viewer's card to the operate dialog, and the admin tests run their
 * actions from there. Pages that the app starts from the application are caught with nextStarted,
 * and the tests themselves build them with Robolectric when they need to go on. Server state is
 * read inside Server.locked, and waitFor polls until the server and the screens agree.
 */
package com.obtarel.liveui

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.jingbao.Backend
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.obtarel.livelibrary.widget.LivePlayerListView
import com.obtarel.model_home.activity.GiftRankingListActivity
import com.obtarel.model_home.activity.LiveAdminListActivity
import com.obtarel.model_home.dialog.LiveUserDetailDialog
import com.obtarel.model_home.dialog.LiveUserOperateDialog
import com.obtarel.model_login.activity.LoginActivity
import com.obtarel.server.GiftTx
import com.obtarel.server.Server
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.obtarel.model_home.R as H

/** Issue 10: user cards, room admin, ranking, entry effects and forced offline. */
@RunWith(RobolectricTestRunner::class)
class LiveManageTest {
    @Before
    fun setUp() = Backend.up()

    @After
    fun tearDown() = Backend.down()

    /** The anchor taps the viewer in the audience list and opens the card's setting. */
    private fun LiveRoomPair.operateViewer(): LiveUserOperateDialog {
        anchor.act()
        idle(600) // the card and its button take one tap per half second
        val list = push.findViewById<LivePlayerListView>(R.id.mPlayerList)
        // Lays the list out so that the RecyclerView has children. Only the viewer has entered, so
        // child 0 is dave's row.
        list.texts()
        list.findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0).performClick()
        // Waits for the viewer's id on the card, so that the setting button then opens the operate
        // dialog for the right user.
        waitFor { push.supportFragmentManager.fragments.any { it is LiveUserDetailDialog } && push.dialog<LiveUserDetailDialog>().shows("ID: ${viewer.id}") }
        push.dialog<LiveUserDetailDialog>().click(H.id.mSettingButton)
        waitFor { push.supportFragmentManager.fragments.any { it is LiveUserOperateDialog } }
        return push.dialog()
    }

    @Test
    fun userCard_followMailHomeAndReport() {
        val p = LiveRoomPair().enter()
        p.viewer.act()
        p.watch.click(R.id.mLiverLayout)
        waitFor { p.watch.supportFragmentManager.fragments.any { it is LiveUserDetailDialog } && p.watch.dialog<LiveUserDetailDialog>().shows("ID: ${p.anchor.id}") }
        val card = p.watch.dialog<LiveUserDetailDialog>()
        card.click(H.id.mFollowButton)
        // Both the follow pair stored on the server and the card's label must change.
        waitFor { Server.locked { (p.viewer.id to p.anchor.id) in follows } && card.shows("已关注") }
        card.click(H.id.mMailLayout)
        // nextStarted takes intents off the queue one at a time, so each later click is checked
        // against its own intent. The chat info holds the IM id in the "u" plus id form that
        // Side.act uses.
        assertTrue(nextStarted()!!.getStringExtra("chatInfo")!!.contains("\"u${p.anchor.id}\""))
        card.click(H.id.mHomeButton)
        assertEquals("pageA/userIndex?type=1&Id=${p.anchor.id}", nextStarted()!!.getStringExtra("url"))
        card.click(H.id.mReportButton)
        assertEquals("${p.anchor.id}", nextStarted()!!.getStringExtra("id"))
    }

    @Test
    fun userCard_reportBeforeTheUserIsLoaded_opensTheReport() {
        val p = LiveRoomPair().enter()
        p.viewer.act()
        // the server holds back the card's user lookup while the viewer taps report
        Server.locked {
            p.watch.click(R.id.mLiverLayout)
            // Lets the card dialog be created while the server lock still holds back its user
            // lookup, so the report tap comes before the user is loaded.
            idle()
            p.watch.dialog<LiveUserDetailDialog>().click(H.id.mReportButton)
        }
        // The report page must get the tapped anchor's id even though the card never loaded the
        // user.
        assertEquals("${p.anchor.id}", nextStarted()!!.getStringExtra("id"))
    }

    @Test
    fun admin_muteDisablesTheViewersInput_kickSendsThemOut() {
        val p = LiveRoomPair().enter()
        p.operateViewer().click(H.id.mMuteButton)
        // handles is keyed by room and then by user, and a mute records 1 for the viewer.
        waitFor { Server.locked { handles[p.room.id]?.get(p.viewer.id) } == 1 }
        val edit = p.watch.findViewById<EditText>(R.id.mMessageEdit)
        waitFor { !edit.isEnabled && edit.hint == "你被禁言了" }
        // A new card is opened for the second action, again as the anchor.
        p.operateViewer().click(H.id.mKickedButton)
        waitFor { p.watch.isFinishing }
        // After the kick, the viewer's entry is 2.
        assertEquals(2, Server.locked { handles[p.room.id]?.get(p.viewer.id) })
    }

    @Test
    fun admin_setAndListAndCancel() {
        val p = LiveRoomPair().enter()
        p.operateViewer().click(H.id.mSetAdminButton)
        // admins is keyed by the anchor's id and holds the user ids set as admins.
        waitFor { Server.locked { admins[p.anchor.id]?.contains(p.viewer.id) } == true }
        waitFor { p.watch.shows("将你设为了管理员") }
        p.operateViewer().click(H.id.mAdminListLayout)
        val intent = nextStarted()!!
        assertEquals("${p.room.id}", intent.getStringExtra("roomId"))
        // The admin list page is built from the captured intent, since Robolectric only records
        // the start.
        val list = Robolectric.buildActivity(LiveAdminListActivity::class.java, intent).setup().get()
        waitFor { list.shows(p.viewer.name) }
        list.click(H.id.mAdminCancel)
        // isNullOrEmpty accepts both a removed key and an emptied set.
        waitFor { Server.locked { admins[p.anchor.id].isNullOrEmpty() } }
    }

    @Test
    fun ranking_listsGiversByPeriod() {
        val p = LiveRoomPair().enter()
        // Writes a gift transaction straight to the server, so the ranking has a giver without any
        // gift being sent through the screens.
        Server.locked { giftTxs += GiftTx(p.room.id, p.viewer.id, p.anchor.id, "2", 3, 15, System.currentTimeMillis()) }
        p.viewer.act()
        p.watch.click(R.id.mLiverTicket)
        val intent = nextStarted()!!
        assertEquals("${p.anchor.id}", intent.getStringExtra("id"))
        val ranking = Robolectric.buildActivity(GiftRankingListActivity::class.java, intent).setup().get()
        waitFor { ranking.shows(p.viewer.name) }
        // The default period is checked first, then the total tab must still list the giver.
        ranking.click(H.id.mTypeTotal)
        waitFor { ranking.shows(p.viewer.name) }
    }

    @Test
    fun entry_bannerAndAudienceList_leavingRemovesTheViewer() {
        val p = LiveRoomPair().enter()
        val list = p.push.findViewById<LivePlayerListView>(R.id.mPlayerList)
        // The audience list must hold only the viewer, without the anchor.
        waitFor { list.data.map { it.name } == listOf(p.viewer.name) }
        // mNameText is the entry banner, which shows the name of whoever came in last.
        assertEquals(p.viewer.name, p.push.findViewById<android.widget.TextView>(R.id.mNameText).text.toString())
        p.viewer.act()
        p.watch.click(R.id.mCloseButton)
        waitFor { list.data.isEmpty() }
    }

    @Test
    fun audienceList_whenFull_dropsTheOldestAndKeepsTheOrderOfComing() {
        val p = LiveRoomPair().enter()
        val list = p.push.findViewById<LivePlayerListView>(R.id.mPlayerList)
        (1..30).forEach { list.onUserEnter(LiveUserBean("${200 - it}", "u$it", "", 0)) }
        assertEquals((1..30).map { "u$it" }, list.data.map { it.name })
    }

    @Test
    fun forcedOffline_aSecondLoginSendsTheFirstToTheLoginScreen() {
        val p = LiveRoomPair().enter()
        p.anchor.act()
        // With the anchor as the current IM user, this is a second login of the viewer's IM id
        // while the viewer's screen is still logged in.
        V2TIMManager.getInstance().login("u${p.viewer.id}", "sig", null)
        var started: android.content.Intent? = null
        waitFor {
            // Keeps the first intent once seen, because nextStarted removes it from the queue.
            started = started ?: nextStarted()
            started?.component?.className == LoginActivity::class.java.name
        }
        // the login screen logs the room SDK out, so the next login logs in again
        Robolectric.buildActivity(LoginActivity::class.java, started).setup()
        // isLogin being false shows the login screen logged the room SDK out.
        assertFalse(LiveRoomSdk.sharedInstance()!!.isLogin())
    }
}
