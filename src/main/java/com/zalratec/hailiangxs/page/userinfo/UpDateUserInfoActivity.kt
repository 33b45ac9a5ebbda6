/*
 * Edits one text value, either a nickname (type 11, limit 11) or a signature (any other type,
 * limit 50). It then returns the value to the caller, which started it for a result with type as
 * the request code. A TextWatcher keeps a remaining-count label, shown in red, in step with the
 * text. When the text before an edit was already over the limit, it deletes the character before
 * the cursor. The right title button rejects blank input. Otherwise it hides the keyboard, returns
 * the text with type as the result code, and finishes.
 */
package com.zalratec.hailiangxs.page.userinfo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.InputMethodManager
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_up_date_user_info.*

class UpDateUserInfoActivity: BaseActivity() {

    // 11 means nickname and anything else means signature. The same value serves as the request
    // code and the result code.
    private var type = 0

    private var textBefore: CharSequence? = null
    private var editStart = 0
    private var editEnd = 0
    // Starts at 11 for nickname. configViews raises it to 50 for other types before the watcher is
    // added.
    private var charMaxNum = 11

    private fun clearKeyB() {
        updateContentEt.clearFocus()
        // peekDecorView can return null before the window has a decor view. In that case hiding
        // the keyboard is skipped, and only focus is cleared.
        val view = window.peekDecorView()
        if (null != view) {
            val inputmanger = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun finish() {
        super.finish()
        this.overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun configViews() {
        type = intent.getIntExtra("type", 0)
        updateContentEt.setText(intent.getStringExtra("content"))
        // Puts the cursor after the preset text.
        updateContentEt.setSelection(updateContentEt.text.length)
        if (type == 11) {
            // For example, preset text "abc" shows "8/11".
            contentLengthNum.text = "${charMaxNum - updateContentEt.text.length}/11"
            mTitleView.contentView.text = "修改昵称"
        } else {
            mTitleView.contentView.text = "修改签名"
            charMaxNum = 50
            contentLengthNum.text = "${charMaxNum - updateContentEt.text.length}/50"
        }

        mTitleView.setOnClickLeftListener {
            clearKeyB()
            finish()
        }

        mTitleView.setOnClickRightListener {
            // Text that is only whitespace is rejected, but accepted text is returned untrimmed.
            if (updateContentEt.text.toString().trim() == "") {
                ToastUtils.show("输入内容为空")
                return@setOnClickRightListener
            }
            clearKeyB()
            val intent = Intent()
            intent.putExtra("content", updateContentEt.text.toString())
            // The result code equals type, matching the request code used in launch, so the caller
            // can tell a nickname result from a signature result.
            setResult(type, intent)
            finish()
        }

        updateContentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                textBefore = s
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //单独设置剩余字数显示的样式
                val length = charMaxNum - s.length
                val contentLength = SpannableString(length.toString() + "/" + charMaxNum)
                // The span end, length minus 3, cuts off the three-character "/11" or "/50"
                // suffix, so only the count is red. For example, "5/11" colours range 0..1, and
                // "-2/11" colours range 0..2.
                contentLength.setSpan(
                    ForegroundColorSpan(Color.parseColor("#fd5858")),
                    0,
                    contentLength.length - 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                contentLengthNum.setText(contentLength)
            }

            override fun afterTextChanged(s: Editable) {
                editStart = updateContentEt.selectionStart
                editEnd = updateContentEt.selectionEnd

                // textBefore was captured in beforeTextChanged. When it is over the limit, the one char
                // before the cursor is removed. With the cursor at 12, the range 11..12 is
                // deleted.
                if (textBefore!!.length > charMaxNum) {
                    ToastUtils.show("你输入的字数已经超过了限制！")
                    s.delete(editStart - 1, editEnd)
                    val tempSelection = editStart

                    // setText replaces the field content with the trimmed Editable. The saved
                    // start index is then restored as the cursor.
                    updateContentEt.setText(s)
                    updateContentEt.setSelection(tempSelection)
                }
            }
        })

    }


    override fun getPageName(): String {
        return "修改个人信息页"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_up_date_user_info
    }

    override fun initDatas() {
    }

    companion object {
        fun launch(activity: Activity?, type: Int, content: String) {
            activity?.apply {
                val intent = Intent(this, UpDateUserInfoActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("content", content)
                // type is passed as the request code, so each edit kind gets its own request code
                // in onActivityResult.
                startActivityForResult(intent, type)
                this.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }
}
