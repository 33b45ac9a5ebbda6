/*
 * Lets the user edit their channel tabs: it loads subscribed and recommended channels from the
 * server, or from AppCache if the request fails, and shows them in two four-column grids. Tapping
 * a recommended tab moves it into the subscribed grid, and a delete icon moves a subscribed tab
 * back. The subscribed grid can also be reordered by dragging. The shared canEditor flag, switched
 * by the edit label or the first finished drag, decides whether delete icons show. On destroy, the
 * final subscribed list is compared with the snapshot taken at load time, and if it differs the
 * list is broadcast and saved to the server.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.ChannelBean
import com.zalratec.hailiangxs.bean.MyChannelResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_tab_editor.*

class TabEditorActivity : BaseActivity() {

    // Stays null until initMyTab runs after loading, so every use is null-safe and tab moves do
    // nothing before then.
    private var myTabAdapter: ItemDragAdapter? = null
    private var commendTabAdapter: CommendTabAdapter? = null
    // String snapshot of the subscribed list as loaded; onDestroy compares the current list's
    // toString against it to decide whether to save.
    private var myTabStr: String? = null
    // Controls whether the delete icons in the subscribed grid are visible.
    private var canEditor = false

    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, TabEditorActivity::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    // Whichever path runs, success or error, fills the grids, and onComplete hides the loading
    // indicator afterwards.
    private fun loadChannels() {
        showLoading()
        //从服务端获取订阅频道
        BookApiClient.getInstance().getMyChannel().subscribe(object : ApiObserver<MyChannelResp>() {
            override fun onSuccess(bean: MyChannelResp?) {
                super.onSuccess(bean)
                //设置我的订阅频道
                bean?.result?.my_channel?.let {
                    myTabStr = it.toString()
                    initMyTab(it)
                }
                //设置系统推荐频道
                bean?.result?.default_channel?.let {
                    // Replaces the whole recommended list rather than appending to it.
                    commendTabAdapter?.replaceData(it)
                }
            }

            // If the cache is also empty, neither grid is filled and myTabStr stays null, so
            // onDestroy has no adapter to check.
            override fun onError(e: Throwable?) {
                super.onError(e)
                //获取不到频道，取缓存里
                AppCache.getShuchengTitleType()?.let { cached ->
                    //我的订阅频道
                    cached.result?.my_channel?.let {
                        myTabStr = it.toString()
                        initMyTab(it)
                    }
                    //设置系统推荐频道
                    cached.result?.default_channel?.let {
                        commendTabAdapter?.replaceData(it)
                    }
                }
            }

            override fun onComplete(success: Boolean, bean: MyChannelResp?, error: Throwable?) {
                super.onComplete(success, bean, error)
                dismissLoading()
            }
        })
    }

    override fun initData() {
        loadChannels()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tab_editor
    }

    override fun initViews() {
        commendTabAdapter = CommendTabAdapter()
        commendTabRv.layoutManager = GridLayoutManager(this, 4)
        commendTabAdapter?.bindToRecyclerView(commendTabRv)
        editorTv.setOnClickListener {
            // The mode is read from the label text, so these strings must match the one set in
            // onItemDragEnd.
            if (editorTv.text == "编辑") {
                canEditor = true
                editorTv.text = "完成"
            } else {
                canEditor = false
                editorTv.text = "编辑"
            }
            // Rebinding every item applies the new delete-icon visibility.
            myTabAdapter?.notifyDataSetChanged()
        }

        title_bar.setOnClickRightListener {
            finish()
        }
    }

    inner class ItemDragAdapter(data: List<ChannelBean>) :
        BaseItemDraggableAdapter<ChannelBean, BaseViewHolder>(R.layout.item_tab_editor, data) {
        override fun convert(helper: BaseViewHolder, item: ChannelBean) {
            helper.setText(R.id.tabTv, item.channel_name)
            val deleteIv = helper.getView<ImageView>(R.id.deleteIv)
            deleteIv.visibility = if (canEditor) View.VISIBLE else View.GONE
            //删除按钮
            deleteIv.setOnClickListener({
                // Keeps at least one subscribed channel. With two tabs, one delete succeeds, and
                // the next shows the toast. A layoutPosition of -1 means the holder is no longer
                // laid out, so it is skipped.
                if (data.size > 1 && helper.layoutPosition >= 0) {
                    // The removed channel is appended to the end of the recommended grid.
                    commendTabAdapter?.addData(item)
                    remove(helper.layoutPosition)
                    // Blocks a repeat tap while the removal animates; setting a new click listener
                    // on a recycled view makes it clickable again.
                    deleteIv.isClickable = false
                    XsApp.getInstance().trackEventWithLabel("书城-编辑频道-移除", item.channel_name)
                } else {
                    ToastUtils.showToast("手下留情，已经是最后一个频道了~")
                }
            })
        }
    }

    inner class CommendTabAdapter : BaseQuickAdapter<ChannelBean, BaseViewHolder>(R.layout.item_tab_editor) {
        override fun convert(helper: BaseViewHolder, item: ChannelBean) {
            helper.setText(R.id.tabTv, item.channel_name)
            val tabTv = helper.getView<TextView>(R.id.tabTv)
            tabTv.setOnClickListener({
                // Adding has no upper limit; the tab is appended to the end of the subscribed
                // grid.
                if (helper.layoutPosition >= 0) {
                    myTabAdapter?.addData(item)
                    remove(helper.layoutPosition)
                    tabTv.isClickable = false
                    XsApp.getInstance().trackEventWithLabel("书城-编辑频道-添加", item.channel_name)
                }
            })
        }
    }

    // Only the drag end is handled, and the start and moving callbacks are intentionally empty.
    private val dragListener = object : OnItemDragListener {
        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {

        }

        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder,
            from: Int,
            target: RecyclerView.ViewHolder,
            to: Int
        ) {

        }

        // The first finished drag outside edit mode switches into edit mode, just as tapping the
        // edit label would.
        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            if (canEditor) {
                return
            }
            canEditor = true
            myTabAdapter?.notifyDataSetChanged()
            editorTv.text = "完成"
        }

    }

    // Builds a new adapter from the loaded list and wires drag support: the callback wraps the
    // adapter, and enableDragItem needs the attached ItemTouchHelper to start drags.
    private fun initMyTab(channels: List<ChannelBean>) {
        myTabAdapter = ItemDragAdapter(channels)
        myTabRv.layoutManager = GridLayoutManager(this, 4)
        val callback = ItemDragAndSwipeCallback(myTabAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(myTabRv)
        myTabAdapter?.enableDragItem(itemTouchHelper)
        myTabAdapter?.setOnItemDragListener(dragListener)
        myTabRv.adapter = myTabAdapter
    }

    override fun getPageName(): String {
        return "全部频道页面"
    }

    // Sends channel ids in the current grid order as my_channel_ids. For an empty list the range
    // 0..-1 is empty, so an empty id list is sent.
    private fun editTab(data: List<ChannelBean>) {
        var ids = ArrayList<String>()
        for (i in 0..data.size.minus(1)) {
            ids.add(data[i].channel_id.toString())
        }
        val params = HashMap<String, ArrayList<String>>()
        params["my_channel_ids"] = ids
        BookApiClient.getInstance().editChannel(params).subscribe(SaveChannelObserver())
    }

    // Adds nothing beyond ApiObserver's default handling, so the save result is not shown to the
    // user.
    class SaveChannelObserver : ApiObserver<BaseBean?>() {
        override fun onSuccess(bean: BaseBean?) {
            super.onSuccess(bean)
        }
    }

    // Runs only if the subscribed adapter was created. A changed list is posted to other screens
    // and then saved to the server.
    override fun onDestroy() {
        super.onDestroy()
        //更新了频道，保存
        myTabAdapter?.data?.let { data ->
            if (data.toString() != myTabStr) {
                EventPoster.postUpdateTab(data)
                editTab(data)
            }
        }
    }
}
