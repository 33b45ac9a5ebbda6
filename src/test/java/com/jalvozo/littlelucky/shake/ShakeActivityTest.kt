package com.jalvozo.littlelucky.shake

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.backend.BookServer
import com.zalratec.hailiangxs.view.dialog.ShakeResultDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor

/** J46: shaking the phone on the shake page asks the backend for one gift per shake and shows the result. */
@RunWith(RobolectricTestRunner::class)
class ShakeActivityTest : AppTestBase() {
    private val sensors get() = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    private var uid = 0L

    @Before
    fun deviceUserWithAnAccelerometer() {
        sensors.addSensor(accelerometer)
        // The app's device login (an empty login map), as SettingActivity does after logout.
        uid = deviceLogin()
    }

    private fun open(): ShakeActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShakeActivity.start(host)
        return next(host, ShakeActivity::class.java)
    }

    private fun shake(z: Float) = sensors.sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, z)).build())

    /** Gift requests the backend counted for the user (it keeps them on the user record, with no accessor). */
    private fun gifts(): Int {
        val users = BookServer::class.java.getDeclaredField("users").apply { isAccessible = true }.get(server) as Map<*, *>
        val user = users[uid]!!
        return user.javaClass.getDeclaredField("shakes").apply { isAccessible = true }.getInt(user)
    }

    private fun result() = ShadowDialog.getLatestDialog()?.takeIf { it is ShakeResultDialog && it.isShowing }

    @Test
    fun aShakeFetchesTheGiftAndShowsTheResult() {
        open()
        shake(35f)
        settle { result() != null }
        val dialog = result()!!
        assertEquals("第1次摇一摇", dialog.findViewById<TextView>(R.id.tvShakeNum).text.toString())
        assertEquals(1, gifts())
    }

    @Test
    fun onlyAStrongShakeCountsAndOnlyOnceUntilTheResultIsClosed() {
        open()
        shake(20f)
        shake(-28f)
        settle { false.also { Thread.sleep(50) } }
        assertEquals(0, gifts())

        shake(-30f)
        shake(40f)
        settle { result() != null }
        val first = result()!!
        shake(40f)
        settle { false.also { Thread.sleep(50) } }
        assertEquals(1, gifts())

        // Closing the result posts the unlock from the dialog's dismiss listener.
        first.findViewById<View>(R.id.tvShakeOk).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(first.isShowing)
        shake(40f)
        settle { result() != null }
        assertEquals("第2次摇一摇", result()!!.findViewById<TextView>(R.id.tvShakeNum).text.toString())
        assertEquals(2, gifts())
    }
}
