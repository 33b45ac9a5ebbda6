/*
 * Stores the ad configuration from the ad-info response into the app instance, without checking
 * the response code.
 */
package com.zalratec.hailiangxs.page.splash

import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.rxjava.SimpleEasySubscriber

class AdInfoSaveSubscriber : SimpleEasySubscriber<AdInfoResp>() {
    override fun onSuccess(response: AdInfoResp?) {
        XsApp.getInstance().adConfig = response?.result
    }
}
