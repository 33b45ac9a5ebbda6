/*
 * Opens the ad's redirect_url in WebsiteActivity with an empty title on click, using the
 * ShuChengView's context cast to an Activity.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.app.Activity
import android.view.View

import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.page.website.WebsiteActivity

class AdClickListener(private val ad: AdInfoResp.AdBean, private val shuChengView: ShuChengView) : View.OnClickListener {
    override fun onClick(v: View?) {
        WebsiteActivity.startWithTitle(shuChengView.context as Activity, ad.redirect_url, "")
    }

}
