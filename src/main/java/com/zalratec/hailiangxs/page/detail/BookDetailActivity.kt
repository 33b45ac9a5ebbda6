package com.zalratec.hailiangxs.page.detail

import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.a_2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookCatalogs
import rx.functions.Func1

class BookDetailActivity : BaseActivity() {
    object OpenDetailClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            a_2.a(BookDetailActivity::class.java)
        }
    }
    /**
     * Maps an ignored input string to this book's catalog list, fetched synchronously inside the
     * call, so it belongs on a background scheduler.
     */
    class CatalogFetcher(private val bookId: String) : Func1<String?, List<BookCatalogs.BookCatalog>?> {
        override fun call(s: String?): List<BookCatalogs.BookCatalog>? {
            var catalogList: List<BookCatalogs.BookCatalog>? = null
            val jsonString = BookApiClient.getInstance().downloadText(bookId)
            // An empty or null download skips parsing and yields null rather than an empty list.
            if (!TextUtils.isEmpty(jsonString)) {
                // The anonymous TypeToken keeps the generic element type that a plain class
                // literal would lose to erasure.
                catalogList = Gson().fromJson<List<BookCatalogs.BookCatalog>>(jsonString, object : TypeToken<List<BookCatalogs.BookCatalog>>() {

                }.getType())
            }
            return catalogList
        }
    }

}
