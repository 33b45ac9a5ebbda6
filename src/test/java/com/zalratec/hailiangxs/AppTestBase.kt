package com.zalratec.hailiangxs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.request.target.ViewTarget
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.backend.BookServer
import com.zalratec.hailiangxs.utils.PrefsProvider
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.time.Duration

/**
 * What the job tests share: the backend replacement on the port of the app's BASE_URL setting, the
 * permissions a user grants at first start, and ways to let the app run until something shows.
 */
abstract class AppTestBase {
    /**
     * A getter, read anew on each use, so it names the application of the running test.
     */
    protected val app get() = RuntimeEnvironment.getApplication()
    protected lateinit var server: BookServer

    @Before
    fun startBackend() {
        // URI.port is -1 when BASE_URL names no port explicitly.
        server = BookServer().apply { start(URI(app.getString(R.string.BASE_URL)).port) }
        // Granted before any screen starts, so no permission request stands between the steps.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Stops the backend; Glide's view tag id is static, and the next test's XsApp.onCreate sets it
     * again. The app's preference files stay open in a process-wide object: they are emptied, as
     * on a fresh install; and the screens of this test leave the event bus with a new one.
     */
    @After
    fun stopBackend() {
        // Clearing the private static field makes EventBus.getDefault() build a new bus on its
        // next call.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        with(PrefsProvider) { listOf(prefs, altPrefs, mainCache, pushCache).forEach { it.clear() } }
        // tagId takes null and isTagUsedAtLeastOnce, a primitive boolean, takes false. Field.set
        // rejects null for a primitive field.
        for (name in listOf("tagId", "isTagUsedAtLeastOnce")) ViewTarget::class.java.getDeclaredField(name).apply {
            isAccessible = true
            set(null, if (type == java.lang.Boolean.TYPE) false else null)
        }
        // If startBackend failed before assigning server, there is nothing to stop.
        if (::server.isInitialized) server.stop()
    }

    /** Logs in as the app does for a device (an empty login map, as after logout); returns the backend's user id. */
    protected fun deviceLogin(): Long {
        // There is no error handler: a failed login leaves the token unknown, and settle runs out
        // its 10 s.
        BookApiClient.getInstance().login(HashMap()).subscribe { UserManager.saveLoginInfo(it.result) }
        // A nonzero uid for the saved token means the backend holds this login.
        settle { server.uidOf(UserManager.token) != 0L }
        return server.uidOf(UserManager.token)
    }

    /** Logs in with a phone number and the SMS code the backend issued, through the app's own requests; returns the user id. */
    protected fun phoneLogin(mobile: String): Long {
        BookApiClient.getInstance().getValidateCode(mobile, "1").subscribe {}
        settle { server.captcha(mobile) != null }
        // captcha is non-null only if the wait above succeeded; after a timeout this throws.
        val fields = hashMapOf("account" to mobile, "verify_code" to server.captcha(mobile)!!)
        BookApiClient.getInstance().login(fields).subscribe { UserManager.saveLoginInfo(it.result) }
        // Both checks are needed: the account must exist, and the saved token must be its token
        // rather than an earlier device login's.
        settle { server.uidByMobile(mobile) != 0L && server.uidOf(UserManager.token) == server.uidByMobile(mobile) }
        return server.uidByMobile(mobile)
    }

    /** Runs the main looper and lets the backend answer until [done] holds or 10 s pass. */
    protected fun settle(done: () -> Boolean) {
        // A wall-clock deadline. On timeout settle returns without failing, so callers assert
        // afterwards.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // 100 ms of looper time per round; the 20 ms real sleep gives the backend's threads
            // time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Lets the app run for [ms] milliseconds, for what must not happen in that time. */
    protected fun runFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // settle caps this at its 10 s deadline: runFor(15_000) returns after about 10 s.
        settle { System.currentTimeMillis() > end }
    }

    /** A finger on [v]: down at the first y, moving through the next ones, lifted at the last. */
    protected fun drag(v: View, vararg ys: Float) {
        // For drag(v, 400f, 300f, 0f): DOWN at 400, MOVE at 300, MOVE at 0, UP at 0. One y gives
        // DOWN and UP there; no y fails on ys[-1].
        val actions = listOf(MotionEvent.ACTION_DOWN) + ys.drop(1).map { MotionEvent.ACTION_MOVE } + MotionEvent.ACTION_UP
        // x stays at 100 px and every event has time 0.
        actions.forEachIndexed { i, action -> v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, ys[minOf(i, ys.size - 1)], 0)) }
    }

    /** Waits for [from] to start an activity of [type] and brings it up. */
    protected fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        // An intent of another type is dropped and the wait goes on, as nextStartedActivity pops
        // each one.
        settle { shadowOf(from).nextStartedActivity?.also { intent = it } != null && intent!!.component?.className == type.name }
        assertTrue("${type.simpleName} started", intent?.component?.className == type.name)
        // Built from the captured intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The text of every visible TextView under [v]. */
    protected fun texts(v: View): List<String> = when {
        // A view that is not VISIBLE hides its whole subtree, whatever its children's own
        // visibility.
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    protected fun texts(a: Activity) = texts(a.window.decorView)
}
