/*
 * Handles the ad-info response on the splash screen for a regular launch. On a success code it
 * stores the ad configuration, moves the activity on to the splash-ad step (after a permission
 * request on API M and above), and preloads feed ads for two positions. On a failure code or error
 * it falls back to the activity's no-ad countdown. onFinish dismisses the loading view that
 * SplashActivity.initData showed.
 */
package com.zalratec.hailiangxs.page.splash

import android.os.Build
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AdManager
import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.rxjava.SimpleEasySubscriber
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.PermissionHelper

class AdInfoSubscriber(private val activity: SplashActivity) : SimpleEasySubscriber<AdInfoResp>() {
    override fun onSuccess(response: AdInfoResp?) {
        super.onSuccess(response)
        if (FunUtils.isSuccess(response?.code)) {
            XsApp.getInstance().adConfig = response?.result
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The permission helper receives loadMainisSplash as its callback, so the splash
                // ad is only chosen once the permission request returns.
                PermissionHelper.requestPermissions(activity, activity::loadMainisSplash)
            } else {
                activity.loadMainisSplash()
            }
            // The pos_8 feed is preloaded only when its sdk_id is 4, and the pos_2 feed only when
            // its sdk_id is 1; any other value, or a missing bean, preloads nothing.
            var bean = FunUtils.getAdBean("pos_8")
            if (bean == null) {

            } else {
                if (bean.sdk_id == 4) {
                    AdManager.preLoadFeed(activity)
                } else if (bean.sdk_id == 8) {

                } else {

                }
            }
            bean = FunUtils.getAdBean("pos_2")
            if (bean == null) {
            } else {
                if (bean.sdk_id == 1) {
                    AdManager.preGDTLoadFeed(activity)
                }
            }

        } else {
            // A non-success code takes the same fallback as a network error, so the screen still
            // moves on.
            activity.ifNoAd()
        }
    }


    override fun onError(e: Throwable?) {
        super.onError(e)
        activity.ifNoAd()
    }

    override fun onFinish(isSuccess: Boolean, response: AdInfoResp?, throwable: Throwable?) {
        super.onFinish(isSuccess, response, throwable)
        // This pairs with showLoading in SplashActivity.initData.
        this.activity.dismissLoading()
    }
}
