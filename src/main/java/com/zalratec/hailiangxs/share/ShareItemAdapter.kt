/*
 * Shows a list of share-platform names as tappable rows and turns a tap into a share request
 * posted on the EventBus. setData replaces the rows. Binding a row maps its name to a label and
 * icon. A click closes the dialog, builds ShareParams from the adapter's url, title, des and
 * img_url fields, posts a ShareEvent and then records a tracking event. Those fields are read at
 * click time, so changing them after binding affects later shares.
 */
package com.zalratec.hailiangxs.share

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments

import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.ShareEvent
import com.zalratec.hailiangxs.utils.ImageCache

import org.greenrobot.eventbus.EventBus

class ShareItemAdapter(val context: Activity, var url: String = "", var title: String = "",
                       var des: String = "", var img_url: String = "", var mUmShareDialog: ShareDialog) :
        RecyclerView.Adapter<ShareItemAdapter.VH>() {
    /**
     * Platform names backing the rows; only setData changes this list.
     */
    private val mData = arrayListOf<String>()
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareItemAdapter.VH {
        val view = mLayoutInflater.inflate(R.layout.item_share, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindData(mData[position])
    }

    /**
     * Replaces every row. A null list leaves the adapter empty, and notifyDataSetChanged redraws
     * all rows because no per-item change is computed.
     */
    fun setData(list: List<String>?) {
        mData.clear()
        list?.apply {
            mData.addAll(list)
        }
        notifyDataSetChanged()
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var shareTypeIv = itemView.findViewById<ImageView>(R.id.shareTypeIv)
        var shareTypeTv = itemView.findViewById<TextView>(R.id.shareTypeTv)

        /**
         * A name matching none of the four platforms leaves whatever label and icon the recycled
         * view last showed, yet it still gets a click listener.
         */
        fun bindData(platfrom: String?) {
            if (platfrom.equals(Wechat.Name)) {
                shareTypeTv?.setText("微信")
                shareTypeIv?.setImageResource(R.drawable.ic_weixin)
            } else if (platfrom.equals(WechatMoments.Name)) {
                shareTypeTv?.setText("朋友圈")
                shareTypeIv?.setImageResource(R.drawable.ic_weixin_circle)
            } else if (platfrom.equals(QQ.Name)) {
                shareTypeTv?.setText("QQ")
                shareTypeIv?.setImageResource(R.drawable.ic_qq_share)
            } else if (platfrom.equals(QZone.Name)) {
                shareTypeTv?.setText("QQ空间")
                shareTypeIv?.setImageResource(R.drawable.ic_qqzone)
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The dialog closes before the null check, so tapping a null-platform row only
                    // dismisses it.
                    mUmShareDialog.dismiss()
                    if (platfrom == null) return

                    // Without both title and description, only the image is shared
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(des)) {
                        shareBook(platfrom)
                    } else {
                        shareImg(platfrom, img_url)
                    }

                    // Tracking runs after the event is posted. A name outside these four branches
                    // is still shared but never tracked.
                    when (platfrom) {
                        Wechat.Name -> {
                            XsApp.getInstance().trackEventWithLabel("我的页", "微信分享")
                        }
                        WechatMoments.Name -> {
                            XsApp.getInstance().trackEventWithLabel("我的页", "朋友圈分享")
                        }
                        QQ.Name -> {
                            XsApp.getInstance().trackEventWithLabel("我的页", "QQ分享")
                        }
                        QZone.Name -> {
                            XsApp.getInstance().trackEventWithLabel("我的页", "QQ空间分享")
                        }
                    }
                }
            })
        }
    }

    /**
     * Builds a full link share from all four adapter fields. The event carries the platform name
     * so a subscriber can act on it.
     */
    fun shareBook(platName: String) {
        val params = ShareParams()
        params.shareType = 3
        params.url = url
        params.title = title
        params.text = des
        params.imageUrl = img_url
        EventBus.getDefault().post(ShareEvent(platName, params))
    }

    /**
     * Sends only the local path that the image cache returns for the URL. The parameter shadows
     * the img_url property.
     */
    fun shareImg(platName: String, img_url: String) {
        val params = ShareParams()
        params.shareType = 2
        params.imagePath = ImageCache.getInstance().getImagePath(img_url)
        EventBus.getDefault().post(ShareEvent(platName, params))
    }
}
