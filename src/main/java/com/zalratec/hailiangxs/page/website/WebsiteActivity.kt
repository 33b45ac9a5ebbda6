package com.zalratec.hailiangxs.page.website

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ThirdInfoUtils
import kotlinx.android.synthetic.main.activity_website.*

/**
 * In-app browser for the agreement, sign-in, mall, withdraw and task pages, ad landing pages and
 * web payment. Task pages reach the app through the "android" JS object.
 */
class WebsiteActivity : BaseActivity() {

    /** The payment's return address; reaching it ends the web payment. */
    private var backUrl = ""
    private var pageTitle: String? = null

    companion object {
        private const val URL = "url"
        private const val TITLE = "title"
        private const val REFERER = "referer"
        private const val BACK_URL = "back_url"

        /**
         * Same as start, for callers that hold an Activity.
         */
        fun launch(activity: Activity, url: String, title: String) {
            start(activity, url, title)
        }

        /**
         * An empty title shows the page's own title once it has loaded.
         */
        fun start(context: Context, url: String?, title: String?) {
            // Slides in from the right only when started from an Activity; other contexts have no
            // transition to override.
            context.startActivity(intent(context, url, title))
            if (context is Activity) {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }

        fun startWithTitle(context: Context, url: String?, title: String?) {
            start(context, url, title)
        }

        /**
         * Empty title, so the page's own title is shown once it loads.
         */
        fun startWithBookId(activity: Activity, url: String?) {
            start(activity, url, "")
        }

        /**
         * VIP benefit explanation: type is the benefit tapped, moduleIds the benefits shown ("4#5#6#1").
         */
        fun launchExplain(activity: Activity, type: String, moduleIds: String) {
            // moduleIds is encoded because a raw '#' would start the url fragment and cut off the
            // value; type goes in as given.
            val url = FunUtils.getResourceString(R.string.VIP_URL) + "?type=" + type + "&module_ids=" + Uri.encode(moduleIds)
            start(activity, url, "会员权益")
        }

        /**
         * A deep link opens its app when one is installed; otherwise the landing page is shown.
         */
        fun startWithLoadingAd(context: Context, url: String, title: String, loadingUrl: String) {
            try {
                // Throws ActivityNotFoundException when no installed app takes the url; the
                // landing page then opens in this browser.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // Needed because context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                start(context, loadingUrl, title)
            }
        }

        /**
         * Web payment: the pay page is loaded with the order's referer, and the page closes when it
         * reaches onBack, the return address; the paying screen then asks for the order status.
         * pay_type is the channel the server chose; the page itself handles it.
         */
        fun startWithPayType(activity: Activity, payment_url: String, pay_type: String, referer_url: String,
                             onBack: String, title: String) {
            val intent = intent(activity, payment_url, title)
            intent.putExtra(REFERER, referer_url)
            intent.putExtra(BACK_URL, onBack)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }

        private fun intent(context: Context, url: String?, title: String?): Intent {
            val intent = Intent(context, WebsiteActivity::class.java)
            intent.putExtra(URL, url)
            intent.putExtra(TITLE, title)
            // Starting an activity from an application or service context needs a new task, or
            // startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_website

    override fun getPageName(): String = "网页"

    @SuppressLint("SetJavaScriptEnabled")
    override fun configViews() {
        pageTitle = intent.getStringExtra(TITLE)
        // Empty means no return address, so the check in shouldOverrideUrlLoading never matches.
        backUrl = intent.getStringExtra(BACK_URL) ?: ""
        mTitleView.setTitle(pageTitle)
        mTitleView.setOnClickLeftListener { onBackPressed() }
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        // Every page loaded here sees the bridge as window.android.
        mWebView.addJavascriptInterface(JsBridge(), "android")
        mWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Prefix match, so the return address followed by any query string still ends the
                // payment.
                if (backUrl.isNotEmpty() && url.startsWith(backUrl)) {
                    // Set before finish() so the flag is already in place when the previous screen
                    // resumes.
                    ThirdInfoUtils.isWeb = true
                    finish()
                    return true
                }
                // Pay and app links (weixin://, alipays://, ...) go to the app that handles them.
                if (!url.startsWith("http")) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                    }
                    // Returning true even when no app handled the link keeps the WebView from
                    // loading a scheme it cannot show.
                    return true
                }
                // http and https urls load in this WebView.
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // A title passed in wins over the page's own.
                if (pageTitle.isNullOrEmpty()) {
                    mTitleView.setTitle(view.title)
                }
            }
        }
    }

    override fun initDatas() {
        // Without a url there is nothing to load and the page stays blank.
        val url = intent.getStringExtra(URL) ?: return
        val referer = intent.getStringExtra(REFERER)
        // The referer goes only on this first request; later navigation inside the page does not
        // carry it.
        if (referer.isNullOrEmpty()) {
            mWebView.loadUrl(url)
        } else {
            mWebView.loadUrl(url, mapOf("Referer" to referer))
        }
    }

    /**
     * Back walks the page history first.
     */
    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun finish() {
        super.finish()
        // Runs on every close, including the payment return, so the page always slides out to the
        // right.
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun onDestroy() {
        // Frees the WebView's native resources; it must not be used after this.
        mWebView.destroy()
        super.onDestroy()
    }

    /**
     * Called by the task pages: jumpTo(n) opens a task's target, getTaskCompleteStatus tells which
     * tasks are done. JS calls come on a background thread.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun jumpTo(where: Int) {
            // UI work has to go back to the main thread.
            runOnUiThread { FunUtils.jsJumpTo(where, this@WebsiteActivity) }
        }

        /**
         * Runs on the JS thread and returns its string straight to the page.
         */
        @JavascriptInterface
        fun getTaskCompleteStatus(): String = FunUtils.getTaskCompleteStatus(this@WebsiteActivity)
    }
}
