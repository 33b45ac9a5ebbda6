/*
 * Shows a feedback form for a book and sends its text along with the book and chapter fields in
 * bookMap. onCreate wires the submit and close buttons. submit checks the text, builds the request
 * map and posts it through BookApiClient.feedback, reporting the outcome by toast.
 */
package com.zalratec.hailiangxs.page.feedback

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.FunUtils
import kotlinx.android.synthetic.main.dialog_book_feedback.*

/**
 * 章节报错：bookMap 带着书籍和章节信息，随反馈内容一起提交
 */
class BookFeedbackDialog(val mActivity: Activity, private val bookMap: HashMap<String, String>) : Dialog(mActivity) {

    // The no-title feature is requested before super.onCreate and setContentView, because window
    // features must be set before any content is added.
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_book_feedback)
        setCanceledOnTouchOutside(false)
        mSubmitView.setOnClickListener {
            submit()
        }
        mCloseBtn.setOnClickListener {
            dismiss()
        }
    }

    private fun submit() {
        val content = feedback_content.text.toString()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("反馈内容不能为空")
            return
        }
        // Copying keeps the caller's bookMap unchanged, so a second submit starts from the same
        // fields. The "content" key overwrites any key of that name.
        val hashMap: HashMap<String, String> = HashMap(bookMap)
        hashMap["content"] = content

        BookApiClient
            .getInstance()
            .feedback(hashMap)
            .subscribe(object : ApiObserver<BaseBean>() {
                override fun onResult(bean: BaseBean?) {
                    super.onResult(bean)
                    if (FunUtils.isSuccess(bean?.code)) {
                        ToastUtils.showShort("提交成功")
                    } else {
                        ToastUtils.showShort(bean?.message)
                    }
                }
            })
        // The dialog closes as soon as the request is subscribed, so the toast from onResult
        // appears after it is gone.
        dismiss()
    }
}
