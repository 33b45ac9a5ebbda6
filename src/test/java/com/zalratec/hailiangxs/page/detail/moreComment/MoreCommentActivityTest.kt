package com.zalratec.hailiangxs.page.detail.moreComment

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.page.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A device user writes a comment on a book's comment page, likes and answers one; a logged-out user is sent to log in. */
@RunWith(RobolectricTestRunner::class)
class MoreCommentActivityTest : AppTestBase() {
    /**
     * Content of a comment the backend lists for book 1. Its row starts with one like, and
     * replying to it addresses 远山.
     */
    private val seeded = "短小温暖的故事，适合睡前看。"

    /** The app's device login (an empty login map), then the comment page of book 1 as the detail screen opens it. */
    private fun open(): MoreCommentActivity {
        deviceLogin()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MoreCommentActivity.start(host, 1)
        val page = next(host, MoreCommentActivity::class.java)
        // Rows only exist once the comment list has loaded, so row() can find the seeded comment
        // only after this wait.
        settle { seeded in texts(page) }
        return page
    }

    /** The list row (a comment) whose content is [content]. */
    private fun row(page: Activity, content: String): View {
        // findViewsWithText finds the text view; the loop climbs to the list's direct child, which
        // is the row. first() throws if nothing shows [content].
        var v: View = ArrayList<View>().also { page.window.decorView.findViewsWithText(it, content, View.FIND_VIEWS_WITH_TEXT) }.first()
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    @Test
    fun postedCommentIsRecordedAndListed() {
        val page = open()
        page.findViewById<View>(R.id.mBottomView).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The padding is typed on purpose: the list and the backend record are both expected to
        // hold the trimmed text.
        dialog.findViewById<EditText>(R.id.etComment).setText("  夜里读完，很暖  ")
        dialog.findViewById<View>(R.id.tvSend).performClick()
        settle { "夜里读完，很暖" in texts(page) }
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast())
        assertTrue(texts(page).toString(), "夜里读完，很暖" in texts(page))
        val recorded = server.comments(1).first()
        // The backend records each comment as a line ending in ": " and the content.
        assertTrue(recorded, recorded.endsWith(": 夜里读完，很暖"))
    }

    @Test
    fun aLikeCountsOnceAndRepliesNeedALogin() {
        val page = open()
        // The row is looked up again on every call, since a refresh after a like can rebind the
        // list.
        val count = { row(page, seeded).findViewById<TextView>(R.id.mCommentUpCountTv).text.toString() }
        assertEquals("1", count())
        row(page, seeded).findViewById<View>(R.id.vPraseRect).performClick()
        settle { count() == "2" }
        row(page, seeded).findViewById<View>(R.id.vPraseRect).performClick()
        // The condition never holds, so settle runs to its limit. This leaves time for a second
        // like request to land before the count is checked.
        settle { false.also { Thread.sleep(50) } }
        assertEquals("2", count())

        // A tap on the comment replies to it: the reply is stored under it and shown in its row.
        row(page, seeded).performClick()
        val reply = ShadowDialog.getLatestDialog()
        assertEquals("回复 远山", reply.findViewById<EditText>(R.id.etComment).hint.toString())
        reply.findViewById<EditText>(R.id.etComment).setText("同感")
        reply.findViewById<View>(R.id.tvSend).performClick()
        settle { texts(row(page, seeded)).any { "同感" in it } }
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast())
        assertTrue(texts(row(page, seeded)).toString(), texts(row(page, seeded)).any { "同感" in it })
        // A reply is recorded indented by two spaces and ends with "-> 远山: " and the text.
        assertTrue(server.comments(1).toString(), server.comments(1).any { it.startsWith("  ") && it.endsWith(" -> 远山: 同感") })

        // Replying needs a login: without a token the tap only asks for one.
        AppCache.setUserToken("")
        // With the token empty, the tap only shows a toast. The next line requires the login
        // screen to have started.
        row(page, seeded).performClick()
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        next(page, LoginActivity::class.java)
    }

    /** In a short window the two section titles of a book with no comments (book 3) fill more than the list. */
    @Test
    @Config(qualifiers = "h160dp")
    fun scrollingToTheEndOfABookWithNoCommentsKeepsThePage() {
        deviceLogin()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MoreCommentActivity.start(host, 3)
        val page = next(host, MoreCommentActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.mMoreCommentRv)
        // In the 160 dp window, the first section title alone must already make the list
        // scrollable.
        settle { "最热书评" in texts(page) && list.canScrollVertically(1) }
        assertTrue("list of ${list.height} px scrolls", list.canScrollVertically(1))
        // Ten list heights is far past the end, so the list must stop at its last row.
        list.scrollBy(0, 10 * list.height)   // reaching the end asks for more new comments
        assertFalse(list.canScrollVertically(1))
        settle { "最新书评" in texts(page) }
        // The page has to show the second title and must not have closed after loading past the
        // end.
        assertTrue(texts(page).toString(), "最新书评" in texts(page) && !page.isFinishing)
    }
}
