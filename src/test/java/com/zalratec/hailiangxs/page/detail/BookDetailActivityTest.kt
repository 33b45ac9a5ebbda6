/*
 * BookDetailActivity is opened from a bare host activity through its start method and the shared
 * next helper. Each case then checks what the backend's book data puts on screen. The cases cover
 * joining the shelf (checked on the backend and in XsApp's book list) and opening a chapter from
 * the catalog drawer. They also cover the hot-comment section, whose footer opens
 * MoreCommentActivity, or, for a book with no comments, a comment dialog.
 */
package com.zalratec.hailiangxs.page.detail

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.page.detail.dialog.CommentBottomDialog
import com.zalratec.hailiangxs.page.detail.moreComment.MoreCommentActivity
import com.zalratec.hailiangxs.page.read.ReadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A device user opens a book's detail screen, puts the book on the shelf and reads from its catalog, and sees its hot comments. */
@RunWith(RobolectricTestRunner::class)
class BookDetailActivityTest : AppTestBase() {

    @Test
    fun showsTheBookAndJoinsTheShelf() {
        // The app's device login (an empty login map), as SettingActivity does after logout.
        val uid = deviceLogin()

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        BookDetailActivity.start(caller, 1, "test")
        val detail = next(caller, BookDetailActivity::class.java)
        // Waits on the title because the detail data arrive asynchronously. The author and blurb
        // are matched as substrings, since their TextViews may hold more text around them.
        settle { texts(detail).contains("山海行记") }
        val shown = texts(detail)
        assertTrue(shown.toString(), shown.contains("山海行记"))
        assertTrue(shown.toString(), shown.any { "江听雨" in it })
        assertTrue(shown.toString(), shown.any { "少年背着一把旧伞" in it })

        val join = detail.findViewById<TextView>(R.id.tvJoin)
        assertEquals("加入书架", join.text.toString())
        join.performClick()
        settle { join.text.toString() == "已加入书架" }
        assertEquals("已加入书架", join.text.toString())
        // Both the backend shelf and XsApp's in-memory book list must hold only book 1 after the
        // join.
        assertEquals(listOf(1), server.shelf(uid))
        assertEquals(listOf(1), XsApp.getInstance().books.map { it.book_id })
    }

    @Test
    fun catalogDrawerListsTheChaptersAndARowOpensThatChapter() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        BookDetailActivity.start(caller, 1, "test")
        val detail = next(caller, BookDetailActivity::class.java)
        val catalog = detail.findViewById<RecyclerView>(R.id.rvCatalog)
        settle { catalog.adapter!!.itemCount > 0 }
        detail.findViewById<View>(R.id.llMoreChapter).performClick()
        val chapters = listOf("第一章 旧伞", "第二章 渡口", "第三章 无草之山", "第四章 第九座山")
        settle { texts(catalog).containsAll(chapters) }
        assertEquals(chapters, texts(catalog).filter { it.startsWith("第") })

        ReadActivity.timeEnter = 0
        // Adapter position 2 is the third row, so ReadActivity is expected at currentChapter 3;
        // chapters are counted from 1.
        catalog.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(3, next(detail, ReadActivity::class.java).currentChapter)
    }

    /** A book's hot comments show on its detail page, whose footer opens all of them; a book without any offers to write the first. */
    @Test
    @Config(qualifiers = "h2400dp")
    fun showsTheHotCommentsOrTheNoCommentRow() {
        deviceLogin()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        BookDetailActivity.start(caller, 2, "test")
        val detail = next(caller, BookDetailActivity::class.java)
        settle { "断剑的设定很有意思，期待后续。" in texts(detail) }
        assertTrue(texts(detail).toString(), texts(detail).containsAll(listOf("最热书评", "藏书阁那一段读得我起鸡皮疙瘩。", "查看更多评论")))
        assertFalse("暂无评论，快来抢沙发吧" in texts(detail))
        // row() searches only attached RecyclerView children. The tall h2400dp screen set on this
        // method keeps the comment footer attached.
        row(detail, "查看更多评论").performClick()
        assertEquals(2, next(detail, MoreCommentActivity::class.java).intent.getIntExtra("BOOK_ID", 0))

        // Book 3 has no comments, so the same screen shows the empty row instead of the footer,
        // and tapping that row opens CommentBottomDialog.
        BookDetailActivity.start(caller, 3, "test")
        val none = next(caller, BookDetailActivity::class.java)
        settle { "暂无评论，快来抢沙发吧" in texts(none) }
        assertFalse("查看更多评论" in texts(none))
        row(none, "暂无评论，快来抢沙发吧").performClick()
        assertTrue(ShadowDialog.getLatestDialog() is CommentBottomDialog)
    }

    /** The row of the detail list that shows [text]. */
    private fun row(detail: Activity, text: String): View =
        detail.findViewById<RecyclerView>(R.id.rvDetail).let { rv -> (0 until rv.childCount).map(rv::getChildAt).first { text in texts(it) } }
}
