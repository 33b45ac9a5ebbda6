/*
 * Every call works on the whole JSON file: getAll parses it, save reads it again, adds to it and
 * writes it back, and clear deletes it. The methods are synchronized on the object, so one save
 * cannot interleave with another.
 */
package com.zalratec.hailiangxs.ad

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalratec.hailiangxs.PathConfig
import com.zalratec.hailiangxs.bean.support.BookCacheRecord
import com.zalratec.hailiangxs.utils.ChapterFileUtils
import java.io.File

/**
 * The books whose chapters were downloaded for offline reading, kept in
 * PathConfig.dataDir/book_cache.json.
 */
object BookCacheDao {

    private val recordPath get() = PathConfig.dataDir + "book_cache.json"

    @Synchronized
    fun getAll(): List<BookCacheRecord> {
        // A read or parse error, or a null parse result, gives an empty list.
        return try {
            Gson().fromJson<List<BookCacheRecord>>(ChapterFileUtils.readFile(recordPath),
                    object : TypeToken<ArrayList<BookCacheRecord>>() {}.type) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }

    @Synchronized
    fun save(bookId: Int) {
        val list = ArrayList(getAll())
        // A book that is already recorded is skipped, so each bookId appears at most once and the
        // file is not rewritten.
        if (list.any { it.bookId == bookId }) return
        list.add(BookCacheRecord(bookId))
        // The false argument is passed through to ChapterFileUtils.writeFile, and the full list is
        // written each time.
        ChapterFileUtils.writeFile(recordPath, Gson().toJson(list), false)
    }

    @Synchronized
    fun clear() {
        File(recordPath).delete()
    }
}
