/*
 * Binds the bookshelf list to a multi-type RecyclerView adapter that mixes shelf books,
 * recommended books and two kinds of third-party ads, with the last data slot acting as an "add"
 * tile. Tapping a book either opens the reader straight from cached catalogs or fetches the book's
 * detail, updates the purchased-chapter cache and the global shelf's new-chapter flag, and then
 * opens the reader. convert dispatches each row to a render method by item type. Feed ads are
 * wired through registerAd, and express ads through bindAdListener. Both report each show and
 * click once per item using pending flags on the entity.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.CacheManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.bookshelfedit.BookShelfEditActivity
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.ToastUtils

import org.greenrobot.eventbus.EventBus

/**
 * The context is cast to Activity for long clicks and to BaseActivity when loading a detail, so it
 * must be an activity that extends BaseActivity.
 */
class ShuJiaAdapter(val context: Context, data: List<ShuJiaEntity>)
    : BaseMultiItemQuickAdapter<ShuJiaEntity, BaseViewHolder>(data) {

    /**
     * Holds only the most recently bound express ad, because each bind overwrites it; onDestory
     * releases just this one.
     */
    var ad:TTNativeExpressAd? = null

    /**
     * The type ids must match ShuJiaEntity.itemType. Type 4 has a layout, but convert leaves it
     * unbound through its else branch.
     */
    init {
        addItemType(0, R.layout.lt_shu_jia_list)
        addItemType(5, R.layout.lt_sj_list_recommend)
        addItemType(1, R.layout.lt_shu_jia_grid)
        addItemType(2, R.layout.lt_shu_jia_list_ad)
        addItemType(4, R.layout.layout_ad_container)

        addItemType(3, R.layout.lt_shu_jia_grid_ad)

        addItemType(6, R.layout.lt_shu_jia_list_nt_ad)

        // Only book rows (types 0, 1 and 5) that carry a non-null book react to taps; ad rows fall
        // through silently.
        setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as ShuJiaEntity
            val itemType = item.itemType
            if (itemType == 0 || itemType == 1
                    || itemType == 5) {
                val book = item.book
                if (book != null) {
                    onBookClicked(book, position)
                    if (book.is_recommend != 1) {
                        LogUploadUtils.collectBookAction(4,"",book.book_id.toString())
                    }else{
                        LogUploadUtils.collectBookAction(4,"",book.book_id.toString())
                    }
                }
            }
        }
        // Any row, including ads and the add tile, opens the shelf editor on long press and
        // consumes the event.
        setOnItemLongClickListener { adapter, view, position ->
            BookShelfEditActivity.start(context as Activity)
            true
        }
        // Each entity supplies its own span, so a grid can mix full-width ad rows with book cells.
        setSpanSizeLookup { _, position -> data[position].spanSize }
    }

    /**
     * The last data position is the add tile, so a tap there switches tabs instead of opening a
     * book. For example, with 5 items, position 4 posts ChangeTabEvent(2).
     */
    fun onBookClicked(book: Books.Book?, position: Int) {
        if (position == data.size - 1) {
            //点击书城按钮按钮
            EventBus.getDefault().post(ChangeTabEvent(2))
        } else {
            getBookDetail(book?.book_id, position)
        }
    }

    /**
     * There are two paths. If catalogs are cached and the id is found in the app's shelf list, the
     * reader opens immediately with no network call. Otherwise the method needs a connection,
     * shows a loading indicator and fetches the detail. A cache hit whose id is missing from the
     * shelf list still falls through to the network path.
     */
    private fun getBookDetail(bookId: Int?, position: Int) {
        val catalogs = CacheManager.getInstance().getCatalogs(bookId!!)
        if (catalogs.isNotEmpty()) {
            //有未清空的缓存情况
            for (book in XsApp.getInstance().books) {
                val id = book.book_id
                if (bookId == null) {
                    continue
                }
                if (id == bookId) {
                    // The cached path passes the shelf scroll position to the reader, while the
                    // network path passes a source code instead.
                    ReadActivity.start(context, book, ScrollListenerUtils.shuJiaPosition)
                    XsApp.getInstance().trackEventWithLabel("", "")
                    return
                }
            }
        }
        // The network check comes after the cache check, so cached books still open offline.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast("请检查你的网络")
            return
        }
        val baseActivity = context as BaseActivity
        // The loading indicator is hidden in onComplete, which runs whether the request succeeds
        // or fails.
        baseActivity.showLoading()
        BookApiClient.getInstance().getNovelDetail(bookId).subscribe(object : ApiObserver<BookResp>() {
            override fun onSuccess(resp: BookResp?) {
                super.onSuccess(resp)
                resp?.let {
                    val book = it.result

                    book?.let {
                        // Purchased chapter lists are stored in one map keyed by the book id as a
                        // string. This read-modify-save replaces the entry for this book only.
                        val loadBuyChapters = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                        loadBuyChapters.put("" + book.book_id, book.user_book_chapter_list)
                        AppCache.saveBuyChapters(loadBuyChapters)
                        LogUtils.i("ChapterMap" + loadBuyChapters)
                        XsApp.getInstance().trackEventWithLabel("书架-书架书籍排行", book.book_name + "-" + book.book_id)
                        // position is the index captured when the tap happened. If the data
                        // changes before the response arrives, this may read a different row.
                        val shelfBook = data[position].book
                        if (shelfBook != null && shelfBook.is_recommend == 1) {
                            XsApp.getInstance().trackEventWithLabel("书架-推荐书籍排行", book.book_name + "-" + book.book_id)
                        }
                        // Clearing has_new on the matching global shelf entry and persisting the
                        // whole list removes the "new" badge next time the shelf renders. The loop
                        // stops at the first match.
                        if (book.has_new == 1) {
                            for (i in 0 until XsApp.getInstance().books.size) {
                                if (XsApp.getInstance().books[i].book_id == book.book_id) {
                                    XsApp.getInstance().books[i].has_new = 0
                                    AppCache.saveShujiaBooks(XsApp.getInstance().books)
                                    break
                                }
                            }
                        }
                        // The source code distinguishes recommended books ("10001") from ordinary
                        // shelf books ("10002").
                        ReadActivity.start(context as Activity, book, if (book.is_recommend == 1) "10001" else "10002")
                        XsApp.getInstance().trackEventWithLabel("", "")
                    }
                }
            }

            override fun onComplete(isSuccess: Boolean, resp: BookResp?, e: Throwable?) {
                // The 1000 ms delay keeps the indicator up briefly after completion, including
                // while the reader activity is starting.
                Handler().postDelayed({ context.dismissLoading() }, 1000)
            }
        })

    }

    /**
     * Dispatch uses the view type, so each entity must carry the payload that its type expects.
     * Book types need book, type 2 needs feedAd, and type 6 needs expressAd. Type 3 needs
     * expressAd or feedAd depending on the pos_3 switch.
     */
    override fun convert(helper: BaseViewHolder, item: ShuJiaEntity) {
        when (helper.itemViewType) {
            0 -> renderShuJiaList(helper, item.book!!)
            5 -> renderShuJiaListRecommend(helper, item.book!!)
            1 -> renderShuJiaGrid(helper, item.book!!)
            2 -> renderShuJiaCover(helper, item.feedAd!!)
            3 -> {
                // When the switch is on, the grid ad cell hides its card and title and shows the
                // express container. The express ad view is added into that container only after
                // it renders successfully.
                if(FunUtils.getFreedType("pos_3")){
                    val rootContainer = helper.getView<LinearLayout>(R.id.frNativeExpressAd)
                    val cardView = helper.getView<CardView>(cn.xiaoshuoyun.app.R.id.cardView)
                    cardView.visibility = View.GONE
                    val tvName = helper.getView<TextView>(R.id.tvName)
                    tvName.visibility = View.GONE
                    rootContainer.visibility = View.VISIBLE

                    renderShuJiaListNativeExpressAd(helper, item.expressAd!!, rootContainer)
                }else{
                    renderShuJiaFeedAd(helper, item.feedAd!!)
                }
            }
            6 -> renderShuJiaListNativeExpressAd(helper, item.expressAd!!, helper.getView(R.id.frNativeExpressAd))
            else -> {
            }
        }
    }

    /**
     * Only the first image of the feed ad is shown.
     */
    fun renderShuJiaCover(helper: BaseViewHolder, item: TTFeedAd) {
        helper.setText(R.id.tvName, item.getTitle())
        helper.setText(R.id.tvDescription, item.getDescription())

        ImageUtils.ImageLoader.getInstance().loadImage(helper.getView<ImageView>(R.id.simpleView), item.getImageList()[0].getImageUrl())
        helper.setImageBitmap(R.id.adlogo, item.getAdLogo())

        registerAd(helper, item)
    }

    fun renderShuJiaGrid(helper: BaseViewHolder, item: Books.Book) {
        // The last row renders as the add tile: the cover, badges and name are hidden and the add
        // icon is shown. Views are reset explicitly because holders are recycled between the tile
        // and normal books.
        if (helper.adapterPosition == mData.size - 1) {
            helper.setVisible(R.id.ivAdd, true)
            helper.setVisible(R.id.simpleView, false)
            helper.setVisible(R.id.ivRecommend, false)
            helper.setVisible(R.id.ivHasNew, false)
            helper.setVisible(R.id.ivFreeTag, false)
            helper.setText(R.id.tvName, "")
        } else {
            // Normal cells re-show the views that the add-tile branch hid, so a recycled holder
            // does not keep them hidden.
            helper.setVisible(R.id.ivFreeTag, true)
            helper.setVisible(R.id.simpleView, true)
            val simpleView = helper.getView<ImageView>(R.id.simpleView)
            ImageUtils.ImageLoader.getInstance().loadImage(simpleView, item.book_cover)

            helper.setVisible(R.id.ivAdd, false)
            helper.setText(R.id.tvName, item.book_name)
            helper.setVisible(R.id.ivRecommend, item.is_recommend == 1)
            helper.setVisible(R.id.ivHasNew, item.has_new == 1)
            val ivFreeTag = helper.getView<ImageView>(R.id.ivFreeTag)
            FunUtils.setBookImgState(ivFreeTag, item.pay_type)
        }
    }

    fun renderShuJiaList(helper: BaseViewHolder, item: Books.Book) {
        // The list layout follows the same last-row add-tile rule as the grid, and also blanks the
        // chapter, update-time and bottom-line views.
        if (helper.getAdapterPosition() == mData.size - 1) {
            helper.setVisible(R.id.ivAdd, true)
            helper.setVisible(R.id.simpleView, false)
            helper.setVisible(R.id.ivRecommend, false)
            helper.setVisible(R.id.vBottomLine, false)
            helper.setVisible(R.id.tvNew, false)
            helper.setVisible(R.id.tvUpdateTime, false)
            helper.setVisible(R.id.ivFreeTag, false)
            helper.setText(R.id.tvName, "")
            helper.setText(R.id.tvChapter, "")
            helper.setText(R.id.tvReadedChapter, "")
        } else {
            helper.setVisible(R.id.ivAdd, false)
            helper.setVisible(R.id.simpleView, true)
            helper.setVisible(R.id.vBottomLine, true)
            helper.setVisible(R.id.tvUpdateTime, true)
            helper.setVisible(R.id.ivFreeTag, true)
            ImageUtils.ImageLoader.getInstance().loadImage(helper.getView<ImageView>(R.id.simpleView), item.book_cover)
            helper.setVisible(R.id.ivRecommend, item.is_recommend == 1)
            helper.setVisible(R.id.tvNew, item.has_new == 1)
            helper.setText(R.id.tvName, item.book_name)
            helper.setText(R.id.tvUpdateTime, FunUtils.timeStampToString(item.update_time))
            // The chapter text is reset to empty when absent, so a recycled row does not show
            // another book's latest chapter.
            if (!TextUtils.isEmpty(item.chapter_new_name)) {
                helper.setText(R.id.tvChapter, "" + item.chapter_new_name)
            } else {
                helper.setText(R.id.tvChapter, "")
            }
            // The "last read" text comes from the locally stored reading history for this book id.
            val readedChapter = AppCache.getReadBookHistory(item.book_id)

            if (TextUtils.isEmpty(readedChapter)) {
                helper.setText(R.id.tvReadedChapter, "")
                helper.setTextColor(R.id.tvReadedChapter, Color.parseColor(""))
            } else {
                helper.setText(R.id.tvReadedChapter, "" + readedChapter)
                helper.setTextColor(R.id.tvReadedChapter, Color.parseColor(""))
            }
            val ivFreeTag = helper.getView<ImageView>(R.id.ivFreeTag)
            FunUtils.setBookImgState(ivFreeTag, item.pay_type)
        }
    }

    fun renderShuJiaListRecommend(helper: BaseViewHolder, book: Books.Book) {
        helper
                .setText(cn.xiaoshuoyun.app.R.id.tv_book_title, book.book_shelf_title)
                .setText(cn.xiaoshuoyun.app.R.id.tv_book_intro, book.book_shelf_describe)
                .setText(cn.xiaoshuoyun.app.R.id.tv_book_author, book.author_name)


        // Tags are split on "|" and capped at three, then reversed and handed out to tvTag3,
        // tvTag2 and tvTag1 in that order. For "a|b|c|d", the list becomes [a,b,c], then [c,b,a],
        // giving tvTag3=c, tvTag2=b and tvTag1=a. For "a|b", the result is tvTag3=b, tvTag2=a and
        // tvTag1 hidden.
        if (!TextUtils.isEmpty(book.book_shelf_tags)) {
            var bookShelfTags: String? = book.book_shelf_tags
            var list = bookShelfTags!!.split("|").toMutableList()
            if (list.size > 3) {
                list = list.subList(0, 3)
            }
            if (list != null) {
                list.reverse()
            }
            if (list.size > 0) {
                helper.setVisible(R.id.tvTag3, true)
                helper.setText(R.id.tvTag3, list.removeAt(0))
            }
            if (list.size > 0) {
                helper.setVisible(R.id.tvTag2, true)
                helper.setText(R.id.tvTag2, list.removeAt(0))

            } else {
                // setGone with false sets the view to GONE, which collapses the unused tag slot.
                helper.setGone(R.id.tvTag2, false)

            }
            if (list.size > 0) {
                helper.setVisible(R.id.tvTag1, true)
                helper.setText(R.id.tvTag1, list.removeAt(0))

            } else {
                helper.setGone(R.id.tvTag1, false)

            }
        } else {
            helper.setGone(R.id.tvTag1, false)
            helper.setGone(R.id.tvTag2, false)
            helper.setGone(R.id.tvTag3, false)
        }

        helper.setImageDrawable(cn.xiaoshuoyun.app.R.id.img_tag_free, context.getDrawable(R.drawable.shujia_recommend))

        ImageUtils.ImageLoader.getInstance().loadImage(helper.getView(cn.xiaoshuoyun.app.R.id.iv_book_icon), book.book_cover)
    }

    /**
     * This is the grid variant of the feed ad: it shows the title and first image only, with no
     * description or logo.
     */
    fun renderShuJiaFeedAd(helper: BaseViewHolder, item: TTFeedAd) {
        helper.setText(R.id.tvName, item.getTitle())

        ImageUtils.ImageLoader.getInstance().loadImage(helper.getView<ImageView>(R.id.simpleView), item.getImageList()[0].getImageUrl())
        registerAd(helper, item)
    }

    /**
     * Each bind re-registers the listener and triggers a fresh render into the given container.
     */
    fun renderShuJiaListNativeExpressAd(helper: BaseViewHolder, item: TTNativeExpressAd, viewGroup: ViewGroup) {
        ad = item
        bindAdListener(item, viewGroup,helper)
    }

    /**
     * The listener must be set before render() so that the render and show callbacks reach it.
     */
    fun bindAdListener(ad: TTNativeExpressAd, viewGroup: ViewGroup,helper: BaseViewHolder) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                LogUtils.i("")
                // adapterPosition is negative once the holder is detached, so the lookup is
                // skipped rather than reading a wrong index.
                if(ad != null && helper.adapterPosition >= 0) {
                    LogUtils.i("广告 onAdClicked" + ad.getInteractionType() + "")
                    val item = getItem(helper.adapterPosition)
                    // isClickPending makes the click report happen once per entity; later clicks
                    // only log. The report's arguments differ when the entity's adType is 6.
                    if(item != null && item.isClickPending) {
                        if(item.adType == 6){
                            LogUploadUtils.postAdInfoLog(3,2,1,6)
                        }else{
                            LogUploadUtils.postAdInfoLog(3,3,1,6)
                        }
                        item.isClickPending = false
                    }
                }
            }

            override fun onAdShow(view: View, type: Int) {
                LogUtils.i("")
                if(ad != null && helper.adapterPosition >= 0) {
                    val item = getItem(helper.adapterPosition)
                    // isShowPending likewise limits the impression report to the first show of
                    // each entity, even when the row is rebound on scroll.
                    if (item != null && item.isShowPending) {
                        if (item.adType == 6) {
                            LogUploadUtils.postAdInfoLog(2, 2, 1, 6)
                        } else {
                            LogUploadUtils.postAdInfoLog(2, 3, 1, 6)
                        }
                        item.isShowPending = false
                    }
                }
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                LogUtils.i("ExpressView", "render fail:")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                LogUtils.i("")
                // The container's old children are cleared before adding, so a recycled container
                // holds only this ad's view.
                viewGroup.removeAllViews()
                viewGroup.addView(view)
            }
        })
        ad.render()
    }

    /**
     * The whole ad container is registered as the click area, and the creative-view list is left
     * empty. As a result, clicks arrive through onAdClicked and not onAdCreativeClick.
     */
    fun registerAd(helper: BaseViewHolder, item: TTFeedAd) {
        val clickViews = ArrayList<View>()
        val containerView = helper.getView<View>(cn.xiaoshuoyun.app.R.id.adContainer)
        clickViews.add(containerView)
        val creativeViews = ArrayList<View>()
        item.registerViewForInteraction(helper.getView<ViewGroup>(cn.xiaoshuoyun.app.R.id.adContainer), clickViews, creativeViews, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View, ad: TTNativeAd?) {
                if(ad != null && helper.adapterPosition >= 0) {
                    LogUtils.i("广告 onAdClicked" + ad.getTitle() + "")
                    val item = getItem(helper.adapterPosition)
                    if(item != null && item.isClickPending) {
                        // For feed ads, adType 2 chooses the first report variant, mirroring the
                        // adType 6 check used for express ads.
                        if (item.adType == 2) {
                            LogUploadUtils.postAdInfoLog(3,2,1,6)
                        }else{
                            LogUploadUtils.postAdInfoLog(3,3,1,6)
                        }
                        item.isClickPending = false
                    }
                }
            }

            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                if (ad != null) {
                    LogUtils.i("广告 onAdCreativeClick" + ad.getTitle() + "")
                }
            }

            override fun onAdShow(ad: TTNativeAd?) {
                if(ad != null && helper.adapterPosition >= 0) {
                    val item = getItem(helper.adapterPosition)
                    if(item != null && item.isShowPending) {
                        if (item.adType == 2) {
                            LogUploadUtils.postAdInfoLog(2,2,1,6)
                        }else{
                            LogUploadUtils.postAdInfoLog(2,3,1,6)
                        }
                        item.isShowPending = false
                    }
                }
            }
        })
    }

    /**
     * This should be called when the host is destroyed. It releases only the express ad last
     * stored in the ad field.
     */
    fun onDestory() {
        ad?.let {
            it.destroy()
        }
    }
}
