/*
 * Clears the activity's video flag, then reloads its current chapter.
 */
package com.zalratec.hailiangxs.page.read

class AdCreativeClickRefreshRunnable(private val activity: ReadActivity) : Runnable {
    override fun run() {
        activity.isShowVideo = false
        activity.readChapter(activity.currentChapter)
    }
}
