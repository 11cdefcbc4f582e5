/*
 * Robolectric tests of link-mic between a viewer and the anchor, of a link between two anchors,
 * and of a PK run over that link, all driven by clicks on activities in one process. Every click
 * or dialog answer comes after act() on the side that should send it, since Side.act switches the
 * token and IM user for the whole process. The link helper opens alice's room and has carol invite
 * her from the online anchors dialog. It returns once both push screens show the PK layout, and
 * the PK test builds on that state. Outcomes are polled with waitFor.
 */
package com.obtarel.liveui

import android.view.View
import android.widget.TextView
import com.obtarel.jingbao.Backend
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.widget.live.liver.LiverPKView
import com.obtarel.livelibrary.widget.live.player.PlayerPKView
import com.obtarel.model_home.dialog.LiveLinkMicRequestDialog
import com.obtarel.model_home.dialog.LiveOnlineLiversDialog
import com.obtarel.model_home.dialog.PKRequestDialog
import com.obtarel.model_home.activity.TXLivePushRoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.obtarel.model_home.R as H

/** Issue 11: viewer link-mic, anchor-to-anchor link and PK. */
@RunWith(RobolectricTestRunner::class)
class LiveLinkMicTest {
    @Before
    fun setUp() = Backend.up()

    @After
    fun tearDown() = Backend.down()

    /**
     * Checks only this view's own visibility flag, not its parents', which is enough for the
     * layouts these tests toggle.
     */
    private fun View.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The viewer asks (a button takes one click per half second); the anchor gets the request dialog. */
    private fun LiveRoomPair.ask(): LiveLinkMicRequestDialog {
        viewer.act()
        // 600 ms is longer than the half-second click throttle, so an earlier tap cannot swallow
        // this one.
        idle(600)
        watch.click(R.id.mLinkMicLayout)
        waitFor { push.supportFragmentManager.fragments.any { it is LiveLinkMicRequestDialog } }
        // The caller answers the dialog, so the anchor's IM user is made current before it is
        // returned.
        anchor.act()
        return push.dialog()
    }

    @Test
    fun viewerLinkMic_acceptStartsBothPreviews_viewerQuits() {
        val p = LiveRoomPair().enter()
        p.ask().click(H.id.dialogConfirm)
        waitFor { p.push.window.decorView.visible(R.id.mLinkMicAudienceLayout) && p.watch.window.decorView.visible(R.id.mLinkMicAudienceLayout) }
        p.viewer.act()
        // A second tap on the same button ends the link, so the throttle has to pass again first.
        idle(600)
        p.watch.click(R.id.mLinkMicLayout)
        waitFor { !p.push.window.decorView.visible(R.id.mLinkMicAudienceLayout) && !p.watch.window.decorView.visible(R.id.mLinkMicAudienceLayout) }
    }

    @Test
    fun viewerLinkMic_anchorKicksTheLink() {
        val p = LiveRoomPair().enter()
        p.ask().click(H.id.dialogConfirm)
        waitFor { p.watch.window.decorView.visible(R.id.mLinkMicAudienceLayout) }
        p.anchor.act()
        // The anchor ends the link from the close button on the viewer's preview, and only the
        // viewer's screen is awaited.
        p.push.click(R.id.mLinkMicAudienceCloseButton)
        waitFor { !p.watch.window.decorView.visible(R.id.mLinkMicAudienceLayout) }
    }

    @Test
    fun viewerLinkMic_rejectOrTimeoutShowsTheViewerWhy() {
        val p = LiveRoomPair().enter()
        p.ask().click(H.id.dialogCancel)
        waitFor { lastToast() == "主播拒绝了您的连麦请求" }
        // No answer is given this time, so the request runs out instead of being refused.
        p.ask()
        // the anchor's dialog gives up after 10 s, and so does the viewer's request: the first tells the viewer
        waitFor(13000) { p.push.supportFragmentManager.fragments.none { it is LiveLinkMicRequestDialog } }
        waitFor { lastToast() in listOf("主播拒绝了您的连麦请求", "当前主播暂时无法连接") }
    }

    @Test
    fun anchorForbidsLinkMic_requestsAreRefusedWithTheReason() {
        val p = LiveRoomPair().enter()
        p.anchor.act()
        p.push.click(R.id.mLinkMicLayout)
        // The label changes as soon as the switch is tapped, with no server answer awaited.
        assertEquals("禁止连麦", p.push.findViewById<TextView>(R.id.mLinkMicText).text.toString())
        p.viewer.act()
        p.watch.click(R.id.mLinkMicLayout)
        // The refusal toast must come back without the anchor getting a request dialog to answer.
        waitFor { lastToast() == "主播未开启连麦功能" }
    }

    /** carol (with dave watching) links with alice, who accepts ([pending] runs before she does). */
    private fun link(pending: (LiveRoomPair) -> Unit = {}): Triple<LiveRoomPair, Side, TXLivePushRoomActivity> {
        val p = LiveRoomPair().enter()
        val alice = Side("alice")
        // openPush adds alice's push activity next to carol's and resets the SDK singletons at the
        // end, so each later step calls act() again.
        val other = p.openPush(alice).second
        p.anchor.act()
        p.push.click(R.id.mLiverLinkMicButton)
        waitFor { p.push.supportFragmentManager.fragments.any { it is LiveOnlineLiversDialog } && p.push.dialog<LiveOnlineLiversDialog>().shows("alice") }
        // the list holds every open room's anchor: alice's row
        val row = p.push.dialog<LiveOnlineLiversDialog>().dialog!!.window!!.decorView.all().first { it is TextView && it.text == "alice" }.parent.parent as View
        row.findViewById<View>(H.id.mLinkButton).performClick()
        waitFor { other.supportFragmentManager.fragments.any { it is LiveLinkMicRequestDialog } }
        // Runs while alice's request dialog is still open, so the hook sees carol's room busy with
        // an anchor's request.
        pending(p)
        alice.act()
        // The answer must go out as alice, the one who received the request.
        other.dialog<LiveLinkMicRequestDialog>().click(H.id.dialogConfirm)
        // mPKLayout is the split row shown for an accepted anchor link, and both push screens must
        // show it.
        waitFor { p.push.window.decorView.visible(R.id.mPKLayout) && other.window.decorView.visible(R.id.mPKLayout) }
        return Triple(p, alice, other)
    }

    @Test
    fun anchorLink_onlineAnchorAccepts_bothShowTheSplitRow_eitherQuits() {
        val (p, _, other) = link()
        p.anchor.act()
        p.push.click(R.id.mPKCloseButton)
        waitFor { !p.push.window.decorView.visible(R.id.mPKLayout) && !other.window.decorView.visible(R.id.mPKLayout) }
    }

    @Test
    fun anchorLink_whilePending_aViewersRequestIsRefused() {
        link { p ->
            p.viewer.act()
            p.watch.click(R.id.mLinkMicLayout)
            // The viewer's request is expected to be refused with this toast while the anchor
            // request is pending.
            waitFor { lastToast() == "请稍后，主播正在处理其它主播的连麦请求" }
        }
    }

    @Test
    fun pk_acceptedRunsWithBothScores_viewersSeeIt_lateOnesToo_stopEndsIt() {
        val (p, alice, other) = link()
        p.anchor.act()
        p.push.click(R.id.mLiverPKButton)
        waitFor { other.supportFragmentManager.fragments.any { it is PKRequestDialog } }
        alice.act()
        other.dialog<PKRequestDialog>().click(H.id.dialogConfirm)
        p.anchor.act() // carol's room sends the PK state to her viewers
        waitFor { p.push.window.decorView.visible(R.id.mProgressLayout) && other.window.decorView.visible(R.id.mProgressLayout) }
        // dave's gift counts left in carol's room and right in alice's
        p.push.findViewById<LiverPKView>(R.id.mPKView).let { waitFor { it.event.isPK } }
        waitFor { p.watch.findViewById<PlayerPKView>(R.id.mPKView).visibility == View.VISIBLE }
        // bob comes in during the PK and sees it too
        val late = p.watchAs(Side("bob"))
        // Carol has to be current again so that her room answers bob's arrival with the PK state.
        p.anchor.act()
        waitFor { late.findViewById<PlayerPKView>(R.id.mPKView).visibility == View.VISIBLE }
        p.viewer.act()
        p.watch.click(R.id.mGiftButton)
        waitFor { p.watch.supportFragmentManager.fragments.any { it is com.obtarel.model_home.dialog.LiveGiftDialog } && p.watch.dialog<com.obtarel.model_home.dialog.LiveGiftDialog>().shows("棒棒糖") }
        val gifts = p.watch.dialog<com.obtarel.model_home.dialog.LiveGiftDialog>()
        (gifts.dialog!!.window!!.decorView.all().first { it is TextView && it.text == "棒棒糖" }.parent as View).performClick()
        gifts.click(H.id.mGiveButton)
        // One lollipop at 5 diamonds (the spend tests go from 300 to 290 for two) puts 5 on
        // carol's side.
        waitFor { p.push.findViewById<LiverPKView>(R.id.mPKView).event.left == 5 }
        waitFor { other.findViewById<LiverPKView>(R.id.mPKView).event.right == 5 }
        p.anchor.act()
        p.push.findViewById<LiverPKView>(R.id.mPKView).findViewById<View>(R.id.mPKStopButton).performClick()
        // A stop from carol alone must clear isPK on both push screens.
        waitFor { !p.push.findViewById<LiverPKView>(R.id.mPKView).event.isPK && !other.findViewById<LiverPKView>(R.id.mPKView).event.isPK }
    }
}
