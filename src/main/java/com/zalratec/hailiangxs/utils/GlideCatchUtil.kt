package com.zalratec.hailiangxs.utils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskCache
import com.zalratec.hailiangxs.XsApp
import java.io.File

/**
 * Size and clearing of Glide's image cache.
 */
object GlideCatchUtil {

    fun getInstance() = this

    /**
     * This is Glide's default disk cache folder under the app cache dir, so cacheSize measures
     * only that folder.
     */
    private val diskCacheDir: File
        get() = File(XsApp.getInstance().cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)

    /** The disk cache size as text, e.g. "1.50MB". */
    val cacheSize: String
        get() = ChapterFileUtils.formatSize(ChapterFileUtils.getFolderSize(diskCacheDir.absolutePath))

    /**
     * Clears memory here and the disk cache on a worker thread, waiting for it so the size read
     * right after is already the new one. Must be called on the main thread.
     */
    fun clearCache() {
        val glide = Glide.get(XsApp.getInstance())
        glide.clearMemory()
        // Glide wants clearMemory on the main thread and clearDiskCache off it, hence the split.
        val worker = Thread { glide.clearDiskCache() }
        worker.start()
        try {
            // An interrupt only ends the wait, so a size read right after may still be the old
            // one.
            worker.join()
        } catch (e: InterruptedException) {
        }
    }
}
