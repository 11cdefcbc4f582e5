/*
 * Robolectric tests of a viewer's spending in a room (gifts, guard, red packets and recharge) and
 * of the room's goods and share dialogs, each on a fresh LiveRoomPair. Dave starts with 300
 * diamonds, and every purchase is checked both as a server balance through diamonds and as what
 * the screens show afterwards. The dialogs are found with dialog, their rows are selected by
 * clicking the parent of a label, and actions are sent as the side that should perform them. Pages
 * the app starts, such as recharge or goods, are read from nextStarted.
 */
package com.obtarel.liveui

import android.content.ClipboardManager
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.obtarel.jingbao.Backend
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.IMLiveGift
import com.obtarel.livelibrary.bean.LiveGiftBean
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.widget.LiveGiftView
import com.obtarel.model_home.dialog.LiveCartDialog
import com.obtarel.model_home.dialog.LiveGiftDialog
import com.obtarel.model_home.dialog.LiveGuardBuyDialog
import com.obtarel.model_home.dialog.LiveGuardDetailDialog
import com.obtarel.model_home.dialog.LiveGuardDialog
import com.obtarel.model_home.dialog.LiveOpenRPAfterDialog
import com.obtarel.model_home.dialog.LiveOpenRPBeforeDialog
import com.obtarel.model_home.dialog.LiveRPDetailDialog
import com.obtarel.model_home.dialog.LiveSendRPDialog
import com.obtarel.model_home.dialog.LiveShareDialog
import com.obtarel.server.Server
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.obtarel.model_home.R as H

/** Issue 10: what a viewer spends in a room (gifts, guard, red packets, recharge) and the room's goods and share. */
@RunWith(RobolectricTestRunner::class)
class LiveSpendTest {
    @Before
    fun setUp() = Backend.up()

    @After
    fun tearDown() = Backend.down()

    @Test
    fun gift_listsGiftsAndBalance_givingSpendsAndShowsOnBothSides() {
        val p = LiveRoomPair().enter()
        p.viewer.act()
        p.watch.click(R.id.mGiftButton)
        // 300 is dave's balance at the start.
        waitFor { p.watch.dialog<LiveGiftDialog>().shows("棒棒糖") && p.watch.dialog<LiveGiftDialog>().shows("300") }
        val dialog = p.watch.dialog<LiveGiftDialog>()
        (dialog.dialog!!.window!!.decorView.all().first { it is TextView && it.text == "棒棒糖" }.parent as android.view.View).performClick()
        // Gives two of the chosen gift instead of the default.
        dialog.dialog!!.findViewById<EditText>(H.id.mGiveNumEdit).setText("2")
        dialog.click(H.id.mGiveButton)
        // Two lollipops at 5 each: 300 - 10 = 290.
        waitFor { diamonds("dave") == 290.0 }
        waitFor { p.push.findViewById<LiveGiftView>(R.id.mGiftView).data.any { it.gift.name == "棒棒糖" && it.count == 2 } }
        waitFor { p.watch.findViewById<LiveGiftView>(R.id.mGiftView).data.any { it.gift.name == "棒棒糖" } }
        // Reads carol's tickets from the server inside the condition, so each poll compares the
        // screen with the latest server value.
        waitFor { p.push.shows("映票 ${Server.locked { users.values.single { it.name == "carol" }.tickets }}") }
        // The open dialog's balance must update to the new figure as well.
        waitFor { dialog.shows("290") }
    }

    @Test
    fun gift_theShownListChangesOnTheUiThreadOnly() {
        val p = LiveRoomPair().enter()
        val gifts = p.push.findViewById<LiveGiftView>(R.id.mGiftView)
        val adapter = gifts.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mRecyclerView).adapter!!
        // Called directly from the test, without any IM traffic.
        gifts.onGiftMessage(LiveUserBean("9", "erin", "", 0), IMLiveGift(LiveGiftBean("1", "棒棒糖", "", "", 5, 1), 2))
        Thread.sleep(300) // the UI thread is busy (laying out) meanwhile
        // The gift is posted to the main looper rather than applied at once, so the count stays 0
        // until idle() runs the queued work.
        assertEquals(0, adapter.itemCount)
        idle()
        assertEquals(1, adapter.itemCount)
    }

    @Test
    fun recharge_opensTheDiamondPage() {
        val p = LiveRoomPair().enter()
        p.viewer.act()
        p.watch.click(R.id.mGiftButton)
        waitFor { p.watch.supportFragmentManager.fragments.any { it is LiveGiftDialog } }
        p.watch.dialog<LiveGiftDialog>().click(H.id.mDiamondLayout)
        val web = nextStarted()!!
        // The recharge entry opens the web page screen with this relative path.
        assertEquals("pageB/myzuanshi", web.getStringExtra("url"))
    }

    @Test
    fun guard_buyTierSpendsDiamondsAndTheRoomHearsIt() {
        val p = LiveRoomPair().enter()
        p.viewer.act()
        p.watch.click(R.id.mLiverGuard)
        waitFor { p.watch.dialog<LiveGuardDialog>().shows("开通守护") }
        p.watch.dialog<LiveGuardDialog>().click(H.id.mBuyButton)
        waitFor { p.watch.supportFragmentManager.fragments.any { it is LiveGuardDetailDialog } && p.watch.dialog<LiveGuardDetailDialog>().shows("周守护") }
        val detail = p.watch.dialog<LiveGuardDetailDialog>()
        detail.click(H.id.mBuyButton)
        // Buying before a tier is picked is refused with this toast and opens nothing.
        assertEquals("请选择要购买的守护类型", lastToast())
        (detail.dialog!!.window!!.decorView.all().first { it is TextView && it.text == "周守护" }.parent as android.view.View).performClick()
        idle(600) // a button takes one click per half second
        detail.click(H.id.mBuyButton)
        waitFor { p.watch.supportFragmentManager.fragments.any { it is LiveGuardBuyDialog } }
        val buy = p.watch.dialog<LiveGuardBuyDialog>()
        // The week tier costs 300 diamonds, the whole starting balance.
        assertTrue(buy.shows("您将花费300钻石"))
        buy.click(H.id.mConfirmButton)
        // 300 - 300 = 0.
        waitFor { diamonds("dave") == 0.0 }
        // The anchor's screen must show the room message and a guard count of 1.
        waitFor { p.push.shows("开通了周守护守护") && p.push.shows("守护 1") }
        // The detail dialog is expected to close once the purchase goes through.
        waitFor { p.watch.supportFragmentManager.fragments.none { it is LiveGuardDetailDialog } }
    }

    @Test
    fun redPacket_sentSeenGrabbedAndDetailed_amountsAddUp() {
        val p = LiveRoomPair().enter()
        p.viewer.act()
        p.watch.click(R.id.mRedPacketButton)
        idle()
        val send = p.watch.dialog<LiveSendRPDialog>()
        send.dialog!!.findViewById<EditText>(H.id.mMoneyEdit).setText("10")
        // A 10-diamond packet split into two shares.
        send.dialog!!.findViewById<EditText>(H.id.mNumEdit).setText("2")
        send.click(H.id.mSendButton)
        // 300 - 10 = 290 as soon as the packet is sent.
        waitFor { diamonds("dave") == 290.0 }
        // The floating entry on the anchor's screen shows that the room heard of the packet.
        waitFor { p.push.findViewById<android.view.View>(R.id.mRedPacketFloatLayout).isShown }
        waitFor { p.watch.supportFragmentManager.fragments.none { it is LiveSendRPDialog } }

        // the anchor grabs it from the list
        p.anchor.act()
        p.push.click(R.id.mRedPacketFloatLayout)
        waitFor { p.push.shows("发了一个即时红包") }
        // There is only one packet, so the first grab label belongs to it.
        p.push.window.decorView.all().first { it is TextView && it.text == "抢" }.performClick()
        idle()
        p.push.dialog<LiveOpenRPBeforeDialog>().click(H.id.mOpenButton)
        waitFor { p.push.supportFragmentManager.fragments.any { it is LiveOpenRPAfterDialog } }
        val after = p.push.dialog<LiveOpenRPAfterDialog>()
        assertTrue(after.shows("抢到 dave 发的钻石红包"))
        // the viewer grabs the other one
        p.viewer.act()
        p.watch.click(R.id.mRedPacketFloatLayout)
        waitFor { p.watch.shows("发了一个即时红包") }
        p.watch.window.decorView.all().first { it is TextView && it.text == "抢" }.performClick()
        idle()
        p.watch.dialog<LiveOpenRPBeforeDialog>().click(H.id.mOpenButton)
        waitFor { p.watch.supportFragmentManager.fragments.any { it is LiveOpenRPAfterDialog } }
        // single() holds because this test sends exactly one packet.
        val grabs = Server.locked { packets.single().grabs.map { it.money } }
        assertEquals(2, grabs.size)
        // How the 10 is split between the two shares is not fixed, so only the count and a sum
        // within floating-point tolerance are checked.
        assertEquals(10.0, grabs.sum(), 0.001)
        // detail lists both receivers
        p.watch.dialog<LiveOpenRPAfterDialog>().click(H.id.mDetailLayout)
        waitFor { p.watch.supportFragmentManager.fragments.any { it is LiveRPDetailDialog } }
        // The detail dialog must count both shares as taken.
        waitFor { p.watch.dialog<LiveRPDetailDialog>().shows("已领取2/2个") }
        assertTrue(p.watch.dialog<LiveRPDetailDialog>().shows("carol"))
    }

    @Test
    fun goods_cartListsTheRoomsGoods_buyOpensTheGoodsPage() {
        val p = LiveRoomPair().enter()
        // Links goods 1 to the room on the server. getOrPut creates the room's set on first use,
        // and the set ignores a repeated id.
        Server.locked { roomGoods.getOrPut(p.room.id) { LinkedHashSet() }.add(1) }
        p.viewer.act()
        p.watch.click(R.id.mCartButton)
        waitFor { p.watch.supportFragmentManager.fragments.any { it is LiveCartDialog } && p.watch.dialog<LiveCartDialog>().shows("共1件商品") }
        p.watch.dialog<LiveCartDialog>().click(H.id.mVideoGoodsBuy)
        val web = nextStarted()!!
        // The goods page path carries the same goods id, 1.
        assertEquals("pageA/goodsDetils?type=1&id=1", web.getStringExtra("url"))
    }

    @Test
    fun share_copiesTheRoomLink() {
        val p = LiveRoomPair().enter()
        p.viewer.act()
        p.watch.click(R.id.mForwardButton)
        idle()
        // The dialog is looked up again for the second click rather than reused from the first.
        p.watch.dialog<LiveShareDialog>().click(H.id.mShareToWechatButton)
        p.watch.dialog<LiveShareDialog>().click(H.id.mCopyUrlButton)
        idle()
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied link must contain the room's id.
        assertTrue(clip.primaryClip!!.getItemAt(0).text.contains("${p.room.id}"))
    }
}
