package com.zalratec.hailiangxs.page.read.readmore

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.MultiBooksResp
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.read.ReadActivity

/**
 * Side panel shown over the reading screen: loads related books for bookId and categoryId plus a
 * three-item recommendation list into one RecyclerView.
 */
class ReadMoreDialog(activity: ReadActivity, bookId: Int, categoryId: Int) : Dialog(activity) {
    var mContext: ReadActivity
    var mAdapter: ReadMoreAdapter? = null
    var mRv: RecyclerView? = null
    var bookId: Int
    var categoryId: Int

    override fun dismiss() {
        super.dismiss()
    }
    init {
        mContext = activity
        this.bookId = bookId
        this.categoryId = categoryId
    }
    fun notifyAdInfo() {
        mAdapter?.notifyDataSetChanged()
    }
    fun readThemeChange(){
        // Only adapter position 1 is refreshed on a theme change, so that row is taken to be the
        // theme-dependent one.
        mAdapter?.notifyItemChanged(1)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置透明背景
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_read_more)
        val dm = DisplayMetrics()
        mContext.windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels// 屏幕宽度（像素）
        val height = dm.heightPixels// 屏幕高度（像素）
        // Panel spans 85% of the screen width at full height, e.g. 1080x1920 gives 918x1920.
        window!!.setLayout((width * 0.85).toInt(), height)
        // With this gravity the panel is anchored to the top-right corner.
        window!!.setGravity(Gravity.TOP or Gravity.RIGHT)
        val lp = window?.attributes
        // A zero dim amount leaves the reading page behind the panel undimmed.
        lp?.dimAmount = 0.0f
        window!!.attributes = lp
        mRv = findViewById(R.id.rv_read_more)
        mAdapter = ReadMoreAdapter(mContext, mRv, this)
        mRv?.adapter = mAdapter
        // The two requests are independent and may finish in either order; each fills its own
        // adapter section, and a null result leaves that section unchanged.
        BookApiClient.getInstance().getMultiBooks(bookId, categoryId)
            .subscribe(object : ApiObserver<MultiBooksResp>() {
                override fun onNext(resp: MultiBooksResp?) {
                    val result = resp?.result
                    if (result != null) mAdapter?.setBooks(result)
                }
            })
        val params = HashMap<String, String>()
        params.put("type_id", "11")
        params.put("count", "3")
        params.put("pn", "1")
        BookApiClient.getInstance().changeBookList(params)
            .subscribe(object : ApiObserver<MultiBooksResp>() {
                override fun onNext(resp: MultiBooksResp?) {
                    super.onNext(resp)
                    val result = resp?.result
                    if (result != null) mAdapter?.setRecommendBooks(result)
                }
            })
        mAdapter?.setOnMoreClickListener(object : ReadMoreAdapter.OnMoreClickListener() {
            override fun onMoreClick() {
                // Dismissed before starting MainActivity so the dialog is not left attached to the
                // reading activity.
                dismiss()
                MainActivity.start(mContext)
            }
        })
    }

    override fun show() {
        super.show()
    }
}
