/*
 * Sends usage logs to a server. Each method builds a string-to-string map of request parameters,
 * and every map carries the app id and user id. The map goes to the matching call on
 * BookApiClient.getRzInstance(), and a new ApiObserver subclass is subscribed for each request.
 * Only the device-info result is read: its callback saves the upload time in AppCache slot 1. That
 * time limits upLoadDeviceInfo to one upload every seven days. upLoadUserInfo skips the limit by
 * passing true, and resetUploadState clears it by saving 0.
 */
package com.zalratec.hailiangxs.utils

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.net.ApiObserver

/**
 * The class holds no state of its own; every entry point lives in the companion object
 * UploadLogger.
 */
class LogUploadUtils {

    companion object UploadLogger{

        /**
         * 获取APP列表信息
         */
        fun getAppListInfo(){

        }


        /**
         * 获取基本用户信息
         */
        fun upLoadUserInfo(){
            val lastLoginInfo = AppCache.getLastLoginInfo()
            val map = HashMap<String, String>()
            map["appid"] = FunUtils.getAppID()
            map["log_type"] = "2"
            map["userid"] = UserManager.getUserId().toString()
            // The default 4 is kept for any platName other than the three matched below. For
            // example, "QQ" sends login_type "3", and "Phone" sends "1" and also adds the stored
            // tel as login_num.
            var login_type = 4
            when(lastLoginInfo.platName){
                "QQ" ->{ login_type = 3 }
                "Wechat" -> {login_type =2 }
                "Phone" -> {login_type = 1
                                    map["login_num"] = lastLoginInfo.tel}
            }
            map["login_type"] = login_type.toString()
            // The device upload below starts right after this subscription, without reading this
            // request's result.
            BookApiClient.getRzInstance().getUserLog(map)
                .subscribe(UserInfoCallback())
            /**
             * 设备信息也顺便上传
             */

            upLoadDeviceInfo(true)

        }

        /**
         * 登录后清掉设备信息的上传时间，下次上传不再等满7天
         */
        fun resetUploadState(){
            // Saving 0 makes currentTimeMillis minus the stored value far larger than seven days,
            // so the next upLoadDeviceInfo() call passes the check. Slot 1 must match the slot
            // read in upLoadDeviceInfo and written by DeviceInfoCallback.
            AppCache.saveLogUploadTime(0, 1)
        }

        /**
         * 获取设备信息
         */
        fun upLoadDeviceInfo(again:Boolean = false){
            // When again is true the time check is skipped and the upload is always sent.
            if (!again){
                val currentTimeMillis = System.currentTimeMillis()
                val logTime = AppCache.getLogUploadTime(1)
                // Seven days is 604,800,000 ms, which fits in an Int; the Long difference is
                // compared against it. For example, a last upload three days ago gives about
                // 259,200,000, which is below the limit, so the method returns without sending.
                // The stored time changes only when DeviceInfoCallback sees a success code, so a
                // failed upload is tried again on the next call.
                if ((currentTimeMillis-logTime)<(7* 3600 * 24 * 1000)){
                    return
                }

            }

            var lastLoginInfo = AppCache.getLastLoginInfo()
            val map = HashMap<String, String>()
            map["appid"] = FunUtils.getAppID()
            map["userid"] = UserManager.getUserId().toString()
            // sim_status is "1" when PhoneUtils.isSimCardReady() is true and "0" otherwise.
            map["sim_status"] = (if(PhoneUtils.isSimCardReady())"1" else "0")
            map["firm"] = DeviceUtils.getManufacturer()
            map["sys_version"] = DeviceUtils.getSDKVersionName()
            // Resolution is sent as "<width>*<height>", for example "1080*2340" when the two calls
            // return 1080 and 2340.
            map["dev_resolution"] = ScreenUtils.getScreenWidth().toString()+"*"+ScreenUtils.getScreenHeight()

            // phone_num is added only when a previous login exists and was made by phone;
            // otherwise the key is left out rather than sent empty.
            if (lastLoginInfo != null)
            {
                if (lastLoginInfo.platName == "Phone"){
                    map["phone_num"] = lastLoginInfo.tel
                }
            }
            BookApiClient.getRzInstance().getDeviceInfo(map)
                .subscribe(DeviceInfoCallback())

        }

        /**
         * 书库收藏操作日志
         */

        fun collectBookAction(log_type:Int,position :String,book_id:String?=null,list_id:String?=null,h5Url :String?=null,typeIds:String?=null){
            val map = HashMap<String, String>()
            map["appid"] = FunUtils.getAppID()
            map["userid"] = UserManager.getUserId().toString()
            map["log_type"] = log_type.toString()
            map["position"] = position
            // Each optional argument is added only when it is non-null, so the server gets only
            // the keys the caller supplied. typeIds is sent under type_ids, while h5Url keeps its
            // own spelling as the key.
            if (book_id != null) {
                map["book_id"] = book_id
            }
            if (list_id != null) {
                map["list_id"] = list_id
            }
            if (h5Url != null) {
                map["h5Url"] = h5Url
            }
            if (typeIds != null) {
                map["type_ids"] = typeIds
            }

            BookApiClient.getRzInstance().collectBookAction(map)
                .subscribe(CollectBookCallback())

        }


        /**
         * 上传阅读时长
         */

        fun onLineTime(time :Int){
            val map = HashMap<String, String>()
            // time is sent as the plain decimal text of the Int, so 120 becomes "120"; no unit
            // conversion happens here.
            map["time"] = time.toString()

            map["appid"] = FunUtils.getAppID()
            map["userid"] = UserManager.getUserId().toString()
            BookApiClient.getRzInstance().onLineTime(map)
                .subscribe(OnLineTimeCallback())
        }

        /**
         * 搜索日志
         */
        fun getSearchLog(is_hit:String,hit_kw:String,hit_books:String,hit_count:String){
            val map = HashMap<String, String>()
            map["appid"] = FunUtils.getAppID()
            map["userid"] = UserManager.getUserId().toString()
            // The four search fields are forwarded unchanged, so the caller is responsible for
            // their format.
            map["is_hit"] = is_hit
            map["hit_kw"] = hit_kw
            map["hit_books"] = hit_books
            map["hit_count"] = hit_count
            BookApiClient.getRzInstance().getSearchLog(map)
                .subscribe(SearchLogCallback())

        }
        /**
         * 阅读错误日志
         */
        fun getBookErrorLog(error_type:Int,source:String,error_desc:String,book_id:String,book_volume:String,chapter_id:String){
           val map = HashMap<String, String>()
           map["appid"] = FunUtils.getAppID()
           map["userid"] = UserManager.getUserId().toString()
           // error_type is the only value converted here; the remaining arguments are forwarded as
           // given.
           map["error_type"] = error_type.toString()
           map["source"] = source
           map["error_desc"] = error_desc
           map["book_id"] = book_id
           map["book_volume"] = book_volume
           map["chapter_id"] = chapter_id
           BookApiClient.getRzInstance().getBookErrorLog(map)
               .subscribe(BookErrorCallback())
        }
        /**
         * 阅读开启关闭日志
         */


        fun getBookOpenLog(log_type:Int, source:String, book_type:String, book_id:String){
            val map = HashMap<String, String>()
            map["appid"] = FunUtils.getAppID()
            map["userid"] = UserManager.getUserId().toString()
            map["log_type"] = log_type.toString()
            // The source argument is sent under the key position, not under source as in the error
            // and chapter logs.
            map["position"] = source
            map["book_type"] = book_type
            map["book_id"] = book_id
            BookApiClient.getRzInstance().getBookOpenLog(map)
                .subscribe(BookOpenCallback())
        }

        /**
         * 章节信息日志
         */
        fun getChapterInfoLog(source :String,book_id:Int,chapter_id:Int,page_num:Int,read_time :String){
            val map = HashMap<String, String>()
            map["appid"] = FunUtils.getAppID()
            map["userid"] = UserManager.getUserId().toString()
            map["source"] = source
            // Book and chapter ids arrive as Int here and are turned into strings, unlike the
            // String ids taken by most other log methods.
            map["book_id"] = book_id.toString()
            map["chapter_id"] = chapter_id.toString()
            //传0
            map["payment_type"] = "0"
            map["page_num"] = page_num.toString()
            map["read_time"] = read_time
            BookApiClient.getRzInstance().getChapterInfoLog(map)
                .subscribe(ChapterInfoCallback())
        }

        /**
         * When the caller omits them, the defaults send book_id 0, ad_amount 1 and ad_success 1.
         * All numeric inputs are turned into strings without any range check.
         */
        fun postAdInfoLog(log_type:Int,ad_location:Int,ad_source:Int,ad_type:Int
                          ,book_id:Int = 0,ad_amount :Int =1,ad_success:Int =1){
            val map = HashMap<String, String>()
            map["appid"] = FunUtils.getAppID()
            map["userid"] = UserManager.getUserId().toString()
            map["log_type"] = log_type.toString()
            map["book_id"] = book_id.toString()
            map["ad_location"] = ad_location.toString()
            map["ad_source"] = ad_source.toString()
            map["ad_type"] = ad_type.toString()
            map["adid"] = "111111"
            map["ad_amount"] = ad_amount.toString()
            map["ad_success"] = ad_success.toString()
            BookApiClient.getRzInstance().getAdInfoLog(map)
                .subscribe(AdInfoCallback())
        }

        /**
         * 充值页面点击支付日志
         */
        fun postRechargeLog(product_type:Int,position:Int,page_type:Int= 3,book_id:Int = 0){
            val map = HashMap<String, String>()
            // This method and statistiClick use the keys app_id and user_id, while the other logs
            // use appid and userid. Keep each spelling as it is when editing.
            map["app_id"] = FunUtils.getAppID()
            map["user_id"] = UserManager.getUserId().toString()
            map["page_type"] = page_type.toString()
            map["product_type"] = product_type.toString()
            map["position"] = position.toString()
            map["book_id"] = book_id.toString()
            BookApiClient.getRzInstance().collectUserInRecharge(map)
                .subscribe(RechargeLogCallback())
        }

        /**
         * 点击统计日志
         */

        fun statistiClick(type:Int, position:String, category_name:String, book_id:String){
            val map = HashMap<String, String>()
            map["app_id"] = FunUtils.getAppID()
            map["user_id"] = UserManager.getUserId().toString()
            map["type"] = type.toString()
            map["position"] = position
            map["category_name"] = category_name
            map["book_id"] = book_id
            BookApiClient.getRzInstance().statisticClick(map)
                .subscribe(StatisticClickCallback())


        }



        /**
         * The observers for user info and collect actions are typed on a nullable BaseBean and
         * only defer to ApiObserver's success handling.
         */
        class UserInfoCallback: ApiObserver<BaseBean?>() {

            override fun onSuccess(bean: BaseBean?) {
                super.onSuccess(bean)

            }

        }

        /**
         * 点击书库收藏的回调
         */
        class CollectBookCallback: ApiObserver<BaseBean?>(){
            override fun onSuccess(bean: BaseBean?) {
                super.onSuccess(bean)
            }
        }

        /**
         * 设备信息的日志回调
         */
        class DeviceInfoCallback: ApiObserver<BaseBean?>(){
            override fun onSuccess(bean: BaseBean?) {
                super.onSuccess(bean)
                // bean?.code passes null to FunUtils.isSuccess when the body is null. The time is
                // saved only when that check passes, so the seven-day window starts from the last
                // accepted upload.
                if (FunUtils.isSuccess(bean?.code)){
                    //成功后记录上传时间
                    AppCache.saveLogUploadTime(System.currentTimeMillis(),1)

                }

            }
        }

        class OnLineTimeCallback: ApiObserver<BaseBean>() {
            /**
             * Unlike the callbacks above, this override does not call super.onSuccess, so
             * ApiObserver's own success handling is replaced by an empty body. The same holds for
             * the four callbacks that follow.
             */
            override fun onSuccess(bean: BaseBean) {

            }
        }
        class SearchLogCallback: ApiObserver<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {

            }
        }

        class BookErrorCallback: ApiObserver<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {

            }
        }
        class BookOpenCallback: ApiObserver<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {

            }
        }
        class ChapterInfoCallback: ApiObserver<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {

            }
        }
        /**
         * These three classes declare no overrides and use ApiObserver's behaviour as it is.
         */
        class AdInfoCallback: ApiObserver<BaseBean>()
        class RechargeLogCallback: ApiObserver<BaseBean>()

        class StatisticClickCallback: ApiObserver<BaseBean>()


    }




}
