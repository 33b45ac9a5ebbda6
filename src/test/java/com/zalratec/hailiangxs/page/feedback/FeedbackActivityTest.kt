package com.zalratec.hailiangxs.page.feedback

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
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

/** J47: a device user writes feedback from the feedback list, with a picture from the album; empty or blank content is refused. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest : AppTestBase() {
    /** XsApp.onCreate sets Glide's view tag once per process; the next test's app sets it again. */
    private var uid = 0L

    @Before
    fun logIn() {
        uid = deviceLogin()
    }

    /** Opens the list as Mine does and taps its write button. */
    private fun write(): Pair<FeedbackActivity, org.robolectric.android.controller.ActivityController<FeedbackListActivity>> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FeedbackListActivity.launch(host)
        val list = Robolectric.buildActivity(FeedbackListActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        list.get().findViewById<View>(R.id.feedbackImg).performClick()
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
        settle { false.also { Thread.sleep(50) } }
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        // Only spaces pass the screen's check; the backend refuses them and the screen shows its message.
        submit(screen, "   ")
        settle { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(server.feedbacks().toString(), server.feedbacks().isEmpty())
    }

    @Test
    fun anAlbumPictureIsUploadedKeptByTheBackendAndSentWithTheFeedback() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val (screen, _) = write()
        screen.findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0).findViewById<View>(R.id.addLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_open_gallery).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        val picture = Uri.parse("content://media/external/images/media/7")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen.contentResolver).registerInputStreamSupplier(picture) { png.toByteArray().inputStream() }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))

        settle { screen.imgServiceList.isNotEmpty() }
        assertEquals("1/3", screen.findViewById<TextView>(R.id.tv_img_num).text.toString())
        val path = screen.imgServiceList.single().trim('"')
        assertTrue(File(screen.imgList.single()).readBytes().contentEquals(server.upload(path)))
        submit(screen, "插图显示不全")
        settle { server.feedbacks().isNotEmpty() }
        assertEquals("[\"$path\"]", server.feedbacks().single()["filepath"])
    }
}
