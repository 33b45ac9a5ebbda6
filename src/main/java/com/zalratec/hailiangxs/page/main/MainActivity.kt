/*
 * Hosts the bottom tab bar and one lazily built ContentView per tab inside mainContainer.
 * selectTab is the single path for switching tabs: clicks, the initial tab, push types and
 * ChangeTabEvent all go through it. It hides the old view with onDismiss, creates the new one on
 * first use, recolors the tab labels, then styles the status bar and calls onShow. Push extras are
 * handled both at launch and in onNewIntent, and every view that was created gets onDestory when
 * the activity ends.
 */
package com.zalratec.hailiangxs.page.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ReaderLabels
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.PushMessageEvent
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity
import com.zalratec.hailiangxs.page.main.fenlei.FenLeiView
import com.zalratec.hailiangxs.page.main.mine.MineView
import com.zalratec.hailiangxs.page.main.paihang.RankView
import com.zalratec.hailiangxs.page.main.shucheng.ShuChengView
import com.zalratec.hailiangxs.page.main.shujia.ShujiaView
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.push.PushUtils
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.upgrade.PromptDialog
import com.zalratec.hailiangxs.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Main screen: the bottom tabs 书架, 书城, 分类, 排行 and 我的, each a ContentView built the first
 * time its tab is chosen. Other screens switch tabs with ChangeTabEvent.
 */
class MainActivity : BaseActivity() {

    private val tabLabels = arrayOf(
        ReaderLabels.TAB_BOOKSHELF,
        ReaderLabels.TAB_BOOK_STORE,
        ReaderLabels.TAB_CATEGORY,
        ReaderLabels.TAB_RANK,
        ReaderLabels.TAB_MINE
    )
    /**
     * Indexed like the tab bar, 0 to 4; a slot stays null until its tab is first selected.
     */
    private val contentViews = arrayOfNulls<ContentView>(5)
    /**
     * A value of -1 means nothing is shown yet, so the first selectTab neither returns early nor
     * hides a view.
     */
    private var currentTab = -1

    companion object {
        private const val PUSH_EXTRAS = "PUSH_EXTRAS"

        private const val TAB_SHUJIA = 0
        private const val TAB_SHUCHENG = 1
        private const val TAB_MINE = 4

        /**
         * pushExtras is the type of the push that opened the app, or "backToForeground".
         */
        fun start(context: Context, pushExtras: String? = null) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(PUSH_EXTRAS, pushExtras)
            // Starting an activity from a non-activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun launch(activity: Activity?) {
            activity ?: return
            start(activity)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getPageName(): String = "主页面"

    /**
     * The tab views style the status bar themselves when shown.
     */
    override fun initStatusBar() {
    }

    override fun configViews() {
        val tabs = tabViews()
        for (i in tabs.indices) {
            tabs[i].setOnClickListener {
                selectTab(i)
                XsApp.getInstance().trackEventWithLabel(ReaderLabels.MAIN_BOTTOM_TAB, tabLabels[i])
            }
        }
        selectTab(TAB_SHUJIA)
    }

    /**
     * The one-time popups decide themselves whether they are due.
     */
    override fun initDatas() {
        openPush(intent.getStringExtra(PUSH_EXTRAS))
        DialogUtils.showNewUserVipDialog(this, 0, 0)
        DialogUtils.showInviteDialog(this, 0, 0)
        DialogUtils.showNewCouponsDialog(this)
        PromptDialog.checkUpgrade(this, false)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see this push rather than the launching intent.
        setIntent(intent)
        openPush(intent.getStringExtra(PUSH_EXTRAS))
    }

    /**
     * A push that started the app through the splash screen is opened here; its id, url and title
     * were kept by PushUtils.
     */
    private fun openPush(type: String?) {
        // Null or unrecognised types do nothing. "1" opens the book detail only when push_id
        // parses as an integer.
        when (type) {
            PushUtils.TYPE_MESSAGE -> selectTab(TAB_SHUJIA)
            PushUtils.TYPE_FEEDBACK -> FeedbackListActivity.launch(this)
            PushUtils.TYPE_H5 -> WebsiteActivity.start(this, PushUtils.push_jump_url, PushUtils.push_title)
            "1" -> PushUtils.push_id.toIntOrNull()?.let { BookDetailActivity.start(this, it) }
        }
    }

    private fun tabViews(): Array<TextView> = arrayOf(tabShujia, tabShucheng, tabFenlei, tabRank, tabMine)

    /**
     * Index 4, and any other value outside 0 to 3, yields MineView.
     */
    private fun createContentView(index: Int): ContentView = when (index) {
        TAB_SHUJIA -> ShujiaView(this)
        TAB_SHUCHENG -> ShuChengView(this)
        2 -> FenLeiView(this)
        3 -> RankView(this)
        else -> MineView(this)
    }

    private fun selectTab(index: Int) {
        // Tapping the current tab again returns here, so onShow is not repeated.
        if (index == currentTab) return
        if (currentTab >= 0) {
            contentViews[currentTab]?.let {
                it.onDismiss()
                it.visibility = View.GONE
            }
        }
        var view = contentViews[index]
        if (view == null) {
            view = createContentView(index)
            // onCreate runs before addView, so the view has built its content by the time it is
            // attached.
            view.onCreate()
            mainContainer.addView(view)
            contentViews[index] = view
        }
        view.visibility = View.VISIBLE
        currentTab = index
        val tabs = tabViews()
        for (i in tabs.indices) {
            tabs[i].setTextColor(resources.getColor(if (i == index) R.color.colorPrimary else R.color._666666))
        }
        // The status bar is styled only after the view is visible, and each view styles it in its
        // own way.
        view.initStatusBar()
        view.onShow()
    }

    /**
     * 1 书架, 2 书城 and 4 我的; 3 (福利) has no tab here and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeTab(event: ChangeTabEvent) {
        // Event tab numbers differ from bar indices: event 1 selects index 0, 2 selects index 1
        // and 4 selects index 4. Other values do nothing.
        when (event.tab) {
            1 -> selectTab(TAB_SHUJIA)
            2 -> selectTab(TAB_SHUCHENG)
            4 -> selectTab(TAB_MINE)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushMessage(event: PushMessageEvent) {
        DialogUtils.showPushMessageDialog(this, event.pushBean)
    }

    override fun onBackPressed() {
        // Back does not call super, so the activity is not finished here; the exit dialog handles
        // it.
        DialogUtils.showExitDialog(this)
    }

    override fun onDestroy() {
        // Only views created by selectTab are non-null, so tabs that were never opened are
        // skipped.
        contentViews.forEach { it?.onDestory() }
        super.onDestroy()
    }
}
