/*
 * Shows one channel of the book store as a 12-span grid. Modules fetched from BookApiClient are
 * flattened by applyResultList into one list of ShuChengResultEntity rows (titles, banners, books
 * of several widths, a footer), which ShuChengAdapter renders with a span size chosen per row
 * type. addRightItem and addBlockBooks append each module's header and book rows, and record in
 * startPosMap, typeIdByType and pageSizeMap where the module starts and how many books a page
 * holds. The change-batch flow (ChangeBookEvent to loadMultiBooks, or ChangeBlockEvent) later uses
 * those maps to overwrite the same rows in place. A type-31 VIP-free module is the only thing that
 * turns on load-more, which appends pages through getVipFreeList and showBooks. Loaded lists are
 * cached in scView.loaderMap and AppCache for reuse and as a fallback on network error, and
 * EventBus subscriptions are live only between lazyLoad and stopLoad.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ChangeBlockEvent
import com.zalratec.hailiangxs.bean.ChangeBookEvent
import com.zalratec.hailiangxs.bean.ChangeKillTimeWithShuChengEvent
import com.zalratec.hailiangxs.bean.MultiBooksResp
import com.zalratec.hailiangxs.bean.ShuChengResp
import com.zalratec.hailiangxs.bean.ShuChengResult
import com.zalratec.hailiangxs.bean.SrollUploadEvent
import com.zalratec.hailiangxs.bean.UpdateTabEvent
import com.zalratec.hailiangxs.bean.VipFreeResp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.view.LazyLoadFragment
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.view_sex.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("ValidFragment")
class ShuChengFragment(val scView: ShuChengView) : LazyLoadFragment() {

    /**
     * Created in initView. Every later use goes through ?., so calls made before initView change
     * nothing on screen.
     */
    private var adapter: ShuChengAdapter? = null
    /**
     * Key into scView.loaderMap and AppCache. It is set from the position argument in lazyLoad and
     * replaced by the last channel of the list on UpdateTabEvent.
     */
    var channel_id: Int = 0  //频道ID
    /**
     * rel_id of the first block of the type-31 module, set in applyResultList. getVipFreeList
     * requests its pages.
     */
    var mTypeId: Int = 0     //限免栏目的rel_id

    /**
     * The one row list, handed to ShuChengAdapter in initView and indexed directly by the span
     * lookup, the change-batch code and ChangeBlockEvent handling. Any edit to it must be followed
     * by an adapter refresh.
     */
    private val resultList = mutableListOf<ShuChengResultEntity>()

    /**
     * Row indexes overwritten by the latest change pass in addBlockBooks. A module branch clears
     * it before writing, and the end of addBlockBooks reads it to report the new book ids.
     */
    private val changeList = mutableListOf<Int>()    //换一换保存的集合

    /**
     * Index of the row just before a module's first book: its title row, or the SINGLE_COLUMN row
     * for types 26 and 27. Book i sits at start + i + 1, so a title at 5 puts the books at 6, 7,
     * 8. It is written only when a module is built, never on a change.
     */
    private val startPosMap = hashMapOf<Int, Int>()    //type_id对应的起始位置

    /**
     * Next pn that loadMultiBooks sends for a typeId. A missing entry means 1, and the value grows
     * by one after each successful change response.
     */
    private val pageIndexMap = hashMapOf<Int, Int>()

    /**
     * Sent as count by loadMultiBooks. addBlockBooks sets it from the module type (3 for type 4,
     * 10 for types 26 and 31), and applyResultList sets it to 8 for type 8.
     */
    private val pageSizeMap = hashMapOf<Int, Int>()    //type_id对应的每页数量
    /**
     * Filled only for types 26 and 27. Change handling for those types finds the start row through
     * this build-time typeId instead of the one passed in.
     */
    private val typeIdByType = hashMapOf<Int, Int>()  //每个type对应的type_id
    /**
     * Passed to ScrollListenerUtils.uploadMultiLog on every exposure upload. It is cleared
     * whenever rows are rebuilt or a VIP-free page arrives.
     */
    private val reportedPositions = hashMapOf<Int, Int>()

    var channelName = ""
    /**
     * Channel-level statistics id. It is joined in front of a row's own id when opening a detail
     * page and when reporting a change batch.
     */
    var statisticsId = ""

    /**
     * Page of the VIP-free list. applyResultList resets it to 1 because page 1 arrives with the
     * channel data, so the first load-more asks for page 2.
     */
    var pn = 1
    /**
     * Set by every title-list module in applyResultList, so after a rebuild it reflects the last
     * such module. When true, no FOOTER row is added.
     */
    var isVipFree = false  //是否是会员限免的分类

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: ChangeBookEvent) {    //换一换事件
        loadMultiBooks(event.module_name, event.typeId, event.typeMode)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun KillTimeChange(event: ChangeKillTimeWithShuChengEvent) {    //听到秒杀事件
        getShuChengList(false)
    }

    override fun onStop() {
        super.onStop()
        scView.onDismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uploadModuleLog(event: SrollUploadEvent) {
        when (event.moduleType) {
            8 -> {
                adapter?.uploadCommendLog()
            }
            12 -> {
                adapter?.uploadEditorLog()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: ChangeBlockEvent) {    //监听换一换事件
        val entity = event.entity
        val list = entity.blocks
        // event.index is expected to lie within blocks. A null blocks list gives no books, and
        // then no rows are replaced.
        val item = list?.get(event.index)
        val bookList = item?.getBook_list()
        // isChange is true, so startPosMap keeps its build-time value and rows are replaced
        // instead of appended. statId is null, so every replaced row keeps its old statistics id.
        addBlockBooks(bookList, entity.moduleName ?: "", entity.type, entity.typeId, true, null, entity.numType)
        // 标题项的type_id也要同步更新
        val start = typeIdByType[entity.type]?.let { startPosMap[it] }
        // Steps one row back from the module start. For types 26 and 27 the start is the
        // SINGLE_COLUMN row, so this reaches the title that addRightItem put before it. A type
        // with no typeIdByType entry falls back to row 0.
        val startIndex = start?.let { it - 1 } ?: 0
        val itemType = resultList[startIndex].itemType
        // Only a plain or change title is retargeted. It takes the type_id of the block now shown,
        // so the title and its rows agree.
        if (itemType == ShuChengResultEntity.ItemType.TITLE || itemType == ShuChengResultEntity.ItemType.CHANGE_TITLE) {
            val typeId = entity.blocks?.get(event.index)?.getType_id()
            typeId?.let {
                resultList[startIndex].typeId = it
            }
        }
    }


    override fun stopLoad() {
        // Pairs with the register in lazyLoad. greenrobot EventBus throws when an object registers
        // again while still registered, so each lazyLoad must be followed by stopLoad before the
        // next one.
        super.stopLoad()
        EventBus.getDefault().unregister(this)
    }

    override fun lazyLoad() {
        // Subscriptions start here. Every @Subscribe handler in this class runs on the main thread
        // from now until stopLoad.
        EventBus.getDefault().register(this)

        // Selects the channel from scView.mSCChannelDataList. Missing arguments fall back to index
        // 0.
        val index = arguments?.getInt("position") ?: 0

        if (!scView.mSCChannelDataList.isEmpty()) {
            channel_id = scView.mSCChannelDataList[index].getChannel_id()
            channelName = scView.mSCChannelDataList[index].getChannel_name() ?: ""
            statisticsId = scView.mSCChannelDataList[index].getStatistics_id()
            // A non-empty list for this channel in scView.loaderMap skips the request. That list
            // is applied only when this fragment has no rows yet, so a page that already shows
            // data keeps it.
            if ((scView.loaderMap[channel_id] ?: arrayListOf<ShuChengResult>()).isEmpty()) {
                getShuChengList(false)
            } else if (resultList.isEmpty()) {
                applyResultList(scView.loaderMap[channel_id]!!)   // a new page for a channel already loaded
            }
            XsApp.getInstance().trackEventWithLabel("书城-频道", channelName)
        }

        // The scroll listener is attached 100 ms later through a main-thread Handler, not in
        // initView.
        Handler().postDelayed({
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // isScroller turns true on any state change and returns to false only when
                    // scrolling stops (state 0 is RecyclerView.SCROLL_STATE_IDLE). At that point
                    // the visible rows are uploaded together with reportedPositions.
                    scView.isScroller = true
                    if (newState == 0) {
                        scView.isScroller = false
                        ScrollListenerUtils().uploadMultiLog(recyclerView, resultList, reportedPositions, statisticsId)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    val firstP = layoutManager.findFirstVisibleItemPosition()
                    val itemCount = layoutManager.itemCount
                    // The back-to-top button shows once the first visible row is past index 1,
                    // that is, when the third row or a later one is at the top.
                    if (firstP > 1) {
                        mTop.visibility = View.VISIBLE
                    } else {
                        mTop.visibility = View.GONE
                    }
                }
            })
        }, 100)
    }

    override fun setContentView(): Int {
        return R.layout.view_sex
    }

    override fun initView() {
        mRecyclerView.isNestedScrollingEnabled = true

        // 12 spans lets rows split into 2, 3 or 4 equal columns of 6, 4 or 3 spans.
        val manager = GridLayoutManager(context, 12)
        mRecyclerView.layoutManager = manager

        adapter = ShuChengAdapter(this, resultList)
        adapter?.bindToRecyclerView(mRecyclerView)
        adapter?.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            // Reads resultList by adapter position, so each row type must map to a width here.
            // Three THIRD_WIDTH_BOOK rows take 4 + 4 + 4 = 12 spans, one line. Any type not listed
            // fills the whole line.
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int): Int {
                val entity = resultList[position]
                val itemType = entity.itemType
                if (itemType == ShuChengResultEntity.ItemType.THIRD_WIDTH_BOOK) {         // 一行三个
                    return 4
                } else if (itemType == ShuChengResultEntity.ItemType.QUARTER_WIDTH_BOOK || itemType == ShuChengResultEntity.ItemType.QUARTER_WIDTH_INTRO_BOOK) {   // 一行四个
                    return 3
                } else if (itemType == ShuChengResultEntity.ItemType.HALF_WIDTH_BOOK || itemType == ShuChengResultEntity.ItemType.DOUBLE_COLUMN_BOOK) {  // 一行两个
                    return 6
                } else {
                    return 12
                }
            }
        })

        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh rebuilds the channel, and a type-31 module in the response
                // resets pn to 1.
                getShuChengList(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more only serves the VIP-free list. The pre-increment makes the first call
                // ask for page 2.
                getVipFreeList(++pn)
            }
        })

        // applyResultList turns it on only when it meets a type-31 module.
        mRefresh.setEnableLoadMore(false)           //默认不能加载更多

        mTop.setOnClickListener {
            mRecyclerView.smoothScrollToPosition(0)
            XsApp.getInstance().trackEventWithLabel("书城页", "返回顶部")
        }

        //点击每一项
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Only rows that carry a book open the detail page; titles, banners and footers do
                // nothing. The detail page receives the channel and row statistics ids joined as
                // one string.
                val entity = adapter!!.getItem(position) as ShuChengResultEntity

                entity.book?.let {
                    val bookId = it.book_id
                    BookDetailActivity.start(activity as Activity, bookId, statisticsId + "" + entity.statisticsId)
                    XsApp.getInstance().trackEventWithLabel("书城-频道-栏目各书final 籍点击", channelName + "-" + entity.moduleName + "-" + entity.book?.book_name + "-" + bookId)
                    XsApp.getInstance().trackEventWithLabel("书城-频道-各栏目点击", channelName + "-" + entity.moduleName)
                }
            }
        })
    }

    private fun getVipFreeList(page: Int) {
        // Loads one page of ten books for mTypeId and appends it through showBooks. The loading
        // dialog opened here is closed in onFinish.
        activity?.let { (it as BaseActivity).showLoading() }
        BookApiClient.getInstance().getVipFreeList(mTypeId, page, 10).subscribe(object : ApiObserver<VipFreeResp>() {
            override fun onSuccess(resp: VipFreeResp) {
                // Returns before resultList or the adapter are touched.
                if (mRefresh == null) return   // the page is gone
                reportedPositions.clear()
                mRefresh.finishRefresh()
                mRefresh.finishLoadMore()

                // A null result counts as an empty page, which ends paging in showBooks.
                val result = resp.getResult() ?: listOf<Books.Book>()
                this@ShuChengFragment.showBooks(result)
            }

            override fun onFinish(success: Boolean, resp: VipFreeResp?, e: Throwable?) {
                // The success flag and error are passed in, so this runs for both outcomes.
                // Indicators and the dialog close even when onSuccess returned early.
                super.onFinish(success, resp, e)

                if (mRefresh != null) {
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                }
                activity?.let { (it as BaseActivity).dismissLoading() }
            }
        })
    }

    private fun addFooter() {
        //结束后添加一个bottom模块
        if (resultList.isNotEmpty()) {
            val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.FOOTER)
            resultList.add(entity)
        }
    }

    /**
     * 获取某个频道列表
     */
    private fun getShuChengList(isChangeTab: Boolean) {
        // Rebuilds all rows from the channel's modules. isChangeTab adds a second, delayed adapter
        // refresh after a tab change.
        activity?.let { (it as BaseActivity).showLoading() }
        BookApiClient.getInstance().getShuChengList(channel_id.toString()).subscribe(object : ApiObserver<ShuChengResp>() {
            override fun onError(e: Throwable?) {
                // A failed request falls back to the response last saved for this channel by
                // AppCache. When that holds no result list, the rows are cleared and the no-data
                // view is shown.
                super.onError(e)
                if (mRefresh == null) return   // the page is gone
                val resp = AppCache.getShuchengType(channel_id)
                val list = resp.getResult()
                if (list == null) {
                    adapter?.replaceData(listOf<ShuChengResultEntity>())
                    adapter?.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.view_no_data, null))
                } else {
                    applyResultList(list)
                }
            }

            override fun onSuccess(resp: ShuChengResp) {
                if (mRefresh == null) return   // the page is gone
                reportedPositions.clear()
                mRefresh.finishRefresh()
                // Allows load-more again after an earlier VIP-free page reported no more data.
                mRefresh.setNoMoreData(false)

                var list = resp.getResult() ?: listOf<ShuChengResult>()

                // Also stores the list in scView.loaderMap. The raw response is then saved to
                // AppCache for the error fallback.
                applyResultList(list)

                //保存当前频道数据
                AppCache.saveShuchengType(resp, channel_id)

                if (isChangeTab) {
                    // On a tab change the adapter is refreshed again 100 ms after the replaceData
                    // done in applyResultList.
                    Handler().postDelayed({
                        adapter?.notifyDataSetChanged()
                    }, 100)
                }
            }

            override fun onFinish(success: Boolean, resp: ShuChengResp?, e: Throwable?) {
                // Closes the refresh indicator and the loading dialog whatever the outcome.
                super.onFinish(success, resp, e)
                if (mRefresh != null) {
                    mRefresh.finishRefresh()
                }
                activity?.let { (it as BaseActivity).dismissLoading() }
            }
        })
    }

    /**
     * Appends one VIP-free page as full-width rows after the existing rows. An empty page ends
     * paging: no more data, a bottom-line footer view, and adapter load-more turned off.
     */
    private fun showBooks(list: List<Books.Book>) {
        reportedPositions.clear()
        if (list.isEmpty()) {
            mRefresh.finishLoadMoreWithNoMoreData()
            val view = LayoutInflater.from(activity).inflate(R.layout.view_footer_bottomline, null)
            adapter?.addFooterView(view)
            adapter?.setEnableLoadMore(false)
            return
        }
        val size = list.size
        for (i in 0 until size) {
            val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.FULL_WIDTH_BOOK)
            entity.showRank = false
            // position restarts at 0 on each page, so it is the index within that page, not within
            // resultList.
            entity.position = i
            entity.book = list[i]
            // Every appended row gets typeId 31 and an empty module name, whatever the module's
            // own type_id is.
            entity.typeId = 31
            entity.moduleName = ""
            entity.numType = 0
            statisticsId?.let { entity.statisticsId = it }
            resultList.add(entity)
        }
        // Refreshes the adapter with the grown list.
        adapter?.replaceData(resultList)
    }

    /**
     * Rebuilds every row from a channel's module list, in server order. Each module type maps to
     * one or more row types. Title-list modules also record their start, type mapping and page
     * size for later change requests. Finally a footer may be added, the adapter is refreshed, and
     * an exposure upload is scheduled.
     */
    private fun applyResultList(list: List<ShuChengResult>) {
        reportedPositions.clear()
        resultList.clear()
        // An empty module list clears the screen and shows the no-data view, and it is not written
        // into loaderMap.
        if (list.isEmpty()) {
            adapter?.replaceData(resultList)
            adapter?.setEmptyView(LayoutInflater.from(context).inflate(R.layout.view_no_data, null))
            return
        }
        // Written before the rows are built, so a later lazyLoad for this channel_id can reuse the
        // list without a request.
        scView.loaderMap[channel_id] = list   // 缓存一下数据用于重用
        adapter?.setCanLoad()
        val size = list.size
        for (listIndex in 0 until size) {
            val shuChengResult = list[listIndex]
            val type = shuChengResult.getType()
            val numType = shuChengResult.getNum_type()
            val moduleName = shuChengResult.getModule_name()
            val block = shuChengResult.getBlock()

            val statId = shuChengResult.getStatistics_id()

            // A module whose block list exists but is empty is skipped. A null block list is still
            // handled, with typeId 0 and no books.
            if (block != null && block.size == 0) {
                continue
            }

            // The first block supplies typeId and the book rows. Modules that keep the whole list
            // in entity.blocks let ChangeBlockEvent pick other blocks later.
            val item = block?.get(0)
            val typeId = item?.getType_id() ?: 0
            mRefresh.setEnableAutoLoadMore(false)

            // Module types not listed here add no rows.
            when (type) {

                //焦点图
                1 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.BANNER)
                    entity.moduleName = moduleName
                    entity.blocks = block
                    entity.statisticsId = statId
                    entity.typeId = typeId
                    entity.type = type
                    resultList.add(entity)
                }
                //新书速递
                2 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.NEW_BOOKS)
                    entity.moduleName = moduleName
                    entity.blocks = block
                    entity.statisticsId = statId
                    entity.typeId = typeId
                    entity.type = type
                    resultList.add(entity)
                }
                //畅销
                3 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.BEST_SELLER)
                    entity.moduleName = moduleName
                    entity.blocks = block
                    entity.statisticsId = statId
                    entity.typeId = typeId
                    entity.type = type
                    resultList.add(entity)
                }

                //带标题的图书列表栏目，31为会员限免
                4, 5, 6, 7, 9, 10, 11, 15, 25, 31 -> {
                    // Type 31 points getVipFreeList at the first block's rel_id and turns on
                    // load-more. The books in this response are page 1.
                    if (type == 31) {
                        isVipFree = true
                        mTypeId = block?.get(0)?.getRel_id()!!
                        pn = 1   // the module's first page is shown with the channel
                        mRefresh.setEnableLoadMore(true)   // 只有vip栏目可以分页
                    } else {
                        isVipFree = false
                        mRefresh.setEnableAutoLoadMore(false)
                    }
                    // The header goes first, because addBlockBooks records the row added just
                    // before it as the module start.
                    addRightItem(shuChengResult, typeId, type)
                    addBlockBooks(item?.getBook_list(), moduleName, type, typeId, false, statId, numType)
                }

                //专题
                16 -> {
                    val topicEntity = ShuChengResultEntity(ShuChengResultEntity.ItemType.TOPIC)
                    topicEntity.moduleName = moduleName
                    topicEntity.blocks = block
                    topicEntity.statisticsId = statId
                    topicEntity.typeId = typeId
                    topicEntity.type = type
                    resultList.add(topicEntity)
                }

                //单列
                26, 27 -> {
                    //右上角标题
                    addRightItem(shuChengResult, typeId, type)
                    // For types 26 and 27 the SINGLE_COLUMN row sits between the title and the
                    // books, so startPosMap points at it and ChangeBlockEvent steps one back to
                    // reach the title.
                    val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.SINGLE_COLUMN)
                    entity.moduleName = moduleName
                    entity.blocks = block
                    entity.statisticsId = statId
                    entity.type = type
                    entity.numType = numType
                    resultList.add(entity)

                    typeIdByType[type] = typeId   //每个type对应的type_id

                    addBlockBooks(item?.getBook_list(), moduleName, type, typeId, false, shuChengResult.getStatistics_id(), numType)
                }
                //编辑推荐
                12 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.EDITOR_RECOMMEND)

                    // The whole module object is kept on the row, besides its blocks.
                    entity.shuChengResult = shuChengResult    //保存列表数据
                    entity.moduleName = moduleName    // 写上到底是哪个模块
                    entity.blocks = block         //精选书列表
                    entity.typeId = typeId
                    entity.type = type
                    entity.statisticsId = statId
                    entity.numType = numType

                    resultList.add(entity)
                }
                //作者个人
                13 -> {
                    addRightItem(shuChengResult, typeId, type)
                    val list = shuChengResult.getBlock()
                    // One AUTHOR row per block, each holding one block, all under a shared title.
                    val count = list?.size ?: 0  // 一个item包含多个作者
                    for (i in 0 until count) {
                        val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.AUTHOR)
                        entity.moduleName = moduleName
                        entity.block = list?.get(i)
                        entity.statisticsId = statId
                        entity.typeId = typeId
                        entity.type = type
                        resultList.add(entity)
                    }
                }
                //女生独家
                14 -> {
                    //添加一个三列推荐
                    val recommendType = ShuChengResultEntity(ShuChengResultEntity.ItemType.EXCLUSIVE_HEADER)
                    // Adds a header, then the first block's books as third-width rows (three per
                    // line), then a bottom row that carries typeId. There is no title row and no
                    // startPosMap entry, and addBlockBooks has no branch for type 14.
                    recommendType.moduleName = moduleName
                    resultList.add(recommendType)
                    val bookList = item?.getBook_list()
                    val count = bookList?.size ?: 0
                    for (i in 0 until count) {
                        val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.THIRD_WIDTH_BOOK)
                        entity.book = bookList?.get(i)
                        entity.statisticsId = statId
                        entity.moduleName = moduleName
                        entity.numType = numType
                        resultList.add(entity)
                    }
                    //结尾项
                    val bottom = ShuChengResultEntity(ShuChengResultEntity.ItemType.EXCLUSIVE_BOTTOM)
                    bottom.typeId = typeId
                    bottom.statisticsId = statId
                    bottom.moduleName = moduleName
                    bottom.type = type
                    resultList.add(bottom)
                }

                //抽奖
                18 -> {
                    val topicEntity = ShuChengResultEntity(ShuChengResultEntity.ItemType.LOTTERY)
                    topicEntity.moduleName = moduleName
                    topicEntity.blocks = block
                    topicEntity.statisticsId = statId
                    topicEntity.typeId = typeId
                    topicEntity.type = type
                    resultList.add(topicEntity)
                }

                //分类 上图下文
                28 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.CATEGORY_TOP_IMAGE)
                    entity.moduleName = moduleName
                    entity.blocks = block
                    entity.statisticsId = statId
                    entity.typeId = typeId
                    entity.type = type
                    resultList.add(entity)
                }

                //分类 左图右文
                29 -> {
                    addRightItem(shuChengResult, typeId, type)
                    val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.CATEGORY_LEFT_IMAGE)
                    entity.moduleName = moduleName
                    entity.blocks = block
                    entity.statisticsId = statId
                    entity.typeId = typeId
                    entity.type = type
                    resultList.add(entity)
                }

                //猜你喜欢
                8 -> {
                    addRightItem(shuChengResult, typeId, type)
                    val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.GUESS_LIKE)
                    entity.moduleName = moduleName
                    entity.blocks = block
                    entity.statisticsId = statId
                    entity.type = type
                    entity.numType = numType
                    resultList.add(entity)
                    // The GUESS_LIKE row draws its books from blocks. Only the page size is
                    // recorded here, so a change request sends count 8.
                    pageSizeMap[typeId] = 8
                }

                //道具
                30 -> {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.PROP_BLOCK)
                    entity.moduleName = moduleName
                    entity.blocks = block
                    entity.statisticsId = statId
                    entity.typeId = typeId
                    entity.type = type
                    resultList.add(entity)
                }
            }
        }


        // isVipFree is not reset when a rebuild starts. A channel with no title-list module keeps
        // the value from the previous load.
        if (!isVipFree) {
            addFooter()
        }

        adapter?.replaceData(resultList)

        // Uploads exposure for the rows visible after the rebuild, 100 ms later.
        Handler().postDelayed({
            ScrollListenerUtils.getInstance().uploadMultiLog(mRecyclerView, resultList, reportedPositions, statisticsId)
        }, 100)
    }

    private fun addRightItem(shuChengResult: ShuChengResult, typeId: Int, type: Int) {
        // Type 31 gets a VIP_FREE_TITLE carrying the expire time and content of block 0. Otherwise
        // right_type 2 gives a CHANGE_TITLE with no right title and no statistics id, and any
        // other value gives a TITLE.
        if (type == 31) {
            val blocks = shuChengResult.getBlock()
            val item = blocks?.get(0)

            val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.VIP_FREE_TITLE)
            entity.moduleName = shuChengResult.getModule_name()
            entity.rightTitle = shuChengResult.getRight_title()
            entity.rightType = shuChengResult.getRight_type()
            entity.typeId = typeId
            entity.statisticsId = shuChengResult.getStatistics_id()
            entity.isTitle = true
            entity.type = type
            // Requires a first block for type 31.
            entity.expireTime = item!!.getExpire_time()
            entity.content = item.getContent()

            resultList.add(entity)
        } else {
            if (shuChengResult.getRight_type() != 2) {     //不等于换一换的时候
                val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.TITLE)
                entity.moduleName = shuChengResult.getModule_name()
                entity.rightTitle = shuChengResult.getRight_title()
                entity.rightType = shuChengResult.getRight_type()
                entity.typeId = typeId
                entity.statisticsId = shuChengResult.getStatistics_id()
                entity.isTitle = true
                entity.type = type
                resultList.add(entity)
            } else {
                val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.CHANGE_TITLE)
                entity.moduleName = shuChengResult.getModule_name()
                entity.typeId = typeId
                entity.rightType = shuChengResult.getRight_type()
                entity.isTitle = true
                entity.type = type
                resultList.add(entity)
            }

        }

    }

    /**
     * Builds one module's book rows. With isChange false they are appended after the module
     * header. With isChange true, new book i overwrites the row at start + i + 1, keeps that row's
     * statistics id, and the replaced positions are reported at the end. Each type sets its own
     * cap and widths, and pageSize, stored per typeId, is the count the next change request asks
     * for.
     */
    private fun addBlockBooks(bookList: List<Books.Book>?, moduleName: String, type: Int, typeId: Int, isChange: Boolean = false, statId: String? = null, numType: Int? = 0) {
        if (!isChange) {
            // resultList.size - 1 is the row appended just before this call. With 5 rows the start
            // is 4, and the first book lands at index 5.
            startPosMap[typeId] = resultList.size - 1
        }

        var pageSize = 0  //每页数量，用于换一换请求的count
        // Type 15 turns every book into a full-width row, with no cap. A change request asks for
        // 3.
        if (type == 15) {
            val count = bookList?.size ?: 0
            changeList.clear()
            for (i in 0 until count) {
                val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.FULL_WIDTH_BOOK)
                entity.position = i
                entity.book = bookList?.get(i)
                entity.typeId = typeId
                entity.moduleName = moduleName
                entity.numType = numType ?: 0
                if (statId != null) {
                    entity.statisticsId = statId
                }

                if (isChange) {
                    // A typeId with no recorded start gives a null p, and the book is not written.
                    // The adapter is still refreshed on every pass of the loop.
                    val p = startPosMap[typeId]?.let { it + (i + 1) }
                    if (p != null) {
                        changeList.add(p)
                        // The replaced row's statistics id moves to the new row, so reporting
                        // stays tied to the slot.
                        entity.statisticsId = resultList[p].statisticsId
                        resultList.removeAt(p)
                        resultList.add(p, entity)
                    }
                    adapter?.notifyDataSetChanged()
                } else {
                    resultList.add(entity)
                }
            }

            pageSize = 3
        } else if (type == 31) {  //会员限免
            val count = bookList?.size ?: 0
            changeList.clear()
            for (i in 0 until count) {
                val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.FULL_WIDTH_BOOK)
                entity.showRank = false
                entity.position = i
                entity.book = bookList?.get(i)
                entity.typeId = typeId
                entity.moduleName = moduleName
                entity.numType = numType ?: 0
                if (statId != null) {
                    entity.statisticsId = statId
                }

                if (isChange) {
                    val p = startPosMap[typeId]?.let { it + (i + 1) }
                    if (p != null) {
                        changeList.add(p)
                        entity.statisticsId = resultList[p].statisticsId
                        resultList.removeAt(p)
                        resultList.add(p, entity)
                    }
                    adapter?.notifyDataSetChanged()
                } else {
                    resultList.add(entity)
                }
            }

            pageSize = 10
        } else {
            when (type) {

                4 -> {
                    // At most 3 books, one line of third-width rows; 5 books give 3 rows.
                    val size = if ((bookList?.size ?: 0) > 3) 3 else bookList?.size ?: 0   //最多3个
                    changeList.clear()
                    for (i in 0 until size) {
                        val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.THIRD_WIDTH_BOOK)
                        entity.book = bookList?.get(i)
                        entity.typeId = typeId
                        entity.moduleName = moduleName
                        entity.numType = numType ?: 0
                        if (statId != null) {
                            entity.statisticsId = statId
                        }

                        if (isChange) {
                            val p = startPosMap[typeId]?.let { it + (i + 1) }
                            if (p != null) {
                                changeList.add(p)
                                entity.statisticsId = resultList[p].statisticsId
                                resultList.removeAt(p)
                                resultList.add(p, entity)
                            }
                            adapter?.notifyDataSetChanged()
                        } else {
                            resultList.add(entity)
                        }
                    }

                    pageSize = 3
                }
                //双列图
                5 -> {
                    // At most 4 double-column rows, two per line.
                    val size = if ((bookList?.size ?: 0) > 4) 4 else bookList?.size ?: 0   //最多4个
                    changeList.clear()
                    for (i in 0 until size) {
                        val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.DOUBLE_COLUMN_BOOK)
                        entity.position = i
                        entity.book = bookList?.get(i)
                        entity.typeId = typeId
                        entity.moduleName = moduleName
                        entity.numType = numType ?: 0
                        if (statId != null) {
                            entity.statisticsId = statId
                        }

                        if (isChange) {
                            val p = startPosMap[typeId]?.let { it + (i + 1) }
                            if (p != null) {
                                changeList.add(p)
                                entity.statisticsId = resultList[p].statisticsId
                                resultList.removeAt(p)
                                resultList.add(p, entity)
                            }
                            adapter?.notifyDataSetChanged()
                        } else {
                            resultList.add(entity)
                        }

                    }

                    pageSize = 4
                }
                //横版三列*2
                6 -> {
                    // At most 4: the first is full width and the next three make one line of
                    // third-width rows.
                    val size = if ((bookList?.size ?: 0) > 4) 4 else bookList?.size ?: 0   //支持4个
                    changeList.clear()
                    for (i in 0 until size) {
                        val entity =
                            if (i == 0) ShuChengResultEntity(ShuChengResultEntity.ItemType.FULL_WIDTH_BOOK)  //第一排的第一本书是特殊的
                            else ShuChengResultEntity(ShuChengResultEntity.ItemType.THIRD_WIDTH_BOOK)
                        entity.showLabel = false
                        entity.typeId = typeId
                        entity.moduleName = moduleName
                        entity.book = bookList?.get(i)
                        entity.numType = numType ?: 0
                        if (statId != null) {
                            entity.statisticsId = statId
                        }

                        if (isChange) {
                            val p = startPosMap[typeId]?.let { it + (i + 1) }
                            if (p != null) {
                                changeList.add(p)
                                entity.statisticsId = resultList[p].statisticsId
                                resultList.removeAt(p)
                                resultList.add(p, entity)
                            }
                            adapter?.notifyDataSetChanged()
                        } else {
                            resultList.add(entity)
                        }

                    }

                    pageSize = 4
                }
                //个人推荐（走样式推荐列表）
                7 -> {
                    // At most 8 quarter-width rows, two lines of four.
                    val size = if ((bookList?.size ?: 0) > 8) 8 else bookList?.size ?: 0   //支持8个

                    changeList.clear()
                    for (i in 0 until size) {
                        val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.QUARTER_WIDTH_BOOK)

                        entity.book = bookList?.get(i)
                        entity.typeId = typeId
                        entity.moduleName = moduleName
                        entity.numType = numType ?: 0
                        if (statId != null) {
                            entity.statisticsId = statId
                        }

                        if (isChange) {
                            val p = startPosMap[typeId]?.let { it + (i + 1) }
                            if (p != null) {
                                changeList.add(p)
                                entity.statisticsId = resultList[p].statisticsId
                                resultList.removeAt(p)
                                resultList.add(p, entity)
                            }
                            adapter?.notifyDataSetChanged()
                        } else {
                            resultList.add(entity)
                        }
                    }

                    pageSize = 8
                }

                //个人推荐 普通
                8 -> {
                    // No rows are written here. loadMultiBooks passes new books to
                    // adapter.commendAdapter, and only the page size of 8 is recorded.
                    changeList.clear()
                    pageSize = 8

                }
                //编辑精选（同个人推荐，但是可以取6个
                9 -> {
                    // At most 6: the first two double-column rows fill one line, and the rest are
                    // quarter-width rows on one line. Every row gets position -1.
                    val size = if ((bookList?.size ?: 0) > 6) 6 else bookList?.size ?: 0   //最多6个

                    changeList.clear()
                    for (i in 0 until size) {
                        val entity =
                            if (i < 2) ShuChengResultEntity(ShuChengResultEntity.ItemType.DOUBLE_COLUMN_BOOK)  //前两个用双列的样式
                            else ShuChengResultEntity(ShuChengResultEntity.ItemType.QUARTER_WIDTH_BOOK)
                        entity.position = -1
                        entity.book = bookList?.get(i)
                        entity.typeId = typeId
                        entity.moduleName = moduleName
                        entity.numType = numType ?: 0
                        if (statId != null) {
                            entity.statisticsId = statId
                        }

                        if (isChange) {
                            val p = startPosMap[typeId]?.let { it + (i + 1) }
                            if (p != null) {
                                changeList.add(p)
                                entity.statisticsId = resultList[p].statisticsId
                                resultList.removeAt(p)
                                resultList.add(p, entity)
                            }
                            adapter?.notifyDataSetChanged()
                        } else {
                            resultList.add(entity)
                        }

                    }

                    pageSize = 6
                }

                //个人推荐 单列推荐（一本图书一行）
                10 -> {
                    // At most 5: one full-width row, then half-width rows two per line. No books
                    // means no rows and no change to changeList.
                    val size = if ((bookList?.size ?: 0) > 5) 5 else bookList?.size ?: 0   //只支持5个
                    if (size > 0) {
                        changeList.clear()
                        for (i in 0 until size) {
                            val entity =
                                if (i == 0) ShuChengResultEntity(ShuChengResultEntity.ItemType.FULL_WIDTH_BOOK)  //第一排的第一本书是特殊的
                                else ShuChengResultEntity(ShuChengResultEntity.ItemType.HALF_WIDTH_BOOK)
                            entity.showLabel = false
                            entity.book = bookList?.get(i)
                            entity.typeId = typeId
                            entity.moduleName = moduleName
                            if (statId != null) {
                                entity.statisticsId = statId
                            }


                            if (isChange) {
                                val p = startPosMap[typeId]?.let { it + (i + 1) }
                                if (p != null) {
                                    changeList.add(p)
                                    entity.statisticsId = resultList[p].statisticsId
                                    resultList.removeAt(p)
                                    resultList.add(p, entity)
                                }
                                adapter?.notifyDataSetChanged()
                            } else {
                                resultList.add(entity)
                            }
                        }
                    }

                    pageSize = 5
                }

                //横版单列*5
                11 -> {
                    // At most 5: one full-width row, then up to four quarter-width rows on a
                    // single line.
                    val size = if ((bookList?.size ?: 0) > 5) 5 else bookList?.size ?: 0   //最多5个
                    if (size > 0) {
                        changeList.clear()
                        for (i in 0 until size) {
                            val entity =
                                if (i == 0) ShuChengResultEntity(ShuChengResultEntity.ItemType.FULL_WIDTH_BOOK)  //第一排的第一本书是特殊的
                                else ShuChengResultEntity(ShuChengResultEntity.ItemType.QUARTER_WIDTH_BOOK)
                            entity.showLabel = false
                            entity.book = bookList?.get(i)
                            entity.typeId = typeId
                            entity.moduleName = moduleName
                            entity.numType = numType ?: 0
                            if (statId != null) {
                                entity.statisticsId = statId
                            }

                            if (isChange) {
                                val p = startPosMap[typeId]?.let { it + (i + 1) }
                                if (p != null) {
                                    changeList.add(p)
                                    entity.statisticsId = resultList[p].statisticsId
                                    resultList.removeAt(p)
                                    resultList.add(p, entity)
                                }
                                adapter?.notifyDataSetChanged()
                            } else {
                                resultList.add(entity)
                            }
                        }
                    }
                    pageSize = 5
                }

                //作者精选（没有分类，没有作者，有简介），两行换一换
                25 -> {
                    // No cap: every book becomes a quarter-width row. A change request asks for 4.
                    val size = bookList?.size ?: 0
                    changeList.clear()
                    for (i in 0 until size) {
                        val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.QUARTER_WIDTH_BOOK)
                        entity.position = i
                        entity.book = bookList?.get(i)
                        entity.typeId = typeId
                        entity.moduleName = moduleName
                        entity.numType = numType ?: 0
                        if (statId != null) {
                            entity.statisticsId = statId
                        }

                        if (isChange) {
                            val p = startPosMap[typeId]?.let { it + (i + 1) }
                            if (p != null) {
                                changeList.add(p)
                                entity.statisticsId = resultList[p].statisticsId
                                resultList.removeAt(p)
                                resultList.add(p, entity)
                            }
                            adapter?.notifyDataSetChanged()
                        } else {
                            resultList.add(entity)
                        }
                    }

                    pageSize = 4
                }

                //新接入单列10个(分类)
                26 -> {
                    // At most 10: the first four are quarter-width rows with an intro on one line,
                    // and the rest are half-width rows two per line.
                    val size = if ((bookList?.size ?: 0) > 10) 10 else bookList?.size ?: 0   //只支持10个
                    if (size > 0) {
                        changeList.clear()
                        for (i in 0 until size) {               // 前4本与后面的样式不同
                            val entity =
                                if (i < 4) ShuChengResultEntity(ShuChengResultEntity.ItemType.QUARTER_WIDTH_INTRO_BOOK)
                                else ShuChengResultEntity(ShuChengResultEntity.ItemType.HALF_WIDTH_BOOK)
                            entity.showLabel = false
                            entity.book = bookList?.get(i)
                            entity.typeId = typeId
                            entity.moduleName = moduleName
                            entity.numType = numType ?: 0
                            entity.type = type

                            entity.position = i    //这个是为了换一换时候用    数据的index
                            if (statId != null) {
                                entity.statisticsId = statId
                            }

                            if (isChange) {
                                // The start is found through typeIdByType[type], not the typeId
                                // argument. The lookup stays on the typeId the rows were built
                                // under, even when ChangeBlockEvent passes a block with a
                                // different type_id.
                                val p = typeIdByType[type]?.let { startPosMap[it] }?.let { it + (i + 1) }
                                if (p != null) {
                                    changeList.add(p)
                                    entity.statisticsId = resultList[p].statisticsId      //保存那个同样的ID
                                    resultList.removeAt(p)
                                    resultList.add(p, entity)
                                }
                                adapter?.notifyDataSetChanged()
                            } else {
                                resultList.add(entity)
                            }
                        }
                    }

                    pageSize = 10
                }

                //新接入改版单列8个(分类)
                27 -> {
                    // At most 8 double-column rows, four lines of two.
                    val size = if ((bookList?.size ?: 0) > 8) 8 else bookList?.size ?: 0   //只支持8个

                    if (size > 0) {
                        changeList.clear()

                        for (i in 0 until size) {               //全是左图右文样式
                            val entity = ShuChengResultEntity(ShuChengResultEntity.ItemType.DOUBLE_COLUMN_BOOK)
                            entity.showLabel = false
                            entity.book = bookList?.get(i)
                            entity.typeId = typeId
                            entity.moduleName = moduleName
                            entity.numType = numType ?: 0
                            entity.type = type
                            if (statId != null) {
                                entity.statisticsId = statId
                            }

                            if (isChange) {
                                val p = typeIdByType[type]?.let { startPosMap[it] }?.let { it + (i + 1) }
                                if (p != null) {
                                    changeList.add(p)
                                    entity.statisticsId = resultList[p].statisticsId
                                    resultList.removeAt(p)
                                    resultList.add(p, entity)
                                }
                                adapter?.notifyDataSetChanged()
                            } else {
                                resultList.add(entity)
                            }
                        }
                    }
                    pageSize = 8
                }
            }

        }

        // Stored on every call. A type with no branch above stores 0.
        pageSizeMap[typeId] = pageSize

        if (isChange) {
            // Joins the book ids of the replaced rows with commas and reports them once, as action
            // 3, after the last position. Books 11 and 12 give "11,12," trimmed to "11,12". No
            // replaced rows means no report.
            var ids = StringBuilder()
            for (p in 0 until changeList.size) {
                resultList[changeList[p]].book?.let { item ->
                    ids.append(item.book_id).append(",")
                }

                if (p == changeList.size - 1) {
                    LogUploadUtils.collectBookAction(3, statisticsId + resultList[changeList[p]].statisticsId, ids.substring(0, ids.length - 1))
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: UpdateTabEvent) {
        scView.loaderMap.clear()
        // event.list must not be empty.
        channel_id = event.list[event.list.size - 1].getChannel_id()
        getShuChengList(true)
    }

    /**
     * 换一换请求接口
     */
    private fun loadMultiBooks(moduleName: String, typeId: Int, type: Int) {
        // pn comes from pageIndexMap and starts at 1. count comes from pageSizeMap, which is
        // filled when the module was built.
        var pageIndex = pageIndexMap[typeId] ?: 1
        var map = hashMapOf<String, String>()
        map["type_id"] = "" + typeId
        map["count"] = "" + pageSizeMap[typeId]
        map["pn"] = "" + pageIndex
        (context as BaseActivity).showLoading()
        BookApiClient.getInstance().changeBookList(map).subscribe(object : ApiObserver<MultiBooksResp>() {
            override fun onSuccess(resp: MultiBooksResp?) {
                super.onSuccess(resp)
                // Only a response whose code FunUtils.isSuccess accepts replaces rows and advances
                // the page. A rejected one leaves pn unchanged, so the same page is asked for
                // again.
                if (FunUtils.isSuccess(resp?.code)) {
                    addBlockBooks(resp?.getResult(), moduleName, type, typeId, true)
                    // The page advances after the rows are replaced: the first change sends pn 1,
                    // and the next sends pn 2.
                    pageIndexMap[typeId] = ++pageIndex

                    // Guess-you-like shows its books in a nested adapter, so the new books are
                    // handed to it directly.
                    if (type == 8) {   //猜你喜欢
                        resp?.getResult()?.let { adapter?.commendAdapter?.replaceData(it) }
                    }
                }
            }

            // as? gives null when the context is gone or is not a BaseActivity, and dismissLoading
            // is then skipped.
            override fun onFinish(success: Boolean, resp: MultiBooksResp?, e: Throwable?) {
                super.onFinish(success, resp, e)
                (context as? BaseActivity)?.dismissLoading()
            }
        })
    }
}
