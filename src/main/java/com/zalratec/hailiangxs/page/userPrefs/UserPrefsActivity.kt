/*
 * Lets the user pick a preferred sex, stores it through AppCache as 1 for boy or 0 for girl, and
 * tells other pages when it changes. configViews reads the cached value once into sex, and that
 * snapshot picks the layout. While it is -1 (first entry), the gif layout and skip button are
 * shown, the title is hidden, and finish refuses to close the page. In that state a click saves a
 * value, opens MainActivity and finishes the page. Otherwise the page stays open until finish,
 * which posts EventPoster's change event and, when the value differs from the snapshot, a
 * RankChangeEvent.
 */
package com.zalratec.hailiangxs.page.userPrefs

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.utils.ImageUtils
import kotlinx.android.synthetic.main.activity_user_prefs.*
import org.greenrobot.eventbus.EventBus

/**
 * @des   用户选择喜好性别页面
 */
class UserPrefsActivity : BaseActivity() ,View.OnClickListener {
    /**
     * Snapshot of the cached preference. -1 marks first entry, and this value steers finish, the
     * tracking labels and the jump to MainActivity.
     */
    var sex = -1

    override fun configViews() {
        mBoyLayout.setOnClickListener(this)
        mGirlLayout.setOnClickListener(this)
        mJumpTv.setOnClickListener(this)
        gifBoy.setOnClickListener(this)
        gifGirl.setOnClickListener(this)

        titleView.setOnClickLeftListener {
            finish()
        }
        // Read once here, so later clicks change only AppCache and not this field. That is what
        // lets finish compare the old value with the new one.
        sex = AppCache.getCateSex()
        if (sex == -1) {
            //表示第一次选择性别
            mJumpTv.visibility = View.VISIBLE
            gifLayout.visibility = View.VISIBLE
            checkLayout.visibility = View.GONE
            titleView.visibility = View.GONE
            ImageUtils.ImageLoader.loadImage(mGifImg, R.mipmap.gif_sex, 1)
        } else {
            mJumpTv.visibility = View.GONE
            gifLayout.visibility = View.GONE
            checkLayout.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
            // Only the saved side gets the selected background. The other side keeps its layout
            // default.
            if (sex == 1) {
                tvPrefsBoy.setBackgroundResource(R.drawable.shap_select_boy_radius20)
            } else {
                tvPrefsGirl.setBackgroundResource(R.drawable.shap_select_girl_radius20)
            }
        }

    }

    override fun initDatas() {
        // Stores the cached value back unchanged.
        AppCache.setCateSex(AppCache.getCateSex())
    }

    override fun getPageName(): String {
        return "选择男女"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_prefs
    }


    override fun finish() {
        // While sex is -1, finish returns without closing. So the title's back action or any other
        // call cannot leave the first-entry screen before a choice is made.
        if (sex == -1) {
            //表示是第一次进入 性别默认值
            return
        }
        super.finish()
        // Posts the current cached value on every normal close, whether or not it changed.
        EventPoster.postChangeScPage(AppCache.getCateSex())
        //先判断缓存里的性别现在是否和之前的性别一样
        if (sex != AppCache.getCateSex()) {
            //发送event 通知排行榜更换性别
            EventBus.getDefault().post(RankChangeEvent())
        }
        this.overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun onClick(v: View?) {
        if (v == mBoyLayout || v == gifBoy) {
            AppCache.setCateSex(1)
            tvPrefsBoy.setBackgroundResource(R.drawable.shap_select_boy_radius20)
            tvPrefsBoy.setTextColor(resources.getColor(R.color.white))
            tvPrefsGirl.setBackgroundResource(R.drawable.shap_prefs_check_radius20)
            tvPrefsGirl.setTextColor(resources.getColor(R.color._999999))
            XsApp.getInstance().trackEventWithLabel("选择男女", "选择男")
        } else if (v == mGirlLayout || v == gifGirl) {
            AppCache.setCateSex(0)
            tvPrefsBoy.setBackgroundResource(R.drawable.shap_prefs_check_radius20)
            tvPrefsBoy.setTextColor(resources.getColor(R.color._999999))
            tvPrefsGirl.setBackgroundResource(R.drawable.shap_select_girl_radius20)
            tvPrefsGirl.setTextColor(resources.getColor(R.color.white))

            if (sex == -1)
                XsApp.getInstance().trackEventWithLabel("选择男女", "选择女")
            else
                XsApp.getInstance().trackEventWithLabel("我的页", "偏好女")
        } else if (v == mJumpTv) {
            // Boy styling is applied first, then the saved value is replaced based on the channel.
            // A channel containing the checked text stores 0 (girl), and any other channel stores
            // 1. The highlighted side can therefore differ from the saved one.
            AppCache.setCateSex(1)
            tvPrefsBoy.setBackgroundResource(R.drawable.shap_select_boy_radius20)
            tvPrefsBoy.setTextColor(resources.getColor(R.color.white))
            tvPrefsGirl.setBackgroundResource(R.drawable.shap_prefs_check_radius20)
            tvPrefsGirl.setTextColor(resources.getColor(R.color._999999))
            val channel = XsApp.getInstance().channel
            if (channel.contains("meitu")){
                AppCache.setCateSex(0)
            }else
                AppCache.setCateSex(1)
            if (sex == -1)
                XsApp.getInstance().trackEventWithLabel("选择男女", "跳过")
            else
                XsApp.getInstance().trackEventWithLabel("我的页", "偏好男")
        }
        // On first entry, each handled click opens MainActivity. super.finish skips the override
        // above, which would return early here, so no change events or exit animation are posted.
        if (sex == -1) {
            // 表示是第一次进入 性别默认值
            MainActivity.launch(this)
            super.finish()
        }



    }

    companion object {

        /**
         * With a null activity both calls do nothing. Otherwise the page slides in from the right
         * while the caller stays put.
         */
        fun launch(activity: Activity?) {
            val intent = Intent(activity, UserPrefsActivity::class.java)
            activity?.startActivity(intent)
            activity?.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
}
