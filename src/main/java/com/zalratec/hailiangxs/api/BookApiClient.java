/*
 * Two lazily built clients share one constructor. getInstance adds the account and app query
 * parameters to every request, getRzInstance sends requests without them, and getAltInstance
 * returns the same object as getInstance. Each public method passes its arguments to the
 * BookApiService method it wraps and returns the result through io. Nothing here subscribes, so no
 * request is sent until the caller subscribes. getChapter and downloadText run the Retrofit call
 * themselves with execute and read the body directly. Both clients read resources through
 * XsApp.getInstance, so it must be available when a client is first requested.
 */
package com.zalratec.hailiangxs.api;

import com.google.gson.Gson;
import com.zalratec.hailiangxs.R;
import com.zalratec.hailiangxs.XsApp;
import com.zalratec.hailiangxs.ad.UserManager;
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
import com.zalratec.hailiangxs.bean.CateRankResp;
import com.zalratec.hailiangxs.bean.ChapterBuyResp;
import com.zalratec.hailiangxs.bean.ChapterWrapper;
import com.zalratec.hailiangxs.bean.ConsumeOrderResp;
import com.zalratec.hailiangxs.bean.CouponsDetailResp;
import com.zalratec.hailiangxs.bean.CouponsListResp;
import com.zalratec.hailiangxs.bean.FeedBack;
import com.zalratec.hailiangxs.bean.FeedBackResp;
import com.zalratec.hailiangxs.bean.FreeTimeResp;
import com.zalratec.hailiangxs.bean.GetCommentsResp;
import com.zalratec.hailiangxs.bean.GiftConvertResp;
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
import com.zalratec.hailiangxs.bean.ReadRuleResp;
import com.zalratec.hailiangxs.bean.SearchResultResp;
import com.zalratec.hailiangxs.bean.ShakeResp;
import com.zalratec.hailiangxs.bean.ShareResp;
import com.zalratec.hailiangxs.bean.ShuChengResp;
import com.zalratec.hailiangxs.bean.SignResp;
import com.zalratec.hailiangxs.bean.SysInitResp;
import com.zalratec.hailiangxs.bean.UnZhifubaoResp;
import com.zalratec.hailiangxs.bean.UserCouponsResp;
import com.zalratec.hailiangxs.bean.UserInfoResp;
import com.zalratec.hailiangxs.bean.VipFreeResp;
import com.zalratec.hailiangxs.bean.WalletRecordResp;
import com.zalratec.hailiangxs.bean.WalletResp;
import com.zalratec.hailiangxs.bean.WeekReadtimelenResp;
import com.zalratec.hailiangxs.bean.WordsResp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's way to its backend: wraps BookApiService under the names the screens use. The base URL
 * is the BASE_URL string resource. Every Observable subscribes on the io scheduler and delivers on
 * the main thread, since callers touch views from their callbacks.
 */
public class BookApiClient {

    /**
     * The client with the common parameters. It is built on the first getInstance call and kept
     * for the life of the process.
     */
    private static BookApiClient instance;
    /**
     * The client without the interceptor, built by getRzInstance.
     */
    private static BookApiClient rzInstance;

    /**
     * The Retrofit proxy of this client; every wrapper below calls through it.
     */
    private final BookApiService service;

    /**
     * With common params set, every request also carries token, uid, device_id and appid as query
     * parameters; the log client leaves them out because its callers put appid and userid in
     * themselves.
     */
    private BookApiClient(boolean commonParams) {
        // 15 seconds to connect and 20 to read. If the server is slower, the request fails with a
        // timeout error delivered to onError.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        if (commonParams) {
            // The interceptor runs on each request and reads token, uid and device_id at that
            // moment. So a login after the client was built applies from the next request on, with
            // no rebuild.
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                // The parameters are appended to the query the service method built. A name that
                // is already there is added a second time rather than replaced.
                HttpUrl url = request.url().newBuilder()
                        .addQueryParameter("token", UserManager.INSTANCE.getToken())
                        .addQueryParameter("uid", UserManager.INSTANCE.getUserId())
                        .addQueryParameter("device_id", UserManager.INSTANCE.getUserAlias())
                        .addQueryParameter("appid", XsApp.getInstance().getString(R.string.mine_app_id))
                        .build();
                // Only the URL changes; the method, headers and body go on unchanged.
                return chain.proceed(request.newBuilder().url(url).build());
            });
        }
        // The Gson converter turns JSON replies into the response beans, and the Rx adapter lets
        // service methods return Observables.
        service = new Retrofit.Builder()
                .baseUrl(XsApp.getInstance().getString(R.string.BASE_URL))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(BookApiService.class);
    }

    /**
     * synchronized on the class, so two threads calling it at once still build one client.
     */
    public static synchronized BookApiClient getInstance() {
        if (instance == null) {
            instance = new BookApiClient(true);
        }
        return instance;
    }

    /**
     * Uploads go to the same host as every other call.
     */
    public static BookApiClient getAltInstance() {
        // Both names return the same object, so uploads share the interceptor and connection
        // settings of ordinary calls.
        return getInstance();
    }

    /**
     * The client of the log collector (collect_log and cheating_log).
     */
    public static synchronized BookApiClient getRzInstance() {
        // Built once, with commonParams false, so no token, uid, device_id or appid is added.
        if (rzInstance == null) {
            rzInstance = new BookApiClient(false);
        }
        return rzInstance;
    }

    /**
     * Work starts on the io scheduler, and onNext, onError and onCompleted arrive on the main
     * thread, so callers may touch views in them.
     */
    private static <T> Observable<T> io(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Endpoints with no fields of their own still take a map. A new empty map per call keeps calls
     * from sharing one.
     */
    private static Map<String, String> noFields() {
        return new HashMap<>();
    }

    // ---------------------------------------------------------------- start-up and account

    public Observable<AdInfoResp> getAdInfoAsync() {
        return io(service.getAdInfo(noFields()));
    }

    public Observable<SysInitResp> sysInitAsync() {
        return io(service.sysInit(noFields()));
    }

    /**
     * An empty map is a device login.
     */
    public Observable<LoginResp> login(Map<String, String> fields) {
        return io(service.login(fields));
    }

    public Observable<LoginResp> thirdLogin(Map<String, String> fields) {
        // Same response type as login, so callers can handle both the same way.
        return io(service.thirdlogin(fields));
    }

    public Observable<BaseBean> userAuth(Map<String, String> fields) {
        return io(service.userAuth(fields));
    }

    public Observable<BaseBean> getValidateCode(String mobile, String type) {
        return io(service.getValidateCode(mobile, type));
    }

    public Observable<FreeTimeResp> getFreeTime() {
        return io(service.getFreeTime(noFields()));
    }

    /**
     * Reports a watched reward video; the answer carries the new ad-free time.
     */
    public Observable<FreeTimeResp> postVideoFreeTime(Map<String, String> fields) {
        return io(service.postVideoFreeTime(fields));
    }

    public Observable<UserInfoResp> getUserInfo() {
        // Takes no fields; the interceptor supplies the user's token and uid.
        return io(service.getUserInfo(noFields()));
    }

    public Observable<UserInfoResp> updateUserInfo(Map<String, String> fields) {
        return io(service.updateUserInfo(fields));
    }

    public Observable<BaseBean> logout() {
        return io(service.Logout(noFields()));
    }

    // ---------------------------------------------------------------- shelf, books, catalog

    public Observable<Books> getShuJiaBooks() {
        // Returns the books of the user identified by the interceptor's token and uid; the same
        // Books type comes back from getReadHistory.
        return io(service.getShelfList(noFields()));
    }

    public Observable<BaseBean> joinShuJia(int bookId) {
        return io(service.joinShuJia(bookId));
    }

    /**
     * bookIds is a JSON-style list such as "[1,2]".
     */
    public Observable<BaseBean> delShelf(String bookIds) {
        return io(service.delShelf(bookIds));
    }

    public Observable<BaseBean> syncShuJia(String bookIds) {
        // Takes its book ids as one string, like delShelf.
        return io(service.syncShuJia(bookIds));
    }

    public Observable<BookResp> getNovelDetail(Integer bookId) {
        // The boxed Integer is passed to the service as it is.
        return io(service.getNovelDetail(bookId));
    }

    public Observable<BookCatalogs> getBookCatalogs(int bookId) {
        return io(service.getCatalog(bookId));
    }

    public Observable<MultiBooksResp> getMultiBooks(Integer bookId, Integer typeId) {
        return io(service.getMultiBooks(bookId, typeId));
    }

    public Observable<MultiBooksResp> changeBookList(Map<String, String> fields) {
        return io(service.changeBookList(fields));
    }

    public Observable<BookTypeResp> getBookTypeList(int typeId, int page) {
        // Returns one page of the given type's list; the page number is passed as given.
        return io(service.getBookTypeList(typeId, page));
    }

    public Observable<CateRankResp> getType(int type, int gender) {
        return io(service.getType(type, gender));
    }

    public Observable<WordsResp> getAutocompletes(String keyword) {
        return io(service.getAutocompletes(keyword));
    }

    public Observable<SearchResultResp> search(String keyword, int page) {
        // The keyword and page go to the service unchanged.
        return io(service.search(keyword, page));
    }

    public Observable<ShuChengResp> getShuChengList(String channelId) {
        return io(service.getShuChengList(channelId));
    }

    public Observable<VipFreeResp> getVipFreeList(int typeId, int page, int count) {
        return io(service.getVipFreeList(typeId, page, count));
    }

    public Observable<MyChannelResp> getMyChannel() {
        return io(service.getMyChannel(noFields()));
    }

    public Observable<BaseBean> editChannel(Map<String, ArrayList<String>> body) {
        // Each map value is a list of strings, so this body has a different shape from the
        // string-to-string field maps elsewhere.
        return io(service.editChannel(body));
    }

    public Observable<BookRecommendResp> getBookRecommendList(Map<String, String> fields) {
        return io(service.getBookRecommendList(fields));
    }

    public Observable<MarqueeResp> getMarquee(int type) {
        return io(service.getMarquee(type));
    }

    public Observable<BannerResp> getBannerList(int type) {
        return io(service.getBannerList(type));
    }

    // ---------------------------------------------------------------- reading

    /**
     * Text of one chapter (fields book_from_id, book_id, chapter_id), read from the chapter content
     * endpoint and parsed as a ChapterWrapper.
     */
    public Observable<ChapterWrapper> getChapter(Map<String, String> fields) {
        // fromCallable defers the blocking call until subscription, and io puts that subscription
        // on the io scheduler, so execute never runs on the main thread. An exception from execute
        // or from parsing reaches the subscriber as onError.
        return io(Observable.fromCallable(() -> {
            // execute blocks until the reply arrives. Retrofit gives a null body when the response
            // is not successful.
            ResponseBody body = service.getContentLocal(fields).execute().body();
            // A null body is emitted as a null ChapterWrapper, so subscribers must check for null.
            // body.string() reads the whole reply and closes it.
            return body == null ? null : new Gson().fromJson(body.string(), ChapterWrapper.class);
        }));
    }

    public Observable<ChapterBuyResp> buyChapter(Map<String, String> fields) {
        return io(service.getChapterBuy(fields));
    }

    /**
     * status "1" turns automatic chapter buying on and "2" turns it off.
     */
    public Observable<BaseBean> setAutoBuy(String status) {
        return io(service.setAutoBuy(status));
    }

    public Observable<BaseBean> joinChapterLog(int bookId, int chapterId, int bookFromId, int fileType, String wordNum) {
        // The word count is sent as a string, while the ids and file type are ints.
        return io(service.joinChapterLog(bookId, chapterId, bookFromId, fileType, wordNum));
    }

    public Observable<Books> getReadHistory(int count, int page) {
        // count comes before page, in the same order as the service method takes them.
        return io(service.getReadHRistory(count, page));
    }

    public Observable<ResponseBody> getDelReadHistory(String bookId) {
        // Returns the raw ResponseBody; the caller decides whether to read it.
        return io(service.getDelReadHRistory(bookId));
    }

    public Observable<ResponseBody> addReadHistory(int bookId, int chapterId, String chapterName) {
        // HistoryManager.saveReadHistory subscribes with empty handlers, so neither the reply nor
        // a failure reaches the user.
        return io(service.getAddReadHRistory(bookId, chapterId, chapterName));
    }

    public Observable<BaseBean> postLastChapter(int bookId, int lastChapter) {
        // ReadProgressManager.saveShelfProgress uses a successful reply to decide whether to
        // reload the shelf.
        return io(service.postLastChapter(bookId, lastChapter));
    }

    public Observable<WeekReadtimelenResp> saveReadTime(int seconds) {
        // ReadProgressManager.recordReadTime sends the same seconds it has just added to the local
        // total, and ignores the reply.
        return io(service.saveReadtimelen(seconds));
    }

    /**
     * Reads the text at url synchronously, so it must run off the main thread; null when the
     * download fails.
     */
    public String downloadText(String url) {
        // Not wrapped in io: the call runs on the caller's thread.
        try {
            ResponseBody body = service.downloadFile(url).execute().body();
            // The whole body is read into one String in memory.
            return body == null ? null : body.string();
        } catch (Exception e) {
            // Network, HTTP and read errors all become null, the same as a missing body.
            return null;
        }
    }

    // ---------------------------------------------------------------- mine, money

    public Observable<MineResp> getMineInfo() {
        return io(service.getMineInfo(noFields()));
    }

    public Observable<SignResp> getSignStatus() {
        return io(service.getSignState(noFields()));
    }

    public Observable<WalletResp> getWallet() {
        return io(service.getWallet(noFields()));
    }

    public Observable<WalletRecordResp> getRecordList(Map<String, String> fields) {
        // Forwards whatever fields the caller built, such as the page_index and page_num of a
        // paged list.
        return io(service.getRecordList(fields));
    }

    public Observable<PayTypeResp> getPayList() {
        return io(service.getPayList(noFields()));
    }

    public Observable<ProductResp> getProductList(Map<String, String> fields) {
        return io(service.getProductList(fields));
    }

    public Observable<BuyResp> productBuy(Map<String, String> fields) {
        return io(service.productBuy(fields));
    }

    public Observable<OrderStatusResp> getOrderStatus(String orderId) {
        // Looks up one order by the id the caller passes.
        return io(service.getOrderStatus(orderId));
    }

    public Observable<PayOrderResp> getPayOrderList(Map<String, String> fields) {
        return io(service.getPayOrderList(fields));
    }

    public Observable<ConsumeOrderResp> getConsumeOrderList(Map<String, String> fields) {
        return io(service.getConsumeOrderList(fields));
    }

    /**
     * Reports the result of an Alipay auto-renew signing.
     */
    public Observable<OrderStatusResp> reportSignResult(String orderId, String sdata) {
        return io(service.getzhifubaoOrderStatus(orderId, sdata));
    }

    public Observable<AliPayResp> getAlipayUrl() {
        return io(service.getAlipayUrl(noFields()));
    }

    public Observable<BindingResp> bindingCash(Map<String, String> fields) {
        return io(service.bindingCash(fields));
    }

    public Observable<BindingListResp> bindingList() {
        return io(service.bindingList(noFields()));
    }

    public Observable<BaseBean> removeBinding(Map<String, String> fields) {
        return io(service.removeBinding(fields));
    }

    public Observable<CouponsListResp> getCouponsList(String status, String pageIndex, String pageNum) {
        // All three arguments are strings: first the status filter, then the page index and page
        // size.
        return io(service.getCouponsList(status, pageIndex, pageNum));
    }

    public Observable<CouponsDetailResp> getNewsCouponsDetails(String couponsId) {
        return io(service.getNewsCouponsDetails(couponsId));
    }

    public Observable<UserCouponsResp> getUserCouponsNumber() {
        // This service method takes no field map at all, unlike the noFields calls.
        return io(service.getUserCouponsNumber());
    }

    /**
     * Cancels Alipay auto-renew.
     */
    public Observable<UnZhifubaoResp> cancelAlipayAutoRenew() {
        return io(service.cancelAlipayAutoRenew());
    }

    public Observable<MyInciteResp> getMyInvite() {
        return io(service.getMyInvite(noFields()));
    }

    public Observable<AddInviteResp> addInvite(String inviteCode) {
        // The invite code is sent as typed; no check is made here.
        return io(service.addInvite(inviteCode));
    }

    public Observable<ShareResp> getShareCoin() {
        return io(service.getShareCoin(noFields()));
    }

    public Observable<ShareResp> getShareFuli(Map<String, String> fields) {
        return io(service.getShareFuli(fields));
    }

    public Observable<ProfitListResp> getProfitList(int page) {
        // The page number is passed straight to the service.
        return io(service.getProfitList(page));
    }

    public Observable<ReadRuleResp> getReadProfit() {
        return io(service.getreadProfit(noFields()));
    }

    public Observable<ShakeResp> getGiftById(int activityId) {
        // Asks for the gift of the given activity id.
        return io(service.getGift(activityId));
    }

    public Observable<GiftConvertResp> postGiftCode(String code) {
        // The code is sent unchanged; the GiftConvertResp reply carries the server's answer.
        return io(service.postGiftCode(code));
    }

    // ---------------------------------------------------------------- feedback and comments

    public Observable<FeedBackResp> getFeedBackList(int page) {
        return io(service.getFeedBackList(page));
    }

    public Observable<BaseBean> feedback(Map<String, String> fields) {
        return io(service.feedback(fields));
    }

    public Observable<ResponseBody> submitFeedback(FeedBack feedBack) {
        // The FeedBack object goes to the service as it is, and the raw body comes back.
        return io(service.submitFeedback(feedBack));
    }

    /**
     * Uploads an image file as the multipart part "image".
     */
    public Observable<UserInfoResp> updateUserImg(File file) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        // The form field is "image", and the file's own name is sent as the filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), body);
        // The part map is empty, so the image is the only form data.
        return io(service.updateUserImg(part, new HashMap<String, RequestBody>()));
    }

    public Observable<GetCommentsResp> getHotComments(Integer bookId) {
        return io(service.getHotComments(bookId));
    }

    public Observable<GetCommentsResp> getNewComments(Integer bookId, Integer cid) {
        // cid is sent alongside the book id.
        return io(service.getNewComments(bookId, cid));
    }

    public Observable<Base> commentAgree(Integer bookId, Integer cid) {
        return io(service.commentAgree(bookId, cid));
    }

    public Observable<Base> postComment(Integer bookId, String content, Integer cid, Integer uid, Integer star) {
        // All five values go to the service unchanged.
        return io(service.postComment(bookId, content, cid, uid, star));
    }

    // ---------------------------------------------------------------- logs (getRzInstance)

    public Observable<BaseBean> getUserLog(Map<String, String> map) {
        // The log methods are meant for getRzInstance, with callers putting appid and userid in
        // the map. Called on getInstance, they would also get the common query parameters.
        return io(service.getUserLog(map));
    }

    public Observable<BaseBean> getDeviceInfo(Map<String, String> map) {
        // Sends the caller's map as it is.
        return io(service.getDeviceInfo(map));
    }

    public Observable<BaseBean> collectBookAction(Map<String, String> map) {
        return io(service.collectBookAction(map));
    }

    public Observable<BaseBean> onLineTime(Map<String, String> map) {
        // Takes a prepared map like the other log calls; nothing is added or checked here.
        return io(service.onLineTime(map));
    }

    public Observable<BaseBean> getSearchLog(Map<String, String> map) {
        return io(service.getSearchLog(map));
    }

    public Observable<BaseBean> getBookErrorLog(Map<String, String> map) {
        return io(service.getBookErrorLog(map));
    }

    public Observable<BaseBean> getBookOpenLog(Map<String, String> map) {
        return io(service.getBookOpenLog(map));
    }

    public Observable<BaseBean> getChapterInfoLog(Map<String, String> map) {
        // Forwards the caller's map unchanged.
        return io(service.getChapterInfoLog(map));
    }

    public Observable<BaseBean> getAdInfoLog(Map<String, String> map) {
        return io(service.getAdInfoLog(map));
    }

    public Observable<BaseBean> collectUserInRecharge(Map<String, String> map) {
        // The map is forwarded unchanged.
        return io(service.collectUserInRecharge(map));
    }

    public Observable<BaseBean> getCheating(Map<String, String> map) {
        // The cheating log, one of the two collector calls named in the getRzInstance comment.
        return io(service.getCheating(map));
    }

    public Observable<BaseBean> statisticClick(Map<String, String> map) {
        // Forwards the map to the service unchanged, like the other log calls.
        return io(service.statistiClick(map));
    }
}
