/*
 * Shows the user's reading history as a list that is fetched from the server when the page opens
 * and also written to local storage. initDatas requests the history, turns each returned book into
 * a History row saved through HistoryManager, and appends that row to historyData on the main
 * thread before handing the list to the adapter. joinShujia then flags which rows are already on
 * the shelf, and an UpdateShuJiaEvent repeats that flagging. Tapping a row opens the reader,
 * long-pressing deletes one record locally and on the server, and the title's right button clears
 * everything. When nothing is left, an empty-state panel offers a jump to another tab.
 */
package com.zalratec.hailiangxs.page.history

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.CacheManager
import com.zalratec.hailiangxs.ad.HistoryManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.History
import com.zalratec.hailiangxs.bean.UpdateShuJiaEvent
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils

import kotlinx.android.synthetic.main.activity_history.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

class HistoryActivity : BaseActivity() {

    /**
     * This one list is shared by the network callback, joinShujia, the long-press delete and the
     * adapter, and all of them use it on the main thread.
     */
    private var historyData = mutableListOf<History>()
    /**
     * Created in configViews, so the ?. calls made before then do nothing.
     */
    private var mHistoryAdapter: HistoryAdapter? = null

    /**
     * Reads nothing from local storage and only switches to the empty-state panel, so every
     * failure path in loadShuJiaFromNet ends on that panel.
     */
    private fun loadFromLocal() {
        showNoHistoryData()
    }

    /**
     * Wipes all stored history when run inside an Rx map; it returns Unit only so that map has a
     * value to pass on to the subscriber.
     */
    private class ClearHistoryFunc : Func1<Void, Any> {
        override fun call(t: Void?): Any {
            HistoryManager.instance.clearAll()
            return Unit
        }
    }

    /**
     * Clears HistoryManager on the io thread, then on the main thread empties the saved map, hides
     * the loading dialog and shows the empty state. It does not wait for the server deletion
     * started alongside it.
     */
    fun deleteAll() {
        showLoading()
        Observable.just<Void>(null).map(ClearHistoryFunc()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<Any> {
            override fun call(result: Any?) {
                // With this map empty, a later row tap finds no saved book and falls through to
                // the network detail request.
                AppCache.saveRecognizeUserMap(HashMap<String, Books.Book>())
                dismissLoading()
                showNoHistoryData()
            }
        })
    }

    /**
     * Marks each row's isJsonReader flag with whether a Book built from it is on the shelf in
     * XsApp. book_id, is_recommend and read_time must be non-null, or the !! throws and stops the
     * pass.
     */
    fun joinShujia() {
        historyData.forEach { it ->
            val book = Books.Book()
            book.book_name = it.book_name
            book.book_id = it.book_id!!
            book.category_name = it.cate_name
            book.book_cover = it.cover
            book.is_recommend = it.is_recommend!!
            book.read_time = it.read_time!!
            book.chapter_new_name = it.chapter_new_name
            book.pay_type = it.pay_type
            book.book_from_id = it.book_from_id ?: 0
            // contains compares with the Book's own equals, so only the fields copied above can
            // take part in the match.
            it.isJsonReader = XsApp.getInstance().books.contains(book)
        }
        // Redraws every row so the shelf flags show.
        mHistoryAdapter?.run { notifyDataSetChanged() }
    }

    override fun initDatas() {
        loadShuJiaFromNet()
    }

    /**
     * Shows the loading dialog, then asks the server for read history; each response path must end
     * by dismissing that dialog.
     */
    fun loadShuJiaFromNet() {
        showLoading()
        BookApiClient.getInstance().getReadHistory(100, 1).subscribe(object : ApiObserver<Books>() {
            override fun onSuccess(resp: Books) {
                super.onSuccess(resp)
                // Only a response code of 10000 can fill the list; any other code ends in the
                // empty state.
                if (resp.code == 10000) {
                    if (resp.result != null && resp.result.size > 0) {
                        (0..resp.result.size - 1).forEach {
                            // One Observable is built per shelf book. Each one maps on the io
                            // thread and saves to HistoryManager. Its main-thread callback then
                            // appends to historyData and runs once per book, so the loading dialog
                            // is dismissed and the list refreshed repeatedly as the books arrive.
                            Observable.just("").map(object : Func1<String, History> {
                                override fun call(t: String?): History {
                                    val book = resp.result[it]
                                    val history = History()
                                    history.book_id = book.book_id
                                    history.source_id = book.source_id
                                    history.book_name = book.book_name
                                    history.author = book.author_name
                                    // A true book_is_action becomes state 1, and false becomes 0.
                                    history.state = if (book.book_is_action) 1 else 0
                                    history.cate_name = book.category_name
                                    history.cate_id = book.category_id
                                    history.cover = book.book_cover
                                    history.intro = book.book_brief
                                    // Stores seconds: 5,000 ms times 0.001 gives 5.0, which
                                    // becomes 5.
                                    history.read_time = (System.currentTimeMillis() * 0.001).toLong()
                                    history.state_local = 0
                                    history.is_recommend = book.is_recommend
                                    history.chapter_new_name = book.chapter_new_name
                                    history.pay_type = book.pay_type
                                    history.book_from_id = book.book_from_id
                                    // Runs on the io thread, so the disk write stays off the main
                                    // thread.
                                    HistoryManager.instance.saveHistory(history)
                                    return history
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<History> {
                                override fun call(history: History) {
                                    // Appended here on the main thread, where joinShujia and the
                                    // adapter read historyData.
                                    historyData.add(history)
                                    dismissLoading()
                                    if (historyData.size > 0) {
                                        if (mHistoryAdapter != null) {
                                            mHistoryAdapter?.setNewData(historyData)
                                        }
                                        joinShujia()
                                    } else {
                                        showNoHistoryData()
                                    }
                                }

                            })
                        }
                    } else {
                        //书架没有书，无法识别有无数据
                        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<String?> {
                            override fun call(t: String?) {
                                dismissLoading()
                                loadFromLocal()
                            }
                        });
                    }
                } else {
                    // Same main-thread hop as the empty-result branch, for a response with another
                    // code.
                    Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<String?> {
                        override fun call(t: String?) {
                            dismissLoading()
                            loadFromLocal()
                        }
                    });
                }

            }

            override fun onFinish(s: Boolean, t: Books?, e: Throwable?) {
                super.onFinish(s, t, e)
            }

            // A failed request also hides the dialog and shows the empty state, so the dialog is
            // never left open.
            override fun onError(s: String?) {
                super.onError(s)
                dismissLoading()
                loadFromLocal()
            }
        })
    }

    /**
     * 没有历史
     */
    fun showNoHistoryData() {
        // Hides the delete-all button, since there is nothing left to clear.
        mTitleView.setRightVisible(false)
        mNoNetContainer.visibility = View.VISIBLE
        tvTips.text = "您还没有看过书籍"
        tvbutton.text = "去看书>"
        tvbg.setBackgroundResource(R.drawable.no_record_bg)
        tvbutton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Asks another part of the app to switch tabs, then closes this page.
                EventBus.getDefault().post(ChangeTabEvent(2))
                finish()
            }
        })
    }

    /**
     * The exit slide pairs with the entry animation set in start.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * EventBus delivers this on the main thread, where historyData is safe to read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCollectView(event: UpdateShuJiaEvent?) {
        joinShujia()
    }

    override fun configViews() {
        mTitleView.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }

        })
        mTitleView.setOnClickRightListener(object : TitleView.OnClickRightListener {
            override fun onClick() {
                // Both deletions run only after the user confirms in the dialog.
                DialogUtils.showCommonDialog(this@HistoryActivity, "删除提示", "确认删除全部历史？", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Asks the server to delete all history with the "all" id, then clears
                        // local storage. A failed server call is sent once more.
                        deleteReadHistory("all")
                        deleteAll()

                        dialog?.dismiss()
                    }
                })
            }

        })
        // The list is reset before the adapter is built, so no earlier rows carry over.
        historyData = mutableListOf()
        mHistoryAdapter = HistoryAdapter(this)
        mHistoryRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mHistoryRv.adapter = mHistoryAdapter
        mHistoryAdapter?.run {
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                    adapter?.run {
                        val history = adapter.data[i] as History
                        // A null book_id throws here. A non-empty cached catalog is what allows
                        // opening from the saved map.
                        val catalogs = CacheManager.getInstance().getCatalogs(history.book_id!!)

                        // When catalogs are cached, the book is opened from the saved map rather
                        // than the network. If no map entry matches, the book is fetched from the
                        // network below.
                        if (catalogs.isNotEmpty()) {
                            val recognizeUserMap = AppCache.loadRecognizeUserMap(Books.Book::class.java)
                            var book: Books.Book?
                            run {
                                // The bare return inside these inline lambdas leaves onItemClick
                                // itself, so a match skips the network request.
                                for (key in recognizeUserMap.keys) {
                                    book = recognizeUserMap[key]
                                    if (book == null) continue
                                    // The History id is turned into an Int to match the shelf
                                    // book's Int book_id; for example, 42 equals 42.
                                    if (history.book_id!!.toInt() == book!!.book_id) {
                                        if (book != null) {
                                            ReadActivity.factory.start(this@HistoryActivity, book!!, ScrollListenerUtils.historyPosition)
                                        }
                                        return
                                    }
                                }

                            }
                        }

                        // A row with no id does nothing more, and no dialog is shown.
                        val book_id = history.book_id
                        if (book_id != null) {
                            showLoading()
                            BookApiClient.getInstance().getNovelDetail(book_id).subscribe(object : ApiObserver<BookResp>() {
                                // The dialog shown before the request is dismissed here rather
                                // than in onSuccess.
                                override fun onFinish(s: Boolean, t: BookResp?, e: Throwable?) {
                                    super.onFinish(s, t, e)
                                    dismissLoading()
                                }

                                override fun onSuccess(t: BookResp?) {
                                    super.onSuccess(t)
                                    t?.run {
                                        val result = this.result
                                        if (result != null) {
                                            // Stores the user's chapter list under the book id as
                                            // a string, for example key "42", replacing any
                                            // earlier entry, before the reader opens.
                                            val cpms = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                                            cpms["" + result.book_id] = result.user_book_chapter_list
                                            AppCache.saveBuyChapters(cpms)
                                            LogUtils.i("ChapterMap" + cpms, AppCache.loadBuyChapters(BuyChapterBean::class.java))
                                            ReadActivity.factory.start(this@HistoryActivity, result, ScrollListenerUtils.historyPosition)

                                        }

                                    }
                                }
                            })
                        }

                    }
                }

            })
            // Long press deletes one record, but only after the user confirms.
            setOnItemLongClickListener {
                adapter, view, i ->
                val history = adapter!!.data[i] as History

                DialogUtils.showCommonDialog(this@HistoryActivity, "删除提示", "确认删除本条阅读记录？", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        HistoryManager.instance.deleteHistory(history.book_id)
                        deleteReadHistory(history.book_id.toString())
                        // Removes by adapter position, so historyData must be in the same order as
                        // the adapter's data.
                        historyData.removeAt(i)
                        mHistoryAdapter?.notifyDataSetChanged()
                        dialog?.dismiss()
                        // Reading adapter.data after the removal decides whether the empty panel
                        // replaces the list.
                        if (adapter.data.size == 0) {
                            showNoHistoryData()
                        }
                    }
                })
                // Returning true marks the long press as handled.
                true
            }

            // Only the tvDetail child reacts; taps on other child views are ignored.
            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                    adapter?.run {
                        val history = adapter.data[i] as History
                        view?.run {
                            if (view.id == R.id.tvDetail) {
                                val book = Books.Book()

                                history?.run {
                                    book.book_name = history.book_name
                                    book.book_id = history.book_id!!
                                    book.category_name = history.cate_name
                                    book.is_recommend = history.is_recommend!!
                                    book.read_time = history.read_time!!
                                    book.chapter_new_name = history.chapter_new_name
                                    book.book_cover = history.cover
                                    book.pay_type = history.pay_type
                                    book.book_from_id = history.book_from_id ?: 0
                                    LogUtils.i(history.chapter_new_name, history.is_recommend, history.cover, "pay_type: " + history.pay_type)

                                }
                                // Adds the book to the shelf only when it is missing, so repeated
                                // taps do not add it twice.
                                if (!XsApp.getInstance().books.contains(book)) {
                                    FunUtils.joinShuJia(this@HistoryActivity, book, "")
                                }

                            }
                        }
                    }
                }

            })
        }
    }

    /**
     * Fires a server-side delete whose result is ignored. The book id, or "all" for everything, is
     * sent as a string, and retry is false on the second attempt so it stops after two tries.
     */
    fun deleteReadHistory(book_id: String, retry: Boolean = true) {
        BookApiClient.getInstance().getDelReadHistory(book_id).subscribe(object : Subscriber<ResponseBody>() {
            override fun onCompleted() {
            }

            // A failed deletion is sent once more, so an offline or failing server ends it there
            override fun onError(throwable: Throwable) {
                if (retry) deleteReadHistory(book_id, false)
            }

            // The response body is not read, so success has no visible effect here.
            override fun onNext(respBody: ResponseBody?) {
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_history
    override fun getPageName(): String = "阅读历史页面"

    companion object {
        /**
         * A null activity starts nothing; otherwise the page slides in from the right while the
         * caller stays in place.
         */
        fun start(fromActivity: Activity?) {
            fromActivity?.run {
                this.startActivity(Intent(this, HistoryActivity::class.java))
                this.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }
}
