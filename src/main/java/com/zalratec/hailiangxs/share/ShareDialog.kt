/*
 * Shows a bottom-anchored, full-width share sheet whose grid offers WeChat, WeChat Moments, QQ and
 * QZone. The url, title, description and image given to the constructor pass unchanged to
 * ShareItemAdapter, which also receives the dialog itself.
 */
package com.zalratec.hailiangxs.share

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments

import com.zalratec.hailiangxs.R

class ShareDialog(
        context: Activity,
        url: String = "",
        title: String = "",
        des: String = "",
        img: String = "") : Dialog(context) {
    var adapter: ShareItemAdapter? = null
    var context: Activity = context
    var url: String = url
    var shareTitle: String = title
    var description: String = des
    var imageUrl: String = img

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature must be requested before setContentView, so window setup runs first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(true)
        window.setGravity(Gravity.BOTTOM) //设置显示在底部

        window.setWindowAnimations(R.style.bottom_menu_animation) //设置窗口弹出动画
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)

        // dimAmount 0.4 takes effect together with FLAG_DIM_BEHIND; setLayout then makes the sheet
        // span the screen width and wrap its height.
        val wLayoutParams = window.attributes
        wLayoutParams.dimAmount = 0.4f//遮罩透明度
        window.setAttributes(wLayoutParams)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        adapter = ShareItemAdapter(context, url, shareTitle, description, imageUrl, mUmShareDialog = this)

        findViewById<RecyclerView>(R.id.mShareItem).run {
            // Four columns fit the four platforms in a single row.
            val gridLayoutManager = GridLayoutManager(context, 4)
            layoutManager = gridLayoutManager
            // Qualified because inside run the bare name adapter is the RecyclerView's own
            // property.
            adapter = this@ShareDialog.adapter

        }
        // The order of this list is the order of the grid cells.
        adapter?.setData(listOf(Wechat.Name, WechatMoments.Name, QQ.Name, QZone.Name))


    }

}
