package com.zalratec.hailiangxs.ad

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalratec.hailiangxs.PathConfig
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.History
import com.zalratec.hailiangxs.utils.ChapterFileUtils
import java.io.File

/**
 * Reading history: a local list in PathConfig.dataDir/history.json, newest first, one entry per
 * book; the server keeps the record that the history screen loads.
 */
object HistoryManager {

    /**
     * Lets callers write HistoryManager.instance. It is the object itself.
     */
    val instance get() = this

    private val historyPath get() = PathConfig.dataDir + "history.json"

    /**
     * Filled from the file on first use and not read again after that. From then on, memory is the
     * source.
     */
    private var histories: MutableList<History>? = null

    @Synchronized
    fun getHistories(): List<History> = ArrayList(load())

    /** Saves the entry as the newest one, replacing the book's earlier entry. */
    @Synchronized
    fun saveHistory(history: History) {
        val list = load()
        // Drops the book's older entry first, so each book has one entry and the new one goes to
        // the front.
        list.removeAll { it.book_id == history.book_id }
        list.add(0, history)
        store(list)
    }

    @Synchronized
    fun deleteHistory(bookId: Int?) {
        val list = load()
        // The file is written only when something was actually removed.
        if (list.removeAll { it.book_id == bookId }) store(list)
    }

    @Synchronized
    fun clearAll() {
        // Writes an empty list rather than deleting the file.
        store(ArrayList())
    }

    /** Tells the server which chapter of the book was read last. */
    fun saveReadHistory(bookId: Int, chapter: Int, chapterName: String?) {
        // Fire and forget. The empty error handler swallows failures, so a failed call neither
        // retries nor crashes the subscriber.
        BookApiClient.getInstance().addReadHistory(bookId, chapter, chapterName ?: "")
                .subscribe({}, {})
    }

    private fun load(): MutableList<History> {
        histories?.let { return it }
        // A malformed file gives an empty list that is then cached. The next store overwrites the
        // file.
        val list: MutableList<History> = try {
            Gson().fromJson<MutableList<History>>(ChapterFileUtils.readFile(historyPath),
                    object : TypeToken<ArrayList<History>>() {}.type) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
        histories = list
        return list
    }

    private fun store(list: MutableList<History>) {
        // The cache is updated first, so this run keeps the change even when writing fails.
        histories = list
        try {
            ChapterFileUtils.writeFile(historyPath, Gson().toJson(list), false)
        } catch (e: Exception) {
            // After a failed write the file is removed, so the next start reads an empty history.
            File(historyPath).delete()
        }
    }
}
