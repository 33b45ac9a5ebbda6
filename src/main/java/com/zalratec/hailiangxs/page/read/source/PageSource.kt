package com.zalratec.hailiangxs.page.read.source

/**
 * What the read views and the page loader report to the reading screen. Every member has an empty
 * body, so the screen overrides only what it reacts to.
 */
interface PageSource {
    fun onLoadStart() {}

    fun onLoadComplete() {}

    fun onTouchDown() {}

    fun onCenterClick() {}

    /**
     * code is the reason no page could be shown (see PageLoader.getPageStatus).
     */
    fun onPageError(code: Int) {}

    /**
     * chapter counts from 1; raised for the first chapter opened too.
     */
    fun onChapterChanged(chapter: Int) {}

    /**
     * chapter counts from 1 and page from 0; isNext is true for a forward turn.
     */
    fun onPageChanged(chapter: Int, page: Int, isNext: Boolean) {}

    /**
     * Raised only when the chapter that failed is the one being read.
     */
    fun onLoadChapterFailure(chapter: Int) {}

    /**
     * A touch came while a layer (pay wall, video notice) covers the page.
     */
    fun onInterceptedTouchDown() {}

    /**
     * A touch came while page turning is locked.
     */
    fun onLockedTouchDown() {}

    /**
     * status is one of PageLoader's page statuses.
     */
    fun onNoPageAvailable(status: Int) {}

    fun onFlip(next: Boolean) {}
}
