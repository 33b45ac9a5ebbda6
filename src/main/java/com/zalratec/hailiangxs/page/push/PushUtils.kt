/*
 * Reacts to push payloads and opens the screen that a tapped notification points to. dispatchPush
 * handles a payload when it arrives: it marks bookshelf entries, sets notify flags in AppCache and
 * posts events through EventPoster. openNotification stores the tapped payload in the object's
 * mutable fields. It then navigates directly if MainActivity is in the stack, or hands the type to
 * SplashActivity if not. Both paths can reach goReader, which fetches the book detail and lets
 * PushChapterCallback cache the bought chapters and start ReadActivity.
 */
package com.zalratec.hailiangxs.page.push

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.page.splash.SplashActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import org.greenrobot.eventbus.EventBus

object PushUtils {
    const val TYPE_COUPONS = ""
    const val TYPE_MESSAGE = "2"
    const val TYPE_NEW_BOOK = "3"
    const val TYPE_FEEDBACK = "5"
    const val TYPE_H5 = "7"  //H5点击跳转
    const val TYPE_FULI = "8"  //福利中心跳转
    const val TYPE_UPDATE_BOOK = "10"
    const val TYPE_JUMP_READ = "11"  //跳转到阅读器界面


    /**
     * Holds the last tapped notification's title, id and jump url, overwritten by each
     * openNotification call and shared process-wide through this object.
     */
    var push_title = ""
    var push_id = "0"
    var push_jump_url = ""

    /**
     * Only the first branch whose type matches runs, and unmatched types do nothing. With the
     * default null context the type "1" auto-read branch is skipped.
     */
    fun dispatchPush(pushBean: PushBean, context : Context? = null) {

        LogUtils.i("pushBean" + pushBean)
        //收到新书后，书架红点显示
        if (pushBean.type == TYPE_MESSAGE && pushBean.id.isNotEmpty()) {
            //收到新消息，红点提示
            var shujiaBooks = XsApp.getInstance().books
            // The in-memory shelf may not be loaded yet, so the cached shelf is used instead to
            // give the new-chapter marker entries to match.
            if (shujiaBooks.isEmpty()) {
                val bookList = AppCache.getShujiaBooks()
                if (bookList != null && bookList.size > 0) {
                    XsApp.getInstance().books = bookList
                    shujiaBooks = XsApp.getInstance().books
                }
            }

            // Compares each book_id as a string with pushBean.id, so book_id 123 matches id "123".
            // Only the first match is flagged before the loop breaks.
            for (i in 0 until shujiaBooks.size) {
                if (shujiaBooks.get(i).book_id.toString() == pushBean.id) {
                    shujiaBooks.get(i).has_new = 1
                    if (pushBean.chapter_name.isNotEmpty()) {
                        shujiaBooks.get(i).chapter_new_name = pushBean.chapter_name
                    }
                    // Persists the shelf and sets the push cache flag before the shelf update is
                    // posted, so listeners that reload from AppCache see the marked book.
                    AppCache.saveShujiaBooks(XsApp.getInstance().books)
                    AppCache.setPushCache(1)
                    EventPoster.postUpdateShuJia() //通知书架更新
                    break
                }
            }
        } else if (pushBean.type == TYPE_FEEDBACK) {
            // Posts a flag and stores a notify marker under the same number as the type code; the
            // type 8 branch below does the same.
            EventPoster.postFeedBackFlag(5, true)
            AppCache.setFeedbackNotify(5, true)
        } else if (pushBean.type == TYPE_FULI) {
            EventPoster.postFeedBackFlag(8, true)
            AppCache.setFeedbackNotify(8, true)
        } else if (pushBean.type == TYPE_UPDATE_BOOK) {
            EventPoster.postCouponsPush(pushBean.content)
            AppCache.setFeedbackNotify(10, true)
        } else if (pushBean.type == TYPE_NEW_BOOK) {
            LogUtils.i("push_type=3")
            EventPoster.postPushMessage(pushBean)
        } else if (pushBean.type == "1" && context != null && pushBean.is_read() == "1") {
            try {
                goReader(context, pushBean.id.toInt(), pushBean.chapter_id)
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Asynchronous: the reader opens later, from PushChapterCallback, once getNovelDetail emits.
     */
    fun goReader(mContext : Context, bookId: Int, chapterid: String) {
        BookApiClient.getInstance().getNovelDetail(bookId).subscribe(PushChapterCallback(chapterid, mContext))
    }

    
    class PushChapterCallback(private val chapterId : String?, private val context : Context) :
        ApiObserver<BookResp?>() {
        override fun onSuccess(data: BookResp?) {
            super.onSuccess(data)
            if (data != null) {
                val detailBean = data.result
                if (detailBean != null) {
                    // Puts this book's chapter list into the cached map under its book_id string
                    // key, replacing any earlier entry for that book.
                    val cacheMap = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                    cacheMap.put("" + detailBean.book_id, detailBean.user_book_chapter_list)
                    AppCache.saveBuyChapters(cacheMap)
                    var jumpPosition = 1
                    // A null or non-numeric chapterId throws here and keeps the default 1. "7"
                    // becomes 7, while "0" or "-3" are raised to 1 below.
                    try {
                        jumpPosition = chapterId!!.toInt()
                    } catch (e: Exception) {
                    }

                    if (jumpPosition <= 0) {
                        jumpPosition = 1
                    }
                    // Position 1 uses the start overload with no chapter index; any larger
                    // position is passed explicitly.
                    if (jumpPosition == 1) {
                        ReadActivity.factory.start(context, detailBean, "")
                    } else {
                        ReadActivity.factory.start(context, detailBean, jumpPosition, "10005")
                    }
                }
            }
        }

        override fun onError(msg: String?) {
            super.onError(msg)
            print(msg)

        }
    }

    /**
     * The fields are written before any branch, so screens opened afterwards, including those on
     * the splash route, can read the tapped payload.
     */
    fun openNotification(context : Context, pushBean: PushBean) {
        push_id = pushBean.id
        push_jump_url = pushBean.jump_url
        push_title = pushBean.title
        LogUtils.i("openNotification")
        val resume = ActivityUtils.isActivityExistsInStack(MainActivity::class.java)
        LogUtils.i(resume)

        // With MainActivity in the back stack, navigation happens here. Otherwise SplashActivity
        // receives only the type.
        if (resume) {
            when (pushBean.type) {
                PushUtils.TYPE_MESSAGE -> {
                    MainActivity.start(context, pushBean.type)
                    // After MainActivity is started, a tab switch to index 1 is posted.
                    EventBus.getDefault().post(ChangeTabEvent(1))
                }

                PushUtils.TYPE_NEW_BOOK -> {//新书上架
                    EventPoster.postPushMessage(pushBean)
                }

                PushUtils.TYPE_FEEDBACK -> {
                    FeedbackListActivity.launch(context)
                }

                PushUtils.TYPE_H5 -> {
                    WebsiteActivity.start(context, pushBean.jump_url, pushBean.title)
                    LogUploadUtils.collectBookAction(12, ScrollListenerUtils.updatePosition, h5Url = pushBean.jump_url)
                }

                "1" -> {
                    // An empty id opens nothing for this type.
                    if (pushBean.id.isNotEmpty()) {
                        //自动阅读
                        val isShowAd = XsApp.getInstance().canShowPushRead
                        // Auto-read also needs XsApp's canShowPushRead. If either check fails, the
                        // book's detail page opens instead.
                        if(pushBean.is_read() == "1" && isShowAd) {
                            try {
                                goReader(context, pushBean.id.toInt(), pushBean.chapter_id)
                            } catch (e: Exception) {
                            }
                        } else {
                            BookDetailActivity.launcher.start(context, pushBean.id.toInt())

                        }
                    }
                }

            }

        } else {
            //进入SplashActivity
            SplashActivity.start(context, pushBean.type)
        }
        // Runs after either branch, so an Activity context is finished once navigation has been
        // started.
        if (context is Activity) {
            context.finish()
        }
    }
}
