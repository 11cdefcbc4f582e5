/*
 * Checks the notice screens that read only from the backend: system notices with their detail, and
 * the like and comment lists. Setup gives alice an app token but no IM login. Each test creates
 * the backend records through Im.post as other users. It then asserts on the texts the screens
 * show and, for notices, on the record's status in the server's store.
 */
package com.obtarel.im

import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.im.Im.post
import com.obtarel.im.Im.shown
import com.obtarel.im.Im.tap
import com.obtarel.jingbao.Backend
import com.obtarel.jingbao.waitFor
import com.obtarel.model_home.activity.CommentMessageListActivity
import com.obtarel.model_home.activity.SystemMessageDetailActivity
import com.obtarel.model_home.activity.SystemMessageListActivity
import com.obtarel.model_home.activity.UpMessageListActivity
import com.obtarel.server.Server
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoticesTest {
    @Before
    fun setUp() {
        Backend.up()
        Server.login("alice").let { ConfigInfo.setTokenInfo(it["tokenName"], it["tokenValue"]) }
    }

    @After
    fun tearDown() = Backend.down()

    @Test
    fun systemNotices_listOpensDetailWithRichTextAndMarksItRead() {
        post("dave", "Fans/attention", "userId" to "1") // makes alice a notice
        // The id is read right after the follow, as the newest notice for user 1, so the detail
        // screen's id extra can be compared with it.
        val id = Server.locked { sysTids.last { it.userId == 1 }.id }
        val list = Robolectric.buildActivity(SystemMessageListActivity::class.java).setup().get()
        assertTrue(waitFor { shown(list, "新粉丝") && shown(list, "dave 关注了你") })

        tap(list, "新粉丝")
        val next = shadowOf(list).nextStartedActivity
        assertEquals("$id", next.extras!!.getString("id"))
        // The detail is built from the list's recorded intent, so it loads the notice whose id the
        // list passed on.
        val detail = Robolectric.buildActivity(SystemMessageDetailActivity::class.java, next).setup().get()
        assertTrue(waitFor { shown(detail, "新粉丝") && shown(detail, "dave 关注了你") })
        // Opening the detail must set the notice's status to 1 on the server.
        assertTrue(waitFor { Server.locked { sysTids.first { it.id == id }.status == 1 } })
    }

    @Test
    fun likeAndCommentMessages_listWhoLikedAndCommentedMyVideos() {
        post("bob", "VideoLike/videoLike", "videoId" to "3") // video 3 is alice's
        post("dave", "VideoComment/comment", "videoId" to "3", "text" to "拍得真好")
        post("dave", "VideoLike/videoLike", "videoId" to "1") // carol's video: not alice's business

        val likes = Robolectric.buildActivity(UpMessageListActivity::class.java).setup().get()
        assertTrue(waitFor { shown(likes, "点赞消息") && shown(likes, "bob") })
        // dave liked only video 1, so he must not appear among the likes on alice's videos, though
        // his comment still lists him below.
        assertTrue(!shown(likes, "dave"))

        val comments = Robolectric.buildActivity(CommentMessageListActivity::class.java).setup().get()
        assertTrue(waitFor { shown(comments, "评论消息") && shown(comments, "dave") && shown(comments, "拍得真好") })
    }
}
