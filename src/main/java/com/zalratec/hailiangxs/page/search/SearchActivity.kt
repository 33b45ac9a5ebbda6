package com.zalratec.hailiangxs.page.search

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ReaderLabels
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.SearchResultResp
import com.zalratec.hailiangxs.bean.WordsResp
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.search.flowlayout.FlowLayout
import com.zalratec.hailiangxs.page.search.flowlayout.TagAdapter
import com.zalratec.hailiangxs.utils.EmptyTextWatcher
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_search.*

/**
 * Search: hot words and history while the box is empty, suggestions while typing, and the paged
 * results of a search.
 */
class SearchActivity : BaseActivity() {

    private lateinit var mAdapter: SearchResultAdapter
    /** The word whose results are shown; empty while suggestions or the word panel are shown. */
    private var keyword = ""
    private var currentPage = 1
    /** Set while the box is filled by code, so that no suggestions are asked for. */
    private var settingText = false

    companion object {
        private const val KEYWORD = "keyword"
        private const val FROM = "from"
        private const val AUTO_SEARCH = "auto_search"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SearchActivity::class.java))
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }

        /**
         * Opens the search with a word in the box; with autoSearch it is searched at once. from
         * says where the word came from, as in search.
         */
        fun invoke(activity: Activity, keyword: String, from: Int, autoSearch: Boolean) {
            val intent = Intent(activity, SearchActivity::class.java)
            intent.putExtra(KEYWORD, keyword)
            intent.putExtra(FROM, from)
            intent.putExtra(AUTO_SEARCH, autoSearch)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun getPageName(): String = ReaderLabels.SEARCH_PAGE

    override fun configViews() {
        ivBack.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            finish()
        }
        rvSearch.layoutManager = LinearLayoutManager(this)
        mAdapter = SearchResultAdapter(this, mutableListOf())
        mAdapter.bindToRecyclerView(rvSearch)
        tvSearch.setOnClickListener { search(etSearch.text.toString(), 1) }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etSearch.text.toString(), 1)
                true
            } else {
                false
            }
        }
        etSearch.addTextChangedListener(object : EmptyTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (settingText) return
                keyword = ""
                val kw = s.toString().trim()
                if (kw.isEmpty()) {
                    showWordPanel()
                } else {
                    suggest(kw)
                }
            }
        })
        tvClearHistory.setOnClickListener {
            AppCache.clearSearchHistory()
            showHistory()
        }
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (keyword.isEmpty()) mRefresh.finishRefresh() else loadResult(1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (keyword.isEmpty()) mRefresh.finishLoadMoreWithNoMoreData() else loadResult(currentPage + 1)
            }
        })
    }

    override fun initDatas() {
        showHotWords()
        showWordPanel()
        val word = intent.getStringExtra(KEYWORD)
        if (!word.isNullOrEmpty()) {
            if (intent.getBooleanExtra(AUTO_SEARCH, false)) {
                search(word, intent.getIntExtra(FROM, 1))
            } else {
                setInput(word)
            }
        }
    }

    /**
     * Searches a word and shows the first page. type says where the word came from: 1 typed,
     * 2 a hot word, 3 the history, 4 a suggestion without a book, 6 the reader.
     */
    fun search(word: String, type: Int) {
        val kw = word.trim()
        if (kw.isEmpty()) return
        keyword = kw
        setInput(kw)
        KeyboardUtils.hideSoftInput(this)
        saveSearchHistory(kw)
        XsApp.getInstance().trackEventWithLabel(
            if (type == 2) ReaderLabels.SEARCH_HOT_RANK else ReaderLabels.SEARCH_KEYWORD, kw)
        loadResult(1)
    }

    fun saveSearchHistory(word: String) {
        AppCache.addSearchHistory(word)
    }

    private fun setInput(word: String) {
        settingText = true
        etSearch.setText(word)
        etSearch.setSelection(word.length)
        settingText = false
    }

    /**
     * Page 1 replaces the list (a miss shows the "help me find it" row), later pages append.
     */
    private fun loadResult(page: Int) {
        val kw = keyword
        if (page == 1) showLoading()
        BookApiClient.getInstance().search(kw, page).subscribe(object : ApiObserver<SearchResultResp>() {
            override fun onSuccess(resp: SearchResultResp?) {
                super.onSuccess(resp)
                // An answer for a word that is no longer searched is dropped.
                if (kw != keyword || !FunUtils.isSuccess(resp?.code)) return
                val books = resp?.result ?: ArrayList()
                val list = books.map { SearchResultEntity(1).apply { book = it } }
                if (page == 1) {
                    showResults(kw)
                    if (books.isEmpty()) {
                        mAdapter.replaceData(mutableListOf(SearchResultEntity(4)))
                        XsApp.getInstance().trackEventWithLabel(ReaderLabels.SEARCH_NO_RESULT, kw)
                    } else {
                        mAdapter.replaceData(list)
                    }
                    mRefresh.setNoMoreData(false)
                    LogUploadUtils.getSearchLog(if (books.isEmpty()) "0" else "1", kw,
                        books.joinToString(",") { it.book_id.toString() }, books.size.toString())
                } else if (books.isEmpty()) {
                    mRefresh.finishLoadMoreWithNoMoreData()
                } else {
                    mAdapter.addData(list)
                }
                if (books.isNotEmpty()) currentPage = page
            }

            override fun onFinish(success: Boolean, resp: SearchResultResp?, error: Throwable?) {
                super.onFinish(success, resp, error)
                dismissLoading()
                mRefresh.finishRefresh()
                mRefresh.finishLoadMore()
            }
        })
    }

    private fun suggest(kw: String) {
        BookApiClient.getInstance().getAutocompletes(kw).subscribe(object : ApiObserver<WordsResp>() {
            override fun onSuccess(resp: WordsResp?) {
                super.onSuccess(resp)
                // Typing on, or a search started meanwhile, makes this answer stale.
                if (keyword.isNotEmpty() || kw != etSearch.text.toString().trim()) return
                val words = resp?.result ?: return
                showResults(kw)
                mAdapter.replaceData(words.map { SearchResultEntity(0).apply { word = it } })
            }
        })
    }

    private fun showResults(word: String) {
        mAdapter.searchWord = word
        layoutWords.visibility = View.GONE
        mRefresh.visibility = View.VISIBLE
    }

    private fun showWordPanel() {
        showHistory()
        mRefresh.visibility = View.GONE
        layoutWords.visibility = View.VISIBLE
    }

    /** Hot words come with the start-up config; a tap searches the word. */
    private fun showHotWords() {
        val words = AppCache.getSearchHot()?.result?.filter { !it.name.isNullOrEmpty() }
        if (words.isNullOrEmpty()) {
            layoutHot.visibility = View.GONE
            return
        }
        layoutHot.visibility = View.VISIBLE
        flowHot.adapter = object : TagAdapter<WordsResp.Word>(words) {
            override fun getView(parent: FlowLayout, position: Int, t: WordsResp.Word): View {
                val tv = tagView(parent, t.name ?: "")
                tv.setOnClickListener { search(t.name ?: "", 2) }
                return tv
            }
        }
    }

    /** A tap searches the word again, a long press removes it from the history. */
    private fun showHistory() {
        val history = AppCache.getSearchHistory()
        layoutHistory.visibility = if (history.isEmpty()) View.GONE else View.VISIBLE
        flowHistory.adapter = object : TagAdapter<String>(history) {
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val tv = tagView(parent, t)
                tv.setOnClickListener { search(t, 3) }
                tv.setOnLongClickListener {
                    AppCache.removeSearchHistory(t)
                    showHistory()
                    true
                }
                return tv
            }
        }
    }

    private fun tagView(parent: FlowLayout, text: String): TextView {
        val tv = layoutInflater.inflate(R.layout.item_tagflow_tv, parent, false) as TextView
        tv.text = text
        return tv
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }
}
