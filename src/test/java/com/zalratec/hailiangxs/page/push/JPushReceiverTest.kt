package com.zalratec.hailiangxs.page.push

import android.content.Intent
import android.net.Uri
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.page.splash.SplashActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An opened notification starts the screen its push names, whether the app runs or not. */
@RunWith(RobolectricTestRunner::class)
class JPushReceiverTest : AppTestBase() {

    /** Opens a JPush notification of [type] for book 2 as JPush hands it to the receiver; returns the screen it starts. */
    private fun open(type: String, isRead: String = ""): String? {
        // Cleared so that only the screen this push starts is read.
        shadowOf(app).clearNextStartedActivities()
        // jump_url is URL-encoded as a push carries it. id 2 names book 2.
        val extra = JSONObject(mapOf("type" to type, "id" to "2", "is_read" to isRead, "jump_url" to "https%3A%2F%2Fexample.org%2Fh5"))
        // The action and extra key are the ones JPush delivers an opened notification with.
        JPushReceiver().onReceive(app, Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", extra.toString()))
        var started: Intent? = null
        // nextStartedActivity is taken as it is read, so the intent is kept the first time it
        // appears.
        settle { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        return started?.component?.className
    }

    @Test
    fun anOpenedPushStartsTheScreenItNames() {
        // The app closed: the splash starts, for JPush and for an HMS notification click alike.
        assertEquals(SplashActivity::class.java.name, open("5"))
        val hms = Robolectric.buildActivity(HuaweiPushCustomActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("xs://push?type=5"))).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(hms).nextStartedActivity?.component?.className)

        deviceLogin()
        // With a signed-in user and a main screen built, the app counts as running.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, open(PushUtils.TYPE_MESSAGE))
        assertEquals(FeedbackListActivity::class.java.name, open(PushUtils.TYPE_FEEDBACK))
        assertEquals(WebsiteActivity::class.java.name, open(PushUtils.TYPE_H5))
        assertEquals(BookDetailActivity::class.java.name, open("1"))
        ReadActivity.timeEnter = 0   // the reader opens once in two seconds, per process
        assertEquals(ReadActivity::class.java.name, open("1", isRead = "1"))

        // A second HMS push to the open custom page starts the screen that push names.
        shadowOf(app).clearNextStartedActivities()
        val page = Robolectric.buildActivity(HuaweiPushCustomActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("xs://push?type=${PushUtils.TYPE_FEEDBACK}"))).setup()
        // The custom page starts the screen its first push names.
        assertEquals(FeedbackListActivity::class.java.name, shadowOf(page.get()).nextStartedActivity?.component?.className)
        // The second push goes to the same page instance through newIntent.
        page.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("xs://push?type=1&id=2")))
        assertEquals(BookDetailActivity::class.java.name, shadowOf(page.get()).nextStartedActivity?.component?.className)
    }

    /** A custom message that carries no text of its own is still handled: a feedback reply marks Mine's feedback dot. */
    @Test
    fun aCustomMessageWithoutTextIsStillHandled() {
        // The extra carries only a type and no message text.
        val extra = JSONObject(mapOf("type" to PushUtils.TYPE_FEEDBACK)).toString()
        JPushReceiver().onReceive(app, Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.EXTRA", extra))
        assertTrue(AppCache.isFeedbackNotify(5))
    }
}
