/*
 * Builds the rows of the reader's "read more" grid: section titles, up to three recommended books
 * per section, a back-to-shelf row, a tip row and a banner ad. Every row sits in one XList keyed
 * by the view-type constants. getItemCount, getItemViewType and onBindViewHolder read that list by
 * position, and onCreateViewHolder picks a holder class for each type. The constructor seeds
 * placeholder rows and installs a three-span grid on the given RecyclerView. setSimilarBook and
 * setAllRead replace a book section, log it and redraw. Taps open the book detail screen or go to
 * the EventListener.
 */
package com.zalratec.hailiangxs.page.read.readmore

import android.app.Dialog
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.Books.Book
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.XList

class ReadMoreAdapter(
        context: ReadActivity, rv: RecyclerView?,
        readMoreDialog: Dialog
) : RecyclerView.Adapter<ReadMoreAdapter.BaseVH>() {

    /**
     * Each constant is both a view type and a key in dataList, so every value must differ from the
     * others. Titles and book cells have separate types so that titles can span the full width
     * while each book takes one span.
     */
    private val typeTitleSimilar = 1
    private val typeDataSimilar = 2

    private val typeBackToShelf = 3

    private val typeTitleAllRead = 4
    private val typeDataAllRead = 5

    private val typeNoMoreTip = 6

    private val typeAdBanner = 20

    private var activity: ReadActivity
    private var readMoreDialog: Dialog
    /**
     * This is public and is also set by setEventListener. While it is null, taps on the
     * back-to-shelf row do nothing.
     */
    var mEventListener: EventListener? = null
    private val layoutInflater: LayoutInflater
    private val dataList: XList
    /**
     * If this is null, setupLayoutManager installs no layout manager at all.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Every section gets its entry here. The fixed sections hold one element each, and the two
     * book sections start as empty lists that the setters later refill. The ad row's empty string
     * is only a placeholder, because AdVH ignores the bound data.
     */
    init {
        this.activity = context
        this.readMoreDialog = readMoreDialog
        this.recyclerView = rv
        this.layoutInflater = LayoutInflater.from(context)
        dataList = XList()
        dataList.put(typeBackToShelf, listOf("返回书架"))
        dataList.put(typeNoMoreTip, listOf("提示"))
        dataList.put(typeTitleAllRead, listOf("猜你喜欢"))
        dataList.put(typeDataAllRead, ArrayList<Any>())
        dataList.put(typeTitleSimilar, listOf("看过这本书的人也在看"))
        dataList.put(typeDataSimilar, ArrayList<Any>())
        dataList.put(typeAdBanner, listOf(""))
        // This must run after recyclerView is assigned above, or the grid has no target.
        setupLayoutManager()
    }

    override fun getItemCount() = dataList.size()

    override fun getItemViewType(position: Int) = dataList.typeAt(position)


    /**
     * Any type not matched here, in practice the two book types, falls through to SimilarVH.
     * SimilarVH keeps viewType so that onClick can tell the two sections apart.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH {
        if (viewType == typeTitleSimilar || viewType == typeTitleAllRead) {
            return TitleVH(layoutInflater.inflate(R.layout.item_rm_title, parent, false))
        }
        if (viewType == typeNoMoreTip) {
            return TipVH(layoutInflater.inflate(R.layout.item_nomore_tip, parent, false))
        }
        if (viewType == typeBackToShelf) {
            return ShuJiaVH(layoutInflater.inflate(R.layout.item_back_shujia, parent, false))
        }
        if (viewType == typeAdBanner) {
            return AdVH(layoutInflater.inflate(R.layout.layout_ad_container, parent, false))
        }
        return SimilarVH(layoutInflater.inflate(R.layout.item_similar_data, parent, false), viewType)
    }


    /**
     * The section is cleared first, so a null list leaves it empty. Otherwise only indices 0 to 2
     * are kept, so a list of five yields three books. Those books are logged at the default
     * position and stored, and then the whole adapter is redrawn. Three books fill exactly one
     * line of the three-span grid.
     */
    fun setSimilarBook(list: List<Book>?) {
        dataList.clear(typeDataSimilar)
        if (list != null) {
            var newList = ArrayList<Book>()
            list.forEachIndexed { index, item ->
                if (index < 3) {
                    newList.add(item)
                }
            }
            ScrollListenerUtils.getInstance().uploadLogShuJiaRecommend(intArrayOf(0, 2), newList, HashMap<Int, Int>(), ScrollListenerUtils.defaultPosition)
            dataList.put(typeDataSimilar, newList)
        }

        notifyDataSetChanged()
    }

    /**
     * This mirrors setSimilarBook for the all-read section, but it logs with historyPosition.
     */
    fun setAllRead(list: List<Book>?) {

        dataList.clear(typeDataAllRead)
        if (list != null) {
            var newList = ArrayList<Book>()
            list.forEachIndexed { index, item ->
                if (index < 3) {
                    newList.add(item)
                }
            }
            ScrollListenerUtils.getInstance().uploadLogShuJiaRecommend(intArrayOf(0, 2), newList, HashMap<Int, Int>(), ScrollListenerUtils.historyPosition)
            dataList.put(typeDataAllRead, newList)
        }
        notifyDataSetChanged()
    }


    private fun setupLayoutManager() {
        val layoutManager = GridLayoutManager(activity, 3)
        // A book cell returns 1 of 3 spans, so three books share a line. Every other row returns 3
        // and takes the full width.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewType = getItemViewType(position)

                return if (itemViewType == typeDataAllRead || itemViewType == typeDataSimilar) {
                    1
                } else {
                    3
                }
            }
        }
        recyclerView?.layoutManager = layoutManager
    }


    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        // The raw element is passed as is, and each holder casts it or ignores it.
        holder.bind(dataList.get(position))
    }

    /**
     * The non-null assertion means a null view throws when the holder is constructed.
     */
    abstract class BaseVH(view: View?) : RecyclerView.ViewHolder(view!!) {

        abstract fun bind(data: Any?)
    }

    inner class TipVH(view: View?) : BaseVH(view) {

        var background: View? = null
        var border: ConstraintLayout? = null

        init {
            background = itemView.findViewById(R.id.view_bg)
            border = itemView.findViewById(R.id.cl_border)


        }

        /**
         * The tip layout is static, so nothing is bound.
         */
        override fun bind(data: Any?) {

        }
    }


    inner class TitleVH(view: View?) : BaseVH(view) {
        var titleView: TextView? = null

        init {
            titleView = itemView.findViewById(R.id.tv_titlename)
        }

        override fun bind(data: Any?) {
            // This shows the title string stored in init.
            titleView?.text = data.toString()
        }

    }

    /**
     * book is set in bind and read in onClick. Because holders are reused, a tap always acts on
     * the book bound most recently.
     */
    inner class SimilarVH(view: View?, val type: Int) : BaseVH(view), View.OnClickListener {
        private val coverView: ImageView? = itemView.findViewById<ImageView>(R.id.iv_book_face)
        private val nameView: TextView? = itemView.findViewById<TextView>(R.id.tv_book_name)
        private val authorView: TextView? = itemView.findViewById<TextView>(cn.xiaoshuoyun.app.R.id.tv_book_author)

        var book: Book? = null

        init {
            view?.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A tap before any bind, or on a book with a null book_id, does nothing.
            val bookId = book?.book_id ?: return
            // Taps in the all-read section send no tracking event; only the similar section does.
            // There, category_category equal to 1 picks the first label, and any other value picks
            // the second.
            if (type == typeDataAllRead) {


            } else if (type == typeDataSimilar) {
                val category = if ((book?.category_category == 1)) "男生" else "女生"
                //android	女生-女生-大家都在看书籍	本书的书名-本书的书ID
                XsApp.getInstance().trackEventWithLabel(category + "-女生-大家都在看书籍", book?.book_name + "-" + book?.book_id)
            }
            // Taps in both sections then open the detail screen for the book id.
            BookDetailActivity.launcher.start(activity, bookId)
        }

        override fun bind(data: Any?) {
            // The nullable cast accepts null, but any other non-Book value throws
            // ClassCastException.
            book = data as Book?
            book?.let {
                // The !! throws if the layout lacks the cover view.
                ImageUtils.ImageLoader.loadImage(coverView!!, it.book_cover)
                nameView?.text = it.book_name
                authorView?.text = it.author_name
            }
        }
    }

    inner class ShuJiaVH(view: View?) : BaseVH(view), View.OnClickListener {
        init {
            view?.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            mEventListener?.onBackToShelf()
        }

        override fun bind(data: Any?) {
        }
    }

    /**
     * The ad is requested once, when the holder is created, and not on bind. A recycled holder
     * therefore keeps its existing banner.
     */
    inner class AdVH(view: View?) : BaseVH(view) {
        private var adContainer: FrameLayout? = null

        init {
            adContainer = itemView.findViewById(R.id.flAdContainer)
            loadBannerAd()
        }

        /**
         * If there is no ad config for "pos_12", the container is cleared and nothing is
         * requested. Otherwise a slot is built and the banner is requested asynchronously.
         */
        private fun loadBannerAd() {
            FunUtils.getAdBean("pos_12") ?: let {
                adContainer?.removeAllViews()
                return
            }
            val adSlot = AdSlot.Builder()
                    .setCodeId(FunUtils.channelMainisCodeAd("pos_12"))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 300)
                    .build()

            //创建TTAdNative对象,用于调用广告请求接口
            val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
            //请求广告，调用loadBannerAd异步请求广告，结果回调在onBannerAdLoad中
            mTTAdNative.loadBannerAd(adSlot, object : TTAdNative.BannerAdListener {
                // This callback arrives later, and it may arrive after the holder has been
                // recycled.
                override fun onBannerAdLoad(ad: TTBannerAd?) {

                    //设置广告轮播时间
                    ad?.setSlideIntervalTime(30 * 1000)
                    ad?.setShowDislikeIcon(object : TTAdDislike.DislikeInteractionCallback {
                        override fun onSelected(position: Int, value: String?) {
                            // Picking a dislike reason requests a new banner into the same
                            // container.
                            loadBannerAd()
                        }

                        override fun onCancel() {
                        }

                        override fun onRefuse() {
                            TODO("Not yet implemented")
                        }

                    })
                    //获取广告view
                    val bannerView = ad?.getBannerView() ?: return
                    adContainer?.let {
                        // Removing views before adding means a reload replaces the old banner
                        // instead of stacking on it.
                        it.removeAllViews()
                        it.addView(bannerView)
                    }
                    // Logging needs the open book. If activity.book is null, the banner stays
                    // visible, but no load log is sent and no interaction listener is set.
                    var model = activity.book ?: return
                    LogUploadUtils.postAdInfoLog(1, 12, 1, 2, model.book_id, 1, 1)
                    ad?.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                        override fun onAdClicked(view: View, type: Int) {
                            // The tag marks the view after its first log, so repeated clicks on
                            // the same view are reported once.
                            if (view.getTag(R.id.tag_click) == null) {
                                LogUploadUtils.postAdInfoLog(3, 12, 1, 2, 3, model.book_id)
                                view.setTag(R.id.tag_click, 1)
                            }
                        }

                        override fun onAdShow(view: View, type: Int) {
                            // Shows are handled the same way: one log per view, enforced by a
                            // separate tag.
                            if (view.getTag(R.id.tag_show) == null) {
                                LogUploadUtils.postAdInfoLog(2, 12, 1, 2, 3, model.book_id)
                                view.setTag(R.id.tag_show, 1)
                            }
                        }
                    })
                }

                // A failed load leaves the container unchanged and is logged only when a book is
                // open.
                override fun onError(code: Int, message: String?) {
                    var model = activity.book ?: return
                    LogUploadUtils.postAdInfoLog(1, 12, 1, 2, model.book_id, 1, 0)
                }
            })

        }

        override fun bind(data: Any?) {
        }
    }

    /**
     * This sets the same field as assigning mEventListener directly.
     */
    fun setEventListener(eventListener: EventListener) {
        this.mEventListener = eventListener
    }

    interface EventListener {
        fun onBackToShelf()
    }
}
