/*
 * Fills the name, author and cover from the book in the intent. One play button steps through
 * start, pause and resume, tracked by started and playing, and posts a SpeakEvent on every press.
 * Stop posts a stop event only if playback was ever started, then closes the page.
 */
package com.zalratec.hailiangxs.page.read.listen

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.SpeakEvent
import com.zalratec.hailiangxs.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_listen_book.*
import org.greenrobot.eventbus.EventBus

/**
 * 听书: play, pause and stop reading the book aloud. The reader below does the speaking; this page
 * drives it with SpeakEvent (0 start, 2 pause, 5 resume, 1 stop). Opening it completes the
 * "listen to a book" task.
 */
class ListenBookActivity : BaseActivity() {

    /**
     * Becomes true on the first press, so later presses pause or resume instead of starting again.
     */
    private var started = false
    private var playing = false

    companion object {
        private const val BOOK = "BOOK"

        fun invoke(context: Context, book: Books.Book) {
            val intent = Intent(context, ListenBookActivity::class.java)
            intent.putExtra(BOOK, book)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_listen_book

    override fun getPageName(): String = "听书页面"

    override fun configViews() {
        mTitleView.setTitle("听书")
        mTitleView.setOnClickLeftListener { finish() }
        // as? yields null when the extra is missing or not a Book, and the views are then given
        // null.
        val book = intent.getSerializableExtra(BOOK) as? Books.Book
        tvBookName.text = book?.book_name
        tvBookAuthor.text = book?.author_name
        ImageLoader.loadImage(ivBookCover, book?.book_cover)
        tvPlay.setOnClickListener {
            // Trace: the first press posts 0 and shows 暂停. The second press, with playing true,
            // posts 2 and shows 继续播放. The third press posts 5.
            EventBus.getDefault().post(SpeakEvent(if (!started) 0 else if (playing) 2 else 5))
            started = true
            playing = !playing
            tvPlay.text = if (playing) "暂停" else "继续播放"
        }
        tvStop.setOnClickListener {
            if (started) EventBus.getDefault().post(SpeakEvent(1))
            finish()
        }
    }

    override fun initDatas() {
        // Set every time the page opens, so the flag stays true once it has been written.
        SPUtils.getInstance().put("isListenBook", true)
    }
}
