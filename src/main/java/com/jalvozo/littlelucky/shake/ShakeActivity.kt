/*
 * Runs a shake-for-a-gift screen. Accelerometer readings go to ShakeSensorListener, and when any
 * axis passes the threshold it plays a sound, shows loading and requests a gift. A success opens
 * ShakeResultDialog, and a failure shows a toast. The shared `shaking` flag blocks new shakes
 * until the request fails or an IsShakeEvent clears it. configViews must run before onResume,
 * because it creates the sensor manager and listener that onResume registers and onPause
 * unregisters.
 */
package com.jalvozo.littlelucky.shake

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.os.Handler
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator

import cn.xiaoshuoyun.app.R
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.IsShakeEvent
import com.zalratec.hailiangxs.bean.ShakeResp
import com.zalratec.hailiangxs.bean.ShakeSuccessEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.view.dialog.ShakeResultDialog
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.DebugLog
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_shake.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShakeActivity : BaseActivity() {

    override fun getPageName(): String {
        return "摇一摇"
    }

    private var sensorManager: SensorManager? = null
    private var shakeListener: ShakeSensorListener? = null
    /**
     * While true, onSensorChanged returns at once, so no animation or request starts. A detected
     * shake sets it. The error or refusal callbacks clear it, or isShake sets it from its event.
     */
    private var shaking: Boolean = false
    private var anim: ObjectAnimator? = null
    private var player: MediaPlayer? = null
    /**
     * Count handed to each result dialog. It is pre-incremented, so the first dialog gets 1.
     * onStop and onDestroy reset it to 0, so numbering restarts when the screen is left.
     */
    private var shakeNum: Int = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun isShake(e: IsShakeEvent) {
        // Taking the value from the event lets a false event re-enable shake detection.
        shaking = e.isShake
        mFrameRoot.setBackgroundColor(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        player = null
        shakeNum = 0
    }

    override fun onPause() {
        // Depends on configViews having set sensorManager. Unregistering stops readings while the
        // screen is not in front.
        sensorManager!!.unregisterListener(shakeListener)
        super.onPause()
    }

    override fun onResume() {
        // Registered on every resume to pair with the unregister in onPause, and at the fastest
        // rate so short jolts are caught.
        sensorManager!!.registerListener(shakeListener, sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST)
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        shakeNum = 0
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun successShake(e: ShakeSuccessEvent) {
        // One fade from 1 to 0 plus three reversed repeats gives out, in, out, in. That is four
        // passes of 300 ms, 1200 ms in all, ending fully opaque.
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 300
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = 3
        animation.repeatMode = Animation.REVERSE
        mFrameRoot.startAnimation(animation)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shake
    }

    override fun initDatas() {
    }

    override fun configViews() {
        mTitleView.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        mTitleView.setOnClickRightListener(object : TitleView.OnClickRightListener {
            override fun onClick() {
                DialogUtils.showShareDialog(this@ShakeActivity,
                        img_url = AppCache.getShareImg())
                XsApp.getInstance().trackEventWithLabel("摇一摇", "分享点击")
            }
        })
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeListener = ShakeSensorListener()
        // Wobbles the centre image through 0, 45, -30 and 0 degrees every 500 ms without end. Only
        // the delayed cancel after a shake stops it.
        anim = ObjectAnimator.ofFloat(iv_center, "rotation", 0f, 45f, -30f, 0f)
        anim!!.duration = 500
        anim!!.repeatCount = ValueAnimator.INFINITE
        player = MediaPlayer.create(this@ShakeActivity, R.raw.shake_sound)
        // The tag holds the current icon id and serves as the mute state. It starts as open,
        // meaning sound on.
        mIvVoide.tag = R.drawable.shake_voide_open
        mIvVoide.setOnClickListener {
            if (mIvVoide.tag == R.drawable.shake_voide_open) {
                mIvVoide.tag = R.drawable.shake_voide_close
                mIvVoide.setImageResource(R.drawable.shake_voide_close)
                // Muting sets the volume to zero instead of releasing the player, so playSound
                // still starts it, just silently.
                player?.setVolume(0f, 0f)
            } else {
                mIvVoide.tag = R.drawable.shake_voide_open
                mIvVoide.setImageResource(R.drawable.shake_voide_open)
                player?.setVolume(1f, 1f)
            }
        }
    }

    private fun showDialog(bean: ShakeResp.ShakeBean?) {
        // The pre-increment means the count is raised before the dialog sees it.
        ShakeResultDialog(this@ShakeActivity, shaking, ++shakeNum, bean).show()
    }

    private fun playSound(context: Context) {
        // Uses the player built in configViews. After onDestroy sets it to null, the safe call
        // plays nothing.
        player?.start()
    }

    private inner class ShakeSensorListener : SensorEventListener {

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }

        override fun onSensorChanged(event: SensorEvent) {
            // Ignoring readings while a shake is in progress keeps one shake from firing several
            // gift requests.
            if (shaking) return
            DebugLog.logDebug("播放声音onSensorChanged")
            anim!!.start()
            val values = event.values
            // Absolute values make a push in either direction count. For example, an x reading of
            // -31 gives 31, which passes 29.
            val ax = Math.abs(values[0])
            val ay = Math.abs(values[1])
            val az = Math.abs(values[2])
            // acceleration above which a movement counts as a shake
            val shakeThreshold = 29
            if (ax > shakeThreshold || ay > shakeThreshold || az > shakeThreshold) {
                // Set before the request, so readings that arrive during the network call are
                // dropped.
                shaking = true
                playSound(this@ShakeActivity)
                showLoading()
                mFrameRoot.setBackgroundColor(0)
                BookApiClient.getInstance().getGiftById(4).subscribe(object : ApiObserver<ShakeResp>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        LogUtils.i(e)
                        ToastUtils.showToast("网络不佳，请稍后再试")
                        // The error and refusal paths clear the flag here; after a result it is
                        // cleared by an IsShakeEvent when the dialog closes.
                        shaking = false
                    }

                    override fun onSuccess(resp: ShakeResp?) {
                        super.onSuccess(resp)
                        // On a success code the flag stays true until the dialog's IsShakeEvent
                        // clears it. Otherwise the server message is shown and detection is
                        // re-enabled here.
                        if (FunUtils.isSuccess(resp?.code)) {
                            showDialog(resp?.result)
                        } else {
                            ToastUtils.showToast(resp?.message)
                            shaking = false
                        }
                    }

                    override fun onComplete(success: Boolean, resp: ShakeResp?, e: Throwable?) {
                        super.onComplete(success, resp, e)
                        // Hides the loading view shown just before the request was made.
                        dismissLoading()
                    }
                })

                // Stops the wobble 1000 ms after the shake, whatever the network result.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        anim!!.cancel()
                    }
                }, 1000)
            }
        }
    }

    companion object {
        /**
         * Plays the shake sound once, without a screen (test page).
         */
        fun playSound(context: Context) {
            // Builds a new MediaPlayer on each call, independent of any activity's player and its
            // mute setting.
            MediaPlayer.create(context, R.raw.shake_sound)?.start()
        }

        /**
         * 启动Activity
         */
        fun start(context: Context?) {
            val intent = Intent(context, ShakeActivity::class.java)
            // With a null context, the safe call skips the launch. The slide-in transition applies
            // only when the caller is an Activity.
            context?.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }
}
