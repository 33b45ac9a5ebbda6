/*
 * Drives ReadActivity under Robolectric against the test backend. startReader fetches a book's
 * detail through BookApiClient and starts the reader from a bare host Activity, and each test then
 * takes the started screen with next and taps its views. The tests share process-wide state
 * through ReadActivity.timeEnter, AppCache, UserManager, SettingManager and the server's shelf, so
 * every start resets timeEnter first, and the shelf test logs in before UserManager.token is read.
 */
package com.zalratec.hailiangxs.page.read

import android.app.Activity
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.SettingManager
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.dialog.ReadBackDialog
import com.zalratec.hailiangxs.page.readsettings.ReadSettingsActivity
import com.zalratec.hailiangxs.utils.ChapterFileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Leaving the reader of a book not on the shelf recommends another and offers the shelf. */
@RunWith(RobolectricTestRunner::class)
class ReadActivityTest : AppTestBase() {

    /** Opens the reader on [bookId] as the shelf does; returns the caller that started it. */
    private fun startReader(bookId: Int): Pair<Activity, Books.Book> {
        var book: Books.Book? = null
        // The result arrives through the subscription, so book is a captured nullable var, and the
        // settle below waits for it before the !! on return.
        BookApiClient.getInstance().getNovelDetail(bookId).subscribe { book = it.result }
        settle { book != null }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // timeEnter is static on ReadActivity and outlives a screen, so it is reset before every
        // start and each reader opens from the same value.
        ReadActivity.timeEnter = 0
        ReadActivity.start(caller, book, 1, "bookshelf")
        return caller to book!!
    }

    @Test
    fun leavingOffersTheShelf() {
        deviceLogin()
        val (caller, book) = startReader(5)
        val read = next(caller, ReadActivity::class.java)
        // Back is tapped only after AppCache holds related books under 2. The assertion on mBookTv
        // then needs a non-empty title other than the excluded one.
        settle { AppCache.getRelatedBooks(2).isNotEmpty() }
        read.findViewById<android.view.View>(R.id.ivBack).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.toString(), dialog is ReadBackDialog)
        val recommended = dialog.findViewById<TextView>(R.id.mBookTv).text.toString()
        assertTrue(recommended, recommended.isNotEmpty() && recommended != "晴天便利店")
        dialog.findViewById<TextView>(R.id.tvSjStatus).performClick()
        settle { read.isFinishing && server.shelf(server.uidOf(UserManager.token)).isNotEmpty() }
        // Exactly one entry, book 5, so the tap added the book once.
        assertEquals(listOf(5), server.shelf(server.uidOf(UserManager.token)))
        assertTrue(read.isFinishing)

        // a book on the shelf closes without asking
        ReadActivity.timeEnter = 0
        ReadActivity.start(caller, book, 1, "bookshelf")
        val again = next(caller, ReadActivity::class.java)
        again.findViewById<android.view.View>(R.id.ivBack).performClick()
        settle { again.isFinishing }
        assertTrue(again.isFinishing)
        // This counts over every shown dialog. Still one ReadBackDialog, the one from the first
        // leave, proves the second back asked nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is ReadBackDialog })
    }

    /** The reader's "more settings" page; back in the reader the screen stays on. */
    @Test
    fun moreSettingsKeepTheScreenOnAndRefuseFullScreenTurningWhileScrolling() {
        val (caller, _) = startReader(1)
        // Built as a controller from the started intent rather than through next, so the test can
        // pause and resume the reader around the settings change.
        val reader = Robolectric.buildActivity(ReadActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        reader.get().findViewById<android.view.View>(R.id.tv_more_settings).performClick()
        val settings = next(reader.get(), ReadSettingsActivity::class.java)
        reader.pause()
        settings.findViewById<CompoundButton>(R.id.swKeepScreenOn).isChecked = true
        // Flip style 3 is written straight into AppCache before the switch is turned on, so the
        // full-screen switch meets the style the test's name calls scrolling.
        AppCache.setFlipStyle(3)
        val fullScreen = settings.findViewById<CompoundButton>(R.id.swFullScreen)
        fullScreen.isChecked = true
        assertEquals("设置失败! 全屏翻页 不支持 滚动翻书", ShadowToast.getTextOfLatestToast())
        assertFalse(fullScreen.isChecked)
        // Refused means the switch reverted and the stored setting stayed off.
        assertFalse(SettingManager.getInstance().isFullScreen())
        reader.resume()
        // Resuming must apply the kept-on flag; the bit is masked out of the window's flags.
        assertTrue(reader.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    /** A blank cached catalog gives way to the backend's; refreshing the chapter leaves no loading up. */
    @Test
    fun blankCachedCatalogStillListsChaptersAndRefreshLeavesNoLoading() {
        val (caller, _) = startReader(1)
        // The blank file is written after startReader but before next creates the reader, so the
        // screen meets it on its first load.
        ChapterFileUtils.writeFile(ChapterFileUtils.getCatalogPath(1), " ", false)
        val reader = next(caller, ReadActivity::class.java)
        reader.findViewById<android.view.View>(R.id.llBookReadToc).performClick()
        val catalog = ShadowDialog.getLatestDialog()
        settle { "第一章 旧伞" in texts(catalog.window!!.decorView) }
        assertTrue(texts(catalog.window!!.decorView).toString(), "第一章 旧伞" in texts(catalog.window!!.decorView))
        catalog.dismiss()
        reader.findViewById<android.view.View>(R.id.tvRefresh).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
