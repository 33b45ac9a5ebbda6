/*
 * Builds the paged reading view without its screen. open logs in from the backend's sys_init,
 * fetches a book's detail and catalog, wraps them in a BookBean and puts a PaperReadView into a
 * bare Activity before seeking to a chapter. Tests then flip pages with synthetic taps, speak
 * through Robolectric's TextToSpeech shadow, and read chapter locks from ShowVipEvent posts
 * collected in locks. Registration on the default EventBus happens in open and is undone in the
 * @After method.
 */
package com.zalratec.hailiangxs.page.read

import android.app.Activity
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.SettingManager
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookBean
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ShowVipEvent
import com.zalratec.hailiangxs.page.read.view.readview.BaseReadView
import com.zalratec.hailiangxs.page.read.view.readview.PaperReadView
import com.zalratec.hailiangxs.page.read.view.readview.ReadStateListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * The reader's page engine, put together as ReadActivity.initPagerWidget does it (the
 * screen itself stops in setBooks on the first commit's blanked colour literals).
 */
@RunWith(RobolectricTestRunner::class)
class ReadViewTest : AppTestBase() {
    /**
     * Each ShowVipEvent seen, as chapter name and show flag, in arrival order.
     */
    private val locks = ArrayList<Pair<String?, Boolean>>()

    @Subscribe
    fun onLock(event: ShowVipEvent) {
        locks.add(event.chapter_info.name to event.show)
    }

    private fun open(bookId: Int, chapter: Int): BaseReadView {
        // what the splash does with the backend's sys_init
        BookApiClient.getInstance().sysInitAsync().subscribe {
            XsApp.getInstance().setSysInitBean(it.result)
            UserManager.saveLoginInfo(it.result!!.login_info)
        }
        settle { UserManager.isLogin() }
        var book: Books.Book? = null
        var catalogs: List<BookCatalogs.BookCatalog>? = null
        BookApiClient.getInstance().getNovelDetail(bookId).subscribe { book = it.result }
        BookApiClient.getInstance().getBookCatalogs(bookId).subscribe { catalogs = it.result }
        // Both requests run at once; the test waits for both before the !! below.
        settle { book != null && catalogs != null }
        val b = book!!
        val model = BookBean(b.source_status, b.source_id, b.book_id, b.book_from_id, catalogs!!)
        model.book = b
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PaperReadView(host, model, object : ReadStateListener {
            override fun onFlip() {}
        })
        // Set as the content so the view has the width and height that tap reads.
        host.setContentView(view)
        // Registered before seekPosition, so a lock event posted for the first chapter already
        // lands in locks.
        EventBus.getDefault().register(this)
        view.seekPosition(chapter, intArrayOf(0, 0))
        return view
    }

    /**
     * share places the tap across the width, with 0.9 near the right edge and 0.1 near the left.
     * On a 1000-px-wide view, 0.9 gives x = 900.
     */
    private fun tap(view: BaseReadView, share: Float) {
        val x = view.width * share
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event is stamped 10 ms after the down, at the same point, so the pair makes a tap
        // rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        settle { view.headLine.isNotEmpty() }
    }

    @Test
    fun readsAFreeBookTapByTapIntoTheNextChapter() {
        val view = open(1, 1)
        settle { view.headLine.isNotEmpty() }
        assertTrue(view.headLine, view.headLine.startsWith("村口的老槐树下"))
        var taps = 0
        // taps++ < 50 is checked after the chapter test, so at most 50 right taps are made before
        // the assertion below.
        while (view.readPos[0] == 1 && taps++ < 50) tap(view, 0.9f)
        assertEquals(2, view.readPos[0])
        assertTrue(view.headLine, view.headLine.isNotEmpty())
        tap(view, 0.1f)
        assertEquals(1, view.readPos[0])
        // The progress stored for book 1 must match the position the backward tap just reached.
        assertEquals(view.readPos.toList(), SettingManager.getInstance().getReadProgress(1).toList())
    }

    /** Listening reads the page sentence by sentence, the next one when the engine is done. */
    @Test
    fun readsThePageAloudSentenceBySentence() {
        val view = open(1, 1)
        settle { view.headLine.isNotEmpty() }
        view.startSpeaking()
        // A lambda, so each call looks up the most recently created TextToSpeech instead of one
        // fixed before startSpeaking.
        val tts = { ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it) } }
        tts()!!.onInitListener.onInit(TextToSpeech.SUCCESS) // the device's speech engine is ready
        // the engine reports each sentence done, and the page goes on to the next
        settle { (tts()?.spokenTextList?.size ?: 0) > 1 }
        assertEquals(listOf("村口的老槐树下，阿禾把那把旧伞擦了又擦。", "伞骨是竹子做的，伞面上画着九座山。"),
            tts()!!.spokenTextList.take(2))
        view.pauseSpeaking()
        assertTrue(tts()!!.isStopped)
    }

    @Test
    fun locksCoinChaptersPastTheFreeOnes() {
        val view = open(2, 2)
        settle { locks.isNotEmpty() }
        // Opening at chapter 2 posts one event, and its show flag is false.
        assertEquals(false, locks.single().second)
        view.seekPosition(3, intArrayOf(0, 0))
        settle { locks.size > 1 }
        assertEquals("第三章 藏书阁" to true, locks.last())
        // A locked chapter leaves the head line empty.
        assertEquals("", view.headLine)
    }

    @After
    fun unregister() {
        // The default EventBus is process-wide, so without this each test instance would stay
        // subscribed.
        EventBus.getDefault().unregister(this)
    }
}
