package com.zalratec.hailiangxs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.splash.SplashActivity
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app as a user does: the backend replacement on the port the app's BASE_URL names, then the
 * launcher activity through XsApp, consent, splash, gender choice and the main screen. Prints the visible
 * text of each screen and writes a PNG of each under target/start/. README's start command runs this.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest : AppTestBase() {
    @Test
    fun firstStartReachesTheMainScreenWithBooks() {
        // The shelf in cover mode, as its menu sets it: list mode colours its rows with the
        // Color.parseColor("") calls whose colour values the code does not hold.
        AppCache.setShelfMode("grid")
        // setup() runs create, start and resume. The preference files are emptied after each test,
        // so this is a first start and the consent dialog is up.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val consent = ShadowDialog.getLatestDialog()
        show("consent", consent.window!!.decorView)
        // each of the two links is underlined over its whole name
        val agreement = consent.findViewById<TextView>(R.id.tv_user_agreement).text as Spanned
        // Both sides are lists of (start, end) pairs in span order. Each clickable range needs an
        // underline over exactly the same characters, and no extra underline may exist.
        assertEquals(agreement.getSpans(0, agreement.length, ClickableSpan::class.java).map { agreement.getSpanStart(it) to agreement.getSpanEnd(it) },
            agreement.getSpans(0, agreement.length, UnderlineSpan::class.java).map { agreement.getSpanStart(it) to agreement.getSpanEnd(it) })
        consent.findViewById<View>(R.id.ok).performClick()
        show("splash", splash.window.decorView)

        // next() consumes the started intent, so the gender screen comes from the consent click
        // and not from the idle below.
        val prefs = next(splash, UserPrefsActivity::class.java)
        show("gender", prefs.window.decorView)
        // the splash opens the gender choice once, though both its countdowns run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Three more seconds of looper time let the other countdown fire. next() already popped
        // the first start, so a second one would make this non-null.
        assertNull(shadowOf(splash).nextStartedActivity)
        prefs.findViewById<View>(R.id.mBoyLayout).performClick()

        val main = next(prefs, MainActivity::class.java)
        // The bookshelf tab label shows once the main screen has laid out.
        settle { texts(main.window.decorView).contains("书架") }
        show("bookshelf", main.window.decorView)

        main.findViewById<View>(R.id.tabShucheng).performClick()
        // Any title from [titles] means the bookstore has its books from the backend.
        settle { texts(main.window.decorView).any { it in titles } }
        val store = show("bookstore", main.window.decorView)
        assertTrue(store.toString(), store.any { it in titles })

        // a book from the bookstore goes onto the bookshelf through its detail page
        clickText(main.window.decorView, "山海行记")
        val detail = next(main, BookDetailActivity::class.java)
        settle { texts(detail).contains("加入书架") }
        show("detail", detail.window.decorView)
        detail.findViewById<View>(R.id.tvJoin).performClick()
        settle { texts(detail).contains("已加入书架") }
        main.findViewById<View>(R.id.tabShujia).performClick()
        // The shelf tab shows the joined book without the activity being restarted.
        settle { texts(main).contains("山海行记") }
        assertTrue(show("bookshelf-with-book", main.window.decorView).contains("山海行记"))
    }

    /** A later start (consent given, gender chosen) with no answer to sys_init still reaches the main screen. */
    @Test
    fun aLaterStartWithoutTheBackendReachesTheMainScreen() {
        AppCache.setCateSex(1)
        AppCache.clearUserAgreement()
        // Stopping the server before the splash starts leaves sys_init without an answer.
        server.stop()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var started: Intent? = null
        // nextStartedActivity pops the intent, so it is kept in [started] on the round it appears.
        settle { shadowOf(splash).nextStartedActivity?.also { started = it } != null }
        assertEquals(MainActivity::class.java.name, started?.component?.className)
    }

    /** Clicks the nearest clickable view around the text, as a finger on it would. */
    private fun clickText(root: View, text: String) {
        // Only the first shown view whose text contains [text] counts. With none, v is null and
        // the click below throws.
        var v: View? = root.findViewsWithText(text)
        // Walks up to the nearest ancestor with a click listener. Reaching the root without one
        // also ends in null.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches any text containing [text], ignoring case, so a longer label
     * holding the title matches too.
     */
    private fun View.findViewsWithText(text: String): View? =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { it.isShown }

    private val titles = setOf("山海行记", "剑落星河", "夜航城市", "长安雪", "晴天便利店")

    private fun show(name: String, root: View): List<String> {
        // Half a second of looper time lets posted layout and loads land before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val shown = texts(root)
        println("== $name: ${shown.joinToString(" | ")}")
        // A view not laid out has zero size, and Bitmap.createBitmap rejects a zero width or
        // height. The text is still returned.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory; mkdirs creates target/start on the
            // first picture.
            val out = File("target/start/$name.png").apply { parentFile!!.mkdirs() }
            // PNG is lossless, so the quality argument 100 has no effect.
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return shown
    }
}
