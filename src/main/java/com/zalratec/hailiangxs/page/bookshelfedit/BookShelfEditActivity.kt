/*
 * Lets the user pick books from the app's shelf list in a three-column grid and remove the chosen
 * ones. configViews creates the adapter and wires the title back button, the select-all toggle and
 * the delete button. initDatas then hands the adapter XsApp's book list; if it ran before
 * configViews, the safe call would do nothing. The adapter reports selection changes through its
 * listener, which keeps the delete count and toggle label in step, while taps on the toggle set
 * the same labels directly. Deleting asks for confirmation in a dialog before the adapter removes
 * anything.
 */
package com.zalratec.hailiangxs.page.bookshelfedit

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.utils.DialogUtils

class BookShelfEditActivity : BaseActivity(), View.OnClickListener {

    /**
     * Null until configViews creates it, so every use goes through a safe call.
     */
    private var mSjAdapter: BookShelfEditAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_bookshelf_edit

    override fun configViews() {
        findViewById<TitleView>(R.id.viewTitle).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })

        mSjAdapter = BookShelfEditAdapter(this)
        val layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rvEdit).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvEdit).adapter = mSjAdapter
        // Keeps the bottom bar in step with the adapter: with 2 of 5 books chosen the delete label
        // shows 2 and the toggle offers select all; once all 5 are chosen the toggle switches to
        // cancel.
        mSjAdapter?.setSelectionListener(object : BookShelfEditAdapter.SelectionListener {
            override fun onSelectionChanged(selectedCount: Int) {
                findViewById<TextView>(R.id.tv_del).text = String.format("删除(%d)", selectedCount)
                if (mSjAdapter?.isAllSelected() == true) {
                    findViewById<TextView>(R.id.tv_sel).text = "取消"
                } else {
                    findViewById<TextView>(R.id.tv_sel).text = "全选"
                }
            }
        })

        findViewById<TextView>(R.id.tv_sel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_del).setOnClickListener(this)
    }

    override fun initDatas() {
        mSjAdapter?.setBooks(XsApp.getInstance().books)
    }

    override fun getPageName(): String {
        return "编辑书架页面"
    }

    /**
     * Both buttons share this handler and are told apart by comparing the clicked view with the
     * looked-up views.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<View>(R.id.tv_sel)) {
            if (mSjAdapter?.isAllSelected() == true) {
                mSjAdapter?.deselectAll()
                // The count is written as 0 directly instead of being read back from the adapter.
                findViewById<TextView>(R.id.tv_del).text = String.format("删除(%d)", 0)
                findViewById<TextView>(R.id.tv_sel).text = "全选"
            } else {
                mSjAdapter?.selectAll()
                findViewById<TextView>(R.id.tv_del).text = String.format("删除(%d)", mSjAdapter?.getSelectedCount())
                findViewById<TextView>(R.id.tv_sel).text = "取消"
            }
        } else if (v == findViewById<View>(R.id.tv_del)) {
            // With nothing selected no confirmation dialog is shown at all.
            if (mSjAdapter?.getSelectedCount() == 0) {
                return
            }
            DialogUtils.showCommonDialog(this, "书籍移出", "确认要移出所选" + mSjAdapter?.getSelectedCount() + "本书籍？", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // 调用适配器的删除选中书籍方法
                    mSjAdapter?.deleteSelected()
                    dialog.dismiss()
                }
            })
        }
    }

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, BookShelfEditActivity::class.java)
            context.startActivity(intent)
            // Called right after startActivity so that the slide-in-from-right animation applies
            // to this transition.
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
}
