/*
 * Shows the app's pop-up dialogs from one singleton: many methods just build a dialog class and
 * show it on the given activity, while others first check one-shot flags kept in SPUtils
 * preferences or the init data held by XsApp. The shelf recommendation path works through a
 * recommendation list, and the new-coupon path waits on a network request before any dialog
 * appears. The recommendation can also skip the dialog: it fetches the book and opens the reader
 * through BookChapterSubscriber. Push dialogs are kept in two fields so a new push does not stack
 * on one still showing. The unbind and account-change dialogs inflate custom layouts into a plain
 * AlertDialog and wire nested click listeners. The unbind result reaches its caller through a
 * stored callback field.
 */
package com.zalratec.hailiangxs.utils

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.CloseBookReadEvent
import com.zalratec.hailiangxs.bean.CouponsDetailResp
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.dialog.CouponsDialog
import com.zalratec.hailiangxs.dialog.ExitDialog
import com.zalratec.hailiangxs.dialog.InviteDialog
import com.zalratec.hailiangxs.dialog.NewCouponsDialog
import com.zalratec.hailiangxs.dialog.NewUserVipDialog
import com.zalratec.hailiangxs.dialog.PasswordDialog
import com.zalratec.hailiangxs.dialog.PayListenDialog
import com.zalratec.hailiangxs.dialog.PraiseDialog
import com.zalratec.hailiangxs.dialog.ReadBackDialog
import com.zalratec.hailiangxs.dialog.RestDialog
import com.zalratec.hailiangxs.dialog.ServiceDialog
import com.zalratec.hailiangxs.dialog.ShuJiaActiveDialog
import com.zalratec.hailiangxs.dialog.ShuJiaCommendDialog
import com.zalratec.hailiangxs.share.ShareDialog
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.feedback.BookFeedbackDialog
import com.zalratec.hailiangxs.page.feedback.FeedbackDialog
import com.zalratec.hailiangxs.page.main.shujia.ShuJiaRecommendDialog
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.utils.ImageLoader
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

object DialogUtils {
    var num: Int = 0
    /**
     * These two fields hold the last push dialog of each kind shown by showPushMessageDialog, so a
     * new push of that kind is skipped while the previous one is still on screen.
     */
    var shuJiaActiveDialog_all: ShuJiaActiveDialog? = null
    var shuJiaCommendDialog_all: ShuJiaCommendDialog? = null


    fun showRestDialog(activity: Activity, bookId: Int) {
        RestDialog(activity, bookId).show()
    }

    //弹出客服客户机器人号
    fun showServiceDialog(activity: Activity) {
        ServiceDialog(activity).show()
    }

    /**
     * Picks one entry from FunUtils.getWin(). It then either opens the reader directly or shows a
     * recommendation or activity dialog. Only an entry with sdk_type "2" leads to anything on
     * screen; other entries are picked but ignored.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun showShuJiaCommendDialog(activity: Activity) {
        // the key carries the date, so this shows at most once a day
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val key = "mainRecommendDialog$today"
        val shouldShow = SPUtils.getInstance().getBoolean(key, true)
        if (shouldShow) {
            var booktuijian: AdInfoResp.AdBean? = null
            val recommendList = FunUtils.getWin()
            if (recommendList != null && recommendList.size > 0) {
                // one_show stays true until a multi-entry pick succeeds. After that, only the
                // branch that takes the first entry not of redirect type 3 runs.
                if (SPUtils.getInstance().getBoolean("one_show",true)) {
                    val drawerList = ArrayList<AdInfoResp.AdBean>(6)
                    for (bean in recommendList) {
                        if (bean.redirect_type != "3") continue
                        drawerList.add(bean)
                        // Stops once the list passes four, so at most five type-3 entries are
                        // kept; with eight type-3 entries, only the first five are considered.
                        if (drawerList.size > 4) break
                    }
                    when {
                        // A single type-3 entry is taken as is and one_show is left true, so the
                        // next day runs this branch again.
                        drawerList.size == 1 -> {
                            booktuijian = drawerList[0]
                        }
                        drawerList.size > 1 -> {
                            loop@ for (bean in drawerList) {
                                // The first entry whose market_code is not exactly ",0," wins. If
                                // every kept entry carries ",0,", nothing is chosen here and the
                                // fallback below applies.
                                if (bean.market_code != ",0,") {
                                    booktuijian = bean
                                    SPUtils.getInstance().put("one_show",false)
                                    break@loop
                                }
                            }
                        }
                    }
                } else {
                for (bean in recommendList) {
                    if (bean.redirect_type != "3") {
                        booktuijian = bean
                        break
                    }
                }
            }
                // Fallback when the search above found nothing, including an empty type-3 list:
                // take the first entry that is not type 3. The result is null if every entry is
                // type 3.
                if (booktuijian == null) {
                    booktuijian = recommendList.firstOrNull { it.redirect_type != "3" }
                }
                if (booktuijian != null) {
                    if (booktuijian.sdk_type == "2") {
                        if (booktuijian.redirect_type == "3") {
                            var type = "0"
                            var chapterId = "1"
                            try {
                                // redirect_url holds Base64 text that decodes to a JSON object
                                // whose type and chapterid strings steer what happens next.
                                val redirect = booktuijian.redirect_url
                                val backStr = String(Base64.decode(redirect, Base64.DEFAULT), Charsets.UTF_8)
                                XsApp.getInstance().logDebug(backStr)
                                backStr.let {
                                    val redirectBack = getMap(it)
                                    type = redirectBack?.get("type") as String
                                    chapterId = redirectBack?.get("chapterid") as String
                                }
                            } catch (e: Exception) {
                                chapterId = "1"
                            }
                            // type "1" skips the dialog and goes straight to the reader at
                            // chapterId; any other value shows the recommendation dialog carrying
                            // that chapter.
                            if (type == "1") {
                                goReader(activity, booktuijian.book_id.toInt(), chapterId)
                            } else {
                                val dialog = ShuJiaCommendDialog(activity, booktuijian.book_id, booktuijian.describe
                                        ?: "", booktuijian.pic_url, chapterId)
                                // The activity can be destroyed while this runs, so the dialog is
                                // shown only on a live window.
                                if (!activity.isDestroyed) dialog.show()
                            }
                        } else {
                            //跳转h5页面使用
                            val dialog = ShuJiaActiveDialog(activity, booktuijian.pic_url, booktuijian.redirect_url, booktuijian.redirect_type, "0")
                            if (!activity.isDestroyed) dialog.show()
                        }
                    }
                }
            }
            // Written even when no entry qualified, so an empty list still uses up the day's
            // check.
            SPUtils.getInstance().put(key, false)
        }
    }

    /**
     * The flag is cleared only after the dialog is actually shown. Users who are not newly
     * registered, or apps where module 10 is closed, keep being checked on later calls.
     */
    fun showNewUserVipDialog(activity: Activity, bookId: Int, chapterId: Int) {
        // only when module 10 is open and the user has just registered
        val shouldShow = SPUtils.getInstance().getBoolean("showNewUserVipDialog", true)
        if (shouldShow) {
            XsApp.getInstance().getSysInitBean()?.open_status.let {
                // A null open_status runs nothing; each module with id 10 and is_open 1 can show a
                // dialog.
                it?.forEach { module ->
                    if (module.module_id == 10 && module.is_open == 1) {
                        if (XsApp.getInstance().getSysInitBean()?.login_info?.is_register == 1) {
                            val dialog = NewUserVipDialog(activity, bookId, chapterId)
                            dialog.show()
                            SPUtils.getInstance().put("showNewUserVipDialog", false)
                        }
                    }
                }
            }
        }


    }

    /**
     * Same one-shot pattern: the flag is cleared only when a registered user has been shown the
     * dialog.
     */
    fun showInviteDialog(activity: Activity, bookId: Int, chapterId: Int) {
        val shouldShow = SPUtils.getInstance().getBoolean("showInviteDialog", true)
        if (shouldShow) {
            if (XsApp.getInstance().getSysInitBean()?.login_info?.is_register == 1) {
                val dialog = InviteDialog(activity)
                dialog.show()
                SPUtils.getInstance().put("showInviteDialog", false)
            }
        }
    }


    /**
     * Title and content have defaults, so callers can pass only the listener by name. postOnClick
     * runs on confirm. With showCancel, the extra button only dismisses through
     * DismissClickListener.
     */
    fun showCommonDialog(activity: Activity,
                         title: String = "提示", content: String = "确认移除书架？",
                         postOnClick: DialogInterface.OnClickListener?, showCancel: Boolean = true) {
        if (showCancel) {
            AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton("确定", postOnClick)
                    .setNegativeButton("取消", DismissClickListener).create()
                    .show()
        } else {
            AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton("确定", postOnClick).create()
                    .show()
        }

    }

    /**
     * Requests the coupon details for the configured coupons_rel_id. The flag is cleared later in
     * CouponsDetailSubscriber, so a request that brings no result leaves the dialog eligible next
     * time.
     */
    fun showNewCouponsDialog(activity: Activity) {
        val shouldShow = SPUtils.getInstance().getBoolean("showNewCouponsDialog", true)
        if (shouldShow) {
            if (XsApp.getInstance().getSysInitBean()?.login_info?.is_register == 1) {
                BookApiClient.getInstance()
                        .getNewsCouponsDetails(XsApp.getInstance().getSysInitBean()?.sys_conf?.coupons_rel_id.toString())
                        .subscribe(CouponsDetailSubscriber(activity))
            }
        }
    }


    /**
     * Shows the dialog only when FunUtils gives a non-empty package name and that app is installed
     * on the device.
     */
    fun showPraiseDialog(activity: Activity) {
        val destMarget = FunUtils.getDestMarget()
        if (!TextUtils.isEmpty(destMarget) && com.blankj.utilcode.util.AppUtils.isAppInstalled(destMarget)) {
            ShuJiaRecommendDialog(activity, destMarget).show()
        }
    }

    fun showExitDialog(activity: Activity) {
        ExitDialog(activity).show()
    }

    //密码弹出
    fun showPasswordDialog(activity: Activity, mBook: Books.Book, chapterId: String) {
        PasswordDialog(activity, mBook, chapterId).show()
    }

    fun showGiftConvertDialog(activity: Activity, integral: Int) {
        PraiseDialog(activity, integral).show()
    }

    fun showPayListenDialog(activity: Activity, currentChapter: Int, book: Books.Book) {
        PayListenDialog(activity, currentChapter, book).show()
    }

    /**
     * Runs block only when every argument is non-null; notNull(a, null) { ... } returns null
     * without running it. With no arguments both sizes are zero, so block runs. A block that
     * itself returns null looks the same as a skipped call.
     */
    inline fun <R> notNull(vararg args: Any?, block: () -> R): R? = when {
        args.filterNotNull().size == args.size -> block()
        else -> null
    }

    /**
     * Copies only the top-level keys of a JSON object into a map; nested objects and arrays stay
     * as org.json values. Text that fails to parse prints the stack trace and returns null.
     */
    fun getMap(jsonString: String?): HashMap<String, Any>? {
        try {
            val jsonObject = JSONObject(jsonString)
            val keyIter = jsonObject.keys()
            var key: String
            var value: Any
            val valueMap = HashMap<String, Any>()
            while (keyIter.hasNext()) {
                key = keyIter.next()
                value = jsonObject.get(key)
                valueMap[key] = value
            }
            return valueMap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Loads the book detail first, because the reader is started with the full BookResp result;
     * BookChapterSubscriber then opens ReadActivity.
     */
    fun goReader(mContext: Activity, bookId: Int, chapterid: String) {
        BookApiClient.getInstance().getNovelDetail(bookId).subscribe(BookChapterSubscriber(chapterid, mContext))
    }

    class BookChapterSubscriber(private val chapterId: String, private val activity: Activity) : ApiObserver<BookResp>() {
        override fun onSuccess(bean: BookResp?) {
            super.onSuccess(bean)
            bean?.result?.let { resultBean ->
                val loadBuyChapters = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                // Before the reader starts, stores the user's chapter list for this book in the
                // cached buy-chapter map, keyed by the book id as text. This replaces any older
                // entry for that book.
                loadBuyChapters[resultBean.book_id.toString() + ""] = resultBean.user_book_chapter_list
                AppCache.saveBuyChapters(loadBuyChapters)
                // A chapter id that is not a number becomes 1, and 0 or below is raised to 1:
                // "abc" and "-3" both open chapter 1, while "12" opens chapter 12.
                var chapterID = try {
                    chapterId.toInt()
                } catch (e: Exception) {
                    1
                }
                if (chapterID <= 0) chapterID = 1
                ReadActivity.factory.start(activity, resultBean, chapterID, "10005")

            }
        }

        /**
         * Errors only go to standard output; no dialog or toast is shown.
         */
        override fun onError(msg: String?) {
            super.onError(msg)
            print(msg)
        }
    }

    /**
     * Holds no state, so this one instance serves the cancel button of every common dialog.
     */
    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }


    fun showPushMessageDialog(activity: Activity, pushBean: PushBean) {
        // jump_id "3" selects the book recommendation dialog built from the push id. Every other
        // jump_id shows the activity dialog with the push's jump URL and id.
        if ("3" == pushBean.jump_id) {
            shuJiaCommendDialog_all?.let {
                if (it.isShowing) return
            }
            val shuJiaCommendDialog = ShuJiaCommendDialog(activity, pushBean.id.toInt(), pushBean.content
                    ?: "", pushBean.pic)
            // A dialog built for a destroyed activity is dismissed and not stored, so the previous
            // reference stays in the field.
            if (activity.isDestroyed) {
                shuJiaCommendDialog.dismiss()
                return
            }
            shuJiaCommendDialog.show()
            // Stored so the next push can see whether this one is still showing.
            shuJiaCommendDialog_all = shuJiaCommendDialog
        } else {
            shuJiaActiveDialog_all?.let {
                if (it.isShowing) return
            }
            //书架弹窗->书架活动
            val shuJiaActiveDialog = ShuJiaActiveDialog(activity, pushBean.pic, pushBean.jump_url, pushBean.jump_id, pushBean.id)
            if (activity.isDestroyed) {
                shuJiaActiveDialog.dismiss()
                return
            }
            shuJiaActiveDialog.show()
            shuJiaActiveDialog_all = shuJiaActiveDialog
        }

    }

    fun showCouponsDialog(activity: Activity, bean: CouponsListResp.CouponsListBean) {
        CouponsDialog(activity, bean).show()
    }

    interface RemoveBindCallBack {
        fun onConfirm()
    }

    fun showBookFeedbackDialog(activity: Activity, bookMap: HashMap<String, String>) {
        BookFeedbackDialog(activity, bookMap).show()
    }

    /**
     * If the book is already in XsApp's shelf list, closing only posts CloseBookReadEvent for
     * subscribers. Otherwise ReadBackDialog appears with the source, time length and integrel
     * values. The contains check relies on Book's equals.
     */
    fun showClosseReadDialog(mContext: BaseActivity, book: Books.Book, fromSource: String, timeLen: Int, integrel: Int) {
        if (XsApp.getInstance().getBooks().contains(book)) {
            EventBus.getDefault().post(CloseBookReadEvent())
        } else {
            ReadBackDialog(mContext, book, fromSource, timeLen, integrel).show()
        }
    }

    fun showFeedbackDialog(activity: Activity, novels_id: Int = 0, chapters_id: Int = 0) {
        FeedbackDialog(activity, novels_id, chapters_id).show()
    }

    fun showShareDialog(context: Activity, url: String = "", title: String = "", des: String = "", img_url: String = "") {
        ShareDialog(context, url, title, des, img_url).show()
    }

    enum class TicketLoginState {
        unlogin,
        firstlogin,
        logined
    }

    /**
     * Kept in the object so UnbindSubscriber, which holds no reference to the caller, can report
     * success. Each call replaces it, so only the latest caller is notified.
     */
    private var removeBindCallBack: RemoveBindCallBack? = null
    fun showRemoveBindDialog(activity: Activity, type: String, callBack: RemoveBindCallBack) {
        removeBindCallBack = callBack
        val builer = android.app.AlertDialog.Builder(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_remove_bind, null)
        val dialog = builer.create()
        // The dialog is shown first, then its window gets the custom layout and the transparent
        // background.
        dialog.show()
        dialog.window.setContentView(view)
        dialog.window.setBackgroundDrawableResource(R.color.transparent)
        val dialogWindow: Window = dialog.window
        val lp = dialogWindow.attributes
        // Fixed 250 by 247 dp, converted to pixels for the screen density.
        lp.width = com.blankj.utilcode.util.ConvertUtils.dp2px(250f)
        lp.height = com.blankj.utilcode.util.ConvertUtils.dp2px(247f)
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
        view.findViewById<TextView>(cn.xiaoshuoyun.app.R.id.mCancelTv).setOnClickListener(CancelDialogListener(dialog))
        view.findViewById<TextView>(R.id.mSureTv).setOnClickListener(UnbindClickListener(dialog, type))
        var text = ""
        // Only "wx" and "alipay" set an icon and a name. Any other type leaves the inflated image
        // and puts an empty name into both labels.
        if (type == "wx") {
            view.findViewById<ImageView>(R.id.mBindImg).setImageResource(R.drawable.bind_wechat)
            text = "微信"
        } else if (type == "alipay") {
            view.findViewById<ImageView>(R.id.mBindImg).setImageResource(R.drawable.bind_alipay)
            text = "支付宝"
        }
        view.findViewById<TextView>(R.id.mBindTv).text = "解绑$text"
        view.findViewById<TextView>(R.id.mBindContentTv).text = "当前${text}解绑后将无法对该账号进行 提现,确定解绑${text}吗？"

    }

    class CancelDialogListener(private val dialog: android.app.AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }

    }

    class UnbindClickListener(private val dialog: android.app.AlertDialog, private val type: String) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Dismissed before the request, so the dialog is gone whether the request later
            // succeeds or fails.
            dialog.dismiss()
            val map = HashMap<String, String>()
            map["w_type"] = type
            BookApiClient.getInstance().removeBinding(map).subscribe(UnbindSubscriber())
        }

        class UnbindSubscriber() : ApiObserver<BaseBean>() {
            override fun onSuccess(bean: BaseBean?) {
                super.onSuccess(bean)
                // A success code calls back the caller stored by showRemoveBindDialog; any other
                // code shows the server's message instead.
                if (FunUtils.isSuccess(bean?.code)) {
                    ToastUtils.show("解绑成功")
                    removeBindCallBack?.onConfirm()
                } else {
                    ToastUtils.show(bean?.message)
                }
            }

            /**
             * Network errors show a fixed failure toast and never reach the callback.
             */
            override fun onError(e: Throwable?) {
                super.onError(e)
                ToastUtils.show("解绑失败")
            }
        }
    }


    private var replaceCallBack: ReplaceCallBack? = null
    fun showReplaceAccountDialog(activity: Activity, callBack: ReplaceCallBack) {
        replaceCallBack = callBack
        val builer = android.app.AlertDialog.Builder(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_chang_account, null)
        val dialog = builer.create()
        dialog.show()
        dialog.window.setContentView(view)
        dialog.window.setBackgroundDrawableResource(R.color.transparent)
        val dialogWindow: Window = dialog.window
        val lp = dialogWindow.attributes
        // Fixed 315 by 327 dp, converted to pixels for the screen density.
        lp.width = com.blankj.utilcode.util.ConvertUtils.dp2px(315f)
        lp.height = com.blankj.utilcode.util.ConvertUtils.dp2px(327f)
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
        // Avatar, name and account kind come from the last cached login. platName "QQ" or "WeChat"
        // picks its own label; anything else uses the third label.
        val loginInfo = AppCache.getLastLoginInfo()
        val mHeadIv = view.findViewById<ImageView>(R.id.mHeadIv)
        ImageLoader.load(mHeadIv, loginInfo.userAvater)
        val accountKind = if (loginInfo.platName == "QQ") {
            "QQ号？"
        } else if (loginInfo.platName == "WeChat") {
            "微信号？"
        } else {
            "手机号？"
        }
        view.findViewById<TextView>(cn.xiaoshuoyun.app.R.id.mContentTv).text = "是否要更换绑定的$accountKind"
        view.findViewById<TextView>(cn.xiaoshuoyun.app.R.id.mNameTv).text = loginInfo.userName

        view.findViewById<TextView>(cn.xiaoshuoyun.app.R.id.mCancelTv).setOnClickListener(ChangeAccountCancelListener(dialog))
        view.findViewById<RelativeLayout>(cn.xiaoshuoyun.app.R.id.mCloseBtn).setOnClickListener(CloseDialogListener(dialog))
        // Confirm uses the callBack argument directly and calls it before dismissing. Cancel and
        // the close button only dismiss.
        view.findViewById<TextView>(R.id.mSureTv).setOnClickListener(ChangeAccountConfirmListener(callBack, dialog))

    }

    class ChangeAccountCancelListener(private val dialog: android.app.AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    class ChangeAccountConfirmListener(private val callBack: ReplaceCallBack, private val dialog: android.app.AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            callBack.onConfirm()
            dialog.dismiss()
        }
    }

    class CloseDialogListener(private val dialog: android.app.AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    interface ReplaceCallBack {
        fun onConfirm()
    }

    /**
     * Clears the showNewCouponsDialog flag only when the response carries a result, then shows the
     * coupon dialog. A null result leaves the flag set, so a later call retries.
     */
    internal class CouponsDetailSubscriber(private val activity: Activity) : ApiObserver<CouponsDetailResp>() {
        override fun onSuccess(bean: CouponsDetailResp?) {
            super.onSuccess(bean)
            bean?.result?.let { detailBean ->
                SPUtils.getInstance().put("showNewCouponsDialog", false)
                NewCouponsDialog(activity, detailBean).show()
            }

        }
    }
}
