package com.zalratec.hailiangxs.ad

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalratec.hailiangxs.PathConfig
import com.zalratec.hailiangxs.bean.support.BookMarkBean
import com.zalratec.hailiangxs.utils.ChapterFileUtils
import java.io.File

/**
 * Bookmarks of each book, in the order they were added, kept in
 * PathConfig.dataDir/bookmark/<bookId>.json.
 */
object BookMarkManager {

    private fun pathOf(bookId: Int) = PathConfig.dataDir + "bookmark/" + bookId + ".json"

    @Synchronized
    fun getBookMarks(bookId: Int): List<BookMarkBean> {
        return try {
            // A missing, empty or malformed file reads as no bookmarks.
            Gson().fromJson<List<BookMarkBean>>(ChapterFileUtils.readFile(pathOf(bookId)),
                    object : TypeToken<ArrayList<BookMarkBean>>() {}.type) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }

    /** Whether the book already has a mark with this description (the marked page's first line). */
    @Synchronized
    fun hasBookMark(bookId: Int, desc: String?): Boolean = getBookMarks(bookId).any { it.desc == desc }

    /**
     * All methods share the object's lock, so a read-add-write is never interleaved with another
     * in this process.
     */
    @Synchronized
    fun addBookMark(bean: BookMarkBean) {
        // No duplicate check happens here; hasBookMark is the check.
        val list = ArrayList(getBookMarks(bean.bookId))
        // Appended at the end, which keeps the order in which marks were added.
        list.add(bean)
        ChapterFileUtils.writeFile(pathOf(bean.bookId), Gson().toJson(list), false)
    }

    @Synchronized
    fun clearBookMarks(bookId: Int) {
        // Removes every mark of the book at once.
        File(pathOf(bookId)).delete()
    }
}
