package com.zalratec.hailiangxs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalratec.hailiangxs.backend.BookServer
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.splash.SplashActivity
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URI
import java.time.Duration

/**
 * Starts the app as a user does: the backend replacement on the port the app's BASE_URL names, then the
 * launcher activity through XsApp, consent, splash, gender choice and the main screen. Prints the visible
 * text of each screen and writes a PNG of each under target/start/. README's start command runs this.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BookServer

    @Before
    fun startBackend() {
        server = BookServer().apply { start(URI(app.getString(R.string.BASE_URL)).port) }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun stopBackend() = server.stop()

    @Test
    fun firstStartReachesTheMainScreenWithBooks() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val consent = ShadowDialog.getLatestDialog()
        show("consent", consent.window!!.decorView)
        consent.findViewById<View>(R.id.ok).performClick()
        show("splash", splash.window.decorView)

        val prefs = next(splash, UserPrefsActivity::class.java)
        show("gender", prefs.window.decorView)
        prefs.findViewById<View>(R.id.mBoyLayout).performClick()

        val main = next(prefs, MainActivity::class.java)
        settle { texts(main.window.decorView).contains("书架") }
        show("bookshelf", main.window.decorView)

        main.findViewById<View>(R.id.tabShucheng).performClick()
        settle { texts(main.window.decorView).any { it in titles } }
        val store = show("bookstore", main.window.decorView)
        assertTrue(store.toString(), store.any { it in titles })
    }

    private val titles = setOf("山海行记", "剑落星河", "夜航城市", "长安雪", "晴天便利店")

    /** Runs the main looper and lets the backend answer until [done] holds or 10 s pass. */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Waits for [from] to start an activity of [type] and brings it up. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        settle { shadowOf(from).nextStartedActivity?.also { intent = it } != null && intent!!.component?.className == type.name }
        assertTrue("${type.simpleName} started", intent?.component?.className == type.name)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    private fun show(name: String, root: View): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val shown = texts(root)
        println("== $name: ${shown.joinToString(" | ")}")
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/start/$name.png").apply { parentFile!!.mkdirs() }
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return shown
    }
}
