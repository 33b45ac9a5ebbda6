package com.zalratec.hailiangxs.utils

import android.content.Context
import com.zalratec.hailiangxs.PathConfig
import java.io.File
import java.io.FileWriter
import java.text.DecimalFormat

/**
 * Files of cached books: PathConfig.bookDir/<bookId>/ holds catalog.json and one <chapter>.txt
 * per chapter (chapters count from 1).
 */
object ChapterFileUtils {

    @JvmStatic
    fun getInternalRootPath(context: Context): String = context.filesDir.absolutePath

    /** The app's external files folder, or the internal one when there is no external storage. */
    @JvmStatic
    fun getExternalRootPath(context: Context): String =
            context.getExternalFilesDir(null)?.absolutePath ?: getInternalRootPath(context)

    /** The book's folder, created if missing. */
    @JvmStatic
    fun getBookDir(bookId: Int): File {
        // Plain concatenation, so PathConfig.bookDir must end with a separator.
        val dir = File(PathConfig.bookDir + bookId)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    @JvmStatic
    fun getCatalogFile(bookId: Int): File = File(getBookDir(bookId), "catalog.json")

    @JvmStatic
    fun getCatalogPath(bookId: Int): String = getCatalogFile(bookId).absolutePath

    @JvmStatic
    fun getChapterFile(bookId: Int, chapter: Int): File = File(getBookDir(bookId), "$chapter.txt")

    /** The cached text of a chapter, "" when it is not cached. */
    @JvmStatic
    fun getChapterContent(bookId: Int, chapter: Int): String {
        // Unlike getChapterFile, this does not create the book folder, so checking a chapter
        // leaves no empty folder behind.
        val file = File(PathConfig.bookDir + bookId, "$chapter.txt")
        return if (file.isFile) file.readText() else ""
    }

    /** Reads a whole file; throws when it is missing. */
    @JvmStatic
    fun readFile(path: String): String = File(path).readText()

    /** Writes text, creating the folders on the way. */
    @JvmStatic
    fun writeFile(path: String, content: String, append: Boolean) {
        val file = File(path)
        file.parentFile?.mkdirs()
        // With append false the file is replaced.
        FileWriter(file, append).use { it.write(content) }
    }

    /** Bytes under a folder (or of a file); 0 when it does not exist. */
    @JvmStatic
    fun getFolderSize(path: String): Long = File(path).walkTopDown().filter { it.isFile }.sumByLong { it.length() }

    private inline fun <T> Sequence<T>.sumByLong(selector: (T) -> Long): Long {
        // Summed as a Long, since a folder can pass Int's 2 GB limit.
        var sum = 0L
        for (element in this) sum += selector(element)
        return sum
    }

    /** e.g. 0 -> "0B", 1536 -> "1.50KB", 3 * 1024 * 1024 -> "3.00MB". */
    @JvmStatic
    fun formatSize(size: Long): String {
        val df = DecimalFormat("0.00")
        return when {
            // Negative sizes also show as 0B.
            size <= 0 -> "0B"
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> df.format(size / 1024.0) + "KB"
            size < 1024L * 1024 * 1024 -> df.format(size / (1024.0 * 1024)) + "MB"
            else -> df.format(size / (1024.0 * 1024 * 1024)) + "GB"
        }
    }
}
