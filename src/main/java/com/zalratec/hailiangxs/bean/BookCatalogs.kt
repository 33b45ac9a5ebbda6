package com.zalratec.hailiangxs.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

/**
 * 书籍目录
 */
class BookCatalogs : BaseBean() {

    var result: List<BookCatalog>? = null

    class BookCatalog : Serializable {
        var _id: Int = 0
        var chapter_name: String = ""
        var chapter_level: Int = 0
        var index: Int = 0
    }

    companion object {
        /**
         * Reads a catalog sent as a JSON string; null when the string is empty.
         */
        @JvmStatic
        fun parseCatalog(json: String?): List<BookCatalog>? {
            // Returns null, not an empty list, so callers must null-check.
            if (json.isNullOrEmpty()) return null
            // The TypeToken keeps the element type, so items come back as BookCatalog rather than
            // as maps.
            return Gson().fromJson(json, object : TypeToken<List<BookCatalog>>() {}.type)
        }
    }
}
