/*
 * Drives the reading-history screen against the test backend. HistoryManager records reads the way
 * the reader does, and the screen is started from a bare host activity. Deletes go through a long
 * press or the title button, then a confirmation AlertDialog, and reach the backend; the final
 * check reads the backend's list and the screen's texts. Each settle call is given the condition
 * the next assertion checks. The last test swaps the backend for a socket that drops every
 * connection, to count how often a delete is sent.
 */
package com.zalratec.hailiangxs.page.history

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.CacheManager
import com.zalratec.hailiangxs.ad.HistoryManager
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.page.read.ReadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/** The books a device user read are listed; deleting one, then all, removes them on the backend. */
@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest : AppTestBase() {
    @Test
    fun listsReadBooksAndDeletesThemOnTheBackend() {
        val uid = deviceLogin()
        // What the reader records when a chapter is read.
        HistoryManager.saveReadHistory(2, 3, "第三章")
        // The first read must reach the backend before the second, so the order seen next is
        // certain.
        settle { server.history(uid) == listOf(2) }
        HistoryManager.saveReadHistory(4, 1, "第一章")
        // Newest first: book 4 was read after book 2, so the backend lists 4 before 2.
        settle { server.history(uid) == listOf(4, 2) }

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HistoryActivity.start(host)
        val history = next(host, HistoryActivity::class.java)
        // The wait covers only the two titles; the assertion also checks a third text shown for
        // the rows.
        settle { texts(history).containsAll(listOf("剑落星河", "长安雪")) }
        assertTrue(texts(history).toString(), texts(history).containsAll(listOf("剑落星河", "北辰客", "长安雪")))

        // A long press on a row asks to delete that record.
        val rows = history.findViewById<RecyclerView>(R.id.mHistoryRv)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.mBookNameTv).text == "剑落星河" }.performLongClick()
        // Works only because the long press just opened the confirmation dialog, which confirm
        // reads as the latest dialog.
        confirm()
        // Both sides must agree: after deleting book 2, the backend keeps [4] and the row is gone
        // from the list.
        settle { server.history(uid) == listOf(4) && "剑落星河" !in texts(history) }
        assertEquals(listOf(4), server.history(uid))
        assertTrue(texts(history).toString(), "长安雪" in texts(history) && "剑落星河" !in texts(history))

        // The title's delete-all clears the rest; the empty view (white, over the list) shows.
        history.findViewById<View>(R.id.tv_title_right).performClick()
        confirm()
        settle { server.history(uid).isEmpty() && "您还没有看过书籍" in texts(history) }
        assertEquals(emptyList<Int>(), server.history(uid))
        assertTrue(texts(history).toString(), "您还没有看过书籍" in texts(history))
    }

    /** A device user who read book 4; their history page once it lists it. */
    private fun openWithOneBook(): HistoryActivity {
        val uid = deviceLogin()
        HistoryManager.saveReadHistory(4, 1, "第一章")
        settle { server.history(uid) == listOf(4) }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HistoryActivity.start(host)
        val history = next(host, HistoryActivity::class.java)
        settle { "长安雪" in texts(history) }
        return history
    }

    private fun row(history: Activity, name: String): View {
        val rows = history.findViewById<RecyclerView>(R.id.mHistoryRv)
        return (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.mBookNameTv).text == name }
    }

    @Test
    fun aBookWithACachedCatalogOpensInTheReaderThoughTheSavedBooksLackIt() {
        val history = openWithOneBook()
        // A one-entry catalog in the cache is what lets the tap open the reader here.
        CacheManager.getInstance().saveChapterList(4, listOf(BookCatalogs.BookCatalog()))   // as the reader caches it
        ReadActivity.timeEnter = 0   // the reader opens once in two seconds, per process
        row(history, "长安雪").performClick()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept in started instead of
        // being asked for again.
        settle { shadowOf(history).nextStartedActivity?.also { started = it } != null }
        assertEquals(ReadActivity::class.java.name, started?.component?.className)
    }

    @Test
    fun aDeleteTheBackendFailsIsSentOnceMore() {
        val history = openWithOneBook()
        // From here the backend takes each request and closes the line without an answer.
        server.stop()
        // After server.stop frees the port, this socket binds the same loopback port that BASE_URL
        // names, so the app's next requests land here.
        val closing = ServerSocket(URI(app.getString(R.string.BASE_URL)).port, 50, InetAddress.getLoopbackAddress())
        val deletes = AtomicInteger()
        thread(isDaemon = true) {
            runCatching {
                // Each connection is closed after its request line is read, so the app gets no
                // answer. Closing the socket later makes accept throw, and runCatching ends the
                // thread.
                while (true) closing.accept().use {
                    if (it.getInputStream().bufferedReader().readLine()?.contains("del_read_history") == true) deletes.incrementAndGet()
                }
            }
        }
        row(history, "长安雪").performLongClick()
        confirm()
        runFor(2000)
        closing.close()
        // Exactly two means the first try plus one more; a third send or no resend both fail.
        assertEquals(2, deletes.get())
    }

    private fun confirm() {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
}
