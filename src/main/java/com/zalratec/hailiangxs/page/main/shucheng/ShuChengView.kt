/*
 * Builds the bookstore page: a TabLayout and ViewPager whose pages come from the channel list
 * returned by getMyChannel (or the cached copy on failure), an optional banner ad, and a timer
 * that may show a book recommendation. onCreate inflates the layout, wires the views and starts
 * both network requests. onShow and onResume start the timer and onDismiss stops it. The timer
 * counts seconds into viewTime, and once that passes the threshold from getBookRecommendList it
 * shows a RecommendDialog with a random book from recommendList, restarting from zero when the
 * dialog closes. UpdateTabEvent posts on EventBus replace the tabs.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookRecommendResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ChannelBean
import com.zalratec.hailiangxs.bean.MyChannelResp
import com.zalratec.hailiangxs.bean.ShuChengResult
import com.zalratec.hailiangxs.bean.UpdateTabEvent
import com.zalratec.hailiangxs.dialog.RecommendDialog
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.search.SearchActivity
import com.zalratec.hailiangxs.utils.DebugLog
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageUtils
import com.jalvozo.littlelucky.shake.ShakeActivity

import java.util.Random

import kotlinx.android.synthetic.main.view_shucheng.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShuChengView(context: Context) : ContentView(context) {

    /**
     * Set in initView from the activity's supportFragmentManager; the network and event callbacks
     * reach it through safe calls.
     */
    var pagerAdapter: MyAdapter? = null

    /**
     * Position of the most recently selected tab, written by the onTabSelected listener.
     */
    var tabSelected = 0

    /**
     * Seconds counted since the last initTime; each timer tick adds one.
     */
    private var viewTime = 0

    /**
     * While true, showRecommendDialog returns at once, so ticks keep counting but no dialog opens
     * and the timer is not stopped.
     */
    var isScroller = false

    /**
     * Seconds that viewTime must exceed before the dialog shows; replaced by rule1 from the
     * recommend response.
     */
    private var recommendTime = Int.MAX_VALUE

    /**
     * Backs both the pager's page count and the tab titles; updateData replaces it wholesale.
     */
    var mSCChannelDataList: List<ChannelBean> = ArrayList()

    var loaderMap = HashMap<Int, List<ShuChengResult>>()

    /**
     * Posts the one-second ticks; with no Looper argument it runs them on the thread that built
     * this view.
     */
    private val timeHandler = Handler()

    /**
     * True while the timer is off. initTime only restarts it when this is true, so a second onShow
     * does not start a parallel tick chain.
     */
    private var stopTime = true

    /**
     * Candidate books for the dialog; replaced only when a successful response carries a non-null
     * list.
     */
    private var recommendList: List<Books.Book> = ArrayList()

    /**
     * Shows the activity's loading UI, then fills the tabs from the server. On error it falls back
     * to the response last saved in AppCache, and does nothing if there is no cache or no
     * my_channel.
     */
    private fun getTabList() {
        (context as BaseActivity).showLoading()
        val service = BookApiClient.getInstance()
        service.getMyChannel()
            .subscribe(object : ApiObserver<MyChannelResp>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    val resp = AppCache.getShuchengTitleType() ?: return
                    pagerAdapter?.updateData(resp.result?.my_channel ?: return)
                }

                override fun onSuccess(t: MyChannelResp?) {
                    super.onSuccess(t)
                    // Cached before use so a later failed request can still build the tabs.
                    AppCache.saveShuchengTitleType(t)
                    pagerAdapter?.updateData(t?.result?.my_channel ?: return)
                }

                override fun onComplete(success: Boolean, resp: MyChannelResp?, error: Throwable?) {
                    super.onComplete(success, resp, error)
                }
            })
    }

    private fun startTime() {
        // Each call posts one tick that calls startTime again, forming a chain that ends once
        // stopTime is set.
        if (stopTime) return
        timeHandler.postDelayed(object : Runnable {
            override fun run() {
                viewTime++
                startTime()
            }
        }, 1000)
        // Runs on every link of the chain, including the first call from initTime with viewTime 0,
        // so the threshold is checked once per second. Example: with rule1 30, the tick that
        // raises viewTime to 31 shows the dialog.
        showRecommendDialog()
    }

    private fun showAds() {
        LogUtils.i("showAds()")
        // Only an ad under key "sj_12" with sdk_type "2" is shown. redirect_type "4" opens its
        // redirect_url in the web page, "12" opens ShakeActivity, and any other type leaves iv_ads
        // untouched.
        val ad = FunUtils.getAdBean("sj_12") ?: return
        DebugLog.log("${ad.sdk_type}=showAds=${ad.redirect_type}")
        if (ad.sdk_type == "2") {
            if (ad?.redirect_type == "4") {
                ImageUtils.loadImage(iv_ads, ad.pic_url)
                iv_ads.setOnClickListener(AdClickListener(ad, this))
            } else if (ad?.redirect_type == "12") {
                ImageUtils.loadImage(iv_ads, ad.pic_url)
                iv_ads.setOnClickListener { ShakeActivity.start(context as Activity) }
            }
        }
    }


    private fun showRecommendDialog() {
        if (isScroller) return
        val recommendTimes = recommendTime
        // recommendTime stays -1 when the recommend response carries no rule1, and that disables
        // the timer for good. Before any response arrives no tick qualifies.
        if (recommendTimes == -1) {
            stopTime()
        } else {
            if (viewTime > recommendTimes) {
                // Picks uniformly among the books left after FunUtils.removeHistoryBook; an empty
                // result ends the timer with no dialog until the next initTime.
                val list = FunUtils.removeHistoryBook(recommendList)
                if (list.isEmpty()) {
                    stopTime()
                    return
                }
                val book = list[Random().nextInt(list.size)]
                // Dismissal calls initTime, which resets viewTime to 0, so the next dialog needs
                // another full rule1 seconds.
                RecommendDialog(context as Activity, book).run {
                    show()
                    setOnDismissListener {
                        initTime()
                    }
                }
                // Also drops the already-posted next tick, so counting freezes while the dialog is
                // up.
                stopTime()
            }
        }
    }

    private fun initTime() {
        // Keeps repeated onShow or onResume calls from adding a second chain.
        if (!stopTime) return
        viewTime = 0
        stopTime = false
        startTime()
    }

    private fun stopTime() {
        stopTime = true
        timeHandler.removeCallbacksAndMessages(null)   // the pending tick goes too, so a restart runs one chain
    }


    /**
     * Builds one ShuChengFragment per channel and passes its index as the "position" argument;
     * each fragment also gets this view.
     */
    inner class MyAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val fragment = ShuChengFragment(this@ShuChengView)
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return mSCChannelDataList.size
        }

        /**
         * Order matters here. notifyDataSetChanged makes the TabLayout linked by
         * setupWithViewPager rebuild its tabs from the adapter, so the custom tab views must be
         * attached afterwards or they are lost. An offscreenPageLimit equal to the channel count
         * keeps every page alive once it is created.
         */
        fun updateData(list: List<ChannelBean>) {
            mSCChannelDataList = list
            notifyDataSetChanged()
            for (i in list.indices) {
                val tab = tabLayout.getTabAt(i)
                val view: View = getTabView(i)
                tab?.customView = view
            }
            viewPager.offscreenPageLimit = list.size
        }

        //获取每个Tab对应的View
        fun getTabView(position: Int): View {
            // Inflates fg_top_style without a parent and shows that channel's name; position must
            // be within mSCChannelDataList.
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view: View = inflater.inflate(R.layout.fg_top_style, null)

            view.findViewById<TextView>(R.id.tab_title).text = mSCChannelDataList[position].channel_name
            return view
        }

    }

    /**
     * Replaces the tabs with the event's list and selects the last one. A null list is ignored,
     * and for an empty one getTabAt(-1) returns null, so nothing is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: UpdateTabEvent) {
        event.list?.let {
            pagerAdapter?.updateData(it)
            LogUtils.i("it.size" + it.size)
            tabLayout.getTabAt(it.size - 1)?.select()
        }
    }

    /**
     * Inflation must come first because the synthetic view references need it. initView then
     * creates pagerAdapter, which the getTabList callbacks update.
     */
    override fun onCreate() {
        LayoutInflater.from(context).inflate(R.layout.view_shucheng, this, true)
        initView()
        getTabList()
        getBookRecommendList()
        showAds()
    }

    override fun getPageName(): String {
        return "书城页"
    }

    /**
     * Undoes initView's EventBus registration and drops the channel list and loaderMap.
     */
    override fun onDestory() {
        EventBus.getDefault().unregister(this)
        mSCChannelDataList = ArrayList()
        loaderMap.clear()
    }

    override fun onDismiss() {
        stopTime()
    }

    fun onResume() {
        initTime()
    }

    override fun onShow() {
        initTime()
    }


    override fun initView() {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Pushes the top bar down by the value from BarUtils.getStatusBarHeight() so it sits below the translucent status
        // bar that initStatusBar sets up.
        params.setMargins(0, BarUtils.getStatusBarHeight(), 0, 0)
        topLayout.layoutParams = params

        EventBus.getDefault().register(this)

        // Requires the hosting context to be an AppCompatActivity; the page fragments live in its
        // supportFragmentManager.
        val activity = context as AppCompatActivity
        pagerAdapter = MyAdapter(activity.supportFragmentManager)
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tabSelected = tab.position

                val customView = tab.customView
                if (customView != null) {
                    val text = customView.findViewById<TextView>(R.id.tab_title)
                }
            }

        })
        //搜索
        ivSeach.setOnClickListener {
            SearchActivity.start(context as Activity)
            XsApp.getInstance().trackEventWithLabel("书城页", "书城搜索按钮")
        }
        //编辑更多频道
        mTabMore.setOnClickListener {
            TabEditorActivity.start(context as Activity)
            XsApp.getInstance().trackEventWithLabel("书城页", "编辑频道")
        }
    }


    override fun initStatusBar() {
        // Resets earlier ImmersionBar settings for the activity and leaves the navigation bar
        // alone. It sets colorPrimary as the transform color for the status bar and tabLayout,
        // with dark status bar icons.
        ImmersionBar.with(context as Activity)
            .reset()
            .navigationBarEnable(false)
            .statusBarColorTransform(R.color.colorPrimary)
            .addViewSupportTransformColor(tabLayout, R.color.colorPrimary)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * Requests recommendations with type 3 and book_id "0" by default. Only a success code changes
     * state. If the code is not a success, recommendTime stays at Int.MAX_VALUE, so the timer
     * keeps counting and never shows the dialog.
     */
    private fun getBookRecommendList(type: Int = 3) {
        val params = HashMap<String, String>()
        params["type"] = type.toString()
        params["book_id"] = "0"
        BookApiClient.getInstance().getBookRecommendList(params).subscribe(object :
            ApiObserver<BookRecommendResp>() {
            override fun onSuccess(resp: BookRecommendResp) {
                if (FunUtils.isSuccess(resp.code)) {
                    recommendTime = resp.result?.book_rel_info?.rule1 ?: -1
                    recommendList = resp.result?.book_rel_list ?: return
                }
            }
        })
    }
}
