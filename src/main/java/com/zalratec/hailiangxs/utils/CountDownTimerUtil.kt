/*
 * Shared countdown that reports the time left, split into days, hours, minutes and seconds, once
 * per second. Starting a new countdown through instance cancels the previous one, so only one runs
 * at a time.
 */
package com.zalratec.hailiangxs.utils

import android.os.CountDownTimer

class CountDownTimerUtil {

    // 使用 companion object 实现单例
    companion object {
        val instance: CountDownTimerUtil by lazy { CountDownTimerUtil() }
    }

    /**
     * Holds only the most recently started timer, which closeTime cancels.
     */
    private var timer: CountDownTimer? = null

    interface TimerCallBack {
        fun onTick(day: Long, hour: Long, minute: Long, second: Long)
        fun onFinish()
    }

    // 开始倒计时
    fun doTimer(time: Long, callBack: TimerCallBack?) {
        // 取消之前的计数器
        timer?.cancel()

        // 开启一个新的计时器
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 计算天、小时、分钟和秒
                var temp = millisUntilFinished
                // Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second, and any
                // leftover milliseconds are dropped.
                val day = temp / (24 * 60 * 60 * 1000)
                temp -= day * (24 * 60 * 60 * 1000)
                val hour = temp / (60 * 60 * 1000)
                temp -= hour * (60 * 60 * 1000)
                val minute = temp / (60 * 1000)
                temp -= minute * (60 * 1000)
                val second = temp / 1000

                callBack?.onTick(day, hour, minute, second)
            }

            override fun onFinish() {
                // 计时完成时调用
                callBack?.onFinish()
            }
        }
        timer?.start()
    }

    /**
     * Cancelling stops further ticks without calling the callback's onFinish.
     */
    fun closeTime() {
        timer?.cancel()
    }
}
