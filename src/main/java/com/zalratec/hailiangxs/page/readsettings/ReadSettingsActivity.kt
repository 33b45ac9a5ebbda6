/*
 * Shows the reader's extra options as switches: each one is set from its stored value, then gets a
 * listener that writes every change back to SettingManager or AppCache. Full screen is refused
 * while flip style 3 is chosen, auto-buy is also sent to the server, and the flip mode row opens
 * its own screen.
 */
package com.zalratec.hailiangxs.page.readsettings

import android.app.Activity
import android.content.Intent
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.SettingManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.readflipmodeselect.FlipModeActivity
import com.zalratec.hailiangxs.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_read_settings.*

/**
 * 更多设置 of the reader. Every switch is saved at once; the reader reads them again when it
 * resumes.
 */
class ReadSettingsActivity : BaseActivity() {

    companion object {
        /**
         * The new screen slides in from the right while the caller stays; finish() plays the
         * reverse.
         */
        fun invoke(activity: Activity) {
            activity.startActivity(Intent(activity, ReadSettingsActivity::class.java))
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_read_settings

    override fun getPageName(): String = "阅读设置页面"

    override fun configViews() {
        val settings = SettingManager.getInstance()
        mTitleView.setTitle("更多设置")
        mTitleView.setOnClickLeftListener { finish() }

        // Each switch is set before its listener is attached, so loading the stored value saves
        // nothing.
        swVolumeFlip.isChecked = settings.isVolumeFlipEnable()
        swVolumeFlip.setOnCheckedChangeListener { _, isChecked -> settings.saveVolumeFlipEnable(isChecked) }

        swFullScreen.isChecked = settings.isFullScreen()
        swFullScreen.setOnCheckedChangeListener { view, isChecked ->
            // Tapping anywhere to turn pages does not go with scrolling.
            if (isChecked && AppCache.getFlipStyle() == 3) {
                ToastUtils.show("设置失败! 全屏翻页 不支持 滚动翻书")
                // Unchecking here fires this listener again with isChecked false, which takes the
                // else branch and saves full screen as off.
                view.isChecked = false
            } else {
                settings.saveFullScreen(isChecked)
            }
        }

        swFullScreenMenu.isChecked = settings.isShowFullScreenMenu()
        swFullScreenMenu.setOnCheckedChangeListener { _, isChecked -> settings.saveShowFullScreenMenu(isChecked) }

        swKeepScreenOn.isChecked = AppCache.isScreenAlwaysOn()
        swKeepScreenOn.setOnCheckedChangeListener { _, isChecked -> AppCache.setKeepScreenOn(isChecked) }

        swLockPortrait.isChecked = AppCache.isLockPortrait()
        swLockPortrait.setOnCheckedChangeListener { _, isChecked -> AppCache.setScreenRotationLock(isChecked) }

        swAutoBuy.isChecked = AppCache.isAutoBuy()
        swAutoBuy.setOnCheckedChangeListener { _, isChecked ->
            AppCache.setAutoBuy(isChecked)
            // The server keeps the same switch: "1" on, "2" off.
            BookApiClient.getInstance().setAutoBuy(if (isChecked) "1" else "2")
                .subscribe(ApiObserver<BaseBean>())
        }

        layoutFlipMode.setOnClickListener { FlipModeActivity.start(this) }
    }

    override fun initDatas() {
    }

    override fun finish() {
        // Overriding finish gives every way out, the title bar's back button included, the same
        // slide-out to the right.
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }
}
