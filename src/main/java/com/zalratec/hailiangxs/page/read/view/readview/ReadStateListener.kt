package com.zalratec.hailiangxs.page.read.view.readview

import com.zalratec.hailiangxs.page.read.source.PageSource

/**
 * The reading screen's listener on its read view: a page source that only wants to know that a
 * page was flipped, whichever way.
 */
interface ReadStateListener : PageSource {
    fun onFlip()

    /**
     * Both directions end in onFlip(), and the direction is dropped.
     */
    override fun onFlip(next: Boolean) {
        onFlip()
    }
}
