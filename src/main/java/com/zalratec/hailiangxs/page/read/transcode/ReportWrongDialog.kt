package com.zalratec.hailiangxs.page.read.transcode

import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.FeedBack
import com.zalratec.hailiangxs.bean.Xpath
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.ToastUtils

/**
 * Lets the reader pick another website for the current chapter or submit a chapter-error feedback.
 */
class ReportWrongDialog(var context: BaseActivity, var bookId: Int, var chapter: Int, var chapterName: String) : Dialog(context),
    View.OnClickListener {
    var mReportWrongAdapter: ReportWrongAdapter? = null
    var onChangeWebsite: ((xpath: Xpath?) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置透明背景
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_report_wrong)
        findViewById<RecyclerView>(R.id.mWebsiteRv).layoutManager = GridLayoutManager(context, 3)
        mReportWrongAdapter = ReportWrongAdapter(context)
        // Choosing a website passes its Xpath to onChangeWebsite, if one is set, and then closes
        // the dialog.
        mReportWrongAdapter?.setOnWebsiteSelected {
            onChangeWebsite?.invoke(it)
            dismiss()
        }
        findViewById<RecyclerView>(R.id.mWebsiteRv).adapter = mReportWrongAdapter
        findViewById<TextView>(R.id.mFeedbackTv).setOnClickListener(this)
        findViewById<TextView>(R.id.mCancelTv).setOnClickListener(this)
        // The placeholder stays visible until the adapter's data arrives.
        findViewById<TextView>(R.id.mNoDataTv).text = "加载中..."
        findViewById<TextView>(R.id.mNoDataTv).visibility = View.VISIBLE
    }

    override fun onClick(view: View?) {
        when (view) {
            findViewById<TextView>(R.id.mFeedbackTv) -> {
                // Compared in seconds: a new feedback within 30 seconds of the previous one is
                // rejected, and the timestamp is saved before the request, so failed requests also
                // count.
                val currentTime = System.currentTimeMillis() / 1000
                if (currentTime - AppCache.getLastFeedbackTime() < 30) {
                    ToastUtils.show("操作太频繁，请稍等再试")
                    return
                }
                AppCache.setLastFeedbackTime(currentTime);
                // The FeedBack fields are passed in the order FeedBackInnter expects; chapter is
                // placed last.
                BookApiClient.getInstance().submitFeedback(
                    FeedBack(
                        FeedBack.FeedBackInnter(
                            bookId,
                            4,
                            "无",
                            "章节报错",
                            XsApp.getInstance().versionName,
                            UserManager.getUserId(),
                            1,
                            XsApp.getInstance().channel,
                            chapter
                            )
                        )
                    ).subscribe(object : ApiObserver<okhttp3.ResponseBody>() {
                    override fun onNext(response: okhttp3.ResponseBody?) {
                        // Because dismiss() below runs right away, the dialog is usually already
                        // closed when this callback runs; the alert uses the activity context so
                        // it can still be shown.
                        AlertDialog.Builder(context).setTitle("提示").setMessage("错误提交成功，请在10分钟后点击右上角刷新获取正确章节，如果没有处理，请点击右上角问题反馈，我们会第一时间处理。").setPositiveButton("确定", null).create().show()
                        dismiss()
                    }
                })
                dismiss()
            }
            findViewById<TextView>(R.id.mCancelTv) -> dismiss()
        }
    }
}
