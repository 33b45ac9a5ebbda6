/*
 * Receives a book recommendation response and stores it in AppCache under the position given at
 * construction. Errors fall through to ApiObserver's default handling.
 */
package com.zalratec.hailiangxs.page.read

import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.bean.BookRecommendResp
import com.zalratec.hailiangxs.net.ApiObserver

class BookRecommendCallback(private val position: Int) : ApiObserver<BookRecommendResp>() {
    override fun onSuccess(resp: BookRecommendResp) {
        AppCache.saveBookRecommend(resp, position)
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
    }
}
