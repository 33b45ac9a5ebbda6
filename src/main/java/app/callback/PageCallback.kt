/*
 * Single-method callback that hands the implementer a PageLoader.PageX value.
 */
package app.callback

import com.zalratec.hailiangxs.page.read.view.pageloader.PageLoader

interface PageCallback {
    fun onPageLoaded(pageX: PageLoader.PageX)
}
