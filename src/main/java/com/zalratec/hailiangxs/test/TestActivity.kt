/*
 * Debug screen whose buttons open the splash screen, play the shake sound, and start a repeating
 * check of the cached user's VIP expiry. The timer task runs on a background thread every minute
 * and clears the VIP flag in AppCache once the adjusted expiry time has passed.
 */
package com.zalratec.hailiangxs.test

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.page.splash.SplashActivity
import com.jalvozo.littlelucky.shake.ShakeActivity
import java.util.Timer
import java.util.TimerTask

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        findViewById<Button>(R.id.mBtnMain).setOnClickListener {
            SplashActivity.start(this@TestActivity,"")
        }
        findViewById<Button>(R.id.mBtnShake).setOnClickListener {
            ShakeActivity.playSound(this@TestActivity)
        }
        findViewById<Button>(R.id.mTimer).setOnClickListener {
            // Each click starts its own Timer, and none of them is cancelled in this class.
            val time: Timer? = Timer()
            time?.schedule(object : TimerTask() {
                override fun run() {
                    // vip_effective_time is compared with currentTimeMillis()/1000, so it is in
                    // seconds, and the 1000 subtracted here moves the cutoff 1000 seconds earlier;
                    // for example, an expiry of 1,700,001,000 gives 1,700,000,000, and at that
                    // second the difference is 0, so VIP is cleared.
                    val vipEffectiveTime = AppCache.getUserInfo().vip_effective_time - 1000


                    LogUtils.i(vipEffectiveTime)
                    if((vipEffectiveTime-System.currentTimeMillis()/1000)<=0){
                        LogUtils.i("111111")
                        AppCache.setUserVip(0)
                    }
                }
            }, 0, 60 * 1000)
            // The ad-test listener is only attached inside the timer button's handler, so that
            // button does nothing until the timer button has been clicked once.
            findViewById<Button>(R.id.mGDTAD).setOnClickListener {
                startActivity(Intent(this@TestActivity,ADTestActivity::class.java))
            }
        }

    }
}
