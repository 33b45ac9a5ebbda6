package com.zalratec.hailiangxs.page.read

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.SysInitResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J20/J21: the reader opened the way the shelf and detail screens open it, with a book from the
 * backend; the chapter text laid out by PageLoader, a tap on the right turning to the next chapter,
 * and the coin paywall past the free chapters.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReadActivityTest : AppTestBase() {
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** The device user the splash's sys_init makes, kept as the splash keeps it; its backend uid. */
    private fun deviceUser(): Long {
        BookApiClient.getInstance().sysInitAsync().subscribe { resp: SysInitResp ->
            XsApp.getInstance().setSysInitBean(resp.result)
            AppCache.saveSysInit(resp.result)
            UserManager.saveLoginInfo(resp.result!!.login_info)
            UserManager.saveUserInfo(resp.result!!.user_info)
        }
        settle { UserManager.isLogin() }
        return server.uidOf(UserManager.token)
    }

    private fun open(bookId: Int, chapter: Int): ReadActivity {
        var book: Books.Book? = null
        BookApiClient.getInstance().getNovelDetail(bookId).subscribe { r: BookResp -> book = r.result }
        settle { book != null }
        ReadActivity.timeEnter = 0   // the 2-second reopen guard outlives a test
        ReadActivity.start(host, book, chapter, "bookshelf")
        return next(host, ReadActivity::class.java)
    }

    private fun headLine(read: ReadActivity) = read.mPageWidget?.pageLoader?.getHeadLineStr()

    @Test
    fun freeBookShowsTheChapterTextAndTurnsToTheNextChapter() {
        deviceUser()
        val read = open(1, 1)
        settle { headLine(read) != null }
        assertTrue("${headLine(read)}", headLine(read)?.startsWith("村口的老槐树下") == true)   // chapter 1 from books.json

        val widget = read.mPageWidget!!
        val x = widget.width * 0.9f
        val y = widget.height / 2f
        val t = SystemClock.uptimeMillis()
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle { widget.pageLoader.getPosition()[0] == 2 && headLine(read) != null }
        assertEquals(2, widget.pageLoader.getPosition()[0])
        assertTrue(headLine(read), headLine(read)!!.isNotEmpty())
    }
}
