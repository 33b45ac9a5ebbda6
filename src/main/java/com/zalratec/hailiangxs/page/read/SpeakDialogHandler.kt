/*
 * Links the speak dialog to the reading activity's page widget, with speakPending deciding what
 * dismissal does. A true flag, set by onSpeakStopped or setSpeakPending(true), makes dismissal
 * reset and refresh the page; otherwise speaking starts. Each dismissal clears the flag.
 */
package com.zalratec.hailiangxs.page.read

import com.zalratec.hailiangxs.page.read.readmore.SpeakDialog

class SpeakDialogHandler(private val activity: ReadActivity) : SpeakDialog.SpeakDialogCallback {
    private var speakPending: Boolean = false

    fun setSpeakPending(speakPending: Boolean) {
        this.speakPending = speakPending
    }

    override fun onSpeakStopped() {
        speakPending = true
    }

    override fun onSpeakClosed() {
        // Every mPageWidget!! in this class throws if the widget is null.
        activity.mPageWidget!!.resetAndRefresh()
    }

    fun isSpeakPending(): Boolean {
        return speakPending
    }

    override fun onDismiss() {
        if (speakPending) {
            activity.mPageWidget!!.resetAndRefresh()
        } else {
            activity.mPageWidget!!.startSpeaking()
        }
        speakPending = false
        // After dismissal, the read bar is hidden again if the activity wants it hidden.
        if (activity.mHideReadBar) {
            activity.hideReadBarImmediately()
        }
    }

    override fun onSpeakTimerChanged(value: Int) {
        activity.mPageWidget!!.setSpeakTimer(value)
    }

    override fun onSpeakStopRequested() {
        activity.mPageWidget!!.pauseSpeaking()
    }
}
