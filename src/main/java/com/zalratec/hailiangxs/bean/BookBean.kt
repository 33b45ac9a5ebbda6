package com.zalratec.hailiangxs.bean

/**
 * What the page loader needs to open a book: where its chapters come from and its catalog.
 */
class BookBean(
    val source_status: Int,
    val source_id: Int,
    val book_id: Int,
    val book_from_id: Int,
    val catalogs: List<BookCatalogs.BookCatalog>
) {
    var book: Books.Book? = null
    /**
     * Not a constructor argument, so it stays empty until set, as book stays null.
     */
    var sourceFrom: String = ""
}
