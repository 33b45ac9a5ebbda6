package com.zalratec.hailiangxs.page.read.readmore

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache

/**
 * The listening panel at the bottom of the reader while the page is read aloud: speech speed, a
 * timer that stops the reading, and leaving listening. What it sets goes to the callback.
 */
class SpeakDialog(activity: Activity, private val callback: SpeakDialogCallback) : Dialog(activity, R.style.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_speak)
        // Sized after setContentView: full width, content height, held to the bottom edge.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.bottom_menu_animation)
        val speedView = findViewById<TextView>(R.id.tv_speak_speed)
        speedView.text = "" + AppCache.getSpeakSpeed()
        // Speed runs from 1 to 10; the reader reads it before every sentence.
        findViewById<TextView>(R.id.tv_speed_minus).setOnClickListener {
            // Minus does nothing at 1 and plus does nothing at 10, so the stored speed stays
            // within 1 to 10.
            if (AppCache.getSpeakSpeed() > 1) {
                AppCache.setSpeakSpeed(AppCache.getSpeakSpeed() - 1)
                speedView.text = "" + AppCache.getSpeakSpeed()
            }
        }
        findViewById<TextView>(R.id.tv_speed_plus).setOnClickListener {
            if (AppCache.getSpeakSpeed() < 10) {
                AppCache.setSpeakSpeed(AppCache.getSpeakSpeed() + 1)
                speedView.text = "" + AppCache.getSpeakSpeed()
            }
        }
        // Any checked button other than the three timer buttons reports 0, which turns the timer
        // off.
        findViewById<RadioGroup>(R.id.rg_speak_timer).setOnCheckedChangeListener { _, checkedId ->
            callback.onSpeakTimerChanged(
                when (checkedId) {
                    R.id.rb_timer_15 -> 15
                    R.id.rb_timer_30 -> 30
                    R.id.rb_timer_60 -> 60
                    else -> 0
                }
            )
        }
        // Leaving stops the voice at once; the dismissal then takes the reader back to reading.
        findViewById<TextView>(R.id.tv_speak_exit).setOnClickListener {
            // Stop is requested before the stop is reported, then the panel closes.
            callback.onSpeakStopRequested()
            callback.onSpeakStopped()
            dismiss()
        }
        // This runs on every dismissal, back or outside tap included, and after the two exit
        // callbacks when the exit button is used.
        setOnDismissListener { callback.onDismiss() }
    }

    interface SpeakDialogCallback {
        fun onSpeakStopped()

        fun onSpeakClosed()

        fun onDismiss()

        /**
         * value is in minutes; 0 turns the timer off.
         */
        fun onSpeakTimerChanged(value: Int)

        fun onSpeakStopRequested()
    }
}
