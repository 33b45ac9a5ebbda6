/*
 * Rx mapping step that downloads text for the given string through BookApiClient and parses it as
 * a JSON list of BookCatalog.
 */
package com.zalratec.hailiangxs.page.read

import android.text.TextUtils
import com.google.gson.Gson
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookCatalogs
import rx.functions.Func1

object LoadCatalogsFunc : Func1<String, List<BookCatalogs.BookCatalog>?> {
    override fun call(s: String): List<BookCatalogs.BookCatalog>? {
        val result = BookApiClient.getInstance().downloadText(s)
        // A null or empty download returns null instead of being handed to Gson.
        return if (!TextUtils.isEmpty(result)) {
            Gson().fromJson(result, CatalogListToken().type)
        } else null
    }
}
