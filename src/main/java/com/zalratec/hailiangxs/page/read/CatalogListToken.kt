/*
 * Gson type token that keeps the generic type List<BookCatalogs.BookCatalog> available at runtime
 * for deserialization.
 */
package com.zalratec.hailiangxs.page.read

import com.google.gson.reflect.TypeToken
import com.zalratec.hailiangxs.bean.BookCatalogs

class CatalogListToken : TypeToken<List<BookCatalogs.BookCatalog>>()
