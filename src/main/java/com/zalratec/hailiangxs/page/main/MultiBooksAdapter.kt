/*
 * Binds a mixed list of book rows (view type 1) and feed-ad rows (view type 2) in a multi-item
 * RecyclerView adapter. Book rows get text fields, a status label and a cover. Ad rows get a
 * title, description, first image and logo, and are then registered for interaction. The ad
 * listener looks up an entity offset by delta from the holder position. It uploads at most one
 * show log and one click log per entity, using the entity's isShowable and isClickable flags.
 */
package com.zalratec.hailiangxs.page.main

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageLoader
import com.zalratec.hailiangxs.utils.LogUploadUtils.UploadLogger

class MultiBooksAdapter(val context: Context?, data: List<MultiBooksEntity>, adPostion : Int) : BaseMultiItemQuickAdapter<MultiBooksEntity, BaseViewHolder>(data) {

    /**
     * convert's when branch handles only these two view types.
     */
    init {
        addItemType(1, R.layout.item_book_info)
        addItemType(2, R.layout.lt_book_info_ad)
    }
    /**
     * Subtracted from the holder position before an ad's entity is looked up: 1 when adPostion is
     * 6, else 0. With adPostion 6, an ad bound at position 7 reads the item at position 6.
     */
    var delta = if (adPostion == 6) 1 else 0

    override fun convert(helper: BaseViewHolder, item: MultiBooksEntity) {
        when(helper.itemViewType){
            1 -> {
                // A type-1 entity with a null book binds nothing, so a recycled view keeps the
                // text and image it showed before.
                item.book?.let {
                    helper.setText(R.id.tv_book_title, it.book_name)
                            .setText(R.id.tv_book_intro, it.book_brief)
                            .setText(R.id.tv_book_author,it.author_name)
                            .setText(R.id.tv_book_cate_name,it.category_name)
                            .setVisible(R.id.ll_book_num, false)


                    val tv = helper.getView(R.id.tv_book_status) as TextView
                    FunUtils.setBookType(tv,it.book_is_action)

                    ImageLoader.displayImage(helper.getView<ImageView>(R.id.iv_book_icon), it.book_cover)

                }
            }
            2 -> {
                // A type-2 entity must carry a non-null ad; the !! throws otherwise.
                renderAd(helper, item.ad!!)
            }
        }
    }

    fun  renderAd(helper: BaseViewHolder, item :TTFeedAd){
        helper.setText(R.id.tvName, item.title)
        helper.setText(R.id.tvDescription, item.description)
        // Only the first entry of the ad's image list is shown.
        ImageLoader.displayImage(helper.getView<ImageView>(R.id.simpleView), item.imageList[0].imageUrl)
        helper.setImageBitmap(R.id.adlogo, item.adLogo)
        // Registration runs on every bind, so a recycled holder is registered again for the ad it
        // now shows.
        registerAd(helper,item)
    }

    fun registerAd(helper: BaseViewHolder,item :TTFeedAd){
        //可点击的view
        val clickViews = mutableListOf<View>()
        // The whole container is the only ordinary click target, and creativeViews stays empty.
        clickViews.add(helper.getView(R.id.adContainer))

        //可创意点击的view
        val creativeViews = mutableListOf<View>()

        item.registerViewForInteraction( helper.getView(R.id.adContainer) as ViewGroup,
                clickViews, creativeViews, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View, ad: TTNativeAd?) {
                if (ad == null || helper.adapterPosition - delta < 0)return //减去偏移后位置无效时不处理
                LogUtils.i("广告 onAdClicked${ad.title}被点击")
                val entity = getItem(helper.adapterPosition - delta)
                // The flag makes the upload one-shot: the first click logs, then the flag is
                // cleared, so later clicks on the same entity upload nothing. Types other than 7
                // and 6 upload nothing but still clear the flag.
                if (entity?.isClickable == true){
                    if(entity.type == 7){
                        UploadLogger.postAdInfoLog(3, 7, 1, 6)
                    }else if (entity.type == 6){
                        UploadLogger.postAdInfoLog(3, 6, 1, 6)
                    }
                    entity.isClickable = false
                }

            }

            // Creative clicks are written only to the local log and never uploaded.
            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                ad?.let {
                    LogUtils.i("广告 onAdCreativeClick${ad.title}被点击")
                }
            }

            override fun onAdShow(ad: TTNativeAd?) {
                if (ad == null || helper.adapterPosition - delta < 0)return //减去偏移后位置无效时不处理

                LogUtils.i("广告${ad.title}展示")
                val entity = getItem(helper.adapterPosition - delta)
                // Same one-shot rule as clicks, applied to impressions through isShowable.
                if (entity?.isShowable == true){
                    if(entity.type == 7){
                        UploadLogger.postAdInfoLog(2, 7, 1, 6)
                    }else if (entity.type == 6){
                        UploadLogger.postAdInfoLog(2, 6, 1, 6)
                    }
                    entity.isShowable = false
                }
            }

        })
    }


}
