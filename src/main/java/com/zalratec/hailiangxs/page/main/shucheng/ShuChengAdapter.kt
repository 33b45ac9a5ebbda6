/*
 * Binds the mixed rows of a bookstore channel page, such as banners, rank blocks, book cards,
 * horizontal strips, a countdown title and feed ads, into one RecyclerView through
 * BaseMultiItemQuickAdapter. The init block maps each row type to a layout, and convert sends each
 * ShuChengResultEntity to the set method for its type. Most click handlers do three things: they
 * build a statistics id from fragment.statisticsId plus the row's own id, open ZoneActivity,
 * BookDetailActivity or FunUtils.jsJumpTo, and record tracking events labelled with the channel
 * name and row title. The editor and commend strips keep their adapter, layout manager and
 * RecyclerView in fields, so uploadEditorLog and uploadCommendLog can report the visible items
 * later. Load flags make those strips build only once until setCanLoad clears the flags.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.bean.BlockBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ShuChengResult
import com.zalratec.hailiangxs.commonViews.MarqueeTextView
import com.zalratec.hailiangxs.commonViews.SecondsKillTimeView
import com.zalratec.hailiangxs.commonViews.UpView
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.search.flowlayout.FlowLayout
import com.zalratec.hailiangxs.page.search.flowlayout.TagAdapter
import com.zalratec.hailiangxs.page.search.flowlayout.TagFlowLayout
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.page.zone.ZoneActivity
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.SpaceItemDecoration2
import com.zalratec.hailiangxs.utils.ImageLoader
import com.stx.xhb.xbanner.XBanner
import java.util.ArrayList
import java.util.HashMap

/**
 * Takes the owning fragment because click handlers read its statisticsId and channelName when each
 * click happens, not when the row is bound.
 */
class ShuChengAdapter(val fragment: ShuChengFragment, data: MutableList<ShuChengResultEntity>) :
    BaseMultiItemQuickAdapter<ShuChengResultEntity, BaseViewHolder>(data) {

    /**
     * Read once at construction, so the fragment must already be attached to an activity when the
     * adapter is created, or the cast fails.
     */
    var activity: Activity = fragment.activity as Activity

    /**
     * Holds the countdown view from the most recently bound vip-free title row, so setCanLoad can
     * restart it.
     */
    var killTimeView: SecondsKillTimeView? = null

    /**
     * Set after the first setTab and never cleared in this class, so the tab row builds its grid
     * only once for the life of the adapter.
     */
    private var tabIsLoad = false

    /**
     * Guards setCommend so that rebinding the row does not replace the adapter and lose the scroll
     * position; setCanLoad clears it.
     */
    private var commendIsLoad = false

    /**
     * Kept after setCommend so uploadCommendLog can read the strip's current book list.
     */
    var commendAdapter: CommendAdapter? = null

    /**
     * Used by uploadCommendLog to find the first and last visible positions in the commend strip.
     */
    private var commendManager: LinearLayoutManager? = null

    /**
     * The commend strip's RecyclerView, passed to ScrollListenerUtils.scrollListener in
     * uploadCommendLog.
     */
    private var commendRv: RecyclerView? = null

    /**
     * Shared by setCommend and uploadCommendLog and handed to ScrollListenerUtils; both callers
     * clear it before each new round of reporting.
     */
    private var commendAllMap = HashMap<Int, Int>()
    /**
     * Module statistics id of the commend row, appended to fragment.statisticsId when logs are
     * uploaded.
     */
    private var commendStatisticsId = ""

    /**
     * Replaced on each bind of a titleRecycle row, so it points at the most recently bound title
     * strip.
     */
    private var titleAdapter: TitleAdapter? = null

    /**
     * Selected tab index for each title strip, keyed by the row's moduleId; a module with no entry
     * counts as index 0 in TitleAdapter.
     */
    private var titleSelectedMap = HashMap<Int, Int>()

    /**
     * 编辑推荐
     */
    private var editorAdapter: EditorAdapter? = null
    /**
     * Guards setEditor in the same way commendIsLoad guards setCommend, and setCanLoad clears it
     * too.
     */
    private var editorIsLoad = false

    /**
     * Gives uploadEditorLog the visible range of the editor strip.
     */
    private var editorManager: LinearLayoutManager? = null
    private var editorRv: RecyclerView? = null

    /**
     * Working map for editor log uploads, cleared in setEditor and again before each upload in
     * uploadEditorLog.
     */
    private var editorAllMap = HashMap<Int, Int>()
    private var editorStatisticsId = ""

    /**
     * Registers one layout per row type; BaseMultiItemQuickAdapter picks the layout from the
     * entity's itemType when a holder is created.
     */
    init {
        addItemType(ShuChengResultEntity.ItemType.banner(), R.layout.item_sc_banner)
        addItemType(ShuChengResultEntity.ItemType.read(), R.layout.item_sc_read)
        addItemType(ShuChengResultEntity.ItemType.rank(), R.layout.item_sc_rank)
        addItemType(ShuChengResultEntity.ItemType.title(), R.layout.item_sc_title)
        addItemType(ShuChengResultEntity.ItemType.titleChange(), R.layout.item_sc_title_change)
        addItemType(ShuChengResultEntity.ItemType.titleCommend(), R.layout.item_sc_title_commend)
        addItemType(ShuChengResultEntity.ItemType.bookInfo3(), R.layout.item_book_info3)
        addItemType(ShuChengResultEntity.ItemType.bookInfo4(), R.layout.item_book_info4)
        addItemType(ShuChengResultEntity.ItemType.bookInfo4Top(), R.layout.item_book_info4_top)
        addItemType(ShuChengResultEntity.ItemType.bookSmall(), R.layout.item_book_small)
        addItemType(ShuChengResultEntity.ItemType.bookTop(), R.layout.item_book_top)
        addItemType(ShuChengResultEntity.ItemType.bookInfo(), R.layout.item_book_info)
        addItemType(ShuChengResultEntity.ItemType.footerBottomLine(), R.layout.view_footer_bottomline)
        addItemType(ShuChengResultEntity.ItemType.ad(), R.layout.lt_book_info_ad)
        // The commend, titleRecycle and tab rows share one layout that holds a RecyclerView with
        // id mRecyclerView, and each set method fills it with its own adapter.
        addItemType(ShuChengResultEntity.ItemType.commend(), R.layout.view_recyclerview_norefresh)
        addItemType(ShuChengResultEntity.ItemType.titleRecycle(), R.layout.view_recyclerview_norefresh)
        addItemType(ShuChengResultEntity.ItemType.tab(), R.layout.view_recyclerview_norefresh)
        addItemType(ShuChengResultEntity.ItemType.editor(), R.layout.item_sc_editor)
        addItemType(ShuChengResultEntity.ItemType.like(), R.layout.item_sc_like)
        addItemType(ShuChengResultEntity.ItemType.more(), R.layout.item_sc_more)
        addItemType(ShuChengResultEntity.ItemType.vip(), R.layout.item_sc_vip)
        addItemType(ShuChengResultEntity.ItemType.bookInfo1(), R.layout.item_book_info1)
        addItemType(ShuChengResultEntity.ItemType.bookInfoCommend3(), R.layout.item_book_info_commend3)
        addItemType(ShuChengResultEntity.ItemType.bookInfoRank2(), R.layout.item_book_info_rank2)

        addItemType(ShuChengResultEntity.ItemType.vipFreeTitle(), R.layout.item_sc_vip_free_title)
    }

    /**
     * Dispatches on itemType; a type with no branch here is inflated but left unbound.
     */
    override fun convert(helper: BaseViewHolder, item: ShuChengResultEntity) {
        when (item.itemType) {
            ShuChengResultEntity.ItemType.banner() -> setBanner(helper, item)
            ShuChengResultEntity.ItemType.read() -> setRead(helper, item)
            ShuChengResultEntity.ItemType.rank() -> setRank(helper, item)
            ShuChengResultEntity.ItemType.commend() -> setCommend(helper, item)
            ShuChengResultEntity.ItemType.titleRecycle() -> setTitleRecycleView(helper, item)
            ShuChengResultEntity.ItemType.tab() -> setTab(helper, item)
            // An editor row binds only when its entity carries a scResult; with null the row keeps
            // its inflated layout unfilled.
            ShuChengResultEntity.ItemType.editor() -> item.scResult?.apply {
                setEditor(helper, this)
            }
            ShuChengResultEntity.ItemType.title() -> setTitle(helper, item)
            ShuChengResultEntity.ItemType.titleChange() -> setTitleChange(helper, item)
            ShuChengResultEntity.ItemType.titleCommend() -> setTitleCommend(helper, item)
            ShuChengResultEntity.ItemType.bookInfo3() -> setBookSimple(helper, item)
            ShuChengResultEntity.ItemType.bookInfo() -> setBookInfo(helper, item)
            ShuChengResultEntity.ItemType.bookSmall(), ShuChengResultEntity.ItemType.bookInfo4(),
            ShuChengResultEntity.ItemType.bookInfo4Top() -> setBookSmall(helper, item)
            ShuChengResultEntity.ItemType.bookTop() -> setBookTop(helper, item)
            ShuChengResultEntity.ItemType.like() -> setLike(helper, item)
            ShuChengResultEntity.ItemType.more() -> setMore(helper, item)
            // Ad rows assume item.ad is set; a null ad throws here.
            ShuChengResultEntity.ItemType.ad() -> renderShuJiaListAd(helper, item.ad!!)
            ShuChengResultEntity.ItemType.vip() -> setVip(helper, item)
            ShuChengResultEntity.ItemType.bookInfo1() -> setBookBanner(helper, item)
            ShuChengResultEntity.ItemType.bookInfoCommend3() -> setBookCommend(helper, item)
            ShuChengResultEntity.ItemType.bookInfoRank2() -> setBookRank(helper, item)
            ShuChengResultEntity.ItemType.vipFreeTitle() -> setFreeVipTitle(helper, item)
        }
    }

    /**
     * Shows the banner of the first book in the first block, and a click opens the VIP page and
     * sends both a recharge log and a column-click event.
     */
    private fun setVip(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val imgVip = holder.getView<ImageView>(R.id.imgVip)
        imgVip.setOnClickListener {
            VipActivity.launch(activity)
            LogUploadUtils.postRechargeLog(4, 6)

            XsApp.getInstance().trackEventWithLabel(
                "书城-频道-各栏目点击",
                "${fragment.channelName}-${item.title}"
            )
        }
        // Only the first block and its first book are read; a null list at either level leaves the
        // image call with a null url.
        val books = item.blockList?.get(0)?.book_list
        ImageLoader.loadBanner(imgVip, books?.get(0)?.banner_pic)
    }

    /**
     * Binds three rank panels, one per block index 0, 1 and 2, each with a click target that opens
     * that block's zone by type_id.
     */
    private fun setRank(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val blocks = item.blockList
        holder.getView<RelativeLayout>(R.id.layout1).setOnClickListener {
            // Computed inside the listener so that it uses the fragment's statisticsId at click
            // time.
            val statisticsId = fragment.statisticsId + item.statisticsId
            blocks?.get(0)?.run {
                val typeId = this.type_id
                ZoneActivity.start(activity, typeId, statisticsId, typeId.toString())
            }
            XsApp.getInstance().trackEventWithLabel(
                "书城-频道-各栏目点击",
                "${fragment.channelName}-${item.title}"
            )
        }
        holder.getView<LinearLayout>(R.id.layout2).setOnClickListener {
            val statisticsId = fragment.statisticsId + item.statisticsId
            // Panels 2 and 3 use getOrNull, so a response with only one block leaves those clicks
            // doing nothing except the tracking event.
            blocks?.getOrNull(1)?.run {
                val typeId = this.type_id
                ZoneActivity.start(activity, typeId, statisticsId, typeId.toString())
            }
            XsApp.getInstance().trackEventWithLabel(
                "书城-频道-各栏目点击",
                "${fragment.channelName}-${item.title}"
            )
        }
        holder.getView<LinearLayout>(R.id.layout3).setOnClickListener {
            val statisticsId = fragment.statisticsId + item.statisticsId
            blocks?.getOrNull(2)?.run {
                val typeId = this.type_id
                ZoneActivity.start(activity, typeId, statisticsId, typeId.toString())
            }
            XsApp.getInstance().trackEventWithLabel(
                "书城-频道-各栏目点击",
                "${fragment.channelName}-${item.title}"
            )
        }
        // Only the first panel shows a book name, wrapped in book-title brackets; panels 2 and 3
        // show covers only.
        val tittle1Tv = holder.getView<TextView>(R.id.layout1_book_tv)
        val blockData1 = blocks?.get(0)?.book_list
        val blockData2 = blocks?.getOrNull(1)?.book_list
        val blockData3 = blocks?.getOrNull(2)?.book_list

        // Sizes decide how many cover slots each panel fills: for example a block with 2 books
        // fills img1 and img2 and leaves img3 as it was.
        val size1 = blockData1?.size ?: 0
        val size2 = blockData2?.size ?: 0
        val size3 = blockData3?.size ?: 0
        // The three rank blocks are read by fixed indices 0, 1 and 2. A missing block gives no
        // books, so its slots stay unbound.
        if (size1 > 0) {
            holder.getView<TextView>(R.id.layout1_title_tv).text = blocks?.get(0)?.block_name
            blockData1?.getOrNull(0)?.run {
                this.book_name?.apply { tittle1Tv.text = "《$this》" }
                this.book_cover?.apply { setImg(holder.getView<ImageView>(R.id.layout1_img1), this) }
            }
            val imgTag11 = holder.getView<ImageView>(R.id.img_tag_free11)
            // The first panel sets free tags only on its first two covers, while panels 2 and 3
            // set tags on all three.
            FunUtils.setBookImgState(imgTag11, blockData1?.get(0)?.pay_type)
        }
        if (size1 > 1) {
            blockData1?.getOrNull(1)?.run {
                this.book_cover?.apply { setImg(holder.getView<ImageView>(R.id.layout1_img2), this) }
            }
            val imgTag12 = holder.getView<ImageView>(R.id.img_tag_free12)
            FunUtils.setBookImgState(imgTag12, blockData1?.get(1)?.pay_type)
        }
        if (size1 > 2) {
            blockData1?.getOrNull(2)?.run {
                this.book_cover?.apply { setImg(holder.getView<ImageView>(R.id.layout1_img3), this) }
            }
        }

        if (size2 > 0) {
            holder.getView<TextView>(R.id.layout2_title).text = blocks?.get(1)?.block_name
            blockData2?.getOrNull(0)?.run {
                this.book_cover?.apply { setImg(holder.getView<ImageView>(R.id.layout2_img1), this) }
            }
            val imgTag21 = holder.getView<ImageView>(R.id.img_tag_free21)
            FunUtils.setBookImgState(imgTag21, blockData2?.get(0)?.pay_type)
        }
        if (size2 > 1) {
            blockData2?.getOrNull(1)?.run {
                this.book_cover?.apply { setImg(holder.getView<ImageView>(R.id.layout2_img2), this) }
            }
            val imgTag22 = holder.getView<ImageView>(R.id.img_tag_free22)
            FunUtils.setBookImgState(imgTag22, blockData2?.get(1)?.pay_type)
        }
        if (size2 > 2) {
            blockData2?.getOrNull(2)?.run {
                this.book_cover?.apply { setImg(holder.getView<ImageView>(R.id.layout2_img3), this) }
            }
            val imgTag23 = holder.getView<ImageView>(R.id.img_tag_free23)
            FunUtils.setBookImgState(imgTag23, blockData2?.get(2)?.pay_type)
        }

        if (size3 > 0) {
            holder.getView<TextView>(R.id.layout3_title).text = blocks?.get(2)?.block_name
            blockData3?.getOrNull(0)?.run {
                this.book_cover?.apply { setImg(holder.getView<ImageView>(R.id.layout3_img1), this) }
            }
            val imgTag31 = holder.getView<ImageView>(R.id.img_tag_free31)
            FunUtils.setBookImgState(imgTag31, blockData3?.get(0)?.pay_type)
        }
        if (size3 > 1) {
            blockData3?.getOrNull(1)?.run {
                this.book_cover?.apply { setImg(holder.getView<ImageView>(R.id.layout3_img2), this) }
            }
            val imgTag32 = holder.getView<ImageView>(R.id.img_tag_free32)
            FunUtils.setBookImgState(imgTag32, blockData3?.get(1)?.pay_type)

        }
        if (size3 > 2) {
            blockData3?.getOrNull(2)?.run {
                this.book_cover?.apply { setImg(holder.getView<ImageView>(R.id.layout3_img3), this) }
            }
            val imgTag33 = holder.getView<ImageView>(R.id.img_tag_free33)
            FunUtils.setBookImgState(imgTag33, blockData3?.get(2)?.pay_type)
        }
    }

    /**
     * Shows the section title and, when showMore is anything other than 0, a tip link that opens
     * the zone for item.typeId.
     */
    private fun setTitle(holder: BaseViewHolder, item: ShuChengResultEntity) {
        holder.setText(R.id.tvTitle, item.title)
        val tvTitleTip = holder.getView<TextView>(R.id.tvTitleTip)
        // Visibility is set on both branches because recycled holders may carry the tip state of
        // an earlier row.
        if (item.showMore == 0) {
            tvTitleTip.visibility = View.GONE
        } else {
            tvTitleTip.visibility = View.VISIBLE
            tvTitleTip.text = item.moreText
            tvTitleTip.setOnClickListener {
                val statisticsId = fragment.statisticsId + item.statisticsId
                ZoneActivity.start(activity, item.typeId, statisticsId, item.typeId.toString())
                XsApp.getInstance().trackEventWithLabel(
                    "书城-频道-各栏目点击",
                    "${fragment.channelName}-${item.title}"
                )
            }
        }


    }

    /**
     * A click plays the refresh animation on the icon and posts a change-book event with the row's
     * typeId, moduleId and title; the new books arrive outside this adapter.
     */
    private fun setTitleChange(holder: BaseViewHolder, item: ShuChengResultEntity) {
        holder.setText(R.id.tvTitle, item.title)
        val ivChangeData = holder.getView<ImageView>(R.id.ivChangeData)
        holder.getView<LinearLayout>(R.id.changeLayout).setOnClickListener {
            FunUtils.changeDataAnim(ivChangeData)
            EventPoster.postChangeBook(item.typeId, item.moduleId, item.title)
            XsApp.getInstance().trackEventWithLabel(
                "书城-频道-各栏目点击",
                "${fragment.channelName}-${item.title}"
            )
        }
    }

    private fun setTitleCommend(holder: BaseViewHolder, item: ShuChengResultEntity) {
        holder.setText(R.id.tvTitle, item.title)
    }

    /**
     * Builds a horizontal strip of block names for one module, with one TitleAdapter per bind, so
     * titleAdapter always points at the latest strip.
     */
    private fun setTitleRecycleView(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val list = item.blockList ?: ArrayList()
        // The entity is passed in so TitleAdapter can look up the selected index by moduleId.
        titleAdapter = TitleAdapter(item)
        val recyclerView = holder.getView<RecyclerView>(R.id.mRecyclerView)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView?.layoutManager = layoutManager
        titleAdapter?.bindToRecyclerView(recyclerView)
        titleAdapter?.replaceData(list)
        // A click posts the selected block for the entity and records the index in
        // titleSelectedMap; TitleAdapter reads that map when it rebinds an item.
        titleAdapter?.setOnItemClickListener { _, _, position ->
            EventPoster.postSelectTitle(item, position)
            // Because the selection is stored by moduleId, it survives rebinding of the row until
            // setCanLoad clears the map.
            titleSelectedMap[item.moduleId] = position
        }
    }

    /**
     * Shows up to five books of the first block as a grid with one column per book, once per
     * adapter.
     */
    private fun setTab(holder: BaseViewHolder, item: ShuChengResultEntity) {
        if (tabIsLoad) return
        val blockData = item.blockList?.get(0)?.book_list
        // For example 8 books give subList(0, 5), a view over the first five entries of the
        // original list; 3 books are used as they are.
        val list = if ((blockData?.size ?: 0) > 5) {
            blockData?.subList(0, 5)
        } else {
            blockData
        }
        val tabAdapter = TabAdapter()
        val recyclerView = holder.getView<RecyclerView>(R.id.mRecyclerView)
        tabAdapter.bindToRecyclerView(recyclerView)
        list?.apply {
            // GridLayoutManager needs a span count of at least 1, so an empty book list gets one
            // span and no books.
            val layoutManager = GridLayoutManager(activity, maxOf(1, this.size))
            recyclerView?.layoutManager = layoutManager
            tabAdapter.replaceData(this)
        }
        // Set before the click listener is attached, and also when the list is null, so a row with
        // no books is never built again either.
        tabIsLoad = true
        // A book with jump_id 9 jumps using its type_id; any other jump_id uses its book_id.
        tabAdapter.setOnItemClickListener { adapter, _, position ->
            val book = adapter.getItem(position) as Books.Book
            val bookId = book.book_id
            val id = if (book.jump_id == 9) book.type_id else bookId
            FunUtils.jsJumpTo(activity, book.jump_id, id, fragment.statisticsId + item.statisticsId)

        }
    }

    /**
     * Serves bookSmall, bookInfo4 and bookInfo4Top rows; the hot count line shows only when
     * showHot is 1.
     */
    private fun setBookSmall(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val book = item.book
        holder.setText(R.id.mBookTv, book?.book_name)
            .setText(R.id.mAuthorTv, book?.author_name)
            .setText(R.id.mHotTv, "${FunUtils.numberToString(book?.book_read_num.toString())}人在追")

        val view = holder.getView<View>(R.id.img_tag_free)
        FunUtils.setBookImgState(view as ImageView, book?.pay_type)
        ImageLoader.load(holder.getView<ImageView>(R.id.mCoverIv), book?.book_cover)
        val mHotTv = holder.getView<TextView>(R.id.mHotTv)
        mHotTv.visibility = if (item.showHot == 1) View.VISIBLE else View.GONE
        // In module 26 the first four positions get rank badge images 1 to 4; later rows put a
        // number before the name instead, and their badge view is left as it is.
        if (item.moduleId == 26) {
            val mTopIv = holder.getView<ImageView>(R.id.mTopIv)
            when (item.position) {
                0 -> {
                    mTopIv.setImageResource(R.drawable.ic_book_top1)
                }
                1 -> {
                    mTopIv.setImageResource(R.drawable.ic_book_top2)
                }
                2 -> {
                    mTopIv.setImageResource(R.drawable.ic_book_top3)
                }
                3 -> {
                    mTopIv.setImageResource(R.drawable.ic_book_top4)
                }
                else -> {
                    // Position is zero-based, so position 4 becomes "5  " plus the book name, with
                    // two spaces.
                    val index = item.position + 1
                    holder.setText(R.id.mBookTv, "$index  ${book?.book_name}")
                }
            }
        }
    }

    /**
     * 作者名仅在 typeId 为 6 时显示
     */
    private fun setBookSimple(holder: BaseViewHolder, item: ShuChengResultEntity) {
        // Same card as setBookSmall but with no rank handling; the read count text is set even
        // when the hot line is hidden.
        val book = item.book
        val mAuthorTv = holder.getView<TextView>(R.id.mAuthorTv)
        if (item.typeId == 6) {
            mAuthorTv.visibility = View.VISIBLE
        } else {
            mAuthorTv.visibility = View.GONE
        }
        holder.setText(R.id.mBookTv, book?.book_name)
            .setText(R.id.mAuthorTv, book?.author_name)
            .setText(R.id.mHotTv, "${FunUtils.numberToString(book?.book_read_num.toString())}人在追")

        val view = holder.getView<View>(R.id.img_tag_free)
        FunUtils.setBookImgState(view as ImageView, book?.pay_type)
        ImageLoader.load(holder.getView<ImageView>(R.id.mCoverIv), book?.book_cover)
        val mHotTv = holder.getView<TextView>(R.id.mHotTv)
        mHotTv.visibility = if (item.showHot == 1) View.VISIBLE else View.GONE
    }

    /**
     * Binds the full book card with brief, author, category and status; the status label is set
     * only when book_is_action is not null.
     */
    private fun setBookInfo(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val book = item.book
        holder.setText(R.id.tv_book_title, book?.book_name)
            .setText(R.id.tv_book_intro, book?.book_brief)
            .setText(R.id.tv_book_author, book?.author_name)
            .setText(R.id.tv_book_cate_name, book?.category_name)
            .setText(R.id.mHotTv, "${FunUtils.numberToString(book?.book_read_num.toString())}人在追")
        book?.book_is_action?.apply {
            val tvType = holder.getView<TextView>(R.id.tv_book_status)
            FunUtils.setBookType(tvType, this)
        }
        val imgIcon = holder.getView<ImageView>(R.id.iv_book_icon)
        ImageLoader.load(imgIcon, book?.book_cover)
        val view = holder.getView<View>(R.id.view_divider)
        val viewTop = holder.getView<View>(R.id.view_top)
        // The free tag is set only when showFreeTag is true; otherwise the tag view keeps whatever
        // state a recycled holder had.
        if (item.showFreeTag) {
            val image = holder.getView<View>(R.id.img_tag_free)
            FunUtils.setBookImgState(image as ImageView, book?.pay_type)
        }
        // showDivider sets both the divider and the top spacer, and the position check below then
        // overrides the spacer.
        if (item.showDivider) {
            view.visibility = View.VISIBLE
            viewTop.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
            viewTop.visibility = View.GONE
        }
        // The first row (position 0) never shows the top spacer, even with showDivider true; any
        // other position always shows it.
        if (item.position == 0) {
            viewTop.visibility = View.GONE
        } else {
            viewTop.visibility = View.VISIBLE
        }

        val mHotTv = holder.getView<TextView>(R.id.mHotTv)
        mHotTv.visibility = if (item.showHot == 1) View.VISIBLE else View.GONE

    }

    /**
     * Rank card whose badge depends on item.position: -1 hides it, 0 to 3 show badge images 1 to
     * 4, and any other value shows the view without setting a new image.
     */
    private fun setBookTop(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val book = item.book
        holder.setText(R.id.mBookTv, book?.book_name)
        holder.setText(R.id.mAuthorTv, book?.author_name)
        holder.setText(R.id.mHotTv, "${FunUtils.numberToString(book?.book_read_num.toString())}人在追")
        val imgIcon = holder.getView<ImageView>(R.id.mCoverIv)
        ImageLoader.load(imgIcon, book?.book_cover)
        val view = holder.getView<View>(R.id.img_tag_free)
        FunUtils.setBookImgState(view as ImageView, book?.pay_type)

        val mTopIv = holder.getView<ImageView>(R.id.mTopIv)
        when (item.position) {
            -1 -> {
                mTopIv.visibility = View.GONE
            }
            0 -> {
                mTopIv.visibility = View.VISIBLE
                mTopIv.setImageResource(R.drawable.ic_top1)
            }
            1 -> {
                mTopIv.visibility = View.VISIBLE
                mTopIv.setImageResource(R.drawable.ic_top2)
            }
            2 -> {
                mTopIv.visibility = View.VISIBLE
                mTopIv.setImageResource(R.drawable.ic_top3)
            }
            3 -> {
                mTopIv.visibility = View.VISIBLE
                mTopIv.setImageResource(R.drawable.ic_top4)
            }
            else -> {
                mTopIv.visibility = View.VISIBLE
            }
        }
        val mHotTv = holder.getView<TextView>(R.id.mHotTv)
        mHotTv.visibility = if (item.showHot == 1) View.VISIBLE else View.GONE
    }

    /**
     * Builds the editor recommendation block from the raw module result instead of the entity,
     * once until setCanLoad clears editorIsLoad.
     */
    private fun setEditor(holder: BaseViewHolder, result: ShuChengResult) {
        // Skipping the rebuild keeps the horizontal strip's adapter and scroll position stable
        // across rebinds of this row.
        if (editorIsLoad) return
        // The visibility map is cleared and the statistics id stored here so later uploadEditorLog
        // calls report against this module.
        editorAllMap.clear()
        editorStatisticsId = result.statistics_id
        val blockList = result.block
        val blockData = blockList?.get(0)?.book_list
        val blockBean = blockList?.get(0)
        holder.getView<TextView>(R.id.tvTitle).text = result.module_name
        holder.getView<TextView>(R.id.tvTitleTip).text = result.right_title
        holder.getView<TextView>(R.id.tvContent).text = result.subhead
        // Background is applied only when longer than six characters, for example "#FF8800" (7
        // characters); a shorter or empty value keeps the layout's default colour.
        if (result.background.length > 6) {
            holder.getView<LinearLayout>(R.id.layout).setBackgroundColor(Color.parseColor(result.background))
        }
        holder.getView<TextView>(R.id.tvBookNum).text = "共${blockBean?.num}本书"
        holder.getView<TextView>(R.id.tvAuthor).text = blockBean?.author
        holder.getView<TextView>(R.id.tvIntro).text = blockBean?.intro
        val iv: ImageView = holder.getView(R.id.headImg)
        ImageLoader.loadHead(iv, blockBean?.author_photo)
        // The adapter and layout manager are kept in fields so uploadEditorLog can read the
        // visible range later.
        editorAdapter = EditorAdapter()
        editorRv = holder.getView<RecyclerView>(R.id.mRecyclerView)

        editorManager = LinearLayoutManager(activity)
        editorManager!!.orientation = LinearLayoutManager.HORIZONTAL
        editorRv?.layoutManager = editorManager

        editorAdapter?.bindToRecyclerView(editorRv)
        blockData?.apply {
            editorAdapter?.replaceData(this)
        }

        editorIsLoad = true

        // A book click opens its detail page and sends two events: one with the book name and id,
        // and one for the column.
        editorAdapter?.setOnItemClickListener { adapter, _, position ->
            val book = adapter.getItem(position) as Books.Book
            BookDetailActivity.start(activity, book.book_id, fragment.statisticsId + result.statistics_id)
            XsApp.getInstance().trackEventWithLabel(
                "书城-频道-栏目各书final 籍点击",
                "${fragment.channelName}-${result.module_name}-${book.book_name}-${book.book_id}"
            )
            XsApp.getInstance().trackEventWithLabel(
               "书城-频道-各栏目点击",
                "${fragment.channelName}-${result.module_name}"
            )
        }

        // The tip link opens the zone for the first block's type_id; with no block the click does
        // nothing.
        holder.getView<TextView>(R.id.tvTitleTip).setOnClickListener {
            blockBean?.apply {
                val statisticsId = fragment.statisticsId + editorStatisticsId
                val typeId = this.type_id
                ZoneActivity.start(activity, typeId, statisticsId, typeId.toString())
                XsApp.getInstance().trackEventWithLabel(
                    "书城-频道-各栏目点击",
                    "${fragment.channelName}-${result.module_name}"
                )
            }
        }
    }

    /**
     * Binds an interest block: name, content, up to three covers, tag chips and a click that opens
     * the block's zone.
     */
    private fun setLike(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val flowLayout = holder.getView<TagFlowLayout>(R.id.tagFlowLayout)
        val layoutImg1 = holder.getView<ImageView>(R.id.layout1_img1)
        val layoutImg2 = holder.getView<ImageView>(R.id.layout1_img2)
        val layoutImg3 = holder.getView<ImageView>(R.id.layout1_img3)
        val blockBean = item.blockBean
        holder.setText(R.id.mBookTv, blockBean?.block_name)
            .setText(R.id.mContentTv, blockBean?.content)
        val books = blockBean?.book_list
        val size = books?.size ?: 0
        // Covers are filled in order, so a block with 2 books leaves the third image unchanged.
        if (size > 0) {
            ImageLoader.load(layoutImg1, books?.get(0)?.book_cover)
        }
        if (size > 1) {
            ImageLoader.load(layoutImg2, books?.get(1)?.book_cover)
        }
        if (size > 2) {
            ImageLoader.load(layoutImg3, books?.get(2)?.book_cover)
        }

        // A new TagAdapter is created on each bind, and each tag is inflated as a TextView into
        // the flow layout.
        flowLayout.adapter = object : TagAdapter<String>(blockBean?.tags) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val tv = activity.layoutInflater.inflate(
                    R.layout.item_tagflow_tv, flowLayout, false
                ) as TextView
                tv.text = s
                return tv
            }
        }


        holder.getView<LinearLayout>(R.id.layout).setOnClickListener {
            blockBean?.apply {
                val statisticsId = fragment.statisticsId + item.statisticsId
                val typeId = this.type_id
                ZoneActivity.start(activity, typeId, statisticsId, typeId.toString())
                XsApp.getInstance().trackEventWithLabel(
                    "书城-频道-各栏目点击",
                    "${fragment.channelName}-${item.title}"
                )
            }


        }
        // The footer is hidden only when this row is second to last: for example with 10 rows the
        // holder at position 8 hides it, since 10 == 8 + 2.
        val footerView = holder.getView<View>(R.id.footer)
        // 最后落实 隐藏 footerView
        if (data.size == (holder.adapterPosition+2)){
             footerView.visibility = View.GONE
        }else{
            footerView.visibility = View.VISIBLE
        }
    }

    /**
     * The "more" link opens the zone for the entity's own typeId, with no block lookup.
     */
    private fun setMore(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val textView = holder.getView<TextView>(R.id.tvMore)
        textView.setOnClickListener {
            val statisticsId = fragment.statisticsId + item.statisticsId
            val typeId = item.typeId
            ZoneActivity.start(activity, typeId, statisticsId, typeId.toString())
            XsApp.getInstance().trackEventWithLabel(
               "书城-频道-各栏目点击",
                "${fragment.channelName}-${item.title}"
            )
        }
    }

    /**
     * Builds the horizontal recommend strip from the first block's books, once until setCanLoad
     * clears commendIsLoad.
     */
    private fun setCommend(holder: BaseViewHolder, item: ShuChengResultEntity) {
        // Returning early keeps the existing commendAdapter, so uploadCommendLog keeps reporting
        // against the list first bound.
        if (commendIsLoad)return
        commendStatisticsId = item.statisticsId
        commendAllMap.clear()
        val data = item.blockList?.get(0)?.book_list?: ArrayList()
        commendAdapter = CommendAdapter()
        commendRv = holder.getView<RecyclerView>(R.id.mRecyclerView)
        // 设置效果
        commendManager = LinearLayoutManager(activity)
        commendManager?.orientation = LinearLayoutManager.HORIZONTAL
        commendRv?.layoutManager = commendManager
        // The decoration is added only when none is present, so rebinding the same RecyclerView
        // does not stack spacing.
        if (commendRv?.itemDecorationCount == 0) {
            commendRv?.addItemDecoration(SpaceItemDecoration2(10, true))
        }
        commendAdapter?.bindToRecyclerView(commendRv)
        commendAdapter?.replaceData(data)

        commendIsLoad = true

        commendAdapter?.setOnItemClickListener { adapter, _, position ->
            val book = adapter.getItem(position) as Books.Book
            BookDetailActivity.start(activity, book.book_id, fragment.statisticsId + item.statisticsId)

            // 书城-频道-栏目各书final 籍点击
            XsApp.getInstance().trackEventWithLabel(
               "书城-频道-栏目各书final 籍点击",
                "${fragment.channelName}-${item.title}-${book.book_name}-${book.book_id}"
            )
            XsApp.getInstance().trackEventWithLabel(
               "书城-频道-各栏目点击",
                "${fragment.channelName}-${item.title}"
            )
        }

    }

    /**
     * Builds one TextView per book of the first block through createView and hands the whole list
     * to UpView; an empty list gives no views.
     */
    private fun setRead(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val list = item.blockList?.get(0)?.book_list ?: ArrayList()
        val upView = holder.getView<UpView>(R.id.upView)
        val views: MutableList<View> = ArrayList()
        for (i in list.indices) {
            val view = createView(i, list, item)
            views.add(view)
        }
        upView.setViews(views)
    }

    /**
     * Hides the banner and returns early when the first block has no books, so no data or
     * listeners are set on the banner.
     */
    private fun setBanner(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val books = item.blockList?.get(0)?.book_list ?: ArrayList()
        val banner = holder.getView<XBanner>(R.id.mBanner)
        if (books.size == 0) {
            banner.visibility = View.GONE
            return
        } else {
            banner.visibility = View.VISIBLE
        }

        // 多条为 数据 是否可以滑动
        banner.setAutoPlayAble(books.size > 1)
        banner.setBannerData(R.layout.item_banner, books)
        // The click reads books[position], so it relies on the banner's position matching the list
        // passed to setBannerData.
        banner.setOnItemClickListener { _, _, _, position ->
            FunUtils.jsJumpTo(
                activity,
                books[position].jump_id,
                books[position].book_id,
                fragment.statisticsId + item.statisticsId,
                books[position].banner_url ?: ""
            )
        }
        // loading
        banner.loadImage { _, model, view, _ ->
            val icon = view.findViewById<ImageView>(R.id.iv_banner_icon)
            ImageLoader.load(icon, (model as Books.Book).banner_pic, 10)
        }
    }

    /**
     * Shows only the first book of the first block as a wide banner card; the click opens its
     * detail page, with book id 0 when no book is found.
     */
    private fun setBookBanner(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val blockData = item.blockList?.get(0)?.book_list?.get(0)
        holder.setText(R.id.tv_book_title, blockData?.book_name)
            .setText(R.id.tv_book_intro, blockData?.content)
        val icon = holder.getView<ImageView>(R.id.iv_book_icon)
        ImageLoader.load(icon, blockData?.banner_pic,10)


        holder.getView<LinearLayout>(R.id.layout).setOnClickListener {

            BookDetailActivity.start(activity, blockData?.book_id ?: 0, fragment.statisticsId + item.statisticsId)
            // 书城-频道-栏目各书final 籍点击
            XsApp.getInstance().trackEventWithLabel(
                "书城-频道-栏目各书final 籍点击",
                "${fragment.channelName}-${item.title}-${blockData?.book_name}-${blockData?.book_id}"
            )
            XsApp.getInstance().trackEventWithLabel(
                 "书城-频道-各栏目点击",
                "${fragment.channelName}-${item.title}"
            )
        }

    }

    /**
     * Fills up to three fixed slots from the first block's books; slots past the list size keep
     * their earlier bindings and listeners.
     */
    private fun setBookCommend(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val blockBean = item.blockList?.get(0)
        val blockData = blockBean?.book_list

        val size = blockData?.size ?: 0

        // Each slot's listener captures its own book, so a click opens the book that was shown
        // when the row was bound.
        if (size > 0) {
            val book0 = blockData?.get(0)
            holder.setText(R.id.mBookTv, book0?.book_name)
                .setText(R.id.mAuthorTv, book0?.content)
            val icon = holder.getView<ImageView>(R.id.mCoverIv)
            ImageLoader.loadBanner(icon, book0?.banner_pic)

            holder.getView<LinearLayout>(R.id.layout).setOnClickListener {
                BookDetailActivity.start(
                    activity,
                    book0?.book_id ?: 0,
                    fragment.statisticsId + item.statisticsId
                )
                // 书城-频道-栏目各书final 籍点击
                XsApp.getInstance().trackEventWithLabel(
                    "书城-频道-栏目各书final 籍点击",
                    "${fragment.channelName}-${item.title}-${book0?.book_name}-${book0?.book_id}"
                )
                XsApp.getInstance().trackEventWithLabel(
                   "书城-频道-各栏目点击",
                    "${fragment.channelName}-${item.title}"
                )
            }

        }

        if (size > 1) {
            val book1 = blockData?.get(1)
            holder.setText(R.id.mBookTv2, book1?.book_name)
                .setText(R.id.mAuthorTv2, book1?.content)
            val icon = holder.getView<ImageView>(R.id.mCoverIv2)
            ImageLoader.loadBanner(icon, book1?.banner_pic)

            holder.getView<LinearLayout>(R.id.layout2).setOnClickListener {
                BookDetailActivity.start(
                    activity,
                    book1?.book_id ?: 0,
                    fragment.statisticsId + item.statisticsId
                )
                // 书城-频道-栏目各书final 籍点击
                XsApp.getInstance().trackEventWithLabel(
                    "书城-频道-栏目各书final 籍点击",
                    "${fragment.channelName}-${item.title}-${book1?.book_name}-${book1?.book_id}"
                )
                XsApp.getInstance().trackEventWithLabel(
                  "书城-频道-各栏目点击",
                    "${fragment.channelName}-${item.title}"
                )
            }
        }

        if (size > 2) {
            val book2 = blockData?.get(2)
            holder.setText(R.id.mBookTv3, book2?.book_name)
                .setText(R.id.mAuthorTv3, book2?.content)
            val icon = holder.getView<ImageView>(R.id.mCoverIv3)
            ImageLoader.loadBanner(icon, book2?.banner_pic)
            holder.getView<LinearLayout>(R.id.layout3).setOnClickListener {
                BookDetailActivity.start(
                    activity,
                    book2?.book_id ?: 0,
                    fragment.statisticsId + item.statisticsId
                )
                // 书城-频道-栏目各书final 籍点击
                XsApp.getInstance().trackEventWithLabel(
                    "书城-频道-栏目各书final 籍点击",
                    "${fragment.channelName}-${item.title}-${book2?.book_name}-${book2?.book_id}"
                )
                XsApp.getInstance().trackEventWithLabel(
                  "书城-频道-各栏目点击",
                    "${fragment.channelName}-${item.title}"
                )
            }
        }

    }

    /**
     * Binds up to two rank blocks, each with a name, its tags as the list's string form and three
     * covers that may be empty.
     */
    private fun setBookRank(holder: BaseViewHolder, item: ShuChengResultEntity) {
        val blockData = item.blockList ?: ArrayList()
        val size = blockData.size

        // Each rank entry reads covers 0, 1 and 2; a book list shorter than three leaves the
        // missing covers empty.
        if (size > 0) {
            val block0 = blockData[0]
            val list0 = blockData[0].book_list
            holder.setText(R.id.mBookTv, block0.block_name)
                .setText(R.id.mAuthorTv, block0.tags.toString())

            val icon0 = holder.getView<ImageView>(R.id.mCoverIv11)
            ImageLoader.load(icon0, list0?.getOrNull(0)?.book_cover)
            val icon1 = holder.getView<ImageView>(R.id.mCoverIv12)
            ImageLoader.load(icon1, list0?.getOrNull(1)?.book_cover)
            val icon2 = holder.getView<ImageView>(R.id.mCoverIv13)
            ImageLoader.load(icon2, list0?.getOrNull(2)?.book_cover)
            holder.getView<LinearLayout>(R.id.layout).setOnClickListener {
                val typeId = block0.type_id
                ZoneActivity.start(activity, typeId, fragment.statisticsId + item.statisticsId, typeId.toString())
                XsApp.getInstance().trackEventWithLabel(
                   "书城-频道-各栏目点击",
                    "${fragment.channelName}-${item.title}"
                )
            }


        }

        if (size > 1) {
            val block1 = blockData[1]
            val list1 = blockData[1].book_list
            holder.setText(R.id.mBookTv2, block1.block_name)
                .setText(R.id.mAuthorTv2, block1.tags.toString())
            val icon0 = holder.getView<ImageView>(R.id.mCoverIv21)
            ImageLoader.load(icon0, list1?.getOrNull(0)?.book_cover)
            val icon1 = holder.getView<ImageView>(R.id.mCoverIv22)
            ImageLoader.load(icon1, list1?.getOrNull(1)?.book_cover)
            val icon2 = holder.getView<ImageView>(R.id.mCoverIv23)
            ImageLoader.load(icon2, list1?.getOrNull(2)?.book_cover)
            holder.getView<LinearLayout>(R.id.layout2).setOnClickListener {

                val typeId = block1.type_id
                ZoneActivity.start(activity, typeId, fragment.statisticsId + item.statisticsId, typeId.toString())
                XsApp.getInstance().trackEventWithLabel(
                  "书城-频道-各栏目点击",
                    "${fragment.channelName}-${item.title}"
                )
            }
        }

    }

    /**
     * Binds the VIP free-limit title: a countdown and a scrolling content line.
     */
    private fun setFreeVipTitle(holder: BaseViewHolder, item: ShuChengResultEntity) {
        // 秒杀倒计时
        killTimeView = holder.getView(R.id.secondKillTime)
        // An expire_time of 0 skips starting the countdown; when the countdown ends, its own view
        // is hidden.
        if (item.expire_time != 0L) {
            killTimeView?.let { timeView ->
                val killTime = DateUtils.downTime(item.expire_time)
                timeView.startTime(killTime)
                timeView.setOnTimeFinishListener {
                    timeView.visibility = View.GONE
                }
            }
        }
        // Marquee must be enabled for the text to scroll; the text is set after enabling.
        val content = holder.getView<MarqueeTextView>(R.id.tvContent)
        content.setMarqueeEnable(true)
        content.text = item.content

    }

    /**
     * Thin wrapper so setRank can pass a non-null url straight to ImageLoader.load.
     */
    private fun setImg(imageView: ImageView, imgUrl: String) {
        ImageLoader.load(imageView, imgUrl)
    }

    /**
     * Item adapter for the recommend strip; inner so it shares the outer activity and helpers.
     */
    inner class CommendAdapter : BaseQuickAdapter<Books.Book, BaseViewHolder>(
        R.layout.item_book_commend
    ) {

        override fun convert(helper: BaseViewHolder, item: Books.Book?) {
            helper.setText(R.id.tv_book_title, item?.book_name)
                .setText(R.id.tv_book_intro, item?.book_brief)
                .setText(R.id.tv_book_author, item?.author_name)
            item?.book_is_action?.apply {
                val tvType = helper.getView<TextView>(R.id.tv_book_status)
                FunUtils.setBookType(tvType, this)
            }
            val icon = helper.getView<ImageView>(R.id.iv_book_icon)
            ImageLoader.load(icon, item?.book_cover)

            val view = helper.getView<View>(R.id.img_tag_free)
            FunUtils.setBookImgState(view as ImageView, item?.pay_type)
        }
    }

    /**
     * Item adapter for the tab grid, showing each book's name over its banner image.
     */
    inner class TabAdapter : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.item_sc_tab) {

        override fun convert(helper: BaseViewHolder, item: Books.Book?) {
            helper.setText(R.id.tab_title, item?.book_name)
            val img = helper.getView<ImageView>(R.id.tab_img)
            ImageLoader.loadBanner(img, item?.banner_pic)
        }

    }

    /**
     * Highlights the block name whose index matches the stored selection for this entity's
     * moduleId, and shows every other name in black with no indicator.
     */
    inner class TitleAdapter(val entity: ShuChengResultEntity) : BaseQuickAdapter<BlockBean, BaseViewHolder>(
        R.layout.item_sc_recycleview_title
    ) {

        override fun convert(helper: BaseViewHolder, item: BlockBean?) {
            val title = helper.getView<TextView>(R.id.tv_title)
            val select = helper.getView<TextView>(R.id.tv_select)
            title.text = item?.block_name
            // Uses the holder's adapter position, so the highlight follows list order, not block
            // identity.
            val position = helper.adapterPosition
            // With no stored selection the first item (index 0) is highlighted.
            val titleSelected = titleSelectedMap.getOrElse(entity.moduleId) {
                0
            }
            if (position != titleSelected) {
                title.setTextColor(activity.resources.getColor(R.color.black))
                select.setBackgroundResource(R.color.transparent)
            } else {
                title.setTextColor(activity.resources.getColor(R.color.colorPrimary))
                select.setBackgroundResource(R.drawable.shap_primary_status)
            }

        }
    }

    /**
     * Item adapter for the editor strip: name, cover and free tag per book.
     */
    inner class EditorAdapter : BaseQuickAdapter<Books.Book, BaseViewHolder>(
        R.layout.item_book_info_editor
    ) {
        override fun convert(helper: BaseViewHolder, book: Books.Book?) {
            helper.setText(R.id.mBookTv, book?.book_name)
            val icon = helper.getView<ImageView>(R.id.mCoverIv)
            ImageLoader.load(icon, book?.book_cover)

            val view = helper.getView<View>(R.id.img_tag_free)
            FunUtils.setBookImgState(view as ImageView, book?.pay_type)

        }

    }

    /**
     * 展示穿山甲广告
     */
    fun renderShuJiaListAd(helper: BaseViewHolder, item: TTFeedAd) {
        // Fills the ad card from the TTFeedAd, then registers the card for clicks and impressions.
        helper.setText(R.id.tvName, item.title)
        helper.setText(R.id.tvDescription, item.description)
        // Only the first entry of imageList is shown; the ad must carry at least one image.
        ImageLoader.load(helper.getView(R.id.simpleView), item.imageList[0].imageUrl)
        helper.setImageBitmap(R.id.adlogo, item.adLogo)

        registerAd(helper, item)
    }

    /**
     * Creates a single-line text item "name - brief" that is cut with an ellipsis at the end, for
     * the UpView ticker, with its own click handler per book.
     */
    private fun createView(i: Int, list: List<Books.Book>, item: ShuChengResultEntity): View {
        val book = list[i]
        val text = book.book_name + " - " + book.book_brief
        val view = TextView(activity)
        view.text = text
        view.textSize = 13f
        view.setSingleLine()
        view.ellipsize = TextUtils.TruncateAt.END
        view.setTextColor(Color.parseColor("#333333"))
        view.setOnClickListener {
            BookDetailActivity.start(activity, book.book_id, fragment.statisticsId + item.statisticsId)
            XsApp.getInstance().trackEventWithLabel(
                "书城-频道-栏目各书final 籍点击",
                "${fragment.channelName}-${item.title}-${book.book_name}-${book.book_id}"
            )
            XsApp.getInstance().trackEventWithLabel(
               "书城-频道-各栏目点击",
                "${fragment.channelName}-${item.title}"
            )

        }
        return view
    }

    /**
     * Reports the editor strip's visible books, then attaches a scroll listener that reports books
     * as they scroll into view; the statistics key is fragment.statisticsId followed by
     * editorStatisticsId.
     */
    fun uploadEditorLog() {
        // Holds the first and last visible indices; with no layout manager both become 0.
        val position = intArrayOf(-1, -1)
        position[0] = editorManager?.findFirstVisibleItemPosition() ?: 0
        position[1] = editorManager?.findLastVisibleItemPosition() ?: 0
        // Cleared before reporting so that books logged in an earlier round can be reported again.
        editorAllMap.clear()
        editorAdapter?.data?.let {
            ScrollListenerUtils.getInstance().uploadLogShuJiaRecommend(position, it, editorAllMap, "${fragment.statisticsId}$editorStatisticsId")
        }
        // The scroll listener shares editorAllMap with the first upload, so ScrollListenerUtils
        // can tell which books were already reported.
        editorRv?.let { rv ->
            editorAdapter?.data?.let {
                ScrollListenerUtils.getInstance().scrollListener(rv, it, editorAllMap, "${fragment.statisticsId}$editorStatisticsId")
            }
        }
    }

    // 上报推荐列表可见项日志
    fun uploadCommendLog() {
        // Same steps as uploadEditorLog, but for the commend strip, its map and its statistics id.
        val position = intArrayOf(-1, -1)
        position[0] = commendManager?.findFirstVisibleItemPosition() ?: 0
        position[1] = commendManager?.findLastVisibleItemPosition() ?: 0
        commendAllMap.clear()
        commendAdapter?.data?.let {
            ScrollListenerUtils.getInstance().uploadLogShuJiaRecommend(position, it, commendAllMap, "${fragment.statisticsId}$commendStatisticsId")
        }
        commendRv?.let { rv ->
            commendAdapter?.data?.let {
                ScrollListenerUtils.getInstance().scrollListener(rv, it, commendAllMap, "${fragment.statisticsId}$commendStatisticsId")
            }
        }
    }

    /**
     * Lets the editor and commend rows rebuild on their next bind, resets every title strip to
     * index 0, and restarts the last bound countdown; the tab flag is left as it is.
     */
    fun setCanLoad(){
        editorIsLoad = false
        commendIsLoad = false
        titleSelectedMap.clear()
        killTimeView?.start()
    }

    /**
     * The ad container is both the registered view and the only click view; the creative-views
     * list stays empty.
     */
    fun registerAd(helper: BaseViewHolder, item: TTFeedAd) {
        // The click views list tells the SDK which child views count as ad clicks.
        val clickViews = ArrayList<View>()
        clickViews.add(helper.getView(R.id.adContainer))
        val creativeViews = ArrayList<View>()


        // The listener reads helper.adapterPosition when each callback runs, so it logs against
        // the row the holder shows at that moment.
        item.registerViewForInteraction(
            helper.getView<ViewGroup>(R.id.adContainer),
            clickViews,
            creativeViews,
            object :TTNativeAd.AdInteractionListener{
                // A holder no longer bound to a row reports a negative position, and these
                // callbacks then skip the lookup.
                override fun onAdClicked(view: View, ad: TTNativeAd?) {
                    // The position check keeps getItem from being called for a detached holder.
                    if (ad != null&& helper.adapterPosition >= 0){

                        LogUtils.i("广告 onAdClicked${ad.title}被点击")
                        val entity = getItem(helper.adapterPosition)
                        // needClickLog is cleared after the first log, so each entity sends at
                        // most one click log however often the ad is tapped.
                        if (entity!=null&&entity.needClickLog){
                            LogUploadUtils.postAdInfoLog(3, 5, 1, 6)
                            entity.needClickLog = false
                        }
                    }
                }

                // Creative clicks are only written to the local log; no upload happens.
                override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                    if (ad != null ){
                        LogUtils.i("广告 onAdCreativeClick${ad.title}被点击")
                    }
                }

                // Impression logging follows the same guards as onAdClicked.
                override fun onAdShow(ad: TTNativeAd?) {
                    if (ad != null && helper.adapterPosition >= 0){
                        val entity = getItem(helper.adapterPosition)
                        // needShowLog makes each entity send one impression log even when the row
                        // is shown again after recycling.
                        if (entity!=null&&entity.needShowLog){
                            LogUploadUtils.postAdInfoLog(2, 5, 1, 6)
                            entity.needShowLog = false
                        }
                    }
                }

            }
        )
    }
}
