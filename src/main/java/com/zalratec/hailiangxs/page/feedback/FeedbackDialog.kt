/*
 * Collects a feedback text and an optional contact value, then posts them with a novel id and a
 * chapter id through BookApiClient.feedback. A text watcher on the content field switches the
 * submit button between a grey, non-clickable look and a green, clickable one. submit() builds the
 * request map, starts the request, hides the keyboard and dismisses the dialog straight away. When
 * the response arrives it shows a toast and, if the host is FeedbackListActivity, reloads that
 * list through its first-load path.
 */
package com.zalratec.hailiangxs.page.feedback

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Window
import android.view.inputmethod.InputMethodManager
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.FunUtils
import kotlinx.android.synthetic.main.dialog_feedback.*

class FeedbackDialog : Dialog
{
    // Only onTextChanged does anything, and it restyles the button on every edit: an empty field
    // gives grey and not clickable, while any text at all, even one space, gives green and
    // clickable.
    private val textWatcher = object : TextWatcher
    {
        override fun afterTextChanged(s: Editable)
        {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int)
        {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
        {
            if (TextUtils.isEmpty(s))
            {
                mSubmitView.setBackgroundResource(R.drawable.shap_grey_status_5)
                mSubmitView.setTextColor(mActivity.resources.getColor(R.color._666666))
                mSubmitView.isClickable = false
            }
            else
            {
                mSubmitView.setBackgroundResource(R.drawable.shap_green_status_5)
                mSubmitView.setTextColor(mActivity.resources.getColor(R.color.white))
                mSubmitView.isClickable = true
            }
        }
    }

    // The host activity supplies the colour resources and the input-method service, and it is the
    // target of the list reload after a response.
    val mActivity: Activity
    private val novels_id: Int
    private val chapters_id: Int

    // Both ids default to 0 when the feedback is not tied to a novel or chapter, and they are then
    // sent as the string "0".
    constructor(mActivity: Activity, novels_id: Int = 0, chapters_id: Int = 0) : super(mActivity)
    {
        this.mActivity = mActivity
        this.novels_id = novels_id
        this.chapters_id = chapters_id
    }


    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Android requires window features to be requested before any content is added, so this
        // call has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_feedback)
        // Taps outside the dialog do not close it, so an unsent text is not lost by a stray touch.
        setCanceledOnTouchOutside(false)
        mSubmitView.setOnClickListener {

            submit()
        }
        mCloseBtn.setOnClickListener {
            (mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            dismiss()
        }
        // The watcher can only be attached after setContentView, because the synthetic view
        // references look up views in the inflated layout.
        feedback_cotent.addTextChangedListener(textWatcher)
    }

    private fun submit()
    {
        // Disabling the button here blocks repeat taps while the request is pending; onResult
        // turns it back on.
        mSubmitView.isClickable = false

        val content = feedback_cotent.text.toString()
        val phone = feedback_phone.text.toString()
        // Content is the only required field; an empty contact value is sent as an empty string.
        if (TextUtils.isEmpty(content))
        {
            ToastUtils.showShort("反馈内容不能为空")
            return
        }
        val hashMap: HashMap<String, String> = HashMap()
        hashMap.put("content", content)
        hashMap.put("contact", phone)
        hashMap.put("novels_id", novels_id.toString())
        hashMap.put("chapters_id", chapters_id.toString())

        // subscribe returns before the response arrives, so the lines after it run first and the
        // dialog is already dismissed when onResult runs.
        BookApiClient
                .getInstance()
                .feedback(hashMap)
                .subscribe(object : ApiObserver<BaseBean>()
                {
                    override fun onResult(bean: BaseBean?)
                    {
                        super.onResult(bean)
                        mSubmitView.isClickable = true
                        if (FunUtils.isSuccess(bean?.code))
                        {
                            ToastUtils.showShort("提交成功")
                        }
                        else
                        {
                            ToastUtils.showShort(bean?.message)
                        }
                        // mActivity is a val, so the type check smart-casts it; the reload uses
                        // the first-load path, which replaces the list at once.
                        if (mActivity is FeedbackListActivity)
                        {
                            mActivity.getRecordList(true, true)
                        }

                    }
                })
        (mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        dismiss()
    }

}
