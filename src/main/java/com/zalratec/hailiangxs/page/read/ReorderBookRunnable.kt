/*
 * Waits one second, moves the given book to index 0 of the app's shared book list, then posts a
 * shelf update event. The sleep blocks whatever thread runs this.
 */
package com.zalratec.hailiangxs.page.read

import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.bean.Books

class ReorderBookRunnable(private val book: Books.Book) : Runnable {
    override fun run() {
        try {
            Thread.sleep(1000L)
            // move the book to the front of the list
            XsApp.getInstance().books.remove(book)
            XsApp.getInstance().books.add(0, book)
            EventPoster.postUpdateShuJia()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}
