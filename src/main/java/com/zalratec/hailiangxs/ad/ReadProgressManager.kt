package com.zalratec.hailiangxs.ad

import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.utils.PrefsProvider

/**
 * Reading time and the shelf's last-read chapter. The time is summed locally (altPrefs
 * READ_TIME_SUM, in seconds) and reported to the server; the chapter only goes to the server,
 * which returns it with the shelf.
 */
object ReadProgressManager {

    /**
     * Kept in altPrefs, apart from the reader settings in SettingManager.
     */
    private const val readTimeKey = "READ_TIME_SUM"

    /** Seconds read in total on this device. */
    fun getReadTime(): Int = PrefsProvider.altPrefs.getInt(readTimeKey, 0)

    @Synchronized
    fun recordReadTime(seconds: Int) {
        // The local sum grows whether or not the server call below succeeds.
        PrefsProvider.altPrefs.setInt(readTimeKey, PrefsProvider.altPrefs.getInt(readTimeKey, 0) + seconds)
        // Only this session's seconds are sent. Failures are ignored with no retry, so the server
        // can count less than the local sum.
        BookApiClient.getInstance().saveReadTime(seconds).subscribe({}, {})
    }

    /**
     * Stores the chapter as the book's last read one on the shelf. refreshShelf reloads the shelf
     * once the server has it, for a recommended book that shows as unread there.
     */
    fun saveShelfProgress(bookId: Int, chapter: Int, refreshShelf: Boolean) {
        BookApiClient.getInstance().postLastChapter(bookId, chapter).subscribe({
            // The shelf reloads only after the server has accepted the chapter.
            if (refreshShelf) EventPoster.postUpdateShuJia()
        }, {})
    }
}
