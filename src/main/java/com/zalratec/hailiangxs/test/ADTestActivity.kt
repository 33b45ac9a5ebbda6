/*
 * Sets the layout, then passes its adContainer frame, the activity and what
 * FunUtils.channelMainisCodeAd returns for AdPostion.READ_FEED to NativeExpressUtil.
 */
package com.zalratec.hailiangxs.test

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.FrameLayout
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.AdPostion
import com.zalratec.hailiangxs.page.videoad.NativeExpressUtil
import com.zalratec.hailiangxs.utils.FunUtils

/**
 * Debug page: loads one express ad of the reader feed slot into the page.
 */
class ADTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before findViewById, or the container lookup returns null.
        setContentView(R.layout.activity_ad_test)
        NativeExpressUtil.loadExpressAd(
            findViewById<FrameLayout>(R.id.adContainer),
            this,
            FunUtils.channelMainisCodeAd(AdPostion.READ_FEED)
        )
    }
}
