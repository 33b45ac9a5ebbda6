package com.zalratec.hailiangxs.page.feedback

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.api.BookApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/** A device user writes feedback from the feedback list, with a picture from the album; empty or blank content is refused. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest : AppTestBase() {
    /** XsApp.onCreate sets Glide's view tag once per process; the next test's app sets it again. */
    private var uid = 0L

    @Before
    fun logIn() {
        // Kept so the stored feedback's uid can be matched to this device user.
        uid = deviceLogin()
    }

    /** Opens the list as Mine does and taps its write button. */
    private fun write(): Pair<FeedbackActivity, org.robolectric.android.controller.ActivityController<FeedbackListActivity>> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FeedbackListActivity.launch(host)
        // The list is built from the intent that launch() started, so it gets the same extras Mine
        // would give it.
        val list = Robolectric.buildActivity(FeedbackListActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        list.get().findViewById<View>(R.id.feedbackImg).performClick()
        // The list's controller is returned too, so a test can pause and resume the list.
        return next(list.get(), FeedbackActivity::class.java) to list
    }

    private fun submit(screen: FeedbackActivity, content: String, contact: String = "") {
        screen.findViewById<EditText>(R.id.feedback_cotent).setText(content)
        screen.findViewById<EditText>(R.id.feedback_phone).setText(contact)
        screen.findViewById<View>(R.id.mSubmitView).performClick()
    }

    @Test
    fun submittedFeedbackIsStoredAndListed() {
        val (screen, list) = write()
        submit(screen, "章节加载太慢", "13800138000")
        settle { screen.isFinishing }
        assertTrue("feedback screen closes", screen.isFinishing)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val stored = server.feedbacks().single()
        assertEquals(uid, stored["uid"])
        assertEquals("章节加载太慢", stored["content"])
        assertEquals("13800138000", stored["contact"])
        // With no book attached, novels_id is 0. With no pictures, filepath is an empty JSON
        // array.
        assertEquals(0, stored["novels_id"])
        assertEquals("[]", stored["filepath"])

        // Back on the list, which reloads on resume, the new feedback shows.
        list.pause().resume()
        settle { "章节加载太慢" in texts(list.get()) }
        assertTrue(texts(list.get()).toString(), "章节加载太慢" in texts(list.get()))
    }

    @Test
    fun emptyContentIsRefusedByTheScreenAndBlankByTheBackend() {
        val (screen, _) = write()
        // Nothing typed: the screen stops before any request and stays open.
        screen.findViewById<View>(R.id.mSubmitView).performClick()
        // This waits the full settle time so that a request, if one were wrongly sent, would reach
        // the backend first.
        settle { false.also { Thread.sleep(50) } }
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        // Only spaces pass the screen's check; the backend refuses them and the screen shows its message.
        submit(screen, "   ")
        settle { screen.isFinishing }
        // The screen closes even when the backend refuses the content. The refusal shows only as
        // its toast.
        assertTrue(screen.isFinishing)
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(server.feedbacks().toString(), server.feedbacks().isEmpty())
    }

    /** The picture cells: the pictures, then the add tile while there is room. */
    private fun cells(screen: FeedbackActivity): List<View> =
        screen.findViewById<RecyclerView>(R.id.mRecyclerView).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /** Adds a picture from the album through the add tile, as the user does, and waits for its upload. */
    private fun addPicture(screen: FeedbackActivity) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The number of upload paths before the pick, so the wait can look for exactly one more.
        val uploaded = screen.imgServiceList.size
        // Only the add tile's addLayout is shown. first() throws once the pictures fill every cell
        // and no add tile is left.
        cells(screen).map { it.findViewById<View>(R.id.addLayout) }.first { it.isShown }.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_open_gallery).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        val picture = Uri.parse("content://media/external/images/media/7")
        // A 60×40 PNG at quality 100. The same bytes are served for the picture URI and later
        // compared with the upload.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The supplier opens a fresh stream each time, so the picture can be read more than once.
        shadowOf(screen.contentResolver).registerInputStreamSupplier(picture) { png.toByteArray().inputStream() }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))
        // The wait needs both the upload path and the new cell. There is one cell per picture plus
        // the add tile.
        settle { screen.imgServiceList.size > uploaded && cells(screen).size > uploaded + 1 }
    }

    @Test
    fun anAlbumPictureIsUploadedKeptByTheBackendAndSentWithTheFeedback() {
        val (screen, _) = write()
        addPicture(screen)
        assertEquals("1/3", screen.findViewById<TextView>(R.id.tv_img_num).text.toString())
        // Upload paths come back quoted, so the quotes are trimmed before asking the backend for
        // the stored bytes.
        val path = screen.imgServiceList.single().trim('"')
        assertTrue(File(screen.imgList.single()).readBytes().contentEquals(server.upload(path)))

        // A second picture, deleted before submitting, is not sent.
        addPicture(screen)
        // Cell 1 is the second picture. Deleting it brings the counter back to 1 of 3.
        cells(screen)[1].findViewById<View>(R.id.iv_delete).performClick()
        assertEquals("1/3", screen.findViewById<TextView>(R.id.tv_img_num).text.toString())
        submit(screen, "插图显示不全")
        settle { server.feedbacks().isNotEmpty() }
        // filepath is a JSON array that holds only the kept picture's path.
        assertEquals("[\"$path\"]", server.feedbacks().single()["filepath"])
    }

    @Test
    fun aSecondTapBeforeTheAnswerSendsNothing() {
        val (screen, _) = write()
        screen.findViewById<EditText>(R.id.feedback_cotent).setText("目录打不开")
        val send = screen.findViewById<View>(R.id.mSubmitView)
        synchronized(server) {   // the backend answers nothing until both taps are done
            tap(send)
            shadowOf(Looper.getMainLooper()).idle()   // the first tap sends
            tap(send)
        }
        settle { screen.isFinishing }
        // After the screen closes, a late second request still has time to arrive before the
        // count.
        runFor(500)
        assertEquals(1, server.feedbacks().size)
    }

    /** The feedback list: a refresh the backend refuses (logged out meanwhile) ends, and a later pull loads again. */
    @Test
    fun aRefusedRefreshOfTheListCanBePulledAgain() {
        // The list is built without an intent, as a bare screen for the refresh path alone.
        val list = Robolectric.buildActivity(FeedbackListActivity::class.java).setup().get()
        val token = AppCache.getUserToken()
        // An empty token makes the backend refuse the refresh.
        AppCache.setUserToken("")
        pull(list)
        runFor(1000)
        AppCache.setUserToken(token)
        // The feedback is posted through the API client with the restored token, not through the
        // screen.
        BookApiClient.getInstance().feedback(hashMapOf("content" to "书签丢了", "contact" to "")).subscribe {}
        settle { server.feedbacks().isNotEmpty() }
        // This pull loads only if the refused refresh has ended.
        pull(list)
        settle { "书签丢了" in texts(list) }
        assertTrue(texts(list).toString(), "书签丢了" in texts(list))
    }

    /** A finger's tap on [v]. */
    private fun tap(v: View) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        .forEach { v.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }

    /** A finger pulling the list down past the refresh distance. */
    private fun pull(list: Activity) = drag(list.findViewById(R.id.mRefresh), 100f, 200f, 600f)
}
