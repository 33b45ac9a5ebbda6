package com.zalratec.hailiangxs.cache

import com.zalratec.hailiangxs.PathConfig
import com.zalratec.hailiangxs.ad.BookCacheDao
import java.io.File

/**
 * The downloaded books as a whole.
 */
object BookCacheManager {

    /** Deletes every book's cached catalog and chapters, and the record of downloaded books. */
    fun clearCache() {
        File(PathConfig.bookDir).deleteRecursively()
        // The record goes too, so no book stays listed as downloaded without its files.
        BookCacheDao.clear()
    }
}
