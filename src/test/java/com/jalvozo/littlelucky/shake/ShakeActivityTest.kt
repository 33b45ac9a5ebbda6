/*
 * Robolectric tests drive ShakeActivity through a fake accelerometer and check the results against
 * the test backend. Before each test a phone user logs in and an accelerometer is registered. Each
 * test then opens the page from a host activity, sends sensor events with only a z value, and
 * waits with settle for the result dialog or a toast. It then reads the server's points and coins
 * and a private per-user shake counter through reflection. One test covers the prize order and the
 * daily limit; the other covers the shake strength threshold and the lock while a result is
 * showing.
 */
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
import org.robolectric.shadows.ShadowToast

/** Shaking the phone on the shake page asks the backend for one gift per shake and shows what it won. */
@RunWith(RobolectricTestRunner::class)
class ShakeActivityTest : AppTestBase() {
    /**
     * A getter, so each use takes the shadow of the current app's SensorManager.
     */
    private val sensors get() = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    /**
     * Added to the sensor manager before each test, so the page finds an accelerometer when it
     * registers its listener.
     */
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    private var uid = 0L

    @Before
    fun phoneUserWithAnAccelerometer() {
        sensors.addSensor(accelerometer)
        // Kept for the server lookups in gifts, points and coins.
        uid = phoneLogin("13900139002")
    }

    private fun open(): ShakeActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShakeActivity.start(host)
        // next is given the host and the expected class and returns the ShakeActivity that start
        // launched.
        return next(host, ShakeActivity::class.java)
    }

    /**
     * x and y stay 0, so only z sets the strength. The second test shows that values of 20 and -28
     * do not count, while -30 and 40 do.
     */
    private fun shake(z: Float) = sensors.sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, z)).build())

    /** Gift requests the backend counted for the user (it keeps them on the user record, with no accessor). */
    private fun gifts(): Int {
        // Reads the private users map and each user's shakes field by reflection; renaming either
        // field breaks this lookup. uid is boxed to Long, so it matches the map's keys only if
        // they are Long too.
        val users = BookServer::class.java.getDeclaredField("users").apply { isAccessible = true }.get(server) as Map<*, *>
        val user = users[uid]!!
        return user.javaClass.getDeclaredField("shakes").apply { isAccessible = true }.getInt(user)
    }

    /**
     * Null unless the latest dialog is a ShakeResultDialog that is still showing, so a closed
     * dialog from an earlier shake is not taken for a new result.
     */
    private fun result() = ShadowDialog.getLatestDialog()?.takeIf { it is ShakeResultDialog && it.isShowing }

    /** Shakes, waits for the result and closes it (its dismiss listener posts the unlock); returns the texts it showed. */
    private fun shakeForResult(): List<String> {
        // 35 is above the strength the second test shows is needed.
        shake(35f)
        settle { result() != null }
        val dialog = result()!!
        // The texts are read before the dialog is closed.
        val shown = listOf(R.id.tvShakeNum, R.id.tvShakeResult).map { dialog.findViewById<TextView>(it).text.toString() }
        dialog.findViewById<View>(R.id.tvShakeOk).performClick()
        // Idling the main looper runs the work queued by the dismiss before anything else happens,
        // so the next shake finds the page unlocked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        return shown
    }

    @Test
    fun twoShakesWinWhatThePrizeTableSaysInTurnThenTheDailyLimitRefuses() {
        open()
        // The backend's prize table gives 10 points on the first shake and nothing on the second;
        // no coins are added. The third shake is refused with a toast, and the points stay at 10.
        assertEquals(listOf("第1次摇一摇", "恭喜您，摇到了10积分"), shakeForResult())
        assertEquals(listOf("第2次摇一摇", "什么也没摇到，再试一次吧"), shakeForResult())
        assertEquals(10, server.points(uid))
        assertEquals(0, server.coins(uid))

        shake(35f)
        settle { ShadowToast.getTextOfLatestToast() == "今日摇一摇次数已用完" }
        assertEquals("今日摇一摇次数已用完", ShadowToast.getTextOfLatestToast())
        assertEquals(10, server.points(uid))

        // A refused shake leaves the page free for the next one, which asks again.
        ShadowToast.reset()
        shake(35f)
        // The toast was reset just before, so settle succeeds only on a new toast from this shake.
        settle { ShadowToast.getTextOfLatestToast() == "今日摇一摇次数已用完" }
        assertEquals("今日摇一摇次数已用完", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun onlyAStrongShakeCountsAndOnlyOnceUntilTheResultIsClosed() {
        open()
        shake(20f)
        shake(-28f)
        // A condition that never holds, checked every 50 ms, makes settle run for its whole wait,
        // giving any request time to reach the server before the count is read.
        settle { false.also { Thread.sleep(50) } }
        // Neither 20 nor -28 was strong enough, so no gift was asked for.
        assertEquals(0, gifts())

        // -30 is the first strong event and starts a request; the 40 right after it adds none.
        shake(-30f)
        shake(40f)
        settle { result() != null }
        shake(40f)
        settle { false.also { Thread.sleep(50) } }
        // One gift in all: neither the second strong event nor the shake made while the result was
        // open asked again.
        assertEquals(1, gifts())
    }
}
