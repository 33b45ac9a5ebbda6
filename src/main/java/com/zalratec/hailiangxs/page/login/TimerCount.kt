package com.zalratec.hailiangxs.page.login

import android.os.CountDownTimer
import android.widget.TextView
import com.zalratec.hailiangxs.R

/**
 * 验证码倒计时：按钮显示剩余秒数，结束后恢复为"获取验证码"
 */
class TimerCount(millisInFuture: Long, countDownInterval: Long, private val view: TextView) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // Seconds are rounded down: 59,400 ms left shows "重新发送59s".
        view.text = "重新发送${millisUntilFinished / 1000}s"
    }

    // LoginActivity only sends a new code while the label reads exactly "获取验证码".
    override fun onFinish() {
        view.text = "获取验证码"
        // Restores the idle text color along with the label.
        view.setTextColor(view.resources.getColor(R.color._333333))
    }
}
