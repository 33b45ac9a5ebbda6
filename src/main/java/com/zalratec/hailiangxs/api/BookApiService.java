/*
 * Declares the reading app's HTTP API as a Retrofit interface, so every endpoint the client calls
 * is one abstract method here and Retrofit builds the requests from the annotations. All methods
 * except three return an rx.Observable, which needs an RxJava call adapter on the Retrofit
 * instance and sends its request only when subscribed. The three exceptions are getContent,
 * getContentLocal and downloadFile, which return a raw Call<ResponseBody> that the caller executes
 * or enqueues itself. Paths that start with a slash resolve from the host root of the base URL,
 * while bare paths such as "book/buy" resolve against the base URL's own path. Methods taking @Url
 * ignore the base URL when given an absolute address.
 */
package com.zalratec.hailiangxs.api;

import com.zalratec.hailiangxs.bean.AdInfoResp;
import com.zalratec.hailiangxs.bean.AddInviteResp;
import com.zalratec.hailiangxs.bean.AliPayResp;
import com.zalratec.hailiangxs.bean.BannerResp;
import com.zalratec.hailiangxs.bean.Base;
import com.zalratec.hailiangxs.bean.BaseBean;
import com.zalratec.hailiangxs.bean.BindingListResp;
import com.zalratec.hailiangxs.bean.BindingResp;
import com.zalratec.hailiangxs.bean.BookCatalogs;
import com.zalratec.hailiangxs.bean.BookRecommendResp;
import com.zalratec.hailiangxs.bean.BookResp;
import com.zalratec.hailiangxs.bean.BookTypeResp;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.BuyResp;
import com.zalratec.hailiangxs.bean.CateMode2Resp;
import com.zalratec.hailiangxs.bean.CateRankResp;
import com.zalratec.hailiangxs.bean.ChapterBuyResp;
import com.zalratec.hailiangxs.bean.ChapterCacheInfoResp;
import com.zalratec.hailiangxs.bean.ConfigResp;
import com.zalratec.hailiangxs.bean.ConsumeOrderResp;
import com.zalratec.hailiangxs.bean.CouponsDetailResp;
import com.zalratec.hailiangxs.bean.CouponsListResp;
import com.zalratec.hailiangxs.bean.FeedBack;
import com.zalratec.hailiangxs.bean.FeedBackResp;
import com.zalratec.hailiangxs.bean.FreeTimeResp;
import com.zalratec.hailiangxs.bean.GetCommentsResp;
import com.zalratec.hailiangxs.bean.GiftConvertResp;
import com.zalratec.hailiangxs.bean.HistoryRequest;
import com.zalratec.hailiangxs.bean.HistoryResp;
import com.zalratec.hailiangxs.bean.LoginResp;
import com.zalratec.hailiangxs.bean.MarqueeResp;
import com.zalratec.hailiangxs.bean.MineResp;
import com.zalratec.hailiangxs.bean.MultiBooksResp;
import com.zalratec.hailiangxs.bean.MyChannelResp;
import com.zalratec.hailiangxs.bean.MyInciteResp;
import com.zalratec.hailiangxs.bean.OrderStatusResp;
import com.zalratec.hailiangxs.bean.PayOrderResp;
import com.zalratec.hailiangxs.bean.PayTypeResp;
import com.zalratec.hailiangxs.bean.ProductResp;
import com.zalratec.hailiangxs.bean.ProfitListResp;
import com.zalratec.hailiangxs.bean.ReadCacheResp;
import com.zalratec.hailiangxs.bean.ReadRewardResp;
import com.zalratec.hailiangxs.bean.ReadRuleResp;
import com.zalratec.hailiangxs.bean.SearchResultResp;
import com.zalratec.hailiangxs.bean.ShakeResp;
import com.zalratec.hailiangxs.bean.ShareResp;
import com.zalratec.hailiangxs.bean.ShelfBookInfo;
import com.zalratec.hailiangxs.bean.ShuChengResp;
import com.zalratec.hailiangxs.bean.SignResp;
import com.zalratec.hailiangxs.bean.SysInitResp;
import com.zalratec.hailiangxs.bean.UnZhifubaoResp;
import com.zalratec.hailiangxs.bean.UserCouponsResp;
import com.zalratec.hailiangxs.bean.UserInfoResp;
import com.zalratec.hailiangxs.bean.UserShelfInfo;
import com.zalratec.hailiangxs.bean.VipFreeResp;
import com.zalratec.hailiangxs.bean.WakeUpResp;
import com.zalratec.hailiangxs.bean.WalletRecordResp;
import com.zalratec.hailiangxs.bean.WalletResp;
import com.zalratec.hailiangxs.bean.WeekReadtimelenResp;
import com.zalratec.hailiangxs.bean.WordsResp;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface BookApiService {

    /*登录*/
    @FormUrlEncoded
    @POST("/public/login")
    Observable<LoginResp> login(@FieldMap Map<String, String> fields);

    /*获取验证码*/
    @FormUrlEncoded
    @POST("/captcha/validatecode")
    Observable<BaseBean> getValidateCode(@Field("mobile") String mobile, @Field("type") String type);

    /*第三方登录回调接口*/
    @FormUrlEncoded
    @POST("/public/thirdlogin")
    Observable<LoginResp> thirdlogin(@FieldMap Map<String, String> fields);

    /*app初始化请求*/
    @FormUrlEncoded
    @POST("/public/sys_init")
    Observable<SysInitResp> sysInit(@FieldMap Map<String, String> fields);

    /*广告配置*/
    @FormUrlEncoded
    @POST("/ads/list_info")
    Observable<AdInfoResp> getAdInfo(@FieldMap Map<String, String> fields);

    /*播放视频接口*/
    @FormUrlEncoded
    @POST("/ads/view_video")
    Observable<FreeTimeResp> postVideoFreeTime(@FieldMap Map<String, String> fields);

    /*获取免广告时间*/
    @FormUrlEncoded
    @POST("/ads/get_free_time")
    Observable<FreeTimeResp> getFreeTime(@FieldMap Map<String, String> fields);

    /*信息流上报*/
    @GET()
    Observable<BaseBean> uploadShiYuAd(@Url String url);

 /*   --------------------------------------------------书籍相关---------------------------------------------------*/

    /*书籍详情*/
    @FormUrlEncoded
    @POST("/novel/detail")
    Observable<BookResp> getNovelDetail(@Field("nid") Integer nid);

    /*跟多推荐书籍*/
    @FormUrlEncoded
    @POST("/novel/recommend")
    Observable<MultiBooksResp> getMultiBooks(@Field("nid") Integer nid, @Field("tid") Integer tid);

    /*书籍推荐首页*/
    @FormUrlEncoded
    @POST("recommend/book_list")
    Observable<BookRecommendResp> getBookRecommendList(@FieldMap Map<String, String> fields);

    /*获取书籍分类*/
    @FormUrlEncoded
    @POST("/book/types")
    Observable<BookTypeResp> getBookTypeList(@Field("type_id") int type_id,
                                             @Field("pn") int pn);

    /*获取书架*/
    @FormUrlEncoded
    @POST("/book/shelf_list")
    Observable<Books> getShelfList(@FieldMap Map<String, String> fields);

    /*加入书架*/
    @FormUrlEncoded
    @POST("/book/add_shelf")
    Observable<BaseBean> joinShuJia(@Field("book_id") int book_id);

    /*删除书架*/
    @FormUrlEncoded
    @POST("/book/del_shelf")
    Observable<BaseBean> delShelf(@Field("bookids") String bookids);

    /*同步书架*/
    @FormUrlEncoded
    @POST("/book/sync_shelf")
    Observable<BaseBean> syncShuJia(@Field("bookids") String bookids);

    /*加入最近阅读*/
    @FormUrlEncoded
    @POST("/user/add_last_chapter")
    Observable<BaseBean> postLastChapter(@Field("book_id") int book_id,
                                         @Field("last_chapter") int last_chapter);

    /*获取目录信息*/
    @FormUrlEncoded
    @POST("/chapter/all")
    Observable<BookCatalogs> getCatalog(@Field("nid") Integer nid);

    /*检查章节缓存包*/
    @FormUrlEncoded
    @POST("/chapterefs/cache_info")
    Observable<ChapterCacheInfoResp> getChapterCacheInfo(@FieldMap Map<String, String> fields);

    /*加入章节记录*/
    @FormUrlEncoded
    @POST("/chapterefs/user_read")
    Observable<BaseBean> joinChapterLog(@Field("book_id") int book_id,
                                        @Field("chapter_id") int chapter_id,
                                        @Field("book_from_id") int book_from_id,
                                        @Field("file_type") int file_type,
                                        @Field("word_num") String word_num);

    /*拉取章节缓存*/
    @FormUrlEncoded
    @POST("/chapterefs/content_cache")
    Observable<ReadCacheResp> getReadCache(@FieldMap Map<String, String> fields);

    /*获取文本内容*/
    @GET("/book/xiaoshuo/bookRead")
    Call<ResponseBody> getContent(@QueryMap Map<String, String> map);

    /*获取本地文本内容*/
    @FormUrlEncoded
    @POST("/chapterefs/content")
    Call<ResponseBody> getContentLocal(@FieldMap Map<String, String> fields);

    /*获取章节内容*/
    @FormUrlEncoded
    @POST("book/buy")
    Observable<ChapterBuyResp> getChapterBuy(@FieldMap Map<String, String> fields);

    /*设置自动购买*/
    @FormUrlEncoded
    @POST("book/buy_status")
    Observable<BaseBean> setAutoBuy(@Field("buy_chapter_status") String buy_chapter_status);

    /*周阅读时长存储*/
    @FormUrlEncoded
    @POST("/book/add_readtime")
    Observable<WeekReadtimelenResp> saveReadtimelen(@Field("read_time") int read_time);

    /*获取用户阅读时长等信息*/
    @FormUrlEncoded
    @POST("/book/read_reward")
    Observable<ReadRewardResp> getReadReward(@FieldMap Map<String, String> fields);

    /*刷新广告间隔*/
    @FormUrlEncoded
    @POST("/book/read_rule")
    Observable<ReadRuleResp> getreadProfit(@FieldMap Map<String, String> fields);

    /*书评评论*/
    @FormUrlEncoded
    @POST("/book/doComment")
    Observable<BaseBean> bookComment(@Field("book_id") int book_id,
                                     @Field("content") String content);

    /*专题书评*/
    @FormUrlEncoded
    @POST("/topic/doComment")
    Observable<BaseBean> topicComment(@Field("topic_id") int topic_id,
                                      @Field("content") String content);

    /*反馈*/
    @FormUrlEncoded
    @POST("/public/insertuserfeedback")
    Observable<BaseBean> feedback(@FieldMap Map<String, String> fields);


    /**
     * 批量更换书籍
     */
    @FormUrlEncoded
    @POST("/book/types_change")
    Observable<MultiBooksResp> changeBookList(@FieldMap Map<String, String> fields);

    /**
     * 获取个人中心信息
     */
    @FormUrlEncoded
    @POST("/user/user_space")
    Observable<MineResp> getMineInfo(@FieldMap Map<String, String> fields);

    /*搜索推荐内容*/
    @FormUrlEncoded
    @POST("/search/suggest")
    Observable<WordsResp> getAutocompletes(@Field("kw") String kw);

    /*搜索结果*/
    @FormUrlEncoded
    @POST("/search/result")
    Observable<SearchResultResp> search(@Field("kw") String kw, @Field("pn") int pn);

    /*获取轮播图*/
    @FormUrlEncoded
    @POST("/banner/index")
    Observable<BannerResp> getBannerList(@Field("type") int type);

    /*首页跑马灯*/
    @FormUrlEncoded
    @POST("/book/lamp")
    Observable<MarqueeResp> getMarquee(@Field("type") int type);

    /*获取书城源*/
    @FormUrlEncoded
    @POST("/book/city_channel_detail")
    Observable<ShuChengResp> getShuChengList(@Field(value = "channel_id", encoded = true) String channel_id);

    /*添加反馈*/
    @POST("/app/read/feedback")
    Observable<ResponseBody> submitFeedback(@Body FeedBack feedBack);

    /*同步个人书架*/
    @POST("/app/read/userBookshelf")
    Observable<Books> submitUserShelf(@Body UserShelfInfo userShelfInfo);

    /*同步首页书架*/
    @POST("/app/read/bookshelf")
    Observable<Books> submitShelf(@Body ShelfBookInfo shelfBookInfo);

    /*同步阅读历史*/
    @POST("/app/user/readLog")
    Observable<HistoryResp> syncHistorys(@Body HistoryRequest body);

    /*获取书籍类型*/
    @FormUrlEncoded
    @POST("/book/types_yunpeng_ios")
    Observable<CateMode2Resp> getFenLei(@FieldMap Map<String, String> fields);

    /*获取榜单详情*/
    @FormUrlEncoded
    @POST("/book/ranks")
    Observable<CateRankResp> getType(@Field("type") int type, @Field("gender") int gender);

    /*获取新人专区*/
    @FormUrlEncoded
    @POST("book/limit_free_list")
    Observable<VipFreeResp> getVipFreeList(@Field("type_id") int type_id,
                                           @Field("pn") int pn,
                                           @Field("count") int count);

    /*签到状态*/
    @FormUrlEncoded
    @POST("/sign/sign_status")
    Observable<SignResp> getSignState(@FieldMap Map<String, String> fields);

    /*用户的积分*/
    @FormUrlEncoded
    @POST("/user/coin_info")
    Observable<WalletResp> getWallet(@FieldMap Map<String, String> fields);

    /*获取充值金额列表数据*/
    @FormUrlEncoded
    @POST("/recharge/product_list")
    Observable<ProductResp> getProductList(@FieldMap Map<String, String> fields);

    /*获取充值方式*/
    @FormUrlEncoded
    @POST("/recharge/type_list")
    Observable<PayTypeResp> getPayList(@FieldMap Map<String, String> fields);

    /*获取交易记录*/
    @FormUrlEncoded
    @POST("/user/bankroll_history")
    Observable<WalletRecordResp> getRecordList(@FieldMap Map<String, String> fields);

    /*发起支付请求*/
    @FormUrlEncoded
    @POST("/pay/buy")
    Observable<BuyResp> productBuy(@FieldMap Map<String, String> fields);

    /*获取免费书籍排行*/
    @FormUrlEncoded
    @POST("/book/profit_list")
    Observable<ProfitListResp> getProfitList(@Field("page_index") int pageIndex);

    /*获取订单的支付状态*/
    @FormUrlEncoded
    @POST("/pay/order_status")
    Observable<OrderStatusResp> getOrderStatus(@Field("order_id") String order_id);

    /*
     * 分享接口
     * */
    @FormUrlEncoded
    @POST("/user/share_coin")
    Observable<ShareResp> getShareCoin(@FieldMap Map<String, String> fields);

    /*
     * 分享福利接口
     * */
    @FormUrlEncoded
    @POST("/task/receive")
    Observable<ShareResp> getShareFuli(@FieldMap Map<String, String> fields);

    /*意见反馈*/
    @FormUrlEncoded
    @POST("/public/feedback_list")
    Observable<FeedBackResp> getFeedBackList(@Field("page_index") int pageIndex);

    /*编辑用户信息*/
    @FormUrlEncoded
    @POST("/user/updateuser")
    Observable<UserInfoResp> updateUserInfo(@FieldMap Map<String, String> fields);

    /*用户头像上传*/
    @Multipart
    @POST("/upload/upheadimg")
    Observable<UserInfoResp> updateUserImg(@Part MultipartBody.Part image, @PartMap() Map<String, RequestBody> params);

    /*获取用户信息*/
    @FormUrlEncoded
    @POST("/user/info")
    Observable<UserInfoResp> getUserInfo(@FieldMap Map<String, String> fields);

    /*绑定提现方式*/
    @FormUrlEncoded
    @POST("/user/binding")
    Observable<BindingResp> bindingCash(@FieldMap Map<String, String> fields);

    /*解绑提现方式*/
    @FormUrlEncoded
    @POST("/user/remove_binding")
    Observable<BaseBean> removeBinding(@FieldMap Map<String, String> fields);

    /*获取当前支持提现的方式*/
    @FormUrlEncoded
    @POST("/user/binding_list")
    Observable<BindingListResp> bindingList(@FieldMap Map<String, String> fields);

    /*获取优惠券列表*/
    @FormUrlEncoded
    @POST("/recharge/coupons_list")
    Observable<CouponsListResp> getCouponsList(@Field("status") String status,
                                               @Field("page_index") String page_index,
                                               @Field("page_num") String page_num);

    /*优惠券详情*/
    @FormUrlEncoded
    @POST("/recharge/new_uoupons_info")
    Observable<CouponsDetailResp> getNewsCouponsDetails(@Field("coupons_id") String coupons_id);

    /*获取领取的优惠券数量*/
    @POST("/recharge/user_coupons_number")
    Observable<UserCouponsResp> getUserCouponsNumber();

    /*支付宝解约*/
    @POST("/pay/alipay_cycle_unsign")
    Observable<UnZhifubaoResp> cancelAlipayAutoRenew();

    /*
     * 支付宝解约
     * */
    @POST("/pay/alipay_cycle_unsign")
    Observable<BaseBean> getZhifubao();

    /*获取支付宝续费数据*/
    @FormUrlEncoded
    @POST("/pay/alipay_cycle_notify")
    Observable<OrderStatusResp> getzhifubaoOrderStatus(@Field("order_id") String order_id,
                                                       @Field("sdata") String sdata);

    /*找回书籍时获取书籍信息*/
    @FormUrlEncoded
    @POST("/book/get_read_history")
    Observable<Books> getReadHRistory(@Field("count") int count, @Field("pn") int pn);

    /*录入书籍*/
    @FormUrlEncoded
    @POST("/book/add_read_history")
    Observable<ResponseBody> getAddReadHRistory(@Field("book_id") int book_id,
                                                @Field("chapter_id") int chapter_id,
                                                @Field("chapter_name") String chapter_name);

    /*删除书籍*/
    @FormUrlEncoded
    @POST("/book/del_read_history")
    Observable<ResponseBody> getDelReadHRistory(@Field("book_id") String book_id);

    /*个人信息版块的 我的版块*/
    @FormUrlEncoded
    @POST("/user/my_channel")
    Observable<MyChannelResp> getMyChannel(@FieldMap Map<String, String> fields);

    /*编辑个人信息版块的 我的版块*/
    @FormUrlEncoded
    @POST("/user/edit_channel")
    Observable<BaseBean> editChannel(@FieldMap Map<String, ArrayList<String>> body);

    /*礼品码转换*/
    @FormUrlEncoded
    @POST("/redeem/c_code")
    Observable<GiftConvertResp> postGiftCode(@Field("t_code") String code);

    /*自然打开*/
    @GET("/app/shareParamsConfig/open")
    Observable<WakeUpResp> wakeUpCallBack(@Query("openparam") String openparam);

    /*注销登录*/
    @FormUrlEncoded
    @POST("/user/logout")
    Observable<BaseBean> Logout(@FieldMap Map<String, String> fields);

    /*抽奖活动*/
    @FormUrlEncoded
    @POST("activity/get_gift")
    Observable<ShakeResp> getGift(@Field("activity_id") int activity_id);

    /*抽奖活动*/
    @FormUrlEncoded
    @POST("activity/get_gift")
    Observable<ShakeResp> getGift(@FieldMap Map<String, Object> body);

    /*活动密码领取*/
    @FormUrlEncoded
    @POST("/redeem/c_code")
    Observable<GiftConvertResp> postSheepInfo(@Field("t_code") String code);

    //支付订单列表
    @FormUrlEncoded
    @POST("/pay/order_list ")
    Observable<PayOrderResp> getPayOrderList(@FieldMap Map<String, String> fields);

    //消费订单列表
    @FormUrlEncoded
    @POST("/consume/order_list ")
    Observable<ConsumeOrderResp> getConsumeOrderList(@FieldMap Map<String, String> fields);

    /*用户认证*/
    @FormUrlEncoded
    @POST("/public/user_auth")
    Observable<BaseBean> userAuth(@FieldMap Map<String, String> fields);


    //上报事件
    @GET("/collect_log/action/user_action")
    Observable<BaseBean> getUserLog(@QueryMap Map<String, String> map);
    //上报事件
    @GET("/collect_log/action/online_time")
    Observable<BaseBean> onLineTime(@QueryMap Map<String, String> map);
    //上报事件
    @GET("/collect_log/action/search")
    Observable<BaseBean> getSearchLog(@QueryMap Map<String, String> map);
    //上报事件
    @GET("/collect_log/action/book_action")
    Observable<BaseBean> collectBookAction(@QueryMap Map<String, String> map);
    //上报事件
    @GET("/collect_log/action/chapter_info")
    Observable<BaseBean> getChapterInfoLog(@QueryMap Map<String, String> map);
    //上报事件
    @GET("/collect_log/action/book_error")
    Observable<BaseBean> getBookErrorLog(@QueryMap Map<String, String> map);
    //上报广告ID
    @GET("/collect_log/ad/ad_info")
    Observable<BaseBean> getAdInfoLog(@QueryMap Map<String, String> map);
    //上报事件
    @GET("/collect_log/action/recharge")
    Observable<BaseBean> collectUserInRecharge(@QueryMap Map<String, String> map);

    //安装的游戏列表和广告分段应用提交
    @FormUrlEncoded
    @POST("/collect_log/user/app_list")
    Observable<BaseBean> getAppListLog(@FieldMap Map<String, String> map);

    //上报机型信息和当前应用信息
    @GET("/collect_log/user/device_info")
    Observable<BaseBean> getDeviceInfo(@QueryMap Map<String, String> map);


    //上报打开书籍事件
    @GET("/collect_log/action/oper_book")
    Observable<BaseBean> getBookOpenLog(@QueryMap Map<String, String> map);

    //上报作弊信息
    @GET("/cheating_log/cheating/cheating_info")
    Observable<BaseBean> getCheating(@QueryMap Map<String, String> map);

    //上报点击事件
    @GET("/collect_log/action/click")
    Observable<BaseBean> statistiClick(@QueryMap Map<String, String> map);

    //获取配置
    @GET("/config")
    Observable<ConfigResp> getConfig();

    /**
     * Fetches the newest comments for a book as a GET with query parameters, so nothing is sent in
     * a body. Because both parameters are boxed Integers, passing null for cid drops that query
     * parameter instead of sending "null". For example, getNewComments(12, null) requests
     * "?book_id=12" only, which lets callers ask without a cid and leave the server to apply its
     * own default. The result shares the GetCommentsResp shape with getHotComments, so one parsing
     * and display path can handle both lists.
     */
    @GET("/app/comment/newsCommnet")
    Observable<GetCommentsResp> getNewComments(@Query("book_id") Integer bookId, @Query("cid") Integer cid);

    /**
     * Asks for the hot comment list of one book, using the same GetCommentsResp shape as the
     * newest-comments call. Only book_id is sent. If it is null, Retrofit omits the parameter and
     * the request goes out with no query string at all, so callers should check the id before
     * calling when the server needs it.
     */
    @GET("/app/comment/hotCommnet")
    Observable<GetCommentsResp> getHotComments(@Query("book_id") Integer bookId);

    /**
     * Posts a comment as a form-encoded body with up to five fields. Each boxed Integer that is
     * null is left out of the form rather than sent empty, so postComment(12, "text", null, 7, 5)
     * sends book_id, content, uid and star but no cid. The reply is parsed into Base instead of
     * the BaseBean used by most other write endpoints, so callers must read the result through
     * that type's own fields.
     */
    @FormUrlEncoded
    @POST("/app/comment/postComment")
    Observable<Base> postComment(@Field("book_id") Integer bookId,
                                 @Field("content") String content,
                                 @Field("cid") Integer cid,
                                 @Field("uid") Integer uid,
                                 @Field("star") Integer star);

    /**
     * Marks agreement with a comment through a GET whose book_id and cid travel in the query
     * string. It reuses the Base response type of postComment, so callers check the outcome the
     * same way for both calls. A null argument removes its parameter from the URL rather than
     * sending an empty value.
     */
    @GET("/app/comment/agree")
    Observable<Base> commentAgree(@Query("book_id") Integer bookId, @Query("cid") Integer cid);

    @FormUrlEncoded
    @POST("/invite/add ")
    Observable<AddInviteResp> addInvite(@Field("invite_code") String invite_code);

    //获取支付宝支付URL
    @FormUrlEncoded
    @POST("/upay/alpy_url")
    Observable<AliPayResp> getAlipayUrl(@FieldMap Map<String,String> map);

    //获取邀请码信息
    @FormUrlEncoded
    @POST("/invite/info")
    Observable<MyInciteResp> getMyInvite(@FieldMap Map<String, String> map);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
